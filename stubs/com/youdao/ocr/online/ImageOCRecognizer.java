package com.youdao.ocr.online;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Youdao OCR SDK's recogniser (not served): instead of Youdao's server, the
 * image is read by the tesseract command (Debian package tesseract-ocr). Each paragraph of
 * tesseract's text is one region, its lines the region's lines. The listener is called on the
 * calling thread before recognize() returns.
 */
public class ImageOCRecognizer {

    private final OCRParameters params;

    private ImageOCRecognizer(OCRParameters params) {
        this.params = params;
    }

    public static ImageOCRecognizer getInstance(OCRParameters params) {
        return new ImageOCRecognizer(params);
    }

    public void recognize(String base64, OCRListener listener) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            listener.onError(OcrErrorCode.INVALID_IMAGE);
            return;
        }
        String text;
        try {
            text = tesseract(image);
        } catch (IOException e) {
            listener.onError(OcrErrorCode.RECOGNITION_FAILED);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            listener.onError(OcrErrorCode.RECOGNITION_FAILED);
            return;
        }
        if (text == null) {
            listener.onError(OcrErrorCode.INVALID_IMAGE);
            return;
        }
        List<Region> regions = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.replace("\f", "").trim();
            if (!line.isEmpty()) {
                lines.add(new Line(line));
            } else if (!lines.isEmpty()) {
                regions.add(new Region(lines));
                lines = new ArrayList<>();
            }
        }
        if (!lines.isEmpty()) {
            regions.add(new Region(lines));
        }
        listener.onResult(new OCRResult(regions), base64);
    }

    /** Runs tesseract on the image; null when it can't read the image. */
    private String tesseract(byte[] image) throws IOException, InterruptedException {
        File in = File.createTempFile("ocr", ".img");
        File out = File.createTempFile("ocr", ".txt");
        try {
            Files.write(in.toPath(), image);
            String lang = RecognizeLanguage.AUTO.getCode().equals(params.language) ? "eng" : params.language;
            Process process = new ProcessBuilder("tesseract", in.getPath(), "stdout", "-l", lang)
                    .redirectOutput(out)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            if (!process.waitFor(params.timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                throw new IOException("tesseract timed out");
            }
            if (process.exitValue() != 0) {
                return null;
            }
            return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        } finally {
            in.delete();
            out.delete();
        }
    }
}
