/*
 * Supplies one row per string in items for a list of search-type labels. getView keeps each row's
 * ViewHolder in the view tag, hides the divider under the last row, and shows the badge on every
 * row except the first unless MediaUtils.isProActive() is true. It colors the row that matches
 * selectedType by fixed position: TITLE 0, CONTENT 1, TAG 2, ALL 3. The highlight therefore lands
 * on the right label only when items lists the labels in that order.
 */
package com.talralix.vfrj.eut.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.interfaces.SearchType;

import app.ui.dialog.MediaUtils;

public class SearchTypeAdapter extends BaseAdapter {

    /**
     * The array length is the row count, and each index is the position the color switch compares
     * against.
     */
    public String[] items;

    public SearchType selectedType = SearchType.TITLE;

    /**
     * Redraws the list so the newly chosen row takes the highlight color straight away.
     */
    public void setSelectedType(SearchType selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        @BindView(R.id.tvAlbumName)
        public TextView tvAlbumName;

        @BindView(R.id.viewDiv)
        public View viewDiv;

        @BindView(R.id.iv_vip)
        public ImageView iv_vip;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public SearchTypeAdapter(String[] items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The tag is set only on a newly inflated view. A recycled view already carries its
        // holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_type, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvAlbumName.setText(items[i]);
        // Example with four items: positions 0 to 2 show the divider, and position 3 hides it.
        viewHolder.viewDiv.setVisibility(i == items.length - 1 ? View.GONE : View.VISIBLE);
        // A recycled row gets its own divider, badge and color back.
        viewHolder.iv_vip.setVisibility(MediaUtils.isProActive() || i == 0 ? View.INVISIBLE : View.VISIBLE);
        // Every row gets the default color first. The switch then overrides it for at most one
        // position.
        viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.tv_b2));
        switch (selectedType) {
            case TAG:
                if (i == 2) {
                    viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.bg_54A271));
                }
                break;
            case CONTENT:
                if (i == 1) {
                    viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.bg_54A271));
                }
                break;
            case TITLE:
                if (i == 0) {
                    viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.bg_54A271));
                }
                break;
            case ALL:
                if (i == 3) {
                    viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.bg_54A271));
                }
                break;
            default:
                viewHolder.tvAlbumName.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.tv_b2));
                break;
        }
        return view;
    }

}
