/*
 * Lays out one document's page images in a grid. Each cell loads its image path with Glide and
 * shows a 1-based page number. A tap opens PdfPreviewActivity with the whole ScannerDoc and the
 * tapped cell's 0-based index. The number of cells is the size of photoPaths.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.vfrj.eut.PdfPreviewActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import java.util.List;

/**
 * The pages of one document as a grid of images with their page numbers. A tap opens the
 * document's preview at that page.
 */
public class PdfDetailAdapter extends RecyclerView.Adapter<PdfDetailAdapter.ViewHolder> {

    public Context context;
    public List<String> photoPaths;
    public ScannerDoc scannerDoc;

    public PdfDetailAdapter(Context context, List<String> photoPaths, ScannerDoc scannerDoc) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.scannerDoc = scannerDoc;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide.with(context) ties the load to that context's lifecycle and loads into the cell's
        // image view, replacing any earlier image in a recycled cell.
        Glide.with(context).load(photoPaths.get(position)).into(holder.ivPage);
        // Labels are 1-based: position 0 shows "1".
        holder.tvPageNumber.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PdfPreviewActivity.class);
            // The whole document is sent, not just the tapped path, so the preview can page
            // through all of it.
            intent.putExtra("scannerDoc", scannerDoc);
            // Sends the 0-based current position, unlike the label, so it indexes the same page
            // list.
            intent.putExtra("currentPosition", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPage;
        public TextView tvPageNumber;

        public ViewHolder(View item) {
            super(item);
            // Views are looked up once per holder and then reused on every bind.
            ivPage = item.findViewById(R.id.ivPage);
            tvPageNumber = item.findViewById(R.id.tvPageNumber);
        }
    }
}
