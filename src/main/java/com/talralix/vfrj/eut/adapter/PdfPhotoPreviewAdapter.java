/*
 * Shows each path in photoPaths as one zoomable PhotoView page. onCreateViewHolder inflates
 * item_photo_preview, and the holder looks up its photoView once. onBindViewHolder then has Glide
 * load the path at the bound position into that view. The constructor keeps the caller's list
 * rather than a copy, so the caller must notify the adapter after changing it.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.talralix.vfrj.eut.R;

import java.util.List;

/**
 * One full page image per position, for a ViewPager2.
 */
public class PdfPhotoPreviewAdapter extends RecyclerView.Adapter<PdfPhotoPreviewAdapter.ViewHolder> {

    /**
     * The page count is this list's size, and position n shows element n.
     */
    public List<String> photoPaths;

    public PdfPhotoPreviewAdapter(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide ties the request to the item's context, and loading into a recycled holder's view
        // replaces the page that view showed before.
        Glide.with(holder.itemView.getContext()).load(photoPaths.get(position)).into(holder.photoView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;

        public ViewHolder(View item) {
            super(item);
            photoView = item.findViewById(R.id.photoView);
        }
    }
}
