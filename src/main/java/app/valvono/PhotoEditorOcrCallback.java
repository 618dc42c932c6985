/*
 * Turns an OCR reply into a document title and then always creates the document and its PDF. The
 * JSON is parsed with Gson into BaiDuOcrResult. onError, a null parse, a zero count and a null
 * list all use the new-file string with false, while a usable first line gives the title with
 * true. docName is passed unchanged on every path, and the PDF is named from the fileName that
 * createCustomDoc returns.
 */
package app.valvono;

import android.util.Log;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.PhotoEditorActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.BaiDuOcrResult;
import com.talralix.vfrj.eut.bean.CustomDoc;

import app.ocr.OcrHelper;

import java.util.List;

/**
 * Titles the new document from OCR text. Every failure path still creates the PDF, using the
 * default new-file string and false.
 */
public class PhotoEditorOcrCallback implements OcrHelper.OcrCallback {

    public final PhotoEditorActivity activity;
    public final String docName;

    public PhotoEditorOcrCallback(PhotoEditorActivity activity, String docName) {
        this.activity = activity;
        this.docName = docName;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Only the error is logged here; the document is still created below with the default
        // title.
        Log.i("baidu_ocr", "errorCode: " + errorCode + "    errorMessage: " + errorMessage);
        CustomDoc item = PhotoEditorActivity.createCustomDoc(activity, activity.getString(R.string.new_create_file), docName, false);
        PhotoEditorActivity.createPdfFile(activity, item.fileName, item);
    }

    @Override
    public void onResult(String s) {
        Log.i("baidu_ocr", "onResult: " + s);
        Gson gson = new Gson();
        // Gson throws JsonSyntaxException for malformed JSON, and that is not caught in this
        // method.
        BaiDuOcrResult ocrResult = gson.fromJson(s, BaiDuOcrResult.class);
        // Gson returns null for empty or null input, so that case falls back to the default title.
        if (ocrResult == null) {
            CustomDoc item = PhotoEditorActivity.createCustomDoc(activity, activity.getString(R.string.new_create_file), docName, false);
            PhotoEditorActivity.createPdfFile(activity, item.fileName, item);
            return;
        }
        // A zero count ends here before words_result is read.
        if (ocrResult.words_result_num == 0) {
            CustomDoc item = PhotoEditorActivity.createCustomDoc(activity, activity.getString(R.string.new_create_file), docName, false);
            PhotoEditorActivity.createPdfFile(activity, item.fileName, item);
            return;
        }
        // A non-zero count does not guarantee the list itself is present, so it is null-checked
        // separately.
        List<BaiDuOcrResult.WordsResultBean> works_result = ocrResult.words_result;
        if (works_result == null) {
            CustomDoc item = PhotoEditorActivity.createCustomDoc(activity, activity.getString(R.string.new_create_file), docName, false);
            PhotoEditorActivity.createPdfFile(activity, item.fileName, item);
            return;
        }
        // Only the first recognized line is used as the title source.
        String result = works_result.get(0).words;
        String substring = result;
        // Caps the title at 6 UTF-16 chars, e.g. a 10-char line keeps its first 6. Shorter lines
        // are used whole.
        if (result.length() > 6) {
            substring = result.substring(0, 6);
        }
        // true is passed only on this path, where the title came from OCR text.
        CustomDoc item = PhotoEditorActivity.createCustomDoc(activity, substring, docName, true);
        PhotoEditorActivity.createPdfFile(activity, item.fileName, item);
    }
}
