package com.youdao.ocr.online;

/** Stand-in for the Youdao OCR SDK's error codes (not served): the two ways local recognition fails. */
public enum OcrErrorCode {
    /** The Base64 text or the image in it can't be read. */
    INVALID_IMAGE(1),
    /** The recogniser could not be run or ran out of time. */
    RECOGNITION_FAILED(2);

    private final int code;

    OcrErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
