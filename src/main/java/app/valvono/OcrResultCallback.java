/*
 * Handles one OCR callback at a time. Each result adds text to the activity's result list,
 * advances the activity's current index by one and calls recognizeFromActivity again, which chains
 * the requests into a loop. A null result, null regions, success and error each add exactly one
 * entry and advance the index exactly once.
 */
package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.CameraActivity;
import com.youdao.ocr.online.Line;
import com.youdao.ocr.online.OCRListener;
import com.youdao.ocr.online.OCRResult;
import com.youdao.ocr.online.OcrErrorCode;
import com.youdao.ocr.online.Region;

import java.util.List;

public class OcrResultCallback implements OCRListener {

    public final CameraActivity activity;

    public OcrResultCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OCRResult ocrResult, String s) {
        if (ocrResult == null) {
            // A four-space entry keeps one entry per callback even when there is no result.
            CameraActivity.getOcrResults(activity).add("    ");
            CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
            CameraActivity.recognizeFromActivity(activity);
            return;
        }
        List<Region> blocks = ocrResult.getRegions();

        // Gson writes "null" when the regions are null, so this log line appears before that
        // check.
        Log.i("you_dao_ocr", new Gson().toJson(blocks));

        if (blocks == null) {
            CameraActivity.getOcrResults(activity).add("    ");
            CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
            CameraActivity.recognizeFromActivity(activity);
            return;
        }
        // Joins the lines region by region, with a newline after each. For example, regions
        // holding ["A"] and ["B", "C"] give "A\nB\nC\n".
        StringBuilder stringBuffer = new StringBuilder();
        for (Region block : blocks) {
            for (Line ocrLine : block.getLines()) {
                stringBuffer.append(ocrLine.getText());
                stringBuffer.append("\n");
            }
        }

        CameraActivity.getOcrResults(activity).add(stringBuffer.toString());
        CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
        CameraActivity.recognizeFromActivity(activity);
    }

    @Override
    public void onError(OcrErrorCode ocrErrorCode) {
        Log.i("you_dao_ocr", "errorCode: " + ocrErrorCode.getCode());
        // Errors add the same four-space entry as a missing result, so the loop still moves on to
        // the next request.
        CameraActivity.getOcrResults(activity).add("    ");
        CameraActivity.setCurrentIndex(activity,CameraActivity.getCurrentIndex(activity)+1);
        CameraActivity.recognizeFromActivity(activity);
    }
}
