package com.baidu.ocr.sdk.model;

import java.io.File;

/** Stand-in for the Baidu OCR SDK's general_basic request (not served): the image file and direction flag. */
public class GeneralBasicParams {

    /**
     * There is no language type setter, unlike the SDK's params.
     */
    private boolean detectDirection;
    private File imageFile;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isDetectDirection() {
        return detectDirection;
    }

    public File getImageFile() {
        return imageFile;
    }
}
