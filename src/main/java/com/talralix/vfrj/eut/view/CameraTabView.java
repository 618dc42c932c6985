/*
 * A horizontally scrolling row of TextView tabs built with newTab() and addTab(); each tab's
 * position is its index in tabs and in the inner LinearLayout. selectTab is the single path for
 * taps, setSelectedTabPosition and the settle after a scroll: it restyles every tab, scrolls the
 * chosen one to the middle when indicateCenter is on, and notifies listeners. When centering,
 * onLayout pads the row by half the free width on each side. Touch and scroll events re-arm a 100
 * ms settle timer that, with scrollAutoSelected, selects the tab nearest the middle.
 */
package com.talralix.vfrj.eut.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's mode switch: a row of text tabs that scrolls sideways. A tap selects a tab; with
 * indicateCenter the selected tab sits in the middle, and with scrollAutoSelected the tab nearest
 * the middle is selected when a scroll comes to rest. The first tab starts selected.
 */
public class CameraTabView extends HorizontalScrollView {

    private final LinearLayout container;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * Index into tabs; it starts at 0 even while tabs is empty.
     */
    private int selectedPosition = 0;
    private boolean indicateCenter;
    private boolean scrollAutoSelected;
    /**
     * True while a finger is down or moving; the settle timer does nothing then.
     */
    private boolean touching;
    /**
     * One shared instance, so removeCallbacks can cancel the pending run before it is posted
     * again.
     */
    private final Runnable settleRunnable = this::selectCenterTab;

    public CameraTabView(Context context) {
        this(context, null);
    }

    public CameraTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 16dp of side padding converted to pixels: at density 3.0 that is 48px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return new Tab(view);
    }

    public void addTab(Tab tab) {
        // Positions follow insertion order, so the third tab added gets 2. There is no removal, so
        // positions stay valid.
        tab.position = tabs.size();
        tabs.add(tab);
        container.addView(tab.view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Reads tab.position at click time.
        tab.view.setOnClickListener(v -> selectTab(tab.position));
        // Restyling on every add gives the tab at selectedPosition the selected look; that is the
        // first tab unless another was chosen.
        updateTabStyles();
    }

    public void setIndicateCenter(boolean indicateCenter) {
        this.indicateCenter = indicateCenter;
        requestLayout();
    }

    public void setScrollAutoSelected(boolean scrollAutoSelected) {
        this.scrollAutoSelected = scrollAutoSelected;
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    public void setSelectedTabPosition(int position) {
        selectTab(position);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(int position) {
        // Out-of-range positions, including any call while there are no tabs, are ignored and no
        // listener is told.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        updateTabStyles();
        scrollToTab(position);
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            // Choosing the current tab again calls only onTabReselected. Otherwise the old tab is
            // reported unselected before the new one is reported selected.
            if (previous == position) {
                listener.onTabReselected(tabs.get(position));
            } else {
                if (previous < tabs.size()) {
                    listener.onTabUnselected(tabs.get(previous));
                }
                listener.onTabSelected(tabs.get(position));
            }
        }
    }

    private void updateTabStyles() {
        for (Tab tab : tabs) {
            boolean selected = tab.position == selectedPosition;
            // Unselected tabs are white at alpha 153 of 255, which is 60% opaque.
            tab.view.setTextColor(selected ? Color.WHITE : Color.argb(153, 255, 255, 255));
            tab.view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void scrollToTab(int position) {
        // Before the first layout the width is 0, so this does nothing; onLayout's posted scroll
        // centers the tab instead.
        if (!indicateCenter || getWidth() == 0) {
            return;
        }
        View view = tabs.get(position).view;
        // Moves the tab's midpoint to the view's midpoint: a tab at left 400 and 100 wide in a
        // 600-wide view gives 400 + 50 − 300 = 150.
        smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!indicateCenter || tabs.isEmpty()) {
            return;
        }
        // Room on both ends so the first and the last tab can reach the middle.
        int left = (getWidth() - tabs.get(0).view.getWidth()) / 2;
        // For example, a 600-wide view with a 120-wide last tab gives a right padding of 240.
        int right = (getWidth() - tabs.get(tabs.size() - 1).view.getWidth()) / 2;
        // Runs only when the padding changes; setPadding requests another layout, and this check
        // stops that from looping.
        if (container.getPaddingLeft() != left || container.getPaddingRight() != right) {
            container.setPadding(left, 0, right, 0);
            // Posted so the jump runs after the layout caused by the new padding, when tab
            // positions include it. scrollTo jumps without animation.
            post(() -> {
                View view = tabs.get(selectedPosition).view;
                scrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0);
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // UP and CANCEL both count as the touch ending and arm the settle timer.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!touching) {
            removeCallbacks(settleRunnable);
            // Each new event cancels the pending run, so the check happens only after 100 ms
            // without input.
            postDelayed(settleRunnable, 100);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling while a finger is down is ignored here; a fling after release keeps pushing
        // the timer back until it stops.
        if (!touching) {
            removeCallbacks(settleRunnable);
            postDelayed(settleRunnable, 100);
        }
    }

    private void selectCenterTab() {
        if (!scrollAutoSelected || touching || tabs.isEmpty()) {
            return;
        }
        // Content x of the view's middle: scrollX 150 in a 600-wide view gives 450.
        int center = getScrollX() + getWidth() / 2;
        int nearest = 0;
        int best = Integer.MAX_VALUE;
        for (Tab tab : tabs) {
            int distance = Math.abs(tab.view.getLeft() + tab.view.getWidth() / 2 - center);
            // Strict less-than, so on a tie the earlier tab wins.
            if (distance < best) {
                best = distance;
                nearest = tab.position;
            }
        }
        if (nearest != selectedPosition) {
            selectTab(nearest);
        } else {
            // If the nearest tab is already selected, it is only re-centered, so a scroll that
            // stopped slightly off snaps back without calling any listener.
            scrollToTab(nearest);
        }
    }

    public static class Tab {
        private final TextView view;
        /**
         * -1 until addTab places the tab.
         */
        private int position = -1;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(int resId) {
            view.setText(resId);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
