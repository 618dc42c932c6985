/*
 * Drives the login, account and settings screens under Robolectric, and every test starts from
 * wiped preferences and reset login singletons. Taps go through tap(), which clears the app's
 * click timestamp and then runs the main looper a second ahead, so posted work finishes before the
 * next step. logIn expects the login screen to be the activity just started, fills in a phone and
 * a code, and returns that screen. hasCloudRecord asks the cloud copy of the user table for a uid.
 * freshDevice and the helpers are static so that other test classes, such as CameraTest, reuse
 * them.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.raldator.login.BfyAccountSecurityActivity;
import com.raldator.login.BfyLoginGetVerifyCodeActivity;
import com.raldator.login.UserInfo;
import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.talralix.vfrj.eut.only_watch.OnlyWatchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.account.cloud.BaseLoginManager;
import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import app.ui.dialog.MediaUtils;

/** Phone login, the account page (log out, delete), the user's cloud record and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every sign-in here, and compared with the number that the account page shows after
     * login.
     */
    static final String PHONE = "13800138000";

    /** A new user on a fresh device: the login and Cloud DB set up as the start does, nobody signed in. */
    @Before
    public void newUser() throws Exception {
        freshDevice();
    }

    /**
     * Lifts the tap guard first, then empties stored preferences. Nulling both instance fields
     * makes the next getInstance call build fresh managers, while SessionManager is not reset that
     * way but re-initialised against the application and logged out, so no test starts signed in.
     */
    static void freshDevice() throws Exception {
        CameraTest.readyTaps();
        SPUtils.getInstance().clear();
        BaseLoginManager.instance = null;
        CloudAccountManager.instance = null;
        SessionManager.getInstance().init(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().logout();
    }

    static void idle() {
        // Advancing the looper a full second also runs delayed posts that fall due within that
        // second, not just the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap, then the screen settles (ButterKnife lets the next tap through only then). */
    static void tap(View view) {
        // Zeroing the shared click timestamp lets this tap through even when the previous one came
        // moments earlier in test time.
        BaseActivity.lastClickTime = 0;
        view.performClick();
        idle();
    }

    /** Signs in on the login screen that `from` has just started, with a made code. */
    static BfyLoginGetVerifyCodeActivity logIn(Activity from, String phone) {
        // getNextStartedActivity consumes the queued intent, so each call must follow exactly one
        // tap that opened the login screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BfyLoginGetVerifyCodeActivity.class.getName(), intent.getComponent().getClassName());
        BfyLoginGetVerifyCodeActivity login = Robolectric.buildActivity(BfyLoginGetVerifyCodeActivity.class, intent).setup().get();
        ((EditText) login.findViewById(com.raldator.login.R.id.etPhone)).setText(phone);
        // The code is requested before it is typed and submitted, and tap idles the looper so the
        // request's posted work has run by then.
        tap(login.findViewById(com.raldator.login.R.id.tvGetCode));
        ((EditText) login.findViewById(com.raldator.login.R.id.etCode)).setText("123456");
        // The outcome is not returned here: callers read it from SessionManager and from the login
        // screen finishing.
        tap(login.findViewById(com.raldator.login.R.id.tvLogin));
        return login;
    }

    /** Signs in through the settings' account row. */
    static void signIn() {
        // Builds a new settings screen each time. With nobody signed in, the account row leads to
        // the login screen, which logIn then consumes.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_about_loginout));
        logIn(settings, PHONE);
    }

    static boolean hasCloudRecord(String uid) {
        // A one-element array lets the lambda set the result, because locals captured by a lambda
        // must be effectively final.
        boolean[] found = {false};
        // found[0] is read as soon as openZone returns, so it stays false unless the zone, the
        // query and the success listener have all run by then.
        CloudAccountManager.getInstance().openZone(zone -> zone.executeQuery(CloudDBZoneQuery.where(UserInfo.class).equalTo("uid", uid),
                CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY).addOnSuccessListener(snapshot -> found[0] = snapshot.getSnapshotObjects().hasNext()));
        return found[0];
    }

    /**
     * Once a user is signed in, the same account row opens the account page instead of the login
     * screen. The intent is consumed and checked before the page is built from it.
     */
    BfyAccountSecurityActivity openAccount(SettingActivity settings) {
        tap(settings.findViewById(R.id.rl_about_loginout));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BfyAccountSecurityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BfyAccountSecurityActivity.class, intent).setup().get();
    }

    @Test
    public void loginWithAMadePhoneNumberShowsTheAccount() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_about_loginout));
        BfyLoginGetVerifyCodeActivity login = logIn(settings, PHONE);

        // One login has three effects: the login screen closes, the session holds a uid, and that
        // uid has a cloud record.
        assertTrue(login.isFinishing());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertTrue(hasCloudRecord(SessionManager.getInstance().getCurrentUid()));
        BfyAccountSecurityActivity account = openAccount(settings);
        assertEquals(PHONE, ((TextView) account.findViewById(com.raldator.login.R.id.tvPhone)).getText().toString());
    }

    @Test
    public void logOutAndDeleteTheAccount() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_about_loginout));
        logIn(settings, PHONE);
        // The uid is kept while the user is signed in, so the record can still be queried after
        // logout and again after deletion.
        String uid = SessionManager.getInstance().getCurrentUid();

        BfyAccountSecurityActivity account = openAccount(settings);
        tap(account.findViewById(com.raldator.login.R.id.tvLogout));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertTrue(account.isFinishing());
        // Logging out leaves the cloud record in place; only deleting the account removes it.
        assertTrue(hasCloudRecord(uid));

        // Logging in again finds the record; deleting the account removes it and signs out.
        tap(settings.findViewById(R.id.rl_about_loginout));
        logIn(settings, PHONE);
        account = openAccount(settings);
        tap(account.findViewById(com.raldator.login.R.id.tvDeleteAccount));
        // Deletion asks for confirmation in a dialog, and its confirm button is taken from the
        // most recent dialog shown.
        tap(ShadowDialog.getLatestDialog().findViewById(com.raldator.login.R.id.tvSure));
        assertFalse(hasCloudRecord(uid));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertTrue(account.isFinishing());
    }

    @Test
    public void settingsShowTheVipCardByLoginAndExpiry() {
        // Nobody is signed in: the stored membership is cleared and the card offers to open one.
        MediaUtils.setPro(true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        TextView tag = settings.findViewById(R.id.tvTag);
        TextView open = settings.findViewById(R.id.tvOpenPro);
        TextView expiry = settings.findViewById(R.id.tvExpireDate);
        assertFalse(MediaUtils.isPro());
        assertEquals(settings.getString(R.string.open_pro), tag.getText().toString());
        assertEquals("立即开通", open.getText().toString());
        assertEquals(settings.getString(R.string.more_privilege), expiry.getText().toString());
        tap(settings.findViewById(R.id.clOpenPro));
        Intent vip = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        // The membership screen is opened with the isBackHome extra set to true.
        assertTrue(vip.getBooleanExtra("isBackHome", false));

        // A signed-in user whose cloud record runs to a later date gets it on this device.
        tap(settings.findViewById(R.id.rl_about_loginout));
        logIn(settings, PHONE);
        // The end time is ten days after now, written into the signed-in user's record object.
        // Pausing and resuming settings then has to carry that time into MediaUtils and into the
        // card's texts.
        long end = System.currentTimeMillis() + Duration.ofDays(10).toMillis();
        CloudAccountManager.getInstance().getUserInfoOrEmpty().setVipEndTime(end);
        controller.pause().resume();
        assertEquals(end, MediaUtils.getExpireTime());
        assertEquals("VIP会员", tag.getText().toString());
        assertEquals("立即续费", open.getText().toString());
        assertEquals(settings.getString(R.string.expire_date) + TimeUtils.millis2String(end, "yyyy.MM.dd"), expiry.getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row pairs a view id with what its tap starts: an intent action for share and
        // rating, otherwise the class name of the screen that opens.
        Object[][] rows = {
                {R.id.cardShare, Intent.ACTION_CHOOSER},
                {R.id.cardScore, Intent.ACTION_VIEW},
                {R.id.cardFeedback, WebActivity.class.getName()},
                {R.id.cardAbout, AboutActivity.class.getName()},
                {R.id.cardMoreApp, WebActivity.class.getName()},
                {R.id.ivKnowledge, OnlyWatchActivity.class.getName()},
        };
        for (Object[] row : rows) {
            tap(settings.findViewById((Integer) row[0]));
            Intent intent = shadowOf(settings).getNextStartedActivity();
            // Intents without a component, such as the chooser, are matched by their action
            // instead of a class name.
            assertEquals(row[1], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        // All rows are tried on the same settings instance before the back arrow finishes it.
        tap(settings.findViewById(R.id.ivPageBack));
        assertTrue(settings.isFinishing());
    }
}
