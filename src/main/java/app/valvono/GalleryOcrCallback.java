package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.GalleryActivity;
import com.youdao.ocr.online.OcrErrorCode;

import g.u.a.a.b;
import g.u.a.a.c_2;
import g.u.a.a.e_2;
import g.u.a.a.g_2;

import java.util.List;

// OCR 回调处理
// 持有外部 Activity 的引用，以便调用其静态方法
public class GalleryOcrCallback implements c_2 {

    public final GalleryActivity activity;

    public GalleryOcrCallback(GalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Every outcome appends exactly one entry and advances the index by one, keeping results
     * aligned with images.
     */
    @Override
    public void a(e_2 result, String traceId) {
        // A null result still stores a four-space placeholder rather than skipping the image.
        if (result == null) {
            GalleryActivity.getOcrResults(activity).add("    ");
            int index = GalleryActivity.getCurrentIndex(activity);
            GalleryActivity.setCurrentIndex(activity, index + 1);

            // 调用外部类的方法 (静态方法被视为外部类的方法)
            GalleryActivity.startOcrProcess(activity);
            return;
        }
        //获取文本结果
        List<g_2> blockResults = result.c();
        // Logged before the null check; Gson writes a null list as "null".
        Log.i("you_dao_ocr", new Gson().toJson(blockResults));
        if (blockResults == null) {
            GalleryActivity.getOcrResults(activity).add("    ");
            int index = GalleryActivity.getCurrentIndex(activity);
            GalleryActivity.setCurrentIndex(activity, index + 1);

            // 调用外部类的方法
            GalleryActivity.startOcrProcess(activity);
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
        GalleryActivity.getOcrResults(activity).add(sb.toString());
        int index = GalleryActivity.getCurrentIndex(activity);
        GalleryActivity.setCurrentIndex(activity, index + 1);

        // 调用外部类的方法
        GalleryActivity.startOcrProcess(activity);
    }

    @Override
    public void b(OcrErrorCode errorCode) {
        //获取错误码
        Log.i("you_dao_ocr", "errorCode: " + errorCode.getCode());
        // An error stores the placeholder and moves on, so one failure never halts the rest.
        GalleryActivity.getOcrResults(activity).add("    ");
        int index = GalleryActivity.getCurrentIndex(activity);
        GalleryActivity.setCurrentIndex(activity, index + 1);

        // 调用外部类的方法
        GalleryActivity.startOcrProcess(activity);
    }
}
