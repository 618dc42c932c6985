/*
 * Checks that MyApplication starts SplashAdActivity when an activity returns after a background
 * stay, and the cases that suppress it. returnAfter pauses and stops an OnlyAboutActivity, sleeps
 * real time, restarts and resumes it, idles the looper and pops the next start queued on the
 * application shadow, or null.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.talralix.vfrj.eut.app.MyApplication;
import com.talralix.vfrj.eut.only_watch.OnlyAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash ad shown when the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** Sends the app to the background for the given time and back; returns the screen it opens. */
    Intent returnAfter(ActivityController<OnlyAboutActivity> screen, long millis) throws InterruptedException {
        // Stopping the only started activity is what takes the app to the background.
        screen.pause().stop();
        // The app measures the time away with the real clock.
        Thread.sleep(millis);
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(MyApplication.getSharedInstance()).getNextStartedActivity();
    }

    @Test
    public void returnFromBackgroundShowsTheSplashAd() throws Exception {
        AccountTest.freshDevice();
        // Setup's own starts are cleared so that only starts caused by the returns are seen.
        MyApplication.getSharedInstance().initialized = true;
        ActivityController<OnlyAboutActivity> screen = Robolectric.buildActivity(OnlyAboutActivity.class).setup();
        shadowOf(MyApplication.getSharedInstance()).clearNextStartedActivities();

        // 800 ms away is past the 700 ms limit noted below, so the ad opens.
        assertEquals(SplashAdActivity.class.getName(), returnAfter(screen, 800).getComponent().getClassName());
        // Back within 700 ms: no ad.
        assertNull(returnAfter(screen, 100));
        // banAd skips one ad only.
        PreferenceUtil.put("banAd", true);
        assertNull(returnAfter(screen, 800));
        // After the one skipped return, the next 800 ms return shows the ad again.
        assertEquals(SplashAdActivity.class.getName(), returnAfter(screen, 800).getComponent().getClassName());
        // A launch from a notification blocks it.
        MyApplication.splashLock = 1;
        assertNull(returnAfter(screen, 800));
        MyApplication.splashLock = 0;
    }
}
