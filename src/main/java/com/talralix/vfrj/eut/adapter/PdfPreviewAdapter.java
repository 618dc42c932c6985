/*
 * Binds each path of photoPaths to one thumbnail row. Glide loads the image, vSelected is shown
 * only on the row whose position equals selectedPosition, and a tap reports the holder's current
 * adapter position to the listener. Selection is driven from outside: the caller calls
 * setSelectedPosition and then notifies the rows that changed, because nothing here redraws a row
 * on its own.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.vfrj.eut.R;

import java.util.List;

/**
 * The strip of page thumbnails under the preview pager. The selected page is framed; a tap tells
 * the listener which page was chosen.
 */
public class PdfPreviewAdapter extends RecyclerView.Adapter<PdfPreviewAdapter.ViewHolder> {

    public interface OnPageChosenListener {
        void onPageChosen(int index);
    }

    public List<String> photoPaths;
    public OnPageChosenListener listener;
    /**
     * Only stored here; the caller notifies the adapter after changing it.
     */
    public int selectedPosition;

    /**
     * selectedPosition starts at the int default of 0, so the first thumbnail is framed until the
     * caller sets another position.
     */
    public PdfPreviewAdapter(List<String> photoPaths, OnPageChosenListener listener) {
        this.photoPaths = photoPaths;
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(photoPaths.get(position)).into(holder.ivThumb);
        // INVISIBLE, unlike GONE, keeps the frame's space, so a row is the same size framed or
        // not. For example, with selectedPosition 2 only the third row shows the frame.
        holder.vSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // The position is read when the tap happens rather than captured from the bind argument,
        // so a row that has moved since binding still reports where it is now.
        holder.itemView.setOnClickListener(v -> listener.onPageChosen(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumb;
        public View vSelected;

        public ViewHolder(View item) {
            super(item);
            ivThumb = item.findViewById(R.id.ivThumb);
            vSelected = item.findViewById(R.id.vSelected);
        }
    }
}
