/*
 * Sends an image file to the Baidu OCR SDK's general basic text recognition and relays the outcome
 * to an OcrCallback. recognizeText builds the request parameters with direction detection turned
 * on. It submits them through the SDK instance for the given context and returns without waiting.
 * The SDK later calls either onResult or onError on the anonymous listener, and each of those
 * forwards to the caller's callback.
 */
package app.ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class OcrHelper {

    public static void recognizeText(Context context, String path, OcrCallback callback) {
        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the service to detect the image's orientation, so rotated photos can still be read.
        param.setDetectDirection(true);
        param.setImageFile(new File(path));
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple wordSimple : result.getWordList()) {
                    sb.append(wordSimple.getWords()).append("\n");
                }
                // The caller receives the response's raw JSON string and must parse it to get the
                // recognized words.
                callback.onResult(result.getJsonRes());

            }

            @Override
            public void onError(OCRError error) {
                // Failures reach the caller only as the SDK's numeric error code plus its message.
                callback.onError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * Implemented by callers of recognizeText, and exactly one of its methods is invoked per
     * request.
     */
    public interface OcrCallback {
        void onResult(String s);

        void onError(int errorCode, String message);
    }
}
