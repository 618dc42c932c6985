package g.u.a.a;

import java.util.List;

/** Stand-in for the Youdao OCR SDK's text region (Region, obfuscated g.u.a.a.g_2; not served): one paragraph's lines. */
public class g_2 {

    private final List<b> lines;

    g_2(List<b> lines) {
        this.lines = lines;
    }

    public List<b> a() {
        return lines;
    }
}
