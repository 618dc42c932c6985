package g.u.a.a;

import java.util.List;

/** Stand-in for the Youdao OCR SDK's result (OCRResult, obfuscated g.u.a.a.e_2; not served): the text regions. */
public class e_2 {

    private final List<g_2> regions;

    e_2(List<g_2> regions) {
        this.regions = regions;
    }

    public List<g_2> c() {
        return regions;
    }
}
