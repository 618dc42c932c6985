package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.callback.OperationCallback;

/**
 * Writes the options' images into outDir/outputName.pdf with android.graphics.pdf.PdfDocument,
 * one page per image in list order. execute() calls onComplete() and then does the work on a
 * thread of its own; onResult(true, pdfPath) or onResult(false, reason) comes from that thread.
 */
public class PdfCreateTask {
    /** A4 in points (1/72 inch). */
    private static final int A4_WIDTH = 595;
    private static final int A4_HEIGHT = 842;

    private final PdfOptions options;
    private final String outDir;
    private final OperationCallback callback;

    public PdfCreateTask(PdfOptions options, String outDir, OperationCallback callback) {
        this.options = options;
        this.outDir = outDir;
        this.callback = callback;
    }

    public void execute() {
        callback.onComplete();
        new Thread(() -> {
            try {
                callback.onResult(true, create());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(false, e.getMessage());
            }
        }, "PdfCreateTask").start();
    }

    private String create() throws IOException {
        if (!"A4".equals(options.pageSize)) {
            throw new IOException("unsupported page size " + options.pageSize);
        }
        if (options.encrypted) {
            throw new IOException("PdfDocument cannot encrypt");
        }
        int pageWidth = options.orientation == 1 ? A4_HEIGHT : A4_WIDTH;
        int pageHeight = options.orientation == 1 ? A4_WIDTH : A4_HEIGHT;
        List<String> paths = options.imagePaths;
        int count = options.pageLimit < 0 ? paths.size() : Math.min(options.pageLimit, paths.size());

        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = readImage(paths.get(i));
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                drawPage(page.getCanvas(), bitmap, pageWidth, pageHeight, i + 1);
                document.finishPage(page);
                bitmap.recycle();
            }
            File dir = new File(outDir);
            dir.mkdirs();
            File pdf = new File(dir, options.outputName + ".pdf");
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                document.writeTo(out);
            }
            return pdf.getAbsolutePath();
        } finally {
            document.close();
        }
    }

    /** The image at the options' quality: below 100 it goes through JPEG at that quality. */
    private Bitmap readImage(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot read image " + path);
        }
        if (options.quality >= 100) {
            return bitmap;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, bytes);
        bitmap.recycle();
        byte[] jpeg = bytes.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private void drawPage(Canvas canvas, Bitmap bitmap, int pageWidth, int pageHeight, int pageNumber) {
        canvas.drawColor(options.color);
        RectF area = new RectF(options.marginLeft, options.marginTop,
                pageWidth - options.marginRight, pageHeight - options.marginBottom);

        Matrix matrix = new Matrix();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (options.autoRotate && (width > height) != (area.width() > area.height())) {
            // Turned a quarter clockwise about the origin, then moved back into view.
            matrix.postRotate(90);
            matrix.postTranslate(height, 0);
            width = bitmap.getHeight();
            height = bitmap.getWidth();
        }
        float scaleX;
        float scaleY;
        if ("stretch_image".equals(options.scaleMode)) {
            scaleX = area.width() / width;
            scaleY = area.height() / height;
        } else {
            float scale = options.fitWidth ? area.width() / width : Math.min(area.width() / width, area.height() / height);
            scaleX = scale;
            scaleY = scale;
        }
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(area.left + (area.width() - width * scaleX) / 2, area.top + (area.height() - height * scaleY) / 2);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        if (options.addPageNumbers) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(pageNumber), pageWidth / 2f, pageHeight - 12, paint);
        }
    }
}
