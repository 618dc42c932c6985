/*
 * Collects per-page text from the online OCR into DocCreateActivity's result list and moves on to
 * the next page. Each of the four outcomes (null result, null regions, text found, error) adds
 * exactly one entry, raises the page index by one, and then calls invokeRecognizePages, so the
 * list length stays in step with the index.
 */
package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.DocCreateActivity;
import com.youdao.ocr.online.Line;
import com.youdao.ocr.online.OCRListener;
import com.youdao.ocr.online.OCRResult;
import com.youdao.ocr.online.OcrErrorCode;
import com.youdao.ocr.online.Region;

import java.util.List;

// OCR 识别结果回调类
public class DocCreateOcrCallback implements OCRListener {
    public final DocCreateActivity activity; // 引用外部 Activity 实例

    public DocCreateOcrCallback(DocCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OCRResult result, String traceId) {
        // A missing result still gets a four-space placeholder, so later pages keep their
        // positions in the list.
        if (result == null) {
            DocCreateActivity.getOcrResults(activity).add("    ");
            int index = DocCreateActivity.getPageIndex(activity);
            DocCreateActivity.setPageIndex(activity, index + 1);

            // 调用外部类方法继续执行逻辑
            DocCreateActivity.invokeRecognizePages(activity);
            return;
        }
        //获取文本结果
        List<Region> blockResults = result.getRegions();
        // The regions are logged as JSON before the null check, and Gson writes a null list as the
        // text null.
        Log.i("you_dao_ocr", new Gson().toJson(blockResults));
        if (blockResults == null) {
            DocCreateActivity.getOcrResults(activity).add("    ");
            int index = DocCreateActivity.getPageIndex(activity);
            DocCreateActivity.setPageIndex(activity, index + 1);

            // 调用外部类方法继续执行逻辑
            DocCreateActivity.invokeRecognizePages(activity);
            return;
        }
        // Regions are joined in order and every line is followed by a newline: regions
        // ["Hi","All"] and ["End"] give "Hi\nAll\nEnd\n". An empty region list stores an empty
        // string, not the placeholder.
        StringBuilder sb = new StringBuilder();
        for (Region blockResult : blockResults) {
            for (Line ocrLine : blockResult.getLines()) {
                sb.append(ocrLine.getText()).append("\n");
            }
        }
        DocCreateActivity.getOcrResults(activity).add(sb.toString());
        // The index is raised only after the text is added and before invokeRecognizePages, so
        // that call runs with the next page's index.
        int index = DocCreateActivity.getPageIndex(activity);
        DocCreateActivity.setPageIndex(activity, index + 1);

        // 调用外部类方法继续执行逻辑
        DocCreateActivity.invokeRecognizePages(activity);
    }

    @Override
    public void onError(OcrErrorCode errorCode) {
        //获取错误码
        Log.i("you_dao_ocr", "errorCode: " + errorCode.getCode());
        DocCreateActivity.getOcrResults(activity).add("    ");
        int index = DocCreateActivity.getPageIndex(activity);
        DocCreateActivity.setPageIndex(activity, index + 1);

        // 调用外部类方法继续执行逻辑
        DocCreateActivity.invokeRecognizePages(activity);
    }
}
