/*
 * Holds the settings a PDF build reads from the package-private fields, filled in through the
 * setters before the build starts. Only the quality, margins, page colour, image list and output
 * name are stored; every other setter takes its argument and drops it, so calling it changes
 * nothing.
 */
package app.ui.dialog;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * What PdfCreateTask makes: the images (one page each, in list order), margins, the image
 * quality, the page colour and the output name (the file is outputName + ".pdf"). Pages are A4
 * portrait with each image fitted inside the margins, centred; the other setters store nothing.
 */
public class PdfOptions {
    /** JPEG quality 1-100 the images are stored at; 100 keeps them as they are. */
    int quality = 100;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    /**
     * The page colour stays white until setColor replaces it.
     */
    int color = Color.WHITE;
    /**
     * Starts as an empty list, so a build that runs before setImagePaths sees no pages rather than
     * null.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Null until setOutputName is called.
     */
    String outputName;

    public void setOrientation(int orientation) {
    }

    public void setPageMode(int pageMode) {
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text; "80" becomes 80,
     * and no range check is made, so "0" or "150" is stored as given.
     */
    public void setQuality(String quality) {
        this.quality = Integer.parseInt(quality);
    }

    public void setPageSize(String pageSize) {
    }

    public void setFitWidth(boolean fitWidth) {
    }

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setScaleMode(String scaleMode) {
    }

    public void setPageLimit(int pageLimit) {
    }

    public void setAddPageNumbers(boolean addPageNumbers) {
    }

    public void setEncrypted(boolean encrypted) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to that
        // list are seen here.
        this.imagePaths = imagePaths;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }
}
