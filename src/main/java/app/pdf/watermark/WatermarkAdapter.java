/*
 * RecyclerView adapter that shows PDF page bitmaps in a list and lays the same watermark bitmap
 * over every page. Each row is a PageViewHolder inflated from item_add_watermark, holding a page
 * image and a watermark image. On binding, the page image is given constraint layout params whose
 * ratio matches the page bitmap, so each row keeps the page's proportions at full width.
 * setWatermark swaps the shared overlay and rebinds every row.
 */
package app.pdf.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.AdapterListener;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.PDFBean;

import java.util.List;

public class WatermarkAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept as is, so pages added or removed elsewhere show up only after a
     * notify call.
     */
    public List<PDFBean> pages;
    public Context context;
    public Bitmap watermark;

    public WatermarkAdapter(Context context, List<PDFBean> pages, AdapterListener listener, Bitmap bitmap) {
        this.context = context;
        this.pages = pages;
        this.watermark = bitmap;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each overlay picks up the new bitmap at
     * once.
     */
    public void setWatermark(Bitmap b) {
        this.watermark = b;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PageViewHolder instances.
        PageViewHolder vh = (PageViewHolder) holder;
        PageViewHolder.getPageImage(vh).setImageBitmap(pages.get(position).getPageBitmap());
        // Width fills the parent and height is 0, so the constraint system derives the height from
        // dimensionRatio.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // For example, a 1240x1754 page bitmap gives the ratio "1240:1754", so the image's height
        // is its width times 1754/1240. Each page must have a non-null bitmap here.
        params.dimensionRatio = pages.get(position).getPageBitmap().getWidth() + ":" + pages.get(position).getPageBitmap().getHeight();
        PageViewHolder.getPageImage(vh).setLayoutParams(params);
        // With a null watermark the overlay view is left untouched, so a recycled row keeps
        // whatever image it showed before.
        if (watermark != null) {
            PageViewHolder.getWatermarkImage(vh).setImageBitmap(watermark);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot stays false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_watermark, parent, false);
        return new PageViewHolder(view);
    }

    /**
     * Looks up both image views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        public ImageView pageImage;
        public ImageView watermarkImage;

        public PageViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.ivPdfAlbum);
            watermarkImage = itemView.findViewById(R.id.iv_watermark);
        }

        public static ImageView getPageImage(PageViewHolder vh) {
            return vh.pageImage;
        }

        public static ImageView getWatermarkImage(PageViewHolder vh) {
            return vh.watermarkImage;
        }
    }

}
