package g.u.a.a;

import com.youdao.ocr.online.OcrErrorCode;
import com.youdao.ocr.online.RecognizeLanguage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Youdao OCR SDK's recogniser (ImageOCRecognizer, obfuscated g.u.a.a.a; not
 * served): instead of Youdao's server, the image is read by the tesseract command (Debian package
 * tesseract-ocr). Each paragraph of tesseract's text is one region, its lines the region's lines.
 * The listener is called on the calling thread before b() returns.
 */
public class a {

    private final d_2 params;

    private a(d_2 params) {
        this.params = params;
    }

    public static a a(d_2 params) {
        return new a(params);
    }

    public void b(String base64, c_2 listener) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            listener.b(OcrErrorCode.INVALID_IMAGE);
            return;
        }
        String text;
        try {
            text = tesseract(image);
        } catch (IOException e) {
            listener.b(OcrErrorCode.RECOGNITION_FAILED);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            listener.b(OcrErrorCode.RECOGNITION_FAILED);
            return;
        }
        if (text == null) {
            listener.b(OcrErrorCode.INVALID_IMAGE);
            return;
        }
        List<g_2> regions = new ArrayList<>();
        List<b> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.replace("\f", "").trim();
            if (!line.isEmpty()) {
                lines.add(new b(line));
            } else if (!lines.isEmpty()) {
                regions.add(new g_2(lines));
                lines = new ArrayList<>();
            }
        }
        if (!lines.isEmpty()) {
            regions.add(new g_2(lines));
        }
        listener.a(new e_2(regions), base64);
    }

    /** Runs tesseract on the image; null when it can't read the image. */
    private String tesseract(byte[] image) throws IOException, InterruptedException {
        File in = File.createTempFile("ocr", ".img");
        File out = File.createTempFile("ocr", ".txt");
        try {
            Files.write(in.toPath(), image);
            String lang = RecognizeLanguage.AUTO.a().equals(params.language) ? "eng" : params.language;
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
