/*
 * Drives SplashActivity under Robolectric through its privacy dialog. Each test builds a fresh
 * splash and taps one button of the latest dialog. It then lets the main looper run for 20
 * simulated seconds, so delayed work fires before the checks on the started activity and on
 * finishing. The tests also check several rules: the agreed version is stored and the dialog
 * returns only when it differs; a permission request cut short still reaches the main screen; the
 * OAID lookup result is kept in preferences.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.talralix.vfrj.eut.app.MyApplication;
import com.talralix.vfrj.eut.only_watch.OnlyWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The three ways out of the splash's privacy dialog, and the rules the start rests on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Builds the splash through create, start and resume, which is enough for the privacy dialog
     * to be showing, as the first-run test checks.
     */
    SplashActivity startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Only the most recent dialog is searched for the id. The 20-second clock advance lets posted
     * and delayed work, such as an activity start, run before the caller asserts.
     */
    void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * The agree button marks the privacy dialog apart from any other dialog. A dialog that is
     * dismissed, or gone after a reset, counts as not shown.
     */
    boolean privacyDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvAgree) != null;
    }

    @Test
    public void agreeLeadsToTheMainScreen() {
        SplashActivity splash = startSplash();
        tapInDialog(R.id.tvAgree);
        // getNextStartedActivity returns null when nothing was started, so a missing start fails
        // here with a NullPointerException, not an assertion message.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Agreeing stores the running version name under app_version; the first-run test below
        // relies on this stored value.
        assertEquals(AppUtils.getAppVersionName(), PreferenceUtil.getString("app_version", ""));
    }

    @Test
    public void refuseClosesTheApp() {
        SplashActivity splash = startSplash();
        tapInDialog(R.id.tvRefuse);
        assertTrue(splash.isFinishing());
        // Refusing starts nothing at all, not even another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void browseOnlyOpensTheBrowseOnlyScreen() {
        SplashActivity splash = startSplash();
        tapInDialog(R.id.tvBrowse);
        assertEquals(OnlyWatchActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Browsing only still sets netReady on the shared application instance.
        assertTrue(MyApplication.getSharedInstance().netReady);
    }

    @Test
    public void anInterruptedPermissionRequestStillLeadsToTheMainScreen() throws Exception {
        AccountTest.freshDevice();
        // Turns on the parameter that makes the splash request its start permissions; the finally
        // block clears it so that it does not reach other tests.
        BFYConfig.putOtherParamForTest("isApplyInitPermission", "true");
        try {
            SplashActivity splash = startSplash();
            tapInDialog(R.id.tvAgree);
            assertEquals(1315, shadowOf(splash).getLastRequestedPermission().requestCode);
            // Empty permission and result arrays stand for a request the system cut short; the
            // splash must still go on to the main screen.
            splash.onRequestPermissionsResult(1315, new String[0], new int[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BFYConfig.putOtherParamForTest("isApplyInitPermission", null);
        }
    }

    @Test
    public void privacyDialogOnlyOnFirstRunAndAfterAVersionChange() {
        startSplash();
        assertTrue(privacyDialogShown());
        tapInDialog(R.id.tvAgree);

        // Clears the recorded dialogs, so that the latest dialog is whatever the second splash
        // shows, if anything.
        ShadowDialog.reset();
        startSplash();
        assertFalse(privacyDialogShown());

        // Any stored version other than the running one, here 0.9, makes the dialog show again.
        PreferenceUtil.put("app_version", "0.9");
        startSplash();
        assertTrue(privacyDialogShown());
    }

    @Test
    public void storedOaidIsReused() {
        MyApplication app = MyApplication.getSharedInstance();
        app.initOaidAndConfig();
        shadowOf(Looper.getMainLooper()).idle();
        // The device has no OAID: the failed lookup is stored and not tried again.
        assertEquals("error", SPStaticUtils.getString("oaid_", ""));
        assertTrue(app.initialized);

        // With a value already stored and initialized reset, a second init keeps that value
        // instead of looking the OAID up again.
        SPStaticUtils.put("oaid_", "stored-oaid");
        app.initialized = false;
        app.initOaidAndConfig();
        assertTrue(app.initialized);
        assertEquals("stored-oaid", SPStaticUtils.getString("oaid_", ""));
    }
}
