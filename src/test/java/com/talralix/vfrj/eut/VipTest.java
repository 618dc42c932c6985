/*
 * Each test starts from a fresh device. The After method resets the purchase switch and the price
 * parameter, both static and shared with later tests. openVip builds ProVipActivity with
 * isBackHome, which decides where a successful purchase leads. plus gives calendar offsets, used
 * to bound expiry times that depend on the clock. Tests tap through the screen, then read
 * membership through MediaUtils and the account's stored end time.
 */
package com.talralix.vfrj.eut;

import static com.talralix.vfrj.eut.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import app.ui.dialog.AdUtils;
import app.ui.dialog.MediaUtils;
import per.goweii.anylayer.AnyLayer;

/** The VIP screen, its purchase, the expiry rules and the paid-action gate. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * 86,400,000 ms.
     */
    static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void newUser() throws Exception {
        AccountTest.freshDevice();
    }

    @After
    public void billingRefusesAgain() {
        PayUtil.testPurchaseSucceeds = false;
        BFYConfig.putOtherParamForTest("vipPrice", null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ProVipActivity openVip(boolean backHome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProVipActivity.class).putExtra("isBackHome", backHome);
        return Robolectric.buildActivity(ProVipActivity.class, intent).setup().get();
    }

    /**
     * Calendar arithmetic, so months and years follow the calendar: one month after January 31 is
     * the last day of February.
     */
    static long plus(long millis, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    @Test
    public void vipScreenShowsItsPlansAsksForLoginAndThePurchaseIsRefused() {
        // Prices as a JSON map; the plans' prices and struck-out original prices come from it.
        BFYConfig.putOtherParamForTest("vipPrice", "{\"scanner_speed_vip_permanent\":\"198\",\"scanner_speed_vip_year\":\"68\","
                + "\"scanner_speed_vip_year_origin\":\"128\",\"scanner_speed_vip_three_month\":\"30\",\"scanner_speed_vip_three_month_origin\":\"45\"}");
        ProVipActivity vip = openVip(true);
        assertEquals("198", text(vip, R.id.tvPayMoney));
        assertEquals("68", text(vip, R.id.tv_one_year_PayMoney));
        assertEquals("128", text(vip, R.id.tv_one_year_OriginalPrice));
        // The year's average is 68 / 12 = 5.67, shown as 5.7; the three-month average is 30 / 3 =
        // 10.0.
        assertEquals("5.7/月", text(vip, R.id.tv_average_year));
        assertEquals("30", text(vip, R.id.tv_three_month_PayMoney));
        assertEquals("45", text(vip, R.id.tv_three_month_OriginalPrice));
        assertEquals("10.0/月", text(vip, R.id.tv_tv_average_month));

        // Paying while signed out opens the login dialog first; once logged in, the purchase goes
        // on and the default billing refuses it.
        tap(vip.findViewById(R.id.tvOpenProNow));
        Dialog login = ShadowDialog.getLatestDialog();
        tap(login.findViewById(R.id.tv_login_immediately));
        AccountTest.logIn(vip, AccountTest.PHONE);
        assertFalse(login.isShowing());
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertFalse(MediaUtils.isProActive());
        // A refused purchase leaves the screen open.
        assertFalse(vip.isFinishing());
    }

    @Test
    public void aPurchaseMadeToSucceedSetsTheMembershipAndReturnsAsAsked() {
        AccountTest.signIn();
        PayUtil.testPurchaseSucceeds = true;

        // A year, for a screen that waits for the answer.
        ProVipActivity vip = openVip(false);
        // Expiry is bounded by a year from before and after the tap, since the clock moves during
        // it.
        long before = System.currentTimeMillis();
        tap(vip.findViewById(R.id.csl_one_year_vip));
        tap(vip.findViewById(R.id.tvOpenProNow));
        long expiry = MediaUtils.getExpireTime();
        assertTrue(expiry >= plus(before, Calendar.YEAR, 1) && expiry <= plus(System.currentTimeMillis(), Calendar.YEAR, 1));
        // The account's end time matches the locally stored expiry.
        assertEquals(expiry, CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime());
        ShadowActivity shadow = shadowOf(vip);
        assertTrue(vip.isFinishing());
        // With isBackHome false, the caller receives RESULT_OK and isVip true.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("isVip", false));

        // Permanent, from the settings: back to the main screen.
        vip = openVip(true);
        tap(vip.findViewById(R.id.csl_vip));
        tap(vip.findViewById(R.id.tvOpenProNow));
        assertTrue(MediaUtils.isPro());
        // With isBackHome true, the main screen is started instead of a result being returned.
        assertEquals(MainActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void expiryRules() {
        AccountTest.signIn();
        // None yet, or one in the past: a year counts from now.
        MediaUtils.setExpireTime(System.currentTimeMillis() - DAY);
        long before = System.currentTimeMillis();
        // Per the checks below, argument 1 adds a year and 2 adds three months.
        MediaUtils.extendExpireTime(1);
        long expiry = MediaUtils.getExpireTime();
        assertTrue(expiry >= plus(before, Calendar.YEAR, 1) && expiry <= plus(System.currentTimeMillis(), Calendar.YEAR, 1));

        // Three months are added to an expiry still to come.
        MediaUtils.extendExpireTime(2);
        // Exact, since the three months count from the stored future expiry and not from now.
        assertEquals(plus(expiry, Calendar.MONTH, 3), MediaUtils.getExpireTime());

        // Three months from now after an expiry in the past.
        MediaUtils.setExpireTime(System.currentTimeMillis() - DAY);
        before = System.currentTimeMillis();
        MediaUtils.extendExpireTime(2);
        expiry = MediaUtils.getExpireTime();
        assertTrue(expiry >= plus(before, Calendar.MONTH, 3) && expiry <= plus(System.currentTimeMillis(), Calendar.MONTH, 3));
    }

    @Test
    public void isProActive() {
        AccountTest.signIn();
        assertFalse("new user", MediaUtils.isProActive());
        MediaUtils.setPro(true);
        assertTrue("permanent", MediaUtils.isProActive());
        MediaUtils.setPro(false);
        MediaUtils.setExpireTime(System.currentTimeMillis() + DAY);
        assertTrue("expiry to come", MediaUtils.isProActive());
        MediaUtils.setExpireTime(System.currentTimeMillis() - 1000);
        assertFalse("expiry past", MediaUtils.isProActive());
        MediaUtils.setPro(true);
        // The permanent flag wins over an expiry in the past.
        assertTrue("permanent, expiry past", MediaUtils.isProActive());

        MediaUtils.setExpireTime(System.currentTimeMillis() + DAY);
        SessionManager.getInstance().logout();
        // Signed out, neither the flag nor a future expiry counts.
        assertFalse("nobody signed in", MediaUtils.isProActive());
    }

    @Test
    public void paidActionsStayBehindTheirGate() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AdUtils.showVipAd(screen);
        ShadowActivity.IntentForResult vip = shadowOf(screen).getNextStartedActivityForResult();
        // The gate opens the VIP screen for a result.
        assertEquals(ProVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(180, vip.requestCode);

        // The reward video grants nothing: the pay dialog stays, the loading goes.
        AnyLayer pay = AnyLayer.with(screen).g(R.layout.dialog_login);
        pay.s();
        screen.showRewardAd(pay);
        AccountTest.idle();
        assertTrue(pay.l());
        assertFalse(screen.loadingDialog.l());
        assertFalse(MediaUtils.isProActive());
    }
}
