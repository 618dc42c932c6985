package com.youdao.ocr.online;

/** Stand-in for the Youdao OCR SDK's text line (not served). */
public class Line {

    private final String text;

    Line(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
