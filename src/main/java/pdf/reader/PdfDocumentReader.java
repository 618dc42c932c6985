/*
 * Opens the PDF at a path read-only, stores its page count in a public field during construction
 * and closes the renderer at once, so getPageCount only returns that stored number.
 */
package pdf.reader;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Reads a PDF file's page count with the platform's PdfRenderer. The file is opened and closed
 * in the constructor.
 */
public class PdfDocumentReader {

    public int pageCount;

    public PdfDocumentReader(String path) throws IOException {
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
        pageCount = renderer.getPageCount();
        // Closing the renderer also closes the descriptor.
        renderer.close();
    }

    public int getPageCount() {
        return pageCount;
    }
}
