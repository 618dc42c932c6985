/*
 * Fills the rows of a search result list from ScannerDoc records and, when a keyword is set, shows
 * which part of each document matched. onBindViewHolder decodes the document's JSON photo list to
 * load a cover and fills in page count, tag count, name, update time and a type icon. It then uses
 * searchType to pick the text for tvContent: in ALL mode the file name is tried before tags, and
 * tags before the three content fields, while the other modes go straight to one field. highlight
 * trims that text to start at the first keyword hit and colors the hit. keyword and searchType are
 * read at bind time, so a change only shows on rows bound afterwards.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.interfaces.SearchType;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    public Context context;

    /**
     * Kept by reference. getItemCount reads its size on every call.
     */
    public List<ScannerDoc> docs;

    public OnItemClickListener listener;

    /**
     * Text to match. When it is null, the whole match block is skipped and only the document's
     * metadata is bound.
     */
    public String keyword;

    /**
     * Chooses which document field the match is shown from. ALL tries the title, then the tags,
     * then the content.
     */
    public SearchType searchType = SearchType.ALL;

    /**
     * Receives the ScannerDoc of the row whose root layout was tapped.
     */
    public interface OnItemClickListener {
        void onDocClick(ScannerDoc doc);
    }


    public SearchAdapter(Context context, List<ScannerDoc> docs, OnItemClickListener listener) {
        this.context = context;
        this.docs = docs;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivAlbum)
        public ImageView ivAlbum;

        @BindView(R.id.ivFileType)
        public ImageView ivFileType;

        @BindView(R.id.tvFileName)
        public TextView tvFileName;

        @BindView(R.id.tvFileTime)
        public TextView tvFileTime;

        @BindView(R.id.tvPageCount)
        public TextView tvPageCount;

        @BindView(R.id.tvTagCount)
        public TextView tvTagCount;

        @BindView(R.id.tvDataType)
        public TextView tvDataType;

        @BindView(R.id.tvContent)
        public TextView tvContent;

        @BindView(R.id.clRootView)
        public ConstraintLayout clRootView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    // Shows the text from the first match on and marks the keyword at its start
    public final void highlight(TextView tv, String text) {
        // Cuts off everything before the first occurrence, so the keyword sits at offset 0 and
        // both spans cover 0 to keyword.length(). Example: text "my scan notes" with keyword
        // "scan" gives firstIndexOf 3, so the row shows "scan notes" with characters 0 to 3
        // styled. Expects text to contain keyword.
        int firstIndexOf = text.indexOf(keyword);
        SpannableStringBuilder highlighted = new SpannableStringBuilder(text.substring(firstIndexOf));
        // Two spans over the same range, one for the text color and one for the background.
        highlighted.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.tv_1C1E1D)),
                0, keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        highlighted.setSpan(
                new BackgroundColorSpan(ContextCompat.getColor(context, R.color.bg_E7CB87)),
                0, keyword.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Replaces the plain text the caller set just before, so the row shows the trimmed, styled
        // version.
        tv.setText(highlighted);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (docs == null && docs.size() == 0) {
            return;
        }

        final ScannerDoc doc = docs.get(position);
        // photoPath is stored as a JSON array string. The TypeToken gives Gson the full
        // List<String> type, which erasure would otherwise lose, and Gson builds a mutable
        // ArrayList that the padding below can add to.
        List<String> photoPath = new Gson().fromJson(doc.getPhotoPath(), new TypeToken<List<String>>() {
        }.getType());
        // A document without pages (Word, TXT) has an empty photo list: its row is bound all the
        // same, with no cover.
        if (photoPath.size() == 0) photoPath.add(null);

        // The padded null entry gives Glide a null model, which clears the image instead of
        // leaving a recycled row's cover.
        Glide.with(context).load(photoPath.get(0)).into(holder.ivAlbum);
        // The page_count format string gets the count as its string argument.
        holder.tvPageCount.setText(String.format(context.getString(R.string.page_count), String.valueOf(doc.getPageCount())));
        // INVISIBLE keeps the badge's space in the layout so the row does not shift. The count
        // text is still set, including "0".
        if (doc.getTagsCount() == 0) {
            holder.tvTagCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTagCount.setVisibility(View.VISIBLE);
        }
        holder.tvTagCount.setText(String.valueOf(doc.getTagsCount()));
        holder.tvFileName.setText(doc.getFileName());
        // The update time in milliseconds is shown as year.month.day hour:minute:second in 24-hour
        // time.
        holder.tvFileTime.setText(TimeUtils.millis2String(doc.getUpdateTime(), "yyyy.MM.dd HH:mm:ss"));

        // Other type strings set no icon here, leaving ivFileType as it was.
        switch (doc.getFileType()) {
            case "PDF":
                holder.ivFileType.setImageResource(R.mipmap.ic_pdf_tag);
                break;
            case "WORD":
                holder.ivFileType.setImageResource(R.mipmap.ic_doc_tag);
                break;
            case "TXT":
                holder.ivFileType.setImageResource(R.mipmap.ic_txt_tag);
                break;
        }
        if (keyword != null) {
            // Only the first field that contains keyword is shown. If none does, tvContent and
            // tvDataType are not set in this pass.
            if (searchType == SearchType.ALL) {
                if (doc.getFileName() != null && doc.getFileName().contains(keyword)) {//全部搜索则以标题优先
                    holder.tvContent.setText(doc.getFileName());
                    holder.tvDataType.setText(R.string.title);
                    Log.i("index_of", "标题: " + doc.getFileName().indexOf(keyword));
                    highlight(holder.tvContent, doc.getFileName());
                } else if (doc.getTags() != null && doc.getTags().contains(keyword)) {
                    holder.tvContent.setText(doc.getTags());
                    holder.tvDataType.setText(R.string.tag);
                    Log.i("index_of", "标签: " + doc.getTags().indexOf(keyword));
                    // Tags are stored as a bracketed, quoted list. Before highlighting, the quotes
                    // and brackets are stripped and full-width commas become spaces. Example:
                    // ["work"，"tax"] becomes [work，tax], then [work tax], then work tax.
                    highlight(holder.tvContent, doc.getTags().replace("\"", "").replace("，", " ").replace("[", "").replace("]", ""));
                } else if ((doc.getFileContent() != null && doc.getFileContent().contains(keyword)) || (doc.getPreviousContent() != null && doc.getPreviousContent().contains(keyword)) || (doc.getLastContent() != null && doc.getLastContent().contains(keyword))) {
                    if (doc.getFileContent() != null && doc.getFileContent().contains(keyword)) {
                        holder.tvContent.setText(doc.getFileContent());
                        Log.i("index_of", "内容: " + doc.getFileContent().indexOf(keyword));
                        highlight(holder.tvContent, doc.getFileContent());
                    } else if (doc.getPreviousContent() != null && doc.getPreviousContent().contains(keyword)) {
                        holder.tvContent.setText(doc.getPreviousContent());
                        Log.i("index_of", "内容: " + doc.getPreviousContent().indexOf(keyword));
                        highlight(holder.tvContent, doc.getPreviousContent());
                    } else if (doc.getLastContent() != null && doc.getLastContent().contains(keyword)) {
                        holder.tvContent.setText(doc.getLastContent());
                        Log.i("index_of", "内容: " + doc.getLastContent().indexOf(keyword));
                        highlight(holder.tvContent, doc.getLastContent());
                    }
                    // One label covers whichever of the three content fields matched.
                    holder.tvDataType.setText(R.string.content);
                }
            } else {
                // TITLE and TAG show their field without a contains check. CONTENT still checks
                // its three fields in order.
                switch (searchType) {
                    case TITLE:
                        holder.tvContent.setText(doc.getFileName());
                        holder.tvDataType.setText(R.string.title);
                        Log.i("index_of", "标题: " + doc.getFileName().indexOf(keyword));
                        highlight(holder.tvContent, doc.getFileName());
                        break;
                    case TAG:
                        holder.tvContent.setText(doc.getTags());
                        holder.tvDataType.setText(R.string.tag);
                        Log.i("index_of", "标签: " + doc.getTags().indexOf(keyword));
                        highlight(holder.tvContent, doc.getTags().replace("\"", "").replace("，", " ").replace("[", "").replace("]", ""));
                        break;
                    case CONTENT:
                        // The label is set before the search, so a row with no content hit still
                        // shows the content label.
                        holder.tvDataType.setText(R.string.content);
                        if (doc.getFileContent() != null && doc.getFileContent().contains(keyword)) {
                            holder.tvContent.setText(doc.getFileContent());
                            Log.i("index_of", "内容: " + doc.getFileContent().indexOf(keyword));
                            highlight(holder.tvContent, doc.getFileContent());
                        } else if (doc.getPreviousContent() != null && doc.getPreviousContent().contains(keyword)) {
                            holder.tvContent.setText(doc.getPreviousContent());
                            Log.i("index_of", "内容: " + doc.getPreviousContent().indexOf(keyword));
                            highlight(holder.tvContent, doc.getPreviousContent());
                        } else if (doc.getLastContent() != null && doc.getLastContent().contains(keyword)) {
                            holder.tvContent.setText(doc.getLastContent());
                            Log.i("index_of", "内容: " + doc.getLastContent().indexOf(keyword));
                            highlight(holder.tvContent, doc.getLastContent());
                        }
                        break;
                }
            }
        }

        // The lambda captures this row's doc, so a recycled view reports the document it currently
        // shows. listener is read at click time.
        holder.clRootView.setOnClickListener(view -> {
            if (listener != null) listener.onDocClick(doc);
        });
    }

    @Override
    public int getItemCount() {
        // The size is read live. Changes to the list only appear after the owner notifies the
        // adapter.
        return docs.size();
    }


    /**
     * No notify here, so rows already on screen keep their old highlight until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;

    }


}
