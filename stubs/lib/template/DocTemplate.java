package lib.template;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Stand-in for the app's Word template module (:poilibrary, also called as g.s.a.a.a.a; not
 * served): fills the placeholders of a Word 97 .doc template with Apache POI HWPF and writes the
 * result. Line breaks in the values become Word's manual line breaks.
 */
public class DocTemplate {

    public static void fill(InputStream template, String outPath, Map<String, String> replacements) throws IOException {
        try (HWPFDocument doc = new HWPFDocument(template); OutputStream out = new FileOutputStream(outPath)) {
            Range range = doc.getRange();
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                range.replaceText(entry.getKey(), entry.getValue().replace("\r\n", "\n").replace('\n', '\u000B'));
            }
            doc.write(out);
        }
    }
}
