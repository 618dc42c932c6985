/*
 * RecyclerView adapter that shows the photos of a media cursor as a selectable grid. Each bind
 * moves the shared cursor to the row, builds a GalleryPhoto from it, loads its thumbnail with
 * Glide and draws its state from selectedPhotos, the ordered selection list that taps edit. In
 * multi-select mode each chosen photo carries a 1-based order badge that stays contiguous on
 * removal; in single mode at most one photo is held. Callers feed data through swapCursor and may
 * preset the selection with setSelectedPhotos; each accepted tap is reported to the listener.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.GalleryPhoto;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * The list keeps tap order; in multi-select each photo's txtIndicator is its 1-based place in
     * it.
     */
    public List<GalleryPhoto> selectedPhotos;
    /**
     * Filled only by setSelectedPhotos, with content URI strings as keys.
     */
    public HashMap<String, Boolean> selectedUris;
    public Context context;
    public OnSelectionChangedListener listener;
    public boolean multiSelect;
    public Cursor cursor;
    /**
     * Index of the _id column, set by swapCursor and reset to -1 when the cursor is dropped.
     */
    public int idColumnIndex;

    public GalleryAdapter(Context context, boolean multiSelect, OnSelectionChangedListener listener) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.listener = listener;
        // Stable ids come from getItemId, which reads each row's _id.
        setHasStableIds(true);
        selectedPhotos = new ArrayList<>();
        selectedUris = new HashMap<>();
    }

    public final boolean isCursorValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (cursor == null) {
            return;
        }

        if (!isCursorValid(cursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        // The adapter shares one cursor with getItemId, so every read first moves it to the wanted
        // row.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to bind view holder");
        }
        final GalleryPhoto photo = GalleryPhoto.valueOf(cursor);


        Glide.with(context).load(photo.getContentUri()).into(holder.ivGallery);

        // The photo just read from the row is matched against the selection with contains and
        // indexOf, so matching follows GalleryPhoto's equality.
        if (selectedPhotos.contains(photo)) {
            if (multiSelect) {
                // In multi-select the icon gives way to the badge, which shows the stored order
                // number rather than the list size.
                holder.ivSelect.setVisibility(View.GONE);
                holder.ivSelect.setImageResource(R.mipmap.ic_select_n);
                holder.tvSelectCount.setVisibility(View.VISIBLE);
                holder.tvSelectCount.setText(String.valueOf(selectedPhotos.get(selectedPhotos.indexOf(photo)).txtIndicator));
            } else {
                holder.ivSelect.setImageResource(R.mipmap.ic_select_s);
            }
            holder.viewBg.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.ic_select_n);
            // a recycled holder may still have the icon hidden from a multi-select state
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.tvSelectCount.setVisibility(View.GONE);
            holder.viewBg.setVisibility(View.GONE);

        }
        holder.clRootView.setOnClickListener(view -> {
            if (multiSelect) {
                if (selectedPhotos.contains(photo)) {
                    // Example: with A=1, B=2, C=3, tapping B removes it and
                    // decrementIndicatorsAbove(2) turns C into 2, leaving badges 1 and 2.
                    int previousIndicator = selectedPhotos.get(selectedPhotos.indexOf(photo)).txtIndicator;
                    selectedPhotos.remove(photo);
                    decrementIndicatorsAbove(previousIndicator);
                    holder.ivSelect.setImageResource(R.mipmap.ic_select_n);
                    holder.ivSelect.setVisibility(View.VISIBLE);
                    holder.tvSelectCount.setVisibility(View.GONE);
                    photo.isSelect = false;
                    holder.viewBg.setVisibility(View.GONE);
                } else {
                    photo.isSelect = true;
                    // The new photo takes the next number: with two already chosen it gets 3, and
                    // the badge shows the new list size, which is the same value.
                    photo.txtIndicator = selectedPhotos.size() + 1;
                    selectedPhotos.add(photo);
                    holder.ivSelect.setVisibility(View.GONE);
                    holder.tvSelectCount.setVisibility(View.VISIBLE);
                    holder.tvSelectCount.setText(String.valueOf(selectedPhotos.size()));
                    holder.viewBg.setVisibility(View.VISIBLE);

                }
            } else {
                if (selectedPhotos.contains(photo)) {
                    selectedPhotos.remove(photo);
                    holder.ivSelect.setImageResource(R.mipmap.ic_select_n);
                    photo.isSelect = false;
                    photo.txtIndicator = 0;
                    holder.viewBg.setVisibility(View.GONE);
                } else {
                    // single selection: ignore further picks once one photo is chosen
                    if (selectedPhotos.size() >= 1) {
                        return;
                    }
                    photo.isSelect = true;
                    photo.txtIndicator = 1;
                    selectedPhotos.add(photo);
                    holder.ivSelect.setImageResource(R.mipmap.ic_select_s);
                    holder.viewBg.setVisibility(View.VISIBLE);
                }
            }

            // Reached on every change in either mode; the ignored single-mode tap returns before
            // this point, so it reports nothing.
            if (listener != null) {
                listener.onSelectionChanged(holder.getAdapterPosition(), selectedPhotos);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A missing or closed cursor counts as empty, so the grid shows no items instead of
        // failing.
        if (cursor == null) {
            return 0;
        } else if (isCursorValid(cursor)) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    public void setSelectedPhotos(List<GalleryPhoto> selectedPhotos) {
        this.selectedPhotos.clear();
        this.selectedPhotos.addAll(selectedPhotos);
        for (GalleryPhoto photo : this.selectedPhotos) {
            selectedUris.put(photo.getContentUri().toString(), true);
        }
    }

    public void swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing; for a new one, getColumnIndexOrThrow
        // throws if it has no _id column.
        if (newCursor == cursor) {
            return;
        }

        if (newCursor != null) {
            cursor = newCursor;
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            notifyDataSetChanged();
        } else {
            // The removal is announced while the old cursor is still set, so getItemCount still
            // reports its size; the fields are cleared afterwards.
            notifyItemRangeRemoved(0, getItemCount());
            cursor = null;
            idColumnIndex = -1;
        }
    }

    /**
     * Closes the gap left by a removed order number, then redraws every cell because any visible
     * badge may have changed.
     */
    public final void decrementIndicatorsAbove(int previousIndicator) {
        for (GalleryPhoto photo : selectedPhotos) {
            if (photo.txtIndicator > previousIndicator) {
                photo.txtIndicator--;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, List<GalleryPhoto> selectedPhotos);
    }

    @Override
    public long getItemId(int position) {
        Log.i("fjoiajefw", "getItemId: " + position);
        // Returns 0 with no cursor but, unlike getItemCount, throws for a closed one.
        if (cursor == null) {
            return 0;
        } else if (isCursorValid(cursor)) {
            if (!cursor.moveToPosition(position)) {
                throw new IllegalStateException("Could not move cursor to position " + position
                        + " when trying to get an item id");
            }
            Log.i("fewafawf", "getItemId: " + cursor.getLong(idColumnIndex) + "     mRowIDColumn: " + idColumnIndex);
            return cursor.getLong(idColumnIndex);
        } else {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivGallery)
        public ImageView ivGallery;
        @BindView(R.id.ivSelect)
        public ImageView ivSelect;
        @BindView(R.id.clRootView)
        public ConstraintLayout clRootView;
        @BindView(R.id.tvSelectCount)
        public TextView tvSelectCount;
        @BindView(R.id.viewBg)
        public View viewBg;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
