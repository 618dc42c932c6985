package g.u.a.a;

import com.youdao.ocr.online.RecognizeLanguage;

/**
 * Stand-in for the Youdao OCR SDK's recognition parameters (OCRParameters, obfuscated g.u.a.a.d_2;
 * not served): the timeout and language that the local recogniser uses.
 */
public class d_2 {

    final int timeout;
    final String language;

    d_2(int timeout, String language) {
        this.timeout = timeout;
        this.language = language;
    }

    /** The parameters' builder (OCRParameters.Builder). */
    public static class a {

        private int timeout = 30000;
        private String language = RecognizeLanguage.AUTO.a();

        /** Source: names the calling product to Youdao's server; there is no server here. */
        public a f(String source) {
            return this;
        }

        /** Timeout in milliseconds for one recognition. */
        public a g(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /** Language code of the text, RecognizeLanguage.AUTO.a() for automatic. */
        public a e(String language) {
            this.language = language;
            return this;
        }

        public d_2 d() {
            return new d_2(timeout, language);
        }
    }
}
