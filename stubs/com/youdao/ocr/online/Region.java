package com.youdao.ocr.online;

import java.util.List;

/** Stand-in for the Youdao OCR SDK's text region (not served): one paragraph's lines. */
public class Region {

    private final List<Line> lines;

    Region(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }
}
