/*
 * Shows a paid-membership screen with three plans, reads plan prices from a remote config string,
 * and turns a tap on buy or restore into either a local copy of an existing account membership or
 * a payment. initViews loads the config into pendingAction, fills the price labels and calls
 * selectPlan(1), which sets planIndex and payInfo; pay() later reads both to name the order and
 * start the payment. Buy and restore first go through requireLogin, whose callback runs at once
 * when a session exists, or otherwise after the login dialog reports a result. Every success path
 * posts a VipEvent and ends in finishWithVip, which either returns RESULT_OK to the caller or
 * opens MainActivity.
 */
package com.talralix.vfrj.eut;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.login.UserInfo;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayListener;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.talralix.vfrj.eut.bean.VipEvent;

import org.greenrobot.eventbus.EventBus;

import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import app.account.cloud.UserInfoCallback;
import app.account.cloud.listener.LoginListener;
import app.ui.dialog.MediaUtils;

import per.goweii.anylayer.LayerManager;
import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

/**
 * Views are injected by ProVipActivity_ViewBinding, and every bound field below is null again
 * after its unbind().
 */
public class ProVipActivity extends BaseActivity {

    @BindView(R.id.tvOriginalPrice)
    public TextView tvOriginalPrice;
    @BindView(R.id.tvPayMoney)
    public TextView tvPayMoney;
    @BindView(R.id.tv_one_year_PayMoney)
    public TextView tv_one_year_PayMoney;
    @BindView(R.id.tv_one_year_OriginalPrice)
    public TextView tv_one_year_OriginalPrice;
    @BindView(R.id.tv_three_month_PayMoney)
    public TextView tv_three_month_PayMoney;
    @BindView(R.id.tv_three_month_OriginalPrice)
    public TextView tv_three_month_OriginalPrice;
    
    @BindView(R.id.csl_vip)
    public ConstraintLayout csl_vip;
    @BindView(R.id.csl_one_year_vip)
    public ConstraintLayout csl_one_year_vip;
    @BindView(R.id.csl_three_month_vip)
    public ConstraintLayout csl_three_month_vip;
    @BindView(R.id.tvOpenProNow)
    public TextView tvOpenProNow;
    @BindView(R.id.tvRestore)
    public TextView tvRestore;
    @BindView(R.id.tv_average)
    public TextView tv_average;
    @BindView(R.id.tv_average_year)
    public TextView tv_average_year;
 
    @BindView(R.id.tv_tv_average_month)
    public TextView tv_tv_average_month;
  
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
   
    /**
     * Source tag from the launcher's "properties" extra; pay() hands it to trackEvent before each
     * payment.
     */
    public String properties;
    /**
     * From the "isBackHome" extra, false when absent; finishWithVip uses it to choose between
     * returning a result and opening MainActivity.
     */
    public boolean backHome;
    public float minPrice;
  
    public float threeMonthAveragePrice;//三个月平均
    /**
     * Price string for the selected plan, taken from pendingAction by selectPlan; pay() passes it
     * unchanged to PayUtil.pay.
     */
    public String payInfo;
  
    /**
     * Year price divided by 12; initViews raises any value below 0.1 to 0.1 before showing it.
     */
    public float yearAveragePrice;
    
    /**
     * Selected plan: 0 permanent, 1 one year, 2 three months; selectPlan(1) in initViews makes the
     * year plan the starting choice.
     */
    public int planIndex;

    /**
     * Receives the login dialog after a login result, or null when the user was already logged in,
     * so implementations must null-check it.
     */
    public interface LoginDialogCallback {
        void onReady(AnyLayer dialog);
    }

