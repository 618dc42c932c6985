package com.baidu.ocr.sdk.model;

import java.util.List;

/** Stand-in for the Baidu OCR SDK's general recognition result (not served): the lines and Baidu's JSON of them. */
public class GeneralResult {

    /**
     * Direction and line count are only in the JSON, with no getters as the SDK's result has.
     */
    private final List<WordSimple> wordList;
    private final String jsonRes;

    public GeneralResult(List<WordSimple> wordList, String jsonRes) {
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
