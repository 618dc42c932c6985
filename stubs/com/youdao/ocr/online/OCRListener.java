package com.youdao.ocr.online;

/** Stand-in for the Youdao OCR SDK's result listener (not served). */
public interface OCRListener {

    /** The recognised text of the image; input is the Base64 image that was given. */
    void onResult(OCRResult result, String input);

    void onError(OcrErrorCode errorCode);
}
