package com.talralix.vfrj.eut;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.BitmapFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import device.media.MediaStoreProvider;

/**
 * Registers the device's parts that Robolectric lacks (the PDF shadows come through
 * robolectric.properties): the media store provider; the primary storage volume, of which the app
 * is not the manager (it has no all-files access); the native graphics made ready on this thread,
 * as at a device's boot (their first use aborts when several threads decode at once).
 */
public class TestDevice {
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        BitmapFactory.decodeFile("/dev/null");
    }
}
