/*
 * Lists scanned documents from a Realm query as rows and lets the user pick exactly one of them
 * with a select icon. A full bind fills a row's name, tag chips, page count, update time and
 * thumbnail. It reads the tags and photo paths from JSON string arrays stored on the document. The
 * selected row index is kept in one field that is shared by the full bind, the payload bind and
 * the click handler. A tap changes that field and then refreshes the old and new rows with a
 * payload, so only their icons are redrawn.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.view.TagView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import io.realm.RealmResults;

import java.util.List;

public class SelectPdfAdapter extends RecyclerView.Adapter<SelectPdfAdapter.ViewHolder> {

    public Context context;
    public RealmResults<ScannerDoc> docs;

    /**
     * Starts at 0, so the first row is shown as selected before any tap. It holds an adapter
     * position, not a document, so it is not adjusted when rows are inserted or removed.
     */
    public int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public SelectPdfAdapter(Context context, RealmResults<ScannerDoc> docs) {
        this.context = context;
        this.docs = docs;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RealmResults can return null for a position. In that case the whole bind is skipped and
        // the holder keeps whatever it showed before.
        ScannerDoc doc = docs.get(position);
        if (doc != null) {
            Log.i("scannerDoc", doc.toString());
            holder.tvFileName.setText(doc.getFileName());
            // A null or empty tags string hides both the count and the chip strip.
            if (TextUtils.isEmpty(doc.getTags())) {
                holder.tvTagCount.setText(String.valueOf(0));
                holder.tvTagCount.setVisibility(View.GONE);
                holder.llt_tag.setVisibility(View.GONE);
            } else {
                holder.tvTagCount.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // The tags are stored as a JSON array of strings. For example, "[\"a\",\"b\"]"
                // gives a count of 2 and two chips.
                List<String> tags = gson.fromJson(doc.getTags(), new TypeToken<List<String>>() {
                }.getType());
                holder.tvTagCount.setText(String.valueOf(tags.size()));
                holder.llt_tag.setVisibility(tags.size() == 0 ? View.GONE : View.VISIBLE);
                if (tags.size() != 0) {
                    // Holders are recycled, so chips from the previous document must be removed
                    // before adding new ones. Otherwise they would pile up.
                    holder.llt_tag.removeAllViews();
                    for (String str : tags) {
                        TagView tagView = new TagView(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 0);
                        tagView.setLayoutParams(layoutParams);
                        tagView.setText(str);
                        holder.llt_tag.addView(tagView);
                    }
                }
            }

            // The page_count string resource is used as a format with one %s slot for the page
            // number.
            holder.tvPageCount.setText(String.format(context.getString(R.string.page_count), String.valueOf(doc.getPageCount())));
            // Formats the update time in millis as local time. For example, an afternoon timestamp
            // shows like 2021.03.04 15:06:07.
            holder.tvFileTime.setText(TimeUtils.millis2String(doc.getUpdateTime(), "yyyy.MM.dd HH:mm:ss"));
            holder.ivFileType.setImageResource(R.mipmap.ic_pdf_tag);
            holder.group.setVisibility(View.VISIBLE);
            holder.ivFileTypeLogo.setVisibility(View.GONE);
            // The photo paths are also stored as a JSON array of strings. Only the first entry is
            // loaded as the thumbnail.
            if (!TextUtils.isEmpty(doc.getPhotoPath())) {
                Gson gson = new Gson();
                List<String> photoPaths = gson.fromJson(doc.getPhotoPath(), new TypeToken<List<String>>() {
                }.getType());
                Glide.with(context).load(photoPaths.get(0)).into(holder.ivAlbum);
            } else {
                // Clearing stops a pending load and removes the image a recycled holder showed for
                // an earlier document.
                Glide.with(context).clear(holder.ivAlbum);
            }
            holder.ivSelectState.setImageResource(selectedPosition == position ? R.mipmap.ic_select_s_green : R.mipmap.ic_select_n_green);
            // The position is read when the tap happens, not captured at bind time, because rows
            // may have moved since the bind; a row being removed or laid out has none.
            holder.ivSelectState.setOnClickListener(v -> {
                // Tapping the row that is already selected does nothing, so a selection can never
                // be cleared, only moved.
                if (selectedPosition == holder.getAdapterPosition() || holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                int lastPosition = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                // The payload 0 makes the list non-empty, which routes these two rebinds to the
                // icon-only branch below. For example, if row 0 is selected and row 3 is tapped,
                // rows 0 and 3 redraw only their icons.
                notifyItemChanged(lastPosition, 0);
                notifyItemChanged(selectedPosition, 0);
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payload) {
        // An empty payload means a full rebind was asked for, such as on first display or after
        // notifyDataSetChanged.
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.ivSelectState.setImageResource(selectedPosition == position ? R.mipmap.ic_select_s_green : R.mipmap.ic_select_n_green);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanner_doc_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Sized straight from the live RealmResults, with no copy taken.
        return docs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAlbum)
        public ImageView ivAlbum;
        @BindView(R.id.tvFileName)
        public TextView tvFileName;
        @BindView(R.id.tvFileTime)
        public TextView tvFileTime;
        @BindView(R.id.tvPageCount)
        public TextView tvPageCount;
        @BindView(R.id.tvTagCount)
        public TextView tvTagCount;
        @BindView(R.id.clRootView)
        public ConstraintLayout clRootView;
        @BindView(R.id.ivFileType)
        public ImageView ivFileType;
        @BindView(R.id.group)
        public Group group;
        @BindView(R.id.ivFileTypeLogo)
        public ImageView ivFileTypeLogo;
        @BindView(R.id.llt_tag)
        public LinearLayout llt_tag;
        @BindView(R.id.hsv_scroll)
        public HorizontalScrollView hsv_scroll;
        @BindView(R.id.ivSelectState)
        public ImageView ivSelectState;


        public ViewHolder(View item) {
            super(item);
            // Fills the @BindView fields through the matching binding class. The fields must stay
            // non-private for that class to assign them.
            ButterKnife.bind(this, item);
        }

    }
}
