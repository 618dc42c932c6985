package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for SmartCropper's crop view (not served): shows a bitmap with four crop points drawn
 * over it as a quad whose corners can be dragged. The whole image is taken as the detected page,
 * and crop() cuts the quad out of the pixels, straightened into a rectangle.
 */
public class CropImageView extends ImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;
    /** The corners in bitmap pixels: top left, top right, bottom right, bottom left. */
    private final float[] points = new float[8];
    private Bitmap bitmap;
    private int dragged = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pointRadius = 8 * density;
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF00B0FF);
        pointPaint.setColor(0xFF00B0FF);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        setFullImgCrop();
    }

    /** Puts the crop points on the corners of the whole image. */
    public void setFullImgCrop() {
        // Called before an image is set, this throws NullPointerException here, whereas
        // SmartCropper's version logs a warning and returns.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] full = {0, 0, w, 0, w, h, 0, h};
        System.arraycopy(full, 0, points, 0, 8);
        invalidate();
    }

    /** The part of the image inside the crop points, mapped onto a rectangle of the quad's size. */
    public Bitmap crop() {
        int width = Math.max(1, Math.round(Math.max(distance(0, 1), distance(3, 2))));
        int height = Math.max(1, Math.round(Math.max(distance(0, 3), distance(1, 2))));
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(points, 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    private float distance(int a, int b) {
        return (float) Math.hypot(points[2 * a] - points[2 * b], points[2 * a + 1] - points[2 * b + 1]);
    }

    /** Bitmap pixels to view coordinates. */
    private Matrix toView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] shown = new float[8];
        toView().mapPoints(shown, points);
        Path quad = new Path();
        quad.moveTo(shown[0], shown[1]);
        for (int i = 2; i < 8; i += 2) {
            quad.lineTo(shown[i], shown[i + 1]);
        }
        quad.close();
        canvas.drawPath(quad, linePaint);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(shown[i], shown[i + 1], pointRadius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] shown = new float[8];
                toView().mapPoints(shown, points);
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(shown[2 * i] - event.getX(), shown[2 * i + 1] - event.getY()) < 3 * pointRadius) {
                        dragged = i;
                    }
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    Matrix toBitmap = new Matrix();
                    toView().invert(toBitmap);
                    float[] touched = {event.getX(), event.getY()};
                    toBitmap.mapPoints(touched);
                    points[2 * dragged] = Math.max(0, Math.min(bitmap.getWidth(), touched[0]));
                    points[2 * dragged + 1] = Math.max(0, Math.min(bitmap.getHeight(), touched[1]));
                    invalidate();
                }
                return dragged >= 0;
            default:
                dragged = -1;
                return false;
        }
    }
}
