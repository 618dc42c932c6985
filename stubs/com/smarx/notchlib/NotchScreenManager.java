package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Stand-in for NotchScreenTool's manager (not served): lets the window draw into the display
 * cutout and answers from the cutout the window reports, if any, else "no notch".
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /** Lets the activity's window lay out into the cutout area. */
    public void setDisplayInNotch(Activity activity) {
        // Below Android P nothing is set here and getNotchInfo always answers no notch, whereas
        // NotchScreenTool also uses vendor-specific notch APIs on such older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Calls back, once the window is laid out, with whether it has a notch and the notch areas. */
    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        View decor = activity.getWindow().getDecorView();
        decor.post(() -> {
            INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    info.notchRects.addAll(cutout.getBoundingRects());
                }
            }
            info.hasNotch = !info.notchRects.isEmpty();
            callback.onResult(info);
        });
    }
}
