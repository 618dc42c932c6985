/*
 * A started service that runs OCR over a list of page images one at a time, starting each
 * recognition only from the callback of the one before, and then writes the joined text into the
 * matching stored document. pagePaths, pageIndex and content are the shared state: onStartCommand
 * resets them, recognizeNextPage walks them, and saveContent reads content once pageIndex passes
 * the end. The last step sets the "scanner_done" preference and stops the service.
 */
package com.talralix.vfrj.eut.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.bean.BaiDuOcrResult;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import app.ocr.OcrHelper;

import io.realm.Realm;

import java.util.List;

/**
 * Recognises the pages of a new PDF document in the background: the page images are the stored
 * "photo_path" list, the document is "scanner_fileId". Their text becomes the document's content,
 * page after page; a page that fails adds nothing. "scanner_done" is set when all are done.
 */
public class OcrService extends Service {
    /**
     * Page image paths parsed from the JSON list under "photo_path"; an absent key parses as the
     * empty list "[]".
     */
    public List<String> pagePaths;
    /**
     * Index of the page being recognized; it only moves forward, on success and on error alike.
     */
    public int pageIndex;
    /**
     * Reused across starts, so it is cleared with setLength(0) rather than replaced.
     */
    public StringBuilder content = new StringBuilder();

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pagePaths = new Gson().fromJson(SPUtils.getInstance().getString("photo_path", "[]"), new TypeToken<List<String>>() {
        }.getType());
        pageIndex = 0;
        content.setLength(0);
        // With an empty list this goes straight to saveContent, which stores empty content and
        // still sets the flag.
        recognizeNextPage();
        // With START_NOT_STICKY, the system does not restart the service if the process is killed
        // mid-run, and this run never sets "scanner_done".
        return START_NOT_STICKY;
    }

    public void recognizeNextPage() {
        // Recursion through the callbacks keeps pages strictly in list order: three paths give
        // three recognitions and then one save.
        if (pageIndex >= pagePaths.size()) {
            saveContent();
            return;
        }
        OcrHelper.recognizeText(this, pagePaths.get(pageIndex), new OcrHelper.OcrCallback() {
            @Override
            public void onResult(String s) {
                // Every words_result line is appended with a newline, so pages holding "a","b" and
                // "c" give "a\nb\nc\n".
                BaiDuOcrResult result = new Gson().fromJson(s, BaiDuOcrResult.class);
                if (result != null && result.words_result != null) {
                    for (BaiDuOcrResult.WordsResultBean words : result.words_result) {
                        content.append(words.words).append("\n");
                    }
                }
                pageIndex++;
                recognizeNextPage();
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failed page is skipped, not retried; its text is missing from content, but
                // later pages still run.
                pageIndex++;
                recognizeNextPage();
            }
        });
    }

    public void saveContent() {
        int fileId = SPUtils.getInstance().getInt("scanner_fileId");
        Realm db = Realm.getDefaultInstance();
        db.executeTransaction(realm -> {
            // Takes the first ScannerDoc with the stored fileId. If there is none, the text is
            // dropped but the flag below is still set.
            ScannerDoc doc = realm.where(ScannerDoc.class).equalTo("fileId", fileId).findFirst();
            if (doc != null) {
                doc.realmSet$fileContent(content.toString());
            }
        });
        db.close();
        SPUtils.getInstance().put("scanner_done", true);
        stopSelf();
    }
}
