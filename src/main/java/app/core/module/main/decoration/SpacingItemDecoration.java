/*
 * Gives each item its offsets from its adapter position, so that every column takes the same total
 * width and every gap is spacing wide. Only getItemOffsets does any work; the three final fields
 * fix the layout when the object is built.
 */
package app.core.module.main.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Even gaps between the items of a list (spanCount 1) or a grid of spanCount columns. With
 * includeEdge the outer edges get the gap too; without it only the gaps between items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of columns; must be at least 1, because the position is taken modulo it and divided
     * by it.
     */
    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    /**
     * A list of rows 16 dp apart.
     */
    public SpacingItemDecoration() {
        this(1, SizeUtils.dp2px(16), false);
    }

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Items that have no adapter position keep whatever outRect already holds.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item takes one column and items fill the columns left to right in position
        // order.
        int column = position % spanCount;
        if (includeEdge) {
            // Example with 3 columns and spacing 30: the lefts are 30, 20, 10 and the rights are
            // 10, 20, 30, so each inner gap sums to 30 and both edges get 30. Multiplying before
            // dividing keeps the integer rounding small.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top offset, while every row gets a bottom one, so rows
            // stay spacing apart and the list is padded at both ends.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same 3 columns and 30: the lefts are 0, 10, 20 and the rights are 20, 10, 0, so the
            // inner gaps are still 30 but the outer edges touch the parent.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
