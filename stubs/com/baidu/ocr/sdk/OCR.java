package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu OCR SDK's entry point (not served): instead of Baidu's general_basic
 * service, the image file is read by the tesseract command (Debian package tesseract-ocr) on a
 * worker thread, and its lines come back as Baidu's words_result JSON. There is no licence server,
 * so the access token is always granted. Listeners are called on the main thread, as the SDK does.
 */
public class OCR {

    private static OCR instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        handler.post(() -> listener.onResult(new AccessToken()));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            try {
                GeneralResult result = recognize(params);
                handler.post(() -> listener.onResult(result));
            } catch (OCRError error) {
                handler.post(() -> listener.onError(error));
            }
        }).start();
    }

    private static GeneralResult recognize(GeneralBasicParams params) throws OCRError {
        File image = params.getImageFile();
        if (image == null || !image.canRead()) {
            throw new OCRError(216200, "image file not readable: " + image);
        }
        String text;
        try {
            File out = File.createTempFile("ocr", ".txt");
            try {
                // Reads English only, where Baidu's general_basic defaults to mixed Chinese and
                // English; one word entry is made for each non-empty line, not for each line Baidu
                // would find.
                Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "eng")
                        .redirectOutput(out)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
                if (process.waitFor() != 0) {
                    throw new OCRError(216201, "image format error: " + image);
                }
                text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            } finally {
                out.delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new OCRError(282000, "recognition failed: " + e.getMessage());
        }
        List<WordSimple> words = new ArrayList<>();
        JsonArray wordsResult = new JsonArray();
        for (String line : text.split("\n")) {
            line = line.replace("\f", "").trim();
            if (!line.isEmpty()) {
                words.add(new WordSimple(line));
                JsonObject item = new JsonObject();
                item.addProperty("words", line);
                wordsResult.add(item);
            }
        }
        JsonObject json = new JsonObject();
        // The log id is the current time in milliseconds, not an id issued by a server.
        json.addProperty("log_id", System.currentTimeMillis());
        if (params.isDetectDirection()) {
            // tesseract reads the page as it stands, so it is taken as upright.
            json.addProperty("direction", 0);
        }
        json.addProperty("words_result_num", words.size());
        json.add("words_result", wordsResult);
        return new GeneralResult(words, json.toString());
    }
}
