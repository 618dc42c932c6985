/*
 * Shows a list of TagResult items as tag chips, each with a name and a delete icon that is visible
 * only when the item's isSelect flag is set. Taps, long presses and delete taps go to an optional
 * TagActionListener, set through setListener after construction; until then they do nothing. The
 * adapter keeps the list it was given rather than a copy, so whoever changes that list must also
 * notify the adapter.
 */
package com.talralix.vfrj.eut.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.TagResult;

import java.util.List;

public class RecommendTagAdapter extends RecyclerView.Adapter<RecommendTagAdapter.ViewHolder> {

    public List<TagResult> tags;
    public TagActionListener listener;

    public RecommendTagAdapter(List<TagResult> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TagResult tag = tags.get(position);
        holder.tvTagName.setText(tag.realmGet$tag());
        // The click listener captures this bind's TagResult, so it always reports the name of the
        // tag the row was last bound to.
        holder.flRootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(tag.realmGet$tag());
            }
        });
        Log.i("fweafwafwa", "onBindViewHolder: " + tag.isSelect);
        // Both branches set the visibility, because a recycled row may still carry the previous
        // tag's state.
        if (tag.isSelect) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        holder.flRootView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onTagLongClick(holder.getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the view may still treat the
            // release as a normal click.
            return false;
        });


        holder.ivDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagDelete(holder.getAdapterPosition(), tag.realmGet$tag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTagName)
        public TextView tvTagName;
        @BindView(R.id.flRootView)
        public FrameLayout flRootView;
        @BindView(R.id.ivDelete)
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(TagActionListener listener) {
        this.listener = listener;
    }

    public interface TagActionListener {
        void onTagClick(String tag);

        void onTagLongClick(int adapterPosition);

        void onTagDelete(int adapterPosition, String tag);
    }
}
