/*
 * Shows a list of FileResult entries, one row each in the select-row layout, and reports taps
 * through OnItemCheckListener. Each bind sets the name, page count and time, hides the thumbnail
 * and tag parts, and chooses the type logo and the selection icon from the entry. setData replaces
 * the whole list and redraws every row. The ViewHolder's fields are filled in by Butter Knife when
 * the holder is built.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.FileResult;

import com.blankj.utilcode.util.TimeUtils;

import java.util.List;

/**
 * Lists the PDF and Word files found on the device that are not imported yet. A tap only reports
 * the row to the listener; the listener decides the selection and sets isSelect.
 */
public class ImportFileAdapter extends RecyclerView.Adapter<ImportFileAdapter.ViewHolder> {

    public Context context;
    public List<FileResult> data;
    /**
     * May be null; taps are then ignored.
     */
    public OnItemCheckListener listener;

    public interface OnItemCheckListener {
        /**
         * position is the row's adapter position at the moment of the tap, not at bind time.
         */
        void onItemChecked(int position, FileResult file);
    }

    public ImportFileAdapter(Context context, List<FileResult> data, OnItemCheckListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself; notifyDataSetChanged rebinds every row, so a changed isSelect
     * becomes visible only after this call or another notify.
     */
    public void setData(List<FileResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scanner_doc_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileResult file = data.get(position);
        holder.tvFileName.setText(file.fileName);
        // The page count is passed as text into the page_count format string.
        holder.tvPageCount.setText(String.format(context.getString(R.string.page_count), String.valueOf(file.pageCount)));
        // createTime is read as epoch milliseconds and printed in the fixed pattern shown.
        holder.tvFileTime.setText(TimeUtils.millis2String(file.createTime, "yyyy.MM.dd HH:mm:ss"));
        // A file on the device has no page thumbnail and no tags yet: the type logo stands in
        // for the thumbnail.
        holder.group.setVisibility(View.GONE);
        holder.tvTagCount.setVisibility(View.GONE);
        holder.llt_tag.setVisibility(View.GONE);
        holder.ivFileTypeLogo.setVisibility(View.VISIBLE);
        // Only the exact text "WORD" gets the document logo; any other value, null included, gets
        // the PDF logo. Putting the literal first keeps a null fileType from throwing.
        holder.ivFileTypeLogo.setImageResource("WORD".equals(file.fileType) ? R.mipmap.ic_doc_tag : R.mipmap.ic_pdf_tag);
        holder.ivSelectState.setImageResource(file.isSelect ? R.mipmap.ic_select_s_green : R.mipmap.ic_select_n_green);
        // A new listener is made on every bind. getAdapterPosition gives the row's current
        // position even if rows have moved since it was bound, and it can be -1 if the row was
        // just removed.
        View.OnClickListener check = v -> {
            if (listener != null) listener.onItemChecked(holder.getAdapterPosition(), file);
        };
        holder.clRootView.setOnClickListener(check);
        // The row and its selection icon report the same tap, so the listener gets one call per
        // touch on either.
        holder.ivSelectState.setOnClickListener(check);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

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
        @BindView(R.id.group)
        public Group group;
        @BindView(R.id.ivFileTypeLogo)
        public ImageView ivFileTypeLogo;
        @BindView(R.id.llt_tag)
        public LinearLayout llt_tag;
        @BindView(R.id.ivSelectState)
        public ImageView ivSelectState;

        public ViewHolder(View item) {
            super(item);
            // Butter Knife fills the @BindView fields here, so they are set before
            // onBindViewHolder runs.
            ButterKnife.bind(this, item);
        }
    }
}
