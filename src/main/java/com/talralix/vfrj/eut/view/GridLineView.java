/*
 * A transparent overlay that draws lines dividing its own area into a 3×3 grid, recomputed from
 * the current size on every draw.
 */
package com.talralix.vfrj.eut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rule-of-thirds grid over the camera preview: two vertical and two horizontal lines.
 */
public class GridLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60% opaque white, the same shade as the unselected camera tabs' text.
        paint.setColor(Color.argb(153, 255, 255, 255));
        // One dp thick, since density is the number of pixels in 1dp.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // i = 1 and 2 give the one-third and two-thirds marks. Float division keeps them
            // exact: a width of 1000 gives x = 333.33 and 666.67.
            float x = width * i / 3f;
            float y = height * i / 3f;
            canvas.drawLine(x, 0, x, height, paint);
            canvas.drawLine(0, y, width, y, paint);
        }
    }
}
