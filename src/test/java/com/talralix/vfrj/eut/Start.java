package com.talralix.vfrj.eut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start (not a test): under Robolectric it creates MyApplication and the
 * launcher activity, follows each activity a screen starts, and for each screen prints its visible
 * texts and saves a PNG in target/start. Its arguments, comma-separated, are what a user taps in
 * order: a view's id name or its text ("back" presses back; "type:ID=TEXT" types into a field;
 * "ID*N" taps N times quickly).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Integer> requestCodes = new ArrayList<>();
    int shot;
    Toast lastToast;

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the taps go through a property.
        System.setProperty("start.taps", String.join(",", args));
        // The pom passes -Dcamera.frame= and -Dmedia.dir= empty when they are not given: unset.
        for (String key : new String[]{"camera.frame", "media.dir"}) {
            if ("".equals(System.getProperty(key))) System.clearProperty(key);
        }
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestDevice.register();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // -Dfiles.dir=DIR is the app's files folder (its stores): copied in now and back at the end,
        // so a second start with it is a restart of the app.
        File files = new File(System.getProperty("files.dir", ""));
        if (files.isDirectory()) copyFiles(files, app.getFilesDir());
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        show();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            System.out.println(">> tap " + tap);
            if (tap.equals("back")) {
                top().onBackPressed();
            } else if (tap.startsWith("type:")) {
                String[] idText = tap.substring(5).split("=", 2);
                ((EditText) find(idText[0])).setText(idText[1]);
            } else {
                // "ID*N" taps N times in quick succession.
                String[] idTimes = tap.split("\\*");
                for (int i = 0; i < (idTimes.length > 1 ? Integer.parseInt(idTimes[1]) : 1); i++) {
                    View view = find(idTimes[0]);
                    while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
                    // A row of a list (a popup's, a spinner's) is tapped through its list.
                    AdapterView<?> list = view.getParent() instanceof AdapterView ? (AdapterView<?>) view.getParent() : null;
                    if (list != null) list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                    else view.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            show();
        }
        if (files.isDirectory()) copyFiles(app.getFilesDir(), files);
    }

    static void copyFiles(File from, File to) throws Exception {
        for (File file : from.listFiles()) {
            if (file.isFile()) java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    /** Lets time pass, then follows started and finished activities until the screen is still. */
    void settle() throws Exception {
        for (int step = 0; step < Integer.getInteger("start.steps", 60); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(started.intent, started.requestCode);
                step = 0;
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity shadow = shadowOf(done.get());
                done.pause().stop().destroy();
                if (stack.isEmpty()) return;
                if (requestCode >= 0) shadowOf(top()).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
                step = 0;
            }
        }
    }

    void show() throws Exception {
        settle();
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            TextView message = toast.getView() != null ? toast.getView().findViewById(android.R.id.message) : null;
            System.out.println("~~ toast: " + (message != null ? message.getText() : ShadowToast.getTextOfLatestToast()));
        }
        List<View> windows = windows();
        String name = top().getClass().getSimpleName();
        System.out.println("== " + name + (windows.size() > 1 ? " (+" + (windows.size() - 1) + " dialog)" : ""));
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            window.draw(canvas);
            printTexts(window);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The top activity's window, then its dialogs. */
    @SuppressWarnings("unchecked")
    List<View> windows() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> windows = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        windows.add(decor);
        for (View view : (List<View>) field.get(global)) {
            Context context = view.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (view != decor && context == top() && view.isShown()) windows.add(view);
        }
        return windows;
    }

    /** The view with this id name or text, in the top-most window first. */
    View find(String idOrText) throws Exception {
        List<View> windows = windows();
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = id != 0 ? windows.get(i).findViewById(id) : null;
            if (found == null) found = findText(windows.get(i), idOrText);
            if (found != null && found.isShown()) return found;
        }
        throw new IllegalArgumentException("nothing to tap: " + idOrText);
    }

    View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
