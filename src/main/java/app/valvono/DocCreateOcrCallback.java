package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.DocCreateActivity;
import com.youdao.ocr.online.OcrErrorCode;

import g.u.a.a.b;
import g.u.a.a.c_2;
import g.u.a.a.e_2;
import g.u.a.a.g_2;

import java.util.List;

// OCR 识别结果回调类
public class DocCreateOcrCallback implements c_2 {
    public final DocCreateActivity activity; // 引用外部 Activity 实例

    public DocCreateOcrCallback(DocCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * Every outcome appends exactly one entry and advances the page index by one, so the results
     * stay aligned with pages.
     */
    @Override
    public void a(e_2 result, String traceId) {
        // A null result still stores a four-space placeholder rather than skipping the page.
        if (result == null) {
            DocCreateActivity.getOcrResults(activity).add("    ");
            int index = DocCreateActivity.getPageIndex(activity);
            DocCreateActivity.setPageIndex(activity, index + 1);

            // 调用外部类方法继续执行逻辑
            DocCreateActivity.invokeRecognizePages(activity);
            return;
        }
        //获取文本结果
        List<g_2> blockResults = result.c();
        // Logged before the null check; Gson writes a null list as "null".
        Log.i("you_dao_ocr", new Gson().toJson(blockResults));
        if (blockResults == null) {
            DocCreateActivity.getOcrResults(activity).add("    ");
            int index = DocCreateActivity.getPageIndex(activity);
            DocCreateActivity.setPageIndex(activity, index + 1);

            // 调用外部类方法继续执行逻辑
            DocCreateActivity.invokeRecognizePages(activity);
            return;
        }
        // Lines from all blocks are joined in order, each followed by a newline; an empty block
        // list gives "".
        StringBuilder sb = new StringBuilder();
        for (g_2 blockResult : blockResults) {
            for (b ocrLine : blockResult.a()) {
                sb.append(ocrLine.a()).append("\n");
            }
        }
        DocCreateActivity.getOcrResults(activity).add(sb.toString());
        int index = DocCreateActivity.getPageIndex(activity);
        DocCreateActivity.setPageIndex(activity, index + 1);

        // 调用外部类方法继续执行逻辑
        DocCreateActivity.invokeRecognizePages(activity);
    }

    @Override
    public void b(OcrErrorCode errorCode) {
        //获取错误码
        Log.i("you_dao_ocr", "errorCode: " + errorCode.getCode());
        // An error stores the placeholder and moves on, so one failed page never halts the rest.
        DocCreateActivity.getOcrResults(activity).add("    ");
        int index = DocCreateActivity.getPageIndex(activity);
        DocCreateActivity.setPageIndex(activity, index + 1);

        // 调用外部类方法继续执行逻辑
        DocCreateActivity.invokeRecognizePages(activity);
    }
}
