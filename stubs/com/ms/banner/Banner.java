package com.ms.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ms.banner.holder.BannerViewHolder;

import java.util.List;

/**
 * Stand-in for the Banner library's view (not served): pages made by a holder, shown in a
 * ViewPager2 that turns to the next page every few seconds once started.
 */
public class Banner extends FrameLayout {

    private static final long DELAY = 3000;

    private final ViewPager2 pager;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, DELAY);
        }
    };
    private List<?> pages;
    private BannerViewHolder<Object> holder;
    private int firstPage;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The pages and the holder that makes their views. */
    @SuppressWarnings("unchecked")
    public <T> Banner setPages(List<T> pages, BannerViewHolder<T> holder) {
        this.pages = pages;
        this.holder = (BannerViewHolder<Object>) holder;
        return this;
    }

    /** The page shown first. */
    public Banner setCurrentPage(int page) {
        this.firstPage = page;
        return this;
    }

    /** Shows the pages from the first page on and starts turning them. */
    public void start() {
        removeCallbacks(turn);
        pager.setAdapter(new PageAdapter());
        pager.setCurrentItem(firstPage, false);
        if (pages.size() > 1) {
            postDelayed(turn, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            FrameLayout page = (FrameLayout) viewHolder.itemView;
            page.removeAllViews();
            page.addView(holder.createView(page.getContext(), position, pages.get(position)),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
