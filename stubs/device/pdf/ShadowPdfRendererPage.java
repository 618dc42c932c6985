package device.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The device's PDF page (Robolectric shadow of android.graphics.pdf.PdfRenderer.Page): its size in
 * points (crop box, turned by the page's rotation), and render, which draws the page with pdfbox
 * over the bitmap's pixels, mapped by the matrix or, without one, stretched to the clip rect
 * (the whole bitmap when there is none).
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private ShadowPdfRenderer renderer;
    private int index;
    private int width;
    private int height;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer pdfRenderer, int index) {
        this.renderer = Shadow.extract(pdfRenderer);
        this.index = index;
        PDPage page = renderer.document().getPage(index);
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        width = (int) (turned ? box.getHeight() : box.getWidth());
        height = (int) (turned ? box.getWidth() : box.getHeight());
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfClosed();
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        // The device throws IllegalArgumentException when the clip rect does not lie inside the
        // bitmap; this stub does not check it, and the drawing is cut to the layer's bounds.
        Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        AffineTransform pageToBitmap;
        if (transform == null) {
            pageToBitmap = AffineTransform.getTranslateInstance(clip.left, clip.top);
            pageToBitmap.scale((double) clip.width() / width, (double) clip.height() / height);
        } else {
            float[] m = new float[9];
            transform.getValues(m);
            pageToBitmap = new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                    m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]);
        }
        // The page is drawn on a clear layer, then laid over the bitmap: pdfbox clears its area first,
        // while the device draws over what the bitmap holds.
        BufferedImage layer = new BufferedImage(destination.getWidth(), destination.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = layer.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0));
        graphics.clipRect(clip.left, clip.top, clip.width(), clip.height());
        graphics.transform(pageToBitmap);
        // The device throws IllegalArgumentException unless renderMode is exactly one of the
        // display and print modes; here any value other than print renders as display.
        RenderDestination target = renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                ? RenderDestination.PRINT : RenderDestination.VIEW;
        try {
            PDDocument document = renderer.document();
            new PDFRenderer(document).renderPageToGraphics(index, graphics, 1f, 1f, target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            graphics.dispose();
        }
        BufferedImage image = BitmapImages.toImage(destination, BufferedImage.TYPE_INT_ARGB);
        Graphics2D over = image.createGraphics();
        over.drawImage(layer, 0, 0, null);
        over.dispose();
        BitmapImages.copyInto(image, destination);
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        closed = true;
    }

    private void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
    }
}
