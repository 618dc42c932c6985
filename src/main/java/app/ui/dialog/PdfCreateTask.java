/*
 * Turns a list of image paths into a multi-page A4 PDF in the background. execute starts the
 * thread, create builds the document page by page, readImage decodes each image and may recompress
 * it, and drawPage fits it onto the page. The result reaches the OperationCallback only through
 * onResult.
 */
package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
        // onComplete comes first, on the caller's thread, before any page is written, so it does
        // not mean the PDF is ready.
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
        List<String> paths = options.imagePaths;

        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < paths.size(); i++) {
                Bitmap bitmap = readImage(paths.get(i));
                // Page numbers start at 1, and every page is A4 whatever the shape of the image.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(A4_WIDTH, A4_HEIGHT, i + 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);
                drawPage(page.getCanvas(), bitmap, A4_WIDTH, A4_HEIGHT);
                document.finishPage(page);
                // The page content is recorded by finishPage, so the bitmap can be recycled
                // straight away and only one image is held at a time.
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
            // Closing in finally releases the document on failure too.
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
        // The round trip through JPEG makes the page hold the image as it looks at that quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, bytes);
        bitmap.recycle();
        byte[] jpeg = bytes.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private void drawPage(Canvas canvas, Bitmap bitmap, int pageWidth, int pageHeight) {
        canvas.drawColor(options.color);
        RectF area = new RectF(options.marginLeft, options.marginTop,
                pageWidth - options.marginRight, pageHeight - options.marginBottom);

        Matrix matrix = new Matrix();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Fits the image inside the area and keeps its aspect. Example: 1000x2000 in a 555x802
        // area (20-point margins) gives scale 0.401, drawn 401x802 at x = 97. Small images are
        // scaled up too.
        float scale = Math.min(area.width() / width, area.height() / height);
        // Scaling comes before translating, so the offset is measured in page points.
        matrix.postScale(scale, scale);
        matrix.postTranslate(area.left + (area.width() - width * scale) / 2, area.top + (area.height() - height * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
