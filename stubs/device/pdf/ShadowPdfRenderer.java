package device.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's PDF reader (Robolectric shadow of android.graphics.pdf.PdfRenderer, whose native
 * engine Robolectric lacks): the file behind the descriptor is read by pdfbox; pages are opened as
 * PdfRenderer.Page, see ShadowPdfRendererPage. Closing closes the descriptor, as on the device.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) {
            throw new NullPointerException("File descriptor cannot be null!");
        }
        this.input = input;
        try {
            // The stream is not closed: that would close the caller's descriptor.
            document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        } catch (IOException e) {
            input.close();
            throw e;
        }
    }

    @Implementation
    protected int getPageCount() {
        return document().getNumberOfPages();
    }

    /**
     * Unlike the device, which throws IllegalStateException while another page is still open (and
     * again in close), this stub lets several pages be open at once and closes the renderer
     * regardless.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= document().getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document().close();
        document = null;
        input.close();
    }

    PDDocument document() {
        if (document == null) {
            throw new IllegalStateException("Document already closed");
        }
        return document;
    }
}
