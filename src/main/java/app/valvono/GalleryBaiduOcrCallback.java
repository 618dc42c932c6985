/*
 * Turns an OCR JSON reply for one gallery image into a new document and its PDF. onResult parses
 * the JSON with Gson into BaiDuOcrResult. If the result, its count or its word list is missing,
 * and also in onError, it builds the document with the string new_create_file as title and false
 * as the last argument. Otherwise it uses a title cut from the first recognized line and passes
 * true. Every path ends with createPdfForDoc on the new document's fileName.
 */
package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.GalleryActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.BaiDuOcrResult;
import com.talralix.vfrj.eut.bean.CustomDoc;

import app.ocr.OcrHelper;

import java.util.List;

// 百度 OCR 结果回调
public class GalleryBaiduOcrCallback implements OcrHelper.OcrCallback {

    public final GalleryActivity activity;
    /**
     * This is the image file name the document is built from, and it is passed unchanged to
     * generateCustomDocFor on every path.
     */
    public final String fileName;

    public GalleryBaiduOcrCallback(GalleryActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onError(int code, String msg) {
        Log.i("baidu_ocr", "errorCode: " + code + "    errorMessage: " + msg);

        // 错误处理：使用默认名称创建文档
        CustomDoc customDoc = GalleryActivity.generateCustomDocFor(
                activity,
                activity.getString(R.string.new_create_file),
                fileName,
                false
        );
        GalleryActivity.createPdfForDoc(activity, customDoc.fileName, customDoc);
    }

    @Override
    public void onResult(String json) {
        Log.i("baidu_ocr", "onResult: " + json);
        // Gson returns null for an empty JSON string, which falls into the default-title branch
        // below.
        BaiDuOcrResult baiDuOcrResult = new Gson().fromJson(json, BaiDuOcrResult.class);
        if (baiDuOcrResult == null) {
            CustomDoc customDoc = GalleryActivity.generateCustomDocFor(
                    activity, activity.getString(R.string.new_create_file), fileName, false
            );
            GalleryActivity.createPdfForDoc(activity, customDoc.fileName, customDoc);
            return;
        }
        else if (baiDuOcrResult.words_result_num == 0) {
            CustomDoc customDoc = GalleryActivity.generateCustomDocFor(
                    activity, activity.getString(R.string.new_create_file), fileName, false
            );
            GalleryActivity.createPdfForDoc(activity, customDoc.fileName, customDoc);
            return;
        }

        List<BaiDuOcrResult.WordsResultBean> wordsResultBeans = baiDuOcrResult.words_result;
        if (wordsResultBeans == null) {
            CustomDoc customDoc = GalleryActivity.generateCustomDocFor(
                    activity, activity.getString(R.string.new_create_file), fileName, false
            );
            GalleryActivity.createPdfForDoc(activity, customDoc.fileName, customDoc);
            return;
        }

        // 取第一行识别文字的前 6 个字符作为标题
        String firstText = wordsResultBeans.get(0).words;
        String finalTitle;
        if (firstText.length() > 6) {
            finalTitle = firstText.substring(0, 6);
        } else {
            finalTitle = firstText;
        }

        // 调用外部类方法生成带有新标题的文档
        CustomDoc customDoc = GalleryActivity.generateCustomDocFor(activity, finalTitle, fileName, true);
        GalleryActivity.createPdfForDoc(activity, customDoc.fileName, customDoc);
    }
}
