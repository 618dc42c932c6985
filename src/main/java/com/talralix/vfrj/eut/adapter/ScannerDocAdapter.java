/*
 * Lists scanned documents from a Realm query result, using either a list or a grid row layout.
 * Each bind fills a row from one ScannerDoc: the name, a tag count and tag chips parsed from a
 * JSON string array, a page count and update time formatted for the current mode, and a type
 * badge. PDFs also get a cover image, while Word and text files get a type logo instead. Taps on a
 * row go to the OnDocClickListener. viewMode picks the layout only when holders are created, and
 * setViewMode notifies nothing, so rows that already exist keep their layout after a change.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class ScannerDocAdapter extends RecyclerView.Adapter<ScannerDocAdapter.ViewHolder> {
    public RealmResults<ScannerDoc> docs;
    public Context context;
    public OnDocClickListener listener;
    /**
     * 0 selects the list layout and list formats, and 1 selects the grid ones. Any other value
     * inflates the grid layout but binds with the list formats.
     */
    public int viewMode;
    /**
     * When 1, the ivFileType badge is hidden on every row; any other value shows it.
     */
    public int iconMode;

    public ScannerDocAdapter(Context context, RealmResults<ScannerDoc> docs, OnDocClickListener listener, int iconMode) {
        this.context = context;
        this.docs = docs;
        this.listener = listener;
        this.iconMode = iconMode;
    }

    /**
     * Only stores the mode; no notify call is made, so rows already created keep the old layout
     * until new holders are inflated.
     */
    public void setViewMode(int viewMode) {
        if (this.viewMode == viewMode) return;
        this.viewMode = viewMode;
    }

    /**
     * notifyDataSetChanged rebinds every visible row against the new results.
     */
    public void setDocs(RealmResults<ScannerDoc> docs) {
        this.docs = docs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(viewMode == 0 ? R.layout.item_scanner_doc : R.layout.item_scanner_doc_grid, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScannerDoc doc = docs.get(position);
        // A null doc leaves the recycled row showing whatever it was bound to before.
        if (doc != null) {
            Log.i("scannerDoc", doc.toString());
            holder.tvFileName.setText(doc.realmGet$fileName());
            // A null or empty tags string hides both the count and the chip row.
            if (TextUtils.isEmpty(doc.realmGet$tags())) {
                holder.tvTagCount.setText(String.valueOf(0));
                holder.tvTagCount.setVisibility(View.GONE);

                holder.llt_tag.setVisibility(View.GONE);
            } else {
                // tags holds a JSON array of strings; for example ["a","b"] gives a count of 2 and
                // two chips.
                List<String> tagList = new Gson().fromJson(doc.realmGet$tags(), new TypeToken<List<String>>() {
                }.getType());
                holder.tvTagCount.setText(String.valueOf(tagList.size()));
                holder.tvTagCount.setVisibility(View.VISIBLE);
                holder.llt_tag.setVisibility(tagList.size() == 0 ? View.GONE : View.VISIBLE);
                if (tagList.size() != 0) {
                    // Old chips are removed first, because a recycled row would otherwise keep the
                    // previous doc's tags and add the new ones after them.
                    holder.llt_tag.removeAllViews();
                    for (String tag : tagList) {
                        TagView textView = new TagView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,0,0, 0);
                        textView.setLayoutParams(params);
                        textView.setText(tag);
                        holder.llt_tag.addView(textView);
                    }

                    //按下时允许父布局拦截触摸事件，抬起时禁止拦截
                    holder.hsv_scroll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    return true;
                                case MotionEvent.ACTION_DOWN:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return true;
                            }
                            return false;
                        }
                    });
                }
            }
            // Grid rows put the page string after the count and leave seconds out of the time.
            // List rows fill the page_count format string with the count and keep seconds.
            if (viewMode == 1) {
                //网格式界面
                holder.tvPageCount.setText(String.format("%s%s", String.valueOf(doc.realmGet$pageCount()), context.getString(R.string.page)));
                String time = TimeUtils.millis2String(doc.realmGet$updateTime(), "yyyy.MM.dd HH:mm");
                holder.tvFileTime.setText(time);
            } else {
                //列表式界面
                holder.tvPageCount.setText(String.format(context.getString(R.string.page_count), String.valueOf(doc.realmGet$pageCount())));
                String time = TimeUtils.millis2String(doc.realmGet$updateTime(), "yyyy.MM.dd HH:mm:ss");
                holder.tvFileTime.setText(time);
            }
            // Only PDF, WORD and TXT change the icons; any other type leaves the recycled row's
            // icons and group visibility as they were.
            switch (doc.realmGet$fileType()) {
                case "PDF":
                    holder.ivFileType.setImageResource(R.mipmap.ic_pdf_tag);
                    // PDFs show the group and hide the logo. The two other types do the opposite
                    // and show their badge as the logo.
                    holder.group.setVisibility(View.VISIBLE);
                    holder.ivFileTypeLogo.setVisibility(View.GONE);
                    // The cover is the first path in the JSON array. An empty array throws
                    // IndexOutOfBoundsException at get(0). Without a path the recycled row's old
                    // cover is cleared.
                    if (!TextUtils.isEmpty(doc.realmGet$photoPath())) {
                        List<String> list = new Gson().fromJson(doc.realmGet$photoPath(), new TypeToken<List<String>>() {
                        }.getType());
                        Glide.with(context)
                                .load(list.get(0))
                                .into(holder.ivAlbum);
                    } else {
                        Glide.with(context).clear(holder.ivAlbum);
                    }
                    break;
                case "WORD":
                    holder.ivFileType.setImageResource(R.mipmap.ic_doc_tag);
                    holder.group.setVisibility(View.INVISIBLE);
                    holder.ivFileTypeLogo.setVisibility(View.VISIBLE);
                    holder.ivFileTypeLogo.setImageResource(R.mipmap.ic_doc_tag);
                    break;
                case "TXT":
                    holder.ivFileType.setImageResource(R.mipmap.ic_txt_tag);
                    holder.group.setVisibility(View.INVISIBLE);
                    holder.ivFileTypeLogo.setVisibility(View.VISIBLE);
                    holder.ivFileTypeLogo.setImageResource(R.mipmap.ic_txt_tag);
                    break;
            }
            // This runs after the switch, so iconMode always has the last word on the badge's
            // visibility.
            holder.ivFileType.setVisibility(iconMode == 1 ? View.GONE : View.VISIBLE);
            // The listener captures this bind's doc but reads the position at tap time, so it
            // reflects moves since binding. It may be -1 (NO_POSITION) if the row is no longer in
            // the adapter.
            holder.clRootView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDocClick(doc, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current RealmResults, the ones setDocs last supplied.
        return docs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }

    /**
     * Receives the ScannerDoc captured when the row was bound and the row's position at the time
     * of the tap.
     */
    public interface OnDocClickListener {
        void onDocClick(ScannerDoc scannerDoc, int position);
    }
}
