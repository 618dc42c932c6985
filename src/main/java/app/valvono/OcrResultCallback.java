package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.CameraActivity;
import com.youdao.ocr.online.OcrErrorCode;

import g.u.a.a.b;
import g.u.a.a.c_2;
import g.u.a.a.e_2;
import g.u.a.a.g_2;

import java.util.List;

/**
 * Every outcome adds exactly one entry and bumps the index by one before recognizing again, so the
 * result list and the index advance together.
 */
public class OcrResultCallback implements c_2 {

    public final CameraActivity activity;

    public OcrResultCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 ocrResult, String s) {
        if (ocrResult == null) {
            // A null result still adds a four-space entry, keeping one entry per attempt.
            CameraActivity.getOcrResults(activity).add("    ");
            CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
            CameraActivity.recognizeFromActivity(activity);
            return;
        }
        List<g_2> blocks = ocrResult.c();

        Log.i("you_dao_ocr", new Gson().toJson(blocks));

        if (blocks == null) {
            CameraActivity.getOcrResults(activity).add("    ");
            CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
            CameraActivity.recognizeFromActivity(activity);
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        // Every line ends with a newline, and blocks are joined without a separator, e.g. lines
        // "a" and "b" give "a\nb\n".
        for (g_2 block : blocks) {
            for (b ocrLine : block.a()) {
                stringBuffer.append(ocrLine.a());
                stringBuffer.append("\n");
            }
        }

        CameraActivity.getOcrResults(activity).add(stringBuffer.toString());
        CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
        CameraActivity.recognizeFromActivity(activity);
    }

    @Override
    public void b(OcrErrorCode ocrErrorCode) {
        // The error code is only logged, and the sequence carries on.
        Log.i("you_dao_ocr", "errorCode: " + ocrErrorCode.getCode());
        CameraActivity.getOcrResults(activity).add("    ");
        CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
        CameraActivity.recognizeFromActivity(activity);
    }
}
