/*
 * register is called before screens are built, by Start and by tests' setup. settle runs after a
 * test, polling quiet through CameraTest.await. It stops once two checks in a row find the main
 * looper idle and no thread busy. A thread counts as busy if its name starts with Thread- or its
 * stack is in androidx loader code or a Glide DecodeJob.
 */
package com.talralix.vfrj.eut;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import device.media.MediaStoreProvider;

/**
 * Registers the device's parts that Robolectric lacks (the PDF shadows come through
 * robolectric.properties): the media store provider; the primary storage volume, of which the app
 * is not the manager (it has no all-files access); the native graphics made ready on this thread,
 * as at a device's boot (their first use aborts when several threads decode at once).
 */
public class TestDevice {
    public static void register() {
        // Registers the provider under the authority media.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The path holds no image, so nothing is decoded; the call only makes the graphics code
        // load on this thread first.
        BitmapFactory.decodeFile("/dev/null");
    }

    /**
     * Waits until none of the app's worker threads, loaders or image decodes is running and the
     * main thread has run what they posted, so that nothing a test started reaches the next test.
     * That holds at two checks in a row, since a task handed on from one worker thread to another
     * shows on neither for a moment.
     */
    public static void settle() throws InterruptedException {
        int[] quietChecks = {0};
        // The array lets the lambda keep a count across checks; a busy check resets it to 0.
        CameraTest.await(() -> (quietChecks[0] = quiet() ? quietChecks[0] + 1 : 0) == 2);
    }

    static boolean quiet() {
        // Threads created without a name get a Thread- name, so this covers plain worker threads.
        return shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(thread -> thread.getKey().getName().startsWith("Thread-") || Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith("androidx.loader.content.")
                                || frame.getClassName().startsWith("com.bumptech.glide.load.engine.DecodeJob")));
    }
}
