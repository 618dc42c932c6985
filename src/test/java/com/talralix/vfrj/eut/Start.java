/*
 * main copies its arguments into a system property and runs the one test through JUnit, exiting
 * with its outcome. The test keeps its own back stack of activity controllers, with a request code
 * per entry. launch pushes onto the stack; settle pops finished entries, delivers their results
 * and restarts the activity below. show settles, then draws the top activity's window and its
 * dialogs into one bitmap. find and the tap loop search the same window list, top-most first.
 * Services the app starts keep one controller per class, reused until they stop themselves.
 */
package com.talralix.vfrj.eut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.QueuedWork;
import android.app.Service;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a start (not a test): under Robolectric it creates MyApplication and the
 * launcher activity, follows each activity a screen starts, and for each screen prints its visible
 * texts and saves a PNG in target/start. Its arguments, comma-separated, are what a user taps in
 * order: a view's id name or its text ("back" presses back; "type:ID=TEXT" types into a field;
 * "ID*N" taps N times quickly; "ID#N" taps the Nth view with that id). The app's own services that
 * it starts run too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    /**
     * Open activities, bottom first; always kept in step with requestCodes, with one entry in each
     * list per activity.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request code per stack entry; -1 for the launcher and a negative code for plain starts. A
     * result is delivered only for codes 0 or above.
     */
    final List<Integer> requestCodes = new ArrayList<>();
    /**
     * One controller per service class, replaced by a new instance once the service has stopped
     * itself.
     */
    final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented before each start command, so the first start id is 1 and every later one is
     * distinct.
     */
    int startId;
    /**
     * Screenshot counter, used as the two-digit prefix of each PNG name so that the files sort in
     * the order shown.
     */
    int shot;
    /**
     * The last toast printed, so that the same toast is not printed again after every later tap.
     */
    Toast lastToast;

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the taps go through a property.
        System.setProperty("start.taps", String.join(",", args));
        // The pom passes -Dcamera.frame= and -Dmedia.dir= empty when they are not given: unset.
        for (String key : new String[]{"camera.frame", "media.dir"}) {
            if ("".equals(System.getProperty(key))) System.clearProperty(key);
        }
        // runClasses prints nothing itself, so each failure's trace is printed here.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 0 on success and 1 otherwise, for a calling script; exiting also ends any
        // threads the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // -Dfiles.dir=DIR holds all of the app's data (its data folder: files, preferences,
        // databases; the device's storage), at the same paths in each start: a second start with it
        // is a restart of the app. The application is created only after this.
        String files = System.getProperty("files.dir", "");
        // With no files.dir, Robolectric keeps its own temporary folders, which are fresh in every
        // start.
        if (!files.isEmpty()) {
            Path base = new File(files).getAbsoluteFile().toPath();
            // Each named folder resolves under the base and is created only if missing. create
            // behaves the same way, so contents from an earlier start are kept.
            RuntimeEnvironment.setTempDirectory(new TempDirectory() {
                @Override
                public Path create(String name) {
                    return createIfNotExists(name);
                }

                @Override
                public Path createIfNotExists(String name) {
                    try {
                        return Files.createDirectories(base.resolve(name));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // Registered before the launcher is built, so the first screen already finds the device
        // parts.
        TestDevice.register();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher gets request code -1, so when it finishes no result is sent, and an empty
        // stack ends the run.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        // Prints and saves the first screen before any tap.
        show();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            // Empty pieces, as from no arguments or a trailing comma, are skipped.
            if (tap.isEmpty()) continue;
            System.out.println(">> tap " + tap);
            if (tap.equals("back")) {
                // Goes to the top activity only; a dialog over it does not receive this back
                // press.
                top().onBackPressed();
            } else if (tap.startsWith("type:")) {
                // The limit of 2 keeps any further = inside the text. An entry without = leaves
                // one element, and the next line then fails with an index error.
                String[] idText = tap.substring(5).split("=", 2);
                ((EditText) find(idText[0])).setText(idText[1]);
            } else {
                // "ID*N" taps N times in quick succession.
                String[] idTimes = tap.split("\\*");
                // The count applies only after a *. For "ok*3", idTimes is [ok, 3] and three taps
                // follow.
                for (int i = 0; i < (idTimes.length > 1 ? Integer.parseInt(idTimes[1]) : 1); i++) {
                    // Looked up afresh for every tap, since a tap can change the screen. The view
                    // then climbs to its nearest clickable ancestor, stopping at a list, so a text
                    // inside a row taps that row.
                    View view = find(idTimes[0]);
                    while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
                    // A row of a list (a popup's, a spinner's) is tapped through its list.
                    AdapterView<?> list = view.getParent() instanceof AdapterView ? (AdapterView<?>) view.getParent() : null;
                    // performItemClick reaches the list's item listener, which a plain
                    // performClick on the row would not. The position comes from the row view
                    // itself.
                    if (list != null) list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                    else view.performClick();
                    // Runs only what is due now, without moving the clock; show's settle lets time
                    // pass afterwards.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // Every tap ends with the screen printed and saved.
            show();
        }
        // Preferences written with apply() reach their files.
        QueuedWork.waitToFinish();
    }

    Activity top() {
        // Throws on an empty stack, so callers check isEmpty first.
        return stack.get(stack.size() - 1).get();
    }

    void launch(Intent intent, int requestCode) throws Exception {
        // The intent must name a component, which settle checks before launching.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen below pauses, and stops once the new one shows.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
        // The new activity is created, started and resumed between the pause and the stop of the
        // one below.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // Pushed together with the controller so that both lists keep the same length.
        requestCodes.add(requestCode);
        if (below != null) below.stop();
    }

    /** Lets time pass, then follows started and finished activities until the screen is still. */
    void settle() throws Exception {
        // Each step moves the looper 250 ms. The loop ends after start.steps steps in a row with
        // nothing new (60 by default, 15 s of looper time), since any start, service or finish
        // resets the count.
        for (int step = 0; step < Integer.getInteger("start.steps", 60); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A short real pause lets background threads post their results to the main looper.
            Thread.sleep(50);
            ShadowActivity.IntentForResult started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            // Only the app's own activities are followed; an intent to another package, or one
            // without a component, is left alone.
            if (started != null && started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(started.intent, started.requestCode);
                // Set to 0 here; the loop increment makes it 1, so the quiet count starts over.
                step = 0;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null
                    && service.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> running = services.get(cls);
                // A service is created once and reused for later start commands. Only after it
                // stops itself is a new instance created.
                if (running == null || shadowOf(running.get()).isStoppedBySelf()) services.put(cls, running = Robolectric.buildService(cls, service).create());
                // Each start intent gets its own start id, in order.
                running.withIntent(service).startCommand(0, ++startId);
                step = 0;
            }
            // Pops every finishing activity in turn, so several that finished together all leave
            // the stack before the next step.
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                // The shadow is taken before destroy, to read the result code and data the
                // activity set.
                ShadowActivity shadow = shadowOf(done.get());
                done.pause().stop().destroy();
                // The last activity has finished: the app has closed, and show reports it.
                if (stack.isEmpty()) return;
                // Only a start with a request code of 0 or above gets the result, with the
                // finished activity's intent, code and data.
                if (requestCode >= 0) shadowOf(top()).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                // The uncovered activity is restarted and resumed, matching the stop it got in
                // launch.
                stack.get(stack.size() - 1).restart().resume();
                step = 0;
            }
        }
    }

    void show() throws Exception {
        settle();
        // Nothing is drawn once the stack is empty.
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Toast toast = ShadowToast.getLatestToast();
        // Only a toast newer than the last one printed is shown. Its text comes from its message
        // view if it has one, otherwise from the shadow.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            TextView message = toast.getView() != null ? toast.getView().findViewById(android.R.id.message) : null;
            System.out.println("~~ toast: " + (message != null ? message.getText() : ShadowToast.getTextOfLatestToast()));
        }
        List<View> windows = windows();
        String name = top().getClass().getSimpleName();
        // With one dialog open the line reads, for example, "== MainActivity (+1 dialog)".
        System.out.println("== " + name + (windows.size() > 1 ? " (+" + (windows.size() - 1) + " dialog)" : ""));
        View root = windows.get(0);
        // At least 1 by 1, since createBitmap rejects a zero size, which a window not yet laid out
        // has; the size follows the activity's window.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white ground, since areas no window paints would otherwise stay transparent in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        // Dialogs are drawn after the activity window, so they come out on top, each from the
        // canvas origin.
        for (View window : windows) {
            window.draw(canvas);
            printTexts(window);
        }
        // Relative to the working directory.
        File dir = new File("target/start");
        dir.mkdirs();
        // For example, the third screen, on MainActivity, is saved as 03-MainActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints shown, non-empty TextView texts depth-first in child order, with line breaks written
     * as " / ". A hidden view's whole subtree is skipped.
     */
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
        // WindowManagerGlobal is a hidden framework class, so it is reached by reflection. Its
        // mViews field lists the root view of every window added in the process.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> windows = new ArrayList<>();
        // The top activity's own decor always comes first, whether shown or not.
        View decor = top().getWindow().getDecorView();
        windows.add(decor);
        for (View view : (List<View>) field.get(global)) {
            // A dialog's root counts only if its context, unwrapped through ContextWrapper layers
            // until an Activity is met, is the top activity.
            Context context = view.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (view != decor && context == top() && view.isShown()) windows.add(view);
        }
        return windows;
    }

    /** The view with this id name ("ID#N": the Nth with it) or text, in the top-most window first. */
    View find(String idOrText) throws Exception {
        List<View> windows = windows();
        // For "item#2" the pattern gives the id name item and n = 2; without a # the whole text is
        // the name and n is 1.
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(idOrText);
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        // getIdentifier returns 0 for an unknown name, in which case only the text search applies.
        int id = top().getResources().getIdentifier(nth.matches() ? nth.group(1) : idOrText, "id", top().getPackageName());
        // Windows are searched top-most first, so a dialog's view wins over one behind it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> withId = new ArrayList<>();
            if (id != 0) findId(windows.get(i), id, withId);
            // With fewer than n views carrying the id, the whole argument, #N included, is matched
            // as text instead.
            View found = withId.size() >= n ? withId.get(n - 1) : findText(windows.get(i), idOrText);
            if (found != null) return found;
        }
        // Fails the run, so a mistyped tap stops it instead of being ignored.
        throw new IllegalArgumentException("nothing to tap: " + idOrText);
    }

    /**
     * Collects shown views with the id in depth-first order; that order decides which view is the
     * Nth.
     */
    void findId(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findId(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * Matches the full text exactly and returns the first match depth-first, searching shown views
     * only.
     */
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
