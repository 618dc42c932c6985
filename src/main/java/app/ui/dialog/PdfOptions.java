package app.ui.dialog;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * What PdfCreateTask makes: the images (one page each, in list order), the page size and
 * orientation, margins, how each image is scaled onto its page, the image quality, the page
 * colour, page numbers and the output name (the file is outputName + ".pdf").
 */
public class PdfOptions {
    /** 0 portrait, 1 landscape. */
    int orientation;
    /** JPEG quality 1-100 the images are stored at; 100 keeps them as they are. */
    int quality = 100;
    String pageSize = "A4";
    /** true scales each image to the width between the margins. */
    boolean fitWidth;
    /** true turns an image a quarter when its orientation is not the page's. */
    boolean autoRotate;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    /** "maintain_aspect_ratio" (fit inside the margins, centred) or "stretch_image" (fill them). */
    String scaleMode = "maintain_aspect_ratio";
    /** How many images become pages; -1 for all. */
    int pageLimit = -1;
    boolean addPageNumbers;
    boolean encrypted;
    int color = Color.WHITE;
    ArrayList<String> imagePaths = new ArrayList<>();
    String outputName;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPageMode(int pageMode) {
        this.orientation = pageMode;
    }

    public void setQuality(String quality) {
        this.quality = Integer.parseInt(quality);
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setAddPageNumbers(boolean addPageNumbers) {
        this.addPageNumbers = addPageNumbers;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }
}
