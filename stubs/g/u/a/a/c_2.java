package g.u.a.a;

import com.youdao.ocr.online.OcrErrorCode;

/** Stand-in for the Youdao OCR SDK's result listener (OCRListener, obfuscated g.u.a.a.c_2; not served). */
public interface c_2 {

    /** The recognised text of the image; input is the Base64 image that was given. */
    void a(e_2 result, String input);

    void b(OcrErrorCode errorCode);
}