    /**
     * With a live session, calls back at once with null and shows nothing; otherwise builds the
     * login dialog and calls back only from LoginListener.onResult, passing this dialog whatever
     * the value of firstLogin.
     */
    public static void requireLogin(BaseActivity activity, LoginDialogCallback callback) {
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.onReady(null);
            return;
        }
        AnyLayer dialog = AnyLayer.with(activity);
        dialog.g(R.layout.dialog_login);
        dialog.e(false);
        dialog.d(false);
        dialog.a(activity.getResources().getColor(R.color.color_000000_60));
        dialog.k(Gravity.CENTER);
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        dialog.c(d -> {
            ((TextView) d.j(R.id.tv_login_immediately)).setOnClickListener(v ->
                SessionManager.getInstance().login(activity, new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Log.e("31321312", "onLoginSuccess:2 ");
                    }

                    @Override
                    public void onResult(boolean firstLogin) {
                        callback.onReady(d);
                    }
                })
            );
        });
        dialog.p(R.id.tv_cancel);
        dialog.s();
    }

    /**
     * Both extras are read back in initViews; started this way, no caller receives the RESULT_OK
     * that finishWithVip sets when backHome is false.
     */
    public static void launch(AppCompatActivity activity, String from, boolean backHome) {
        Intent intent = new Intent(activity, ProVipActivity.class);
        intent.putExtra("properties", from);
        intent.putExtra("isBackHome", backHome);
        activity.startActivity(intent);
    }

    /**
     * Use this form with backHome false so the caller's onActivityResult gets RESULT_OK and the
     * isVip extra from finishWithVip.
     */
    public static void launchForResult(AppCompatActivity activity, String from, boolean backHome, int requestCode) {
        Intent intent = new Intent(activity, ProVipActivity.class);
        intent.putExtra("properties", from);
        intent.putExtra("isBackHome", backHome);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * The permanent plan uses vipPermanentKey alone, while the timed plans append the current time
     * as yyyy.MM.dd HH:mm:ss so each purchase gets its own name; any index other than 0 or 2 falls
     * to the year key.
     */
    public String buildGoodName() {
        if (planIndex == 0) {
            return vipPermanentKey;
        } else if (planIndex == 2) {
            return vipThreeMonthKey + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss");
        } else {
            return vipYearKey + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss");
        }
    }
    /**
     * Maps planIndex exactly as buildGoodName does, with anything other than 0 or 2 giving the
     * year code; keep this, buildGoodName and selectPlan in step when plans change.
     */
    public final String getGoodCode() {
        if (planIndex == 0) {
            return permanentGoodCode;
        } else if (planIndex == 2) {
            return threeMonthGoodCode;
        } else {
            return yearGoodCode;
        }
    }

    /**
     * With backHome false, sets RESULT_OK with isVip=true and closes; with backHome true, the same
     * intent, still carrying isVip, starts MainActivity with FLAG_ACTIVITY_NEW_TASK before
     * closing.
     */
    public final void finishWithVip() {
        Intent intent = new Intent();
        intent.putExtra("isVip", true);
        if (!backHome) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        intent.setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Updates payInfo, planIndex and all three card backgrounds together so they never disagree;
     * index 0 highlights csl_vip, 1 the year card, and any other value is treated as three months.
     */
    public final void selectPlan(int index) {
        if (index == 0) {
            payInfo = BFYAdMethod.parseJson(vipPermanentKey, pendingAction);
        } else if (index == 1) {
            payInfo = BFYAdMethod.parseJson(vipYearKey, pendingAction);
        } else {
            payInfo = BFYAdMethod.parseJson(vipThreeMonthKey, pendingAction);
        }
        planIndex = index;
        csl_vip.setBackground(ContextCompat.getDrawable(this, index == 0 ? R.mipmap.bg_vip_choose : R.mipmap.bg_vip_choose_not));
        csl_one_year_vip.setBackground(ContextCompat.getDrawable(this, index == 1 ? R.mipmap.bg_vip_choose : R.mipmap.bg_vip_choose_not));
        csl_three_month_vip.setBackground(ContextCompat.getDrawable(this, index == 2 ? R.mipmap.bg_vip_choose : R.mipmap.bg_vip_choose_not));
    }


    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        
        // Must be loaded first, because every price lookup below and selectPlan read from it.
        pendingAction = BFYConfig.getOtherParamsForKey("vipPrice", "");
        Log.e("2312312", "initView: " + pendingAction);
        backHome = getIntent().getBooleanExtra("isBackHome", false);
        properties = getIntent().getStringExtra("properties");
        adjustTopHeight(iv_screen);

        // Example: a year price of "120" gives 120/12 = 10.0 and a three-month price of "30" gives
        // 30/3 = 10.0; a missing or non-numeric value makes Float.parseFloat throw, and initViews
        // stops here.
        yearAveragePrice =Float.parseFloat(BFYAdMethod.parseJson(vipYearKey, pendingAction)) / 12;
        threeMonthAveragePrice =Float.parseFloat(BFYAdMethod.parseJson(vipThreeMonthKey, pendingAction)) / 3;
      
        // Floors each average at 0.1 so a label never shows 0.0; for example "0.6"/12 = 0.05 is
        // shown as 0.1/月.
        if (minPrice < 0.100) {
            minPrice = 0.100f;
        }
        if (yearAveragePrice < 0.100) {
            yearAveragePrice = 0.100f;
        }
        if (threeMonthAveragePrice < 0.100) {
            threeMonthAveragePrice = 0.100f;
        }
        // %.1f follows the device's default locale, so some locales print a comma as the decimal
        // separator.
        tv_average_year.setText(String.format("%.1f", yearAveragePrice) + "/月");

        tv_tv_average_month.setText(String.format("%.1f", threeMonthAveragePrice) + "/月");

        // Totals are shown as the raw config strings, without formatting.
        tvPayMoney.setText(BFYAdMethod.parseJson(vipPermanentKey, pendingAction));
        //一年会员
        tv_one_year_PayMoney.setText(BFYAdMethod.parseJson(vipYearKey, pendingAction));
        tv_one_year_OriginalPrice.setText(BFYAdMethod.parseJson(vipYearOriginKey, pendingAction));

        //三个月
        tv_three_month_PayMoney.setText(BFYAdMethod.parseJson(vipThreeMonthKey, pendingAction));
        tv_three_month_OriginalPrice.setText(BFYAdMethod.parseJson(vipThreeMonthOriginKey, pendingAction));

        // Runs after pendingAction is loaded and gives payInfo its first value, so pay() has a
        // price even if the user never taps a card.
        selectPlan(1);
        // Restore is hidden once MediaUtils already reports pro status.
        if (MediaUtils.isProActive()) tvRestore.setVisibility(View.GONE);
    }

  

    @OnClick({R.id.ivPageBack, R.id.tvOpenProNow, R.id.tvPrivacyPolicy, R.id.tvRestore, R.id.tvTermOfUse, R.id.csl_vip, R.id.csl_one_year_vip, R.id.csl_three_month_vip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            // The account end time is consulted only while local pro status is inactive; an
            // unexpired end time is then copied locally and skips payment, and every other case
            // goes to pay().
            case R.id.tvOpenProNow:
                requireLogin(this, dialog -> {
                    // Null here means the user was already logged in; see requireLogin.
                    if (dialog != null) {
                        dialog.i();
                    }
                    if (!MediaUtils.isProActive()) {
                        long vipEndTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                        //账号会员未到期时直接同步到本地,不再支付
                        if (vipEndTime > System.currentTimeMillis()) {
                            Log.e("21312", "startActivity: " + vipEndTime);
                            app.ui.dialog.MediaUtils.setExpireTime(vipEndTime);
                            EventBus.getDefault().post(new VipEvent(true));
                            finishWithVip();
                            return;
                        }
                    }
                    pay();
                });

                break;
            case R.id.tvRestore:
                // Unlike the buy path, restore always checks the account end time, whatever the
                // local pro status.
                requireLogin(this, dialog -> {
                    if (dialog != null) {
                        dialog.i();
                    }
                    long vipEndTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                    if (vipEndTime > System.currentTimeMillis()) {
                        Log.e("21312", "startActivity: " + vipEndTime);
                        app.ui.dialog.MediaUtils.setExpireTime(vipEndTime);
                        EventBus.getDefault().post(new VipEvent(true));
                        finishWithVip();
                    } else {
                        // With no unexpired account time, shows a message and falls back to
                        // restore().
                        Toast.makeText(this, "当前账号未购买！", Toast.LENGTH_SHORT).show();
                        Log.e("21312", "startActivity: " + vipEndTime);
                        restore();
                    }
                });
                break;
            case R.id.tvPrivacyPolicy:
                // Returns early when a WebActivity is already on top, so repeated taps do not
                // stack web pages.
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity instanceof WebActivity) return;
                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypePrivacy);
                break;
            case R.id.tvTermOfUse:
                Activity termActivity = ActivityUtils.getTopActivity();
                if (termActivity instanceof WebActivity) return;
                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeUserAgreement);
                break;
            case R.id.csl_vip:
                selectPlan(0);
                break;
            case R.id.csl_one_year_vip:
                selectPlan(1);
                break;
            case R.id.csl_three_month_vip:
                selectPlan(2);
                break;
        }

    }

    

    /**
     * Uses planIndex and payInfo as the last selectPlan call left them; the goods name and code
     * are set on PayUtil before the payment starts.
     */
    public final void pay() {
        trackEvent(properties);
        PayUtil.setGoodInfo(buildGoodName(), getGoodCode());
        PayUtil.pay(this, payInfo, new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                // A payment result can arrive after the screen has begun closing; nothing is
                // recorded in that case.
                if (isFinishing()) return;
                //在缓存中保存会员权益
                if (planIndex == 0) {
                    // The permanent plan sets the pro flag, while the timed plans call
                    // extendExpireTime with 1 or 2 and copy the new expiry into the account's
                    // vipEndTime so that the upload below carries it.
                    MediaUtils.setPro(true);
                    CloudAccountManager.getInstance().getUserInfoOrEmpty().setGoodCodes(vipPermanentKey);
                } else if (planIndex == 1) {
                    app.ui.dialog.MediaUtils.extendExpireTime(1);
                    CloudAccountManager.getInstance().getUserInfoOrEmpty().setVipEndTime(app.ui.dialog.MediaUtils.getExpireTime());
                } else {
                    app.ui.dialog.MediaUtils.extendExpireTime(2);
                    CloudAccountManager.getInstance().getUserInfoOrEmpty().setVipEndTime(app.ui.dialog.MediaUtils.getExpireTime());
                }

                // Listeners are told at once, but closing waits until the account upload succeeds.
                EventBus.getDefault().post(new VipEvent(true));
                // The callback thread is not assumed, so closing is posted to the UI thread and
                // isFinishing is checked again there; onFailure does nothing and the screen stays
                // open.
                CloudAccountManager.getInstance().upsertCurrentUser(ProVipActivity.this, new UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                ProVipActivity.this.finishWithVip();
                            }

                        });
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });
    }

    /**
     * Only records a restore event through trackEvent; the membership check itself happens in the
     * tvRestore click handler.
     */
    public final void restore() {
        trackEvent("restore");
    }

    /**
     * This layout must contain every id that ProVipActivity_ViewBinding looks up, or binding
     * fails.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_pro_vip;
    }
}
