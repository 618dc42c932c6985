package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.PdfDetailActivity;
import com.youdao.ocr.online.OcrErrorCode;

import g.u.a.a.b;
import g.u.a.a.c_2;
import g.u.a.a.e_2;
import g.u.a.a.g_2;

import java.util.List;

// OCR 结果回调
// 作用：监听 OCR 识别成功或失败。
public class PdfDetailOcrCallback implements c_2 {
    /**
     * Also passed to the activity's static helpers, which read and update its page state.
     */
    public final PdfDetailActivity activity; // 持有外部类引用，以便调用外部方法

    public PdfDetailOcrCallback(PdfDetailActivity activity) {
        this.activity = activity;
    }

    // 接口回调：识别到结果
    @Override
    public void a(e_2 result, String traceId) {
        // Every outcome appends exactly one entry and advances the page index by one, so the texts
        // stay aligned with pages.
        if (result == null) {
            // 结果为空：添加占位文本，继续识别下一页
            PdfDetailActivity.getRecognizedTexts(activity).add("    ");
            int currentPage = PdfDetailActivity.getPageIndex(activity);
            PdfDetailActivity.setPageIndex(activity, currentPage + 1);
            PdfDetailActivity.startRecognizePages(activity);
            return;
        }

        // .c() 获取识别出的文本块，转成 JSON 字符串方便查看日志
        List<g_2> blocks = result.c();
        // Logged before the null check; Gson writes a null list as "null".
        Log.i("you_dao_ocr", new Gson().toJson(blocks));

        if (blocks == null) {
            PdfDetailActivity.getRecognizedTexts(activity).add("    ");
            int currentPage = PdfDetailActivity.getPageIndex(activity);
            PdfDetailActivity.setPageIndex(activity, currentPage + 1);
            PdfDetailActivity.startRecognizePages(activity);
            return;
        }

        // Each line ends with a newline; an empty block list stores "".
        StringBuilder sb = new StringBuilder();
        // 遍历所有文本块，拼接成纯文本
        for (g_2 block : blocks) {
            for (b line : block.a()) {
                sb.append(line.a()).append("\n");
            }
        }

        // 存入结果列表
        PdfDetailActivity.getRecognizedTexts(activity).add(sb.toString());

        // 识别下一页
        int currentPage = PdfDetailActivity.getPageIndex(activity);
        PdfDetailActivity.setPageIndex(activity, currentPage + 1);
        PdfDetailActivity.startRecognizePages(activity);
    }

    // 接口回调：识别出错
    @Override
    public void b(OcrErrorCode errorCode) {
        Log.i("you_dao_ocr", "errorCode: " + errorCode.getCode());
        // An error stores the same placeholder and moves on, so one failed page never halts the
        // rest.
        PdfDetailActivity.getRecognizedTexts(activity).add("    ");
        int currentPage = PdfDetailActivity.getPageIndex(activity);
        PdfDetailActivity.setPageIndex(activity, currentPage + 1);
        PdfDetailActivity.startRecognizePages(activity);
    }
}
