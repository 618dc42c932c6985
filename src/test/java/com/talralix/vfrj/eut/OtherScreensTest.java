/*
 * Checks the about screen's links, its hidden version reveal and its press scaling, plus the local
 * notification that lands on BrowserUrlActivity, each on a freshly built activity.
 * tapAndGetStarted clicks a view, runs pending main-looper work and takes the next launched
 * intent, so each call consumes at most one launch. The notification test registers browser and
 * Alipay activities with matching view filters in the package manager, so view intents can
 * resolve.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.main.core.base.utils.NotifyUtils;

/** About, contact, precautions, web pages and the local notifications. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    Intent tapAndGetStarted(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        // Idling runs any click work posted to the main looper before the launch is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutLinksOpenTheirScreensAndPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(CallUsActivity.class.getName(), tapAndGetStarted(about, R.id.flCallUs).getComponent().getClassName());
        assertEquals(PrecautionsActivity.class.getName(), tapAndGetStarted(about, R.id.flPrecautions).getComponent().getClassName());
        // By this point PrivacyPolicyNotice reads false even with true as the default, so one of
        // the taps above stored false.
        assertFalse(PreferenceUtil.getBoolean("PrivacyPolicyNotice", true));
        Intent terms = tapAndGetStarted(about, R.id.flTermsOfUse);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://localhost/agreement.html", terms.getStringExtra("url"));
        assertEquals("http://localhost/privacy.html", tapAndGetStarted(about, R.id.flPrivacyPolicy).getStringExtra("url"));
        // The returned launch is ignored; this tap is checked by its toast.
        tapAndGetStarted(about, R.id.flUpdate);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(about.getString(R.string.toast_latest_version), toast.getText().toString());
    }

    @Test
    public void versionShowsAfterSixQuickTaps() throws InterruptedException {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View main = about.findViewById(R.id.csl_main);
        // Five taps stay one short of the six needed, so the version stays hidden.
        for (int i = 0; i < 5; i++) main.performClick();
        assertEquals(View.INVISIBLE, about.tvVersion.getVisibility());
        // A pause over 0.4 s starts the count again.
        Thread.sleep(500);
        for (int i = 0; i < 5; i++) main.performClick();
        assertEquals(View.INVISIBLE, about.tvVersion.getVisibility());
        // This is the sixth tap within the window, so the version appears.
        main.performClick();
        assertEquals(View.VISIBLE, about.tvVersion.getVisibility());
        // The text is the version label, a space, then 1.0.0 and a slash ahead of the rest.
        assertTrue(about.tvVersion.getText().toString().startsWith(about.getString(R.string.version) + " 1.0.0/"));
    }

    @Test
    public void aPostedNotificationOpensItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved JSON holds one notification with a title, content, an https url and go set to
        // systemBrowser.
        NotifyUtils.saveLocalJson("[{\"title\":\"今日扫描技巧\",\"content\":\"光线要充足\",\"url\":\"https://example.com/tips\",\"go\":\"systemBrowser\"}]");
        NotifyUtils.sendNotification(app);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("今日扫描技巧", shadowOf(notification).getContentTitle());

        // The notification's content intent opens BrowserUrlActivity carrying the saved fields.
        Intent landing = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BrowserUrlActivity.class.getName(), landing.getComponent().getClassName());
        // Robolectric's package manager resolves no activities by default, so a browser with an
        // https VIEW filter is registered for the page to pass the URL to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), filter);
        BrowserUrlActivity page = Robolectric.buildActivity(BrowserUrlActivity.class, landing).setup().get();
        assertEquals(Uri.parse("https://example.com/tips"), shadowOf(page).getNextStartedActivity().getData());
        // Titles longer than four characters are kept as their first five.
        assertEquals("今日扫描技", PreferenceUtil.getString("notifyTitle", ""));

        // Reusing the landing intent with a four-character title shows that such a title is stored
        // whole.
        landing.putExtra("title", "扫描技巧");
        Robolectric.buildActivity(BrowserUrlActivity.class, landing).setup();
        assertEquals("扫描技巧", PreferenceUtil.getString("notifyTitle", ""));

        // A stray % is opened as it stands; an Alipay link that is no intent only closes the page.
        page = Robolectric.buildActivity(BrowserUrlActivity.class, landing.putExtra("url", "https://example.com/tips?off=50%")).setup().get();
        assertEquals(Uri.parse("https://example.com/tips?off=50%"), shadowOf(page).getNextStartedActivity().getData());
        shadowOf(page).clearNextStartedActivities();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("alipay", "Alipay"));
        IntentFilter alipay = new IntentFilter(Intent.ACTION_VIEW);
        alipay.addDataScheme("alipays");
        alipay.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("alipay", "Alipay"), alipay);
        page = Robolectric.buildActivity(BrowserUrlActivity.class, landing.putExtra("url", "intent://pay#Intent;scheme=alipays").putExtra("go", "alipay")).setup().get();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPressedViewComesBackWhenTheGestureIsCancelled() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View view = about.findViewById(R.id.flCallUs);
        // This attaches the press scaling under test to the view.
        about.addScaleTouch(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 200 ms of looper time lets the scale animation finish before getScaleX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0.95f, view.getScaleX(), 0.001f);
        // A cancelled gesture must restore full size without any ACTION_UP arriving.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, view.getScaleX(), 0.001f);
    }
}
