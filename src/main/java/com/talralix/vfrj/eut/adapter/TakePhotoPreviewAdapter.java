/*
 * Shows a row of taken photos from a list of path strings and reports taps on a row's remove
 * button through a callback. Each path is loaded by Glide, cropped to the view and drawn with
 * rounded corners. The adapter does not delete the photo itself; the listener gets the position
 * and decides what to do.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class TakePhotoPreviewAdapter extends RecyclerView.Adapter<TakePhotoPreviewAdapter.ViewHolder> {

    public Context context;
    public List<String> paths;

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    /**
     * May be null. In that case remove taps are ignored.
     */
    public OnRemoveListener listener;

    public TakePhotoPreviewAdapter(Context context, List<String> paths, OnRemoveListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 4dp is converted to pixels for the current screen density, so the corner radius looks
        // the same size on every device.
        int roundRadius = SizeUtils.dp2px(4.0F);
        // The order matters: the bitmap is first center-cropped to the view's size and only then
        // rounded. Rounding first would let the crop cut the rounded corners off.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundRadius));
        Glide.with(context).load(paths.get(position)).apply(RequestOptions.bitmapTransform(multiTransformation)).into(holder.ivPhoto);

        // The position is read at tap time, so it matches the row's current place in the list.
        // While a row is being removed or laid out, this value is RecyclerView.NO_POSITION, and it
        // is passed on as is.
        holder.ivRemove.setOnClickListener(v -> {
            if (listener != null)
                listener.onRemove(holder.getAdapterPosition());
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Read from the same list the caller passed in. Changes that the caller makes to the list
        // are shown only after a matching notify call.
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivPhoto)
        public ImageView ivPhoto;

        @BindView(R.id.ivRemove)
        public ImageView ivRemove;

        public ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
