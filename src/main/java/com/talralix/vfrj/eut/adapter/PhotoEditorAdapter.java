package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.interfaces.FilterType;

import com.bumptech.glide.Glide;
import app.ui.dialog.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Pages the photos for editing. It keeps, per position, the decoded bitmap, the accumulated
 * rotation and a flag saying the current filter's result is already cached, so a rebind need not
 * decode again.
 */
public class PhotoEditorAdapter extends RecyclerView.Adapter<PhotoEditorAdapter.ViewHolder> {
    //存储图片，以便后面改变滤镜的时候不用重编解码
    public SparseArray<Bitmap> bitmaps;
    /**
     * Keyed by position. An entry turns true once the current filter's result is cached for that
     * position (at once for ORIGINAL), and setFilterType clears them all.
     */
    public SparseBooleanArray filteredFlags;
    /**
     * Degrees per position. A missing key reads as 0. Sums wrap at 360 for non-negative input,
     * e.g. 270 then 180 stores 90.
     */
    public SparseIntArray rotations;
    public List<String> photoPaths;
    public Context context;
    /**
     * Holds the unfiltered, rotated decode of each bound position. It is emptied whenever the
     * filter changes.
     */
    public HashMap<Integer, Bitmap> processedBitmaps;
    public FilterType filterType = FilterType.ORIGINAL;

    public PhotoEditorAdapter(List<String> photoPaths, Context context) {
        this.photoPaths = photoPaths;
        this.context = context;
        bitmaps = new SparseArray<>();
        filteredFlags = new SparseBooleanArray();
        rotations = new SparseIntArray();
        processedBitmaps = new HashMap<>();
    }

    /**
     * Each call starts its own thread. Its result is handed to showFiltered.
     */
    public final void applySharpenFilter(PhotoView imageView, Bitmap bitmap, final int position) {

        new Thread(() -> {

            Bitmap bmp = BitmapUtils.sharpen(bitmap, 1.2125984f);
            showFiltered(imageView, bitmap, bmp, position);

        }).start();

    }

    /**
     * On the main thread, as the caches are not thread-safe: the filter's result for the position
     * becomes its cached bitmap and marks it filtered, unless the position was bound again since
     * (or the filter changed), which started over from a newer decode. The view is updated only
     * while it still shows the position.
     */
    public final void showFiltered(PhotoView imageView, Bitmap decoded, Bitmap bmp, int position) {
        //必须在UI线程中才可以修改UI
        new Handler(Looper.getMainLooper()).post(() -> {
            if (processedBitmaps.get(position) != decoded) {
                return;
            }
            bitmaps.put(position, bmp);
            filteredFlags.put(position, true);
            if (Objects.equals(imageView.getTag(R.id.photoView), position)) {
                Glide.with(context).load(bmp).into(imageView);
            }
        });
    }

    /**
     * requireNonNull throws inside the worker thread when the decode gave null, before anything is
     * cached.
     */
    public final void applyEnhanceFilter(PhotoView imageView, Bitmap bitmap, final int position) {

        new Thread(() -> {
            Bitmap bmp = BitmapUtils.enhance(Objects.requireNonNull(bitmap), 1.2125984f);
            showFiltered(imageView, bitmap, bmp, position);
        }).start();
    }

    public final void applyGrayFilter(PhotoView imageView, Bitmap bitmap, final int position) {
        new Thread(() -> {
            Bitmap bmp = BitmapUtils.grayscale(bitmap);
            showFiltered(imageView, bitmap, bmp, position);
        }).start();
    }

    public final void applyBlackWhiteFilter(PhotoView imageView, Bitmap bitmap, final int position) {
        new Thread(() -> {
            Bitmap bmp = BitmapUtils.binarize(bitmap);
            showFiltered(imageView, bitmap, bmp, position);
        }).start();
    }

    public SparseArray<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public HashMap<Integer, Bitmap> getProcessedBitmaps() {
        return processedBitmaps;
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_preview, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bitmap cachedBitmap = bitmaps.get(position);
        // Marks the position the view shows, for a filter thread that ends after a rebind.
        holder.photoView.setTag(R.id.photoView, position);
        // The cached bitmap is reused only when the current filter's result is already cached here.
        // Otherwise the path is decoded again, the stored rotation reapplied, then the filter.
        if (cachedBitmap != null && filteredFlags.get(position)) {
            Log.i("onBindViewHolder", "onBindViewHolder2: ");
            holder.photoView.setImageBitmap(bitmaps.get(position));
        } else {
            Bitmap bitmap;
            int rotation = rotations.get(position);
            bitmap = BitmapUtils.decodeFile(photoPaths.get(position));
            bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
            switch (filterType) {
                case ORIGINAL:
                    holder.photoView.setImageBitmap(bitmap);
                    // ORIGINAL caches the bitmap at once. The filtered cases cache it only when
                    // their thread finishes.
                    bitmaps.put(holder.getAdapterPosition(), bitmap);
                    break;
                case BLACK_WHITE:
                    applyBlackWhiteFilter(holder.photoView, bitmap, holder.getAdapterPosition());
                    break;
                case SHARPEN:
                    applySharpenFilter(holder.photoView, bitmap, holder.getAdapterPosition());
                    break;
                case ENHANCE:
                    applyEnhanceFilter(holder.photoView, bitmap, holder.getAdapterPosition());
                    break;
                case GRAY:
                    applyGrayFilter(holder.photoView, bitmap, holder.getAdapterPosition());
                    break;
            }
            // A filter's flag is set only when its thread's result is cached, so a rebind before
            // then decodes again rather than show the previous filter's bitmap.
            filteredFlags.put(position, filterType == FilterType.ORIGINAL);
            processedBitmaps.put(position, bitmap);
        }
    }

    /**
     * Rotates the cached bitmap, then adds the degrees to the stored rotation so a later fresh
     * decode comes out at the same angle.
     */
    public void rotateItem(int rotation, int position) {
        Bitmap bitmap = BitmapUtils.rotateBitmap(bitmaps.get(position), rotation);

        bitmaps.put(position, bitmap);
        notifyItemChanged(position);

        rotation = (rotations.get(position) + rotation) % 360;
        rotations.put(position, rotation);
    }

    /**
     * After the page at position was removed from photoPaths and its cached bitmaps dropped, moves
     * the later pages' cached bitmaps, rotations and flags one position down with their pages.
     */
    public void shiftAfterRemoved(int position) {
        for (int i = position; i < photoPaths.size(); i++) {
            Bitmap next = bitmaps.get(i + 1);
            bitmaps.remove(i);
            if (next != null) {
                bitmaps.put(i, next);
            }
            rotations.put(i, rotations.get(i + 1));
            filteredFlags.put(i, filteredFlags.get(i + 1));
            Bitmap processed = processedBitmaps.remove(i + 1);
            if (processed != null) {
                processedBitmaps.put(i, processed);
            }
        }
        bitmaps.remove(photoPaths.size());
        rotations.delete(photoPaths.size());
        filteredFlags.delete(photoPaths.size());
    }

    /**
     * Clearing the flags sends every row through the decode path, so the new filter is applied to
     * each one on the full rebind.
     */
    public void setFilterType(FilterType filterType) {
        processedBitmaps.clear();
        filteredFlags.clear(); //每改变一次filter清空一次viewHolder的复用标志数据
        this.filterType = filterType;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photoView)
        public PhotoView photoView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
