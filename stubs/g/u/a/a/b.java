package g.u.a.a;

/** Stand-in for the Youdao OCR SDK's text line (Line, obfuscated g.u.a.a.b; not served). */
public class b {

    private final String text;

    b(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
