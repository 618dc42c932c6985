/*
 * Settings screen that shows a membership card, a new-version badge and a set of cards for
 * sharing, rating, feedback, about, more apps, a knowledge screen and the account. initViews sets
 * the badge once. onResume rebuilds the membership card each time the screen returns to the front,
 * using flags read through BFYMethod, SessionManager, CloudAccountManager and MediaUtils. Login
 * state decides whether stored membership is kept, restored from the cloud record or cleared.
 * Every bound click reaches a single onClick that branches on the view id and guards against rapid
 * repeats and against stacking a screen that is already on top.
 */
package com.talralix.vfrj.eut;

import com.blankj.utilcode.util.ActivityUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.ms.banner.Banner;
import com.talralix.vfrj.eut.app.MyApplication;
import com.talralix.vfrj.eut.bean.VipEvent;
import com.talralix.vfrj.eut.only_watch.OnlyWatchActivity;

import app.ui.dialog.AdUtils;
import app.ui.dialog.MediaUtils;
import app.main.core.base.utils.event.MessageEvent;
import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * The suppression covers the switch on R.id values in onClick, which this lint check reports
 * because resource ids may not be compile-time constants.
 */
@SuppressLint("NonConstantResourceId")
public class SettingActivity extends BaseActivity {

    @BindView(R.id.bannerMore)
    public Banner bannerMore;
    @BindView(R.id.cardMoreApp)
    public ConstraintLayout cardMoreApp;
    @BindView(R.id.clOpenPro)
    public ConstraintLayout clOpenPro;
    /**
     * A second membership entry; its clicks take the same path as clOpenPro in onClick.
     */
    @BindView(R.id.clOpenProVip)
    public ConstraintLayout clOpenProVip;
    @BindView(R.id.viewTag)
    public View viewTag;
    /**
     * Hidden by the close icon in onClick; nothing in this class shows it again.
     */
    @BindView(R.id.groupMore)
    public Group groupMore;
    /**
     * Visibility is decided only in initViews, so a change to MyApplication.hasNewVersion while
     * the screen is open shows only after the activity is created again.
     */
    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tvTag)
    public TextView tvTag;
    @BindView(R.id.tvOpenPro)
    public TextView tvOpenPro;
    /**
     * Holds either the expiry line or the more_privilege prompt, depending on the branch onResume
     * takes.
     */
    @BindView(R.id.tvExpireDate)
    public TextView tvExpireDate;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        if (MyApplication.hasNewVersion) {
            iv_new_update.setVisibility(View.VISIBLE);
        } else {
            iv_new_update.setVisibility(View.GONE);
        }
        // The listener body is empty, so MessageEvents delivered to this screen change nothing
        // here.
        addMessageListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the card is hidden for review state or disabled ads, none of the membership state
        // below is read or changed, and the card's text views keep their previous content.
        if (BFYMethod.isReviewState() || !BFYMethod.isShowAdState()) {
            clOpenPro.setVisibility(View.GONE);
        } else {
            clOpenPro.setVisibility(View.VISIBLE);
            // Local membership state is restored or shown only while someone is logged in; otherwise
            // it is reset in the else branch.
            if (SessionManager.getInstance().isLoggedIn()) {
                if (!MediaUtils.isProActive()) {
                    long endTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                    Log.e("323123", "onResume: " + endTime);
                    // If the local record has no active membership but the cloud record still reports a
                    // future end time, that time is copied into MediaUtils, a VipEvent(true) goes
                    // to EventBus.getDefault().post, and an ad is shown.
                    if (endTime > System.currentTimeMillis()) {
                        Log.e("21312", "startActivity: " + endTime);
                        // Example: with the clock at T and a cloud end time of T plus one day, the
                        // time is copied into MediaUtils before the checks below run; an end time
                        // at or before T leaves local state as it was.
                        MediaUtils.setExpireTime(endTime);
                        EventBus.getDefault().post(new VipEvent(true));
                        // The ad listener's onClick is empty, so clicking the ad needs no
                        // follow-up on this screen.
                        AdUtils.showAd(this, new AdUtils.ClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                    }
                }
                // isPro is checked before the timed membership, so a pro user gets the "VIP会员" tag
                // with the date and button hidden, even if an expiry time is also stored.
                if (MediaUtils.isPro()) {
                    tvTag.setText("VIP会员");
                    tvExpireDate.setVisibility(View.GONE);
                    tvOpenPro.setVisibility(View.GONE);
                    tvExpireDate.setText(String.format("%s%s", getString(R.string.expire_date), "永久"));

                } else {
                    tvExpireDate.setVisibility(View.VISIBLE);
                    tvOpenPro.setVisibility(View.VISIBLE);
                    // A timed member sees "立即续费" and the expiry formatted with the pattern
                    // yyyy.MM.dd after the expire_date string; anyone else sees "立即开通" with the
                    // open_pro and more_privilege strings.
                    if (MediaUtils.isProActive()) {
                        tvTag.setText("VIP会员");
                        tvOpenPro.setText("立即续费");
                        tvExpireDate.setText(String.format("%s%s", getString(R.string.expire_date), TimeUtils.millis2String(MediaUtils.getExpireTime(), "yyyy.MM.dd")));
                    } else {
                        tvOpenPro.setText("立即开通");
                        tvTag.setText(getString(R.string.open_pro));
                        tvExpireDate.setText(getString(R.string.more_privilege));
                    }
                }
            } else {
                // Without a login the stored membership is cleared to pro false and expiry 0,
                // and the card shows the open prompt.
                MediaUtils.setPro(false);
                MediaUtils.setExpireTime(0L);
                tvOpenPro.setText("立即开通");
                tvTag.setText(getString(R.string.open_pro));
                tvExpireDate.setText(getString(R.string.more_privilege));
            }
        }
        // Runs in every branch, including when the card is hidden, so viewTag is updated on each
        // resume.
        privacyPolicyShowState(viewTag);
    }

    /**
     * These eleven ids match the click listeners attached in SettingActivity_ViewBinding, which is
     * how taps reach this method.
     */
    @OnClick({R.id.ivPageBack, R.id.cardShare, R.id.cardScore, R.id.cardAbout, R.id.cardFeedback, R.id.cardMoreApp, R.id.clOpenPro, R.id.ivClose, R.id.clOpenProVip, R.id.ivKnowledge,R.id.rl_about_loginout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clOpenPro:
            case R.id.clOpenProVip:
                // If ActivityUtils.getTopActivity() is already a ProVipActivity, nothing is launched.
                if (ActivityUtils.getTopActivity() instanceof ProVipActivity) return;
                // A pro user who is also logged in is not sent to the purchase screen.
                if (MediaUtils.isPro() && SessionManager.getInstance().isLoggedIn()) return;
                ProVipActivity.launch(this, "buy_setting_pro", true);
                break;
            case R.id.ivPageBack:
                // isRapidClick guards only the back, knowledge and account entries; the other
                // cases rely on top-activity checks or on the binding's debounced listener alone.
                if (isRapidClick()) {
                    return;
                }
                finish();
                break;
            case R.id.cardShare:
                BFYMethod.share(SettingActivity.this);
                break;
            case R.id.cardScore:
                BFYMethod.score(SettingActivity.this);
                break;
            case R.id.cardFeedback:
                // Feedback and more apps both open WebActivity, so either tap is ignored while any
                // WebActivity is on top.
                if (ActivityUtils.getTopActivity() instanceof WebActivity) return;
                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeFeedBack);
                break;
            case R.id.cardAbout:
                if (ActivityUtils.getTopActivity() instanceof AboutActivity) return;
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.cardMoreApp:
                if (ActivityUtils.getTopActivity() instanceof WebActivity) return;

                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeMoreApp);
                break;
            case R.id.ivClose:
                // Stores isCloseMore as true through SPUtils.getInstance().put. Nothing in this class reads the
                // flag back.
                groupMore.setVisibility(View.GONE);
                SPUtils.getInstance().put("isCloseMore", true);
                break;
            case R.id.ivKnowledge:
                if (isRapidClick()) {
                    return;
                }
                startActivity(new Intent(SettingActivity.this, OnlyWatchActivity.class));

                break;
            case R.id.rl_about_loginout:
                if (isRapidClick()) {
                    return;
                }
                SessionManager.getInstance().openAccount(SettingActivity.this);
                break;
        }
    }

}
