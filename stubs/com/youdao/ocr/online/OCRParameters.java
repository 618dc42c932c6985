package com.youdao.ocr.online;

/**
 * Stand-in for the Youdao OCR SDK's recognition parameters (not served): the timeout and language
 * that the local recogniser uses.
 */
public class OCRParameters {

    final int timeout;
    final String language;

    OCRParameters(int timeout, String language) {
        this.timeout = timeout;
        this.language = language;
    }

    /** The parameters' builder. */
    public static class Builder {

        private int timeout = 30000;
        private String language = RecognizeLanguage.AUTO.getCode();

        /** Source: names the calling product to Youdao's server; there is no server here. */
        public Builder source(String source) {
            return this;
        }

        /** Timeout in milliseconds for one recognition. */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /** Language code of the text, RecognizeLanguage.AUTO.getCode() for automatic. */
        public Builder lanType(String language) {
            this.language = language;
            return this;
        }

        public OCRParameters build() {
            return new OCRParameters(timeout, language);
        }
    }
}
