package com.youdao.ocr.online;

import java.util.List;

/** Stand-in for the Youdao OCR SDK's result (not served): the text regions. */
public class OCRResult {

    private final List<Region> regions;

    OCRResult(List<Region> regions) {
        this.regions = regions;
    }

    public List<Region> getRegions() {
        return regions;
    }
}
