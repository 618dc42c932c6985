package g.q.a;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NotchScreenTool's manager (not served, obfuscated name): lets the window draw into
 * the display cutout and answers from the cutout the window reports, if any, else "no notch".
 */
public class b {

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** Lets the activity's window lay out into the cutout area. */
    public void d(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Calls back, once the window is laid out, with whether it has a notch and the notch areas. */
    public void b(Activity activity, Callback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            Info info = new Info();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    info.b.addAll(cutout.getBoundingRects());
                }
            }
            info.a = !info.b.isEmpty();
            callback.onResult(info);
        });
    }

    public interface Callback {
        void onResult(Info info);
    }

    /** a: whether there is a notch; b: the notch areas in window coordinates. */
    public static class Info {
        public boolean a;
        public List<Rect> b = new ArrayList<>();
    }
}
