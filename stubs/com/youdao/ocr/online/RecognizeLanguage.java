package com.youdao.ocr.online;

/** Stand-in for the Youdao OCR SDK's recognition languages (not served): automatic detection. */
public enum RecognizeLanguage {
    AUTO("auto");

    private final String code;

    RecognizeLanguage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
