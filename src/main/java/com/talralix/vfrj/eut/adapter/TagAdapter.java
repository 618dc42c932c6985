/*
 * Shows a list of tag strings, one TextView row per tag. The list is supplied through setTags
 * rather than the constructor.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    /**
     * Stays null until setTags is called. getItemCount dereferences it, so the list must be set
     * before the adapter is attached to a RecyclerView.
     */
    public List<String> tags;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTagName.setText(tags.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only swaps the reference and does not call any notify method. The caller must trigger a
     * refresh for the new list to be shown.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Static, so a holder keeps no reference to its adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTagName)
        public TextView tvTagName;

        public ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }
}
