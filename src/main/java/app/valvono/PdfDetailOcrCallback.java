/*
 * Feeds online OCR output for PdfDetailActivity page by page into the list from
 * getRecognizedTexts. Every outcome stores one string, raises the page index by one and calls
 * startRecognizePages, in that order. The outcome can be a null result, null regions, found text
 * or an error.
 */
package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.PdfDetailActivity;
import com.youdao.ocr.online.Line;
import com.youdao.ocr.online.OCRListener;
import com.youdao.ocr.online.OCRResult;
import com.youdao.ocr.online.OcrErrorCode;
import com.youdao.ocr.online.Region;

import java.util.List;

// OCR 结果回调
// 作用：监听 OCR 识别成功或失败。
public class PdfDetailOcrCallback implements OCRListener {
    public final PdfDetailActivity activity; // 持有外部类引用，以便调用外部方法

    public PdfDetailOcrCallback(PdfDetailActivity activity) {
        this.activity = activity;
    }

    // 接口回调：识别到结果
    @Override
    public void onResult(OCRResult result, String traceId) {
        if (result == null) {
            // 结果为空：添加占位文本，继续识别下一页
            PdfDetailActivity.getRecognizedTexts(activity).add("    ");
            int currentPage = PdfDetailActivity.getPageIndex(activity);
            PdfDetailActivity.setPageIndex(activity, currentPage + 1);
            PdfDetailActivity.startRecognizePages(activity);
            return;
        }

        // .getRegions() 获取识别出的文本块，转成 JSON 字符串方便查看日志
        List<Region> blocks = result.getRegions();
        // This is logged before the null check, so a null region list shows up in the log as the
        // text null.
        Log.i("you_dao_ocr", new Gson().toJson(blocks));

        if (blocks == null) {
            PdfDetailActivity.getRecognizedTexts(activity).add("    ");
            int currentPage = PdfDetailActivity.getPageIndex(activity);
            PdfDetailActivity.setPageIndex(activity, currentPage + 1);
            PdfDetailActivity.startRecognizePages(activity);
            return;
        }

        // Two regions with lines ["Title"] and ["Body","End"] give "Title\nBody\nEnd\n". A region
        // with no lines adds nothing.
        StringBuilder sb = new StringBuilder();
        // 遍历所有文本块，拼接成纯文本
        for (Region block : blocks) {
            for (Line line : block.getLines()) {
                sb.append(line.getText()).append("\n");
            }
        }

        // 存入结果列表
        PdfDetailActivity.getRecognizedTexts(activity).add(sb.toString());

        // 识别下一页
        int currentPage = PdfDetailActivity.getPageIndex(activity);
        // Raising the index after storing keeps one stored string per page, and
        // startRecognizePages then runs with the index already moved on.
        PdfDetailActivity.setPageIndex(activity, currentPage + 1);
        PdfDetailActivity.startRecognizePages(activity);
    }

    // 接口回调：识别出错
    @Override
    public void onError(OcrErrorCode errorCode) {
        Log.i("you_dao_ocr", "errorCode: " + errorCode.getCode());
        // A failed page still adds the four-space placeholder, so later pages are not shifted into
        // its slot.
        PdfDetailActivity.getRecognizedTexts(activity).add("    ");
        int currentPage = PdfDetailActivity.getPageIndex(activity);
        PdfDetailActivity.setPageIndex(activity, currentPage + 1);
        PdfDetailActivity.startRecognizePages(activity);
    }
}
