/*
 * Serves as the abstract base for the app's screens on top of BFYBaseActivity. getBaseLayout
 * defers to the subclass's getLayoutResId, and initBaseView keeps the screen on, hides the system
 * bars, runs initViews and then subscribes a listener that closes every screen but SplashActivity
 * on a type 1 MessageEvent. Events go from postEvent through the default EventBus to
 * onMessageEvent, which fans them out to listenerList; registration starts with the first
 * addMessageListener and ends in onDestroy. Other helpers drive the loading dialog, rewarded ads
 * guarded by rewardPending, privacy-policy visibility and a cached top spacer height.
 */
package com.talralix.vfrj.eut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.BarHide;
import app.ui.dialog.MediaUtils;
import app.main.core.base.utils.event.MessageEvent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import per.goweii.anylayer.AnyLayer;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends BFYBaseActivity {

    /**
     * Static, so one timestamp is shared by every screen: a tap on one screen within 500 ms of an
     * accepted tap on another also counts as rapid.
     */
    public static long lastClickTime;

    /**
     * Returns true when under 500 ms have passed since the last accepted click, and only accepted
     * clicks update lastClickTime. Example: accepted at 1000 ms, a call at 1300 ms returns true
     * and keeps 1000, a call at 1600 ms returns false and stores 1600. Math.abs also treats a
     * clock set back by under 500 ms as rapid.
     */
    public static synchronized boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 为View增加点击缩放效果
     */
    public void addScaleTouch(View view) {
        // Replaces any touch listener already on the view; it shrinks the view to 95% over 50 ms
        // on press and restores full size on release or cancel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时
                        v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //移开时或手势被取消时
                        v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }

    public String vipYearKey = "scanner_speed_vip_year";//年vip
    public String vipPermanentKey = "scanner_speed_vip_permanent";//永久vip
    public String vipThreeMonthKey = "scanner_speed_vip_three_month";//三个月vip
    public String vipYearOriginKey = "scanner_speed_vip_year_origin";//年vip
    public String vipThreeMonthOriginKey = "scanner_speed_vip_three_month_origin";//三个月vip
    public String singleBuyKey = "scanner_speed_single_buy";//单次购买
    public String vipYearTitle = "扫描王极速版年费vip";//年vip
    public String vipPermanentTitle = "扫描王极速版永久vip";//永久vip
    public String vipThreeMonthTitle = "扫描王极速版三个月vip";//三个月vip
    public String singleBuyTitle = "扫描王极速版单次购买";//单次购买
    /**
     * These goods codes are copied from the key strings above when the instance is created, so
     * each equals its key unless reassigned; goodName and goodsPrice also start out as
     * singleBuyKey.
     */
    public String permanentGoodCode = vipPermanentKey;//永久vip商品编码
    public String yearGoodCode = vipYearKey;//年vip商品编码
    public String threeMonthGoodCode = vipThreeMonthKey;//三个月vip商品编码
    public String goodCode = singleBuyKey;//单次购买商品编码
    public String goodName = singleBuyKey;//单次购买商品编码
    public String goodsPrice = singleBuyKey;//单次购买商品编码
    public String singleBuyValue = "";//云控价格json(vipPrice)

    @Override
    public int getBaseLayout() {
        return getLayoutResId();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * 添加eventbus事件
     */
    public void addMessageListener(MessageEventListener listener) {
        // EventBus rejects registering the same subscriber twice, so only the first listener added
        // registers the activity and later calls just append.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listenerList.add(listener);
    }


    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
        // initViews runs before the close-on-type-1 listener is added, so listeners a subclass
        // adds there sit earlier in listenerList and see each event first.
        initViews(savedInstanceState);
        addMessageListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {
                //类型为1的消息关闭除启动页以外的页面
                if (event.getType() == 1) {
                    // Every other BaseActivity finishes itself, so one postEvent(1, obj) closes
                    // all open screens of this type except SplashActivity.
                    if (!(BaseActivity.this instanceof SplashActivity)) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initAnylayerShow() {

    }

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    @Override
    public void onPrepareCreate() {

    }

    /**
     * Empty here; showRewardAd calls it with click_watch_ad, so an override receives that event
     * name.
     */
    public void trackEvent(String eventName) {
    }

    /**
     * Empty here; called from onCloseRewardVideo only when the ad reports a reward while
     * rewardPending is still set, so an override runs at most once per shown ad.
     */
    public void onRewardGranted() {

    }

    /**
     * 关闭加载中对话框
     */
    public void dismissLoading() {
        // loadingDialog is only assigned in showLoading, so the null check covers screens that
        // never showed it; i() is called only when l() also returns true.
        if (loadingDialog != null && loadingDialog.l()) {
            loadingDialog.i();
        }
    }

    /**
     * 页面返回结果的回调: every activity result of this screen is handed to it.
     */
    public interface ResultCallback {
        /**
         * Receives the result Intent, which may be null, whatever request or result code produced
         * it.
         */
        void onResult(Intent data);
    }

    public ResultCallback resultCallback;

    /**
     * Holds a single callback; a new registration replaces the previous one.
     */
    public void registerCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not passed on, so a screen starting several activities
        // for results cannot tell them apart through this callback.
        if (resultCallback != null) {
            resultCallback.onResult(data);
        }
    }

    public interface MessageEventListener {
        void onMessageEvent(MessageEvent event);
    }

    public ArrayList<MessageEventListener> listenerList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to, and holding on to, this
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode runs every listener on the UI thread, so listeners may touch views or call
     * finish whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        for (int i = 0; i < listenerList.size(); i++) {
            listenerList.get(i).onMessageEvent(event);
        }
    }

    public AnyLayer loadingDialog;

    /**
     * 隐私政策控制逻辑
     */
    public void privacyPolicyShowState(View clPrivacyPolicy) {
        // Shows the view whenever the cloud PrivacyPolicy value differs from the saved one, whose
        // default default_value applies before anything was saved; when they match, the
        // PrivacyPolicyNotice flag (default true) decides. Example: cloud v2 and saved v1 shows
        // it; both v2 with the flag false hides it.
        if (!BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(SPUtils.getInstance().getString("PrivacyPolicy", "default_value"))) {
            //云控隐私协议与本地保存的不一致时显示隐私协议
            clPrivacyPolicy.setVisibility(View.VISIBLE);
        } else {
            if (SPUtils.getInstance().getBoolean("PrivacyPolicyNotice", true)) {//如果是全量隐私协议开启,则隐私协议正常显示
                clPrivacyPolicy.setVisibility(View.VISIBLE);
            } else {
                //如果都不是,则隐藏隐私协议
                clPrivacyPolicy.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 隐私政策控制逻辑
     */
    public void privacyPolicyShowStateByNotice(View clPrivacyPolicy) {
        // Ignores the cloud value and follows only the PrivacyPolicyNotice flag, which shows the
        // view while it has never been saved.
        if (SPUtils.getInstance().getBoolean("PrivacyPolicyNotice", true)) {//如果是全量隐私协议开关开启,则隐私协议正常显示
            clPrivacyPolicy.setVisibility(View.VISIBLE);
        } else {
            clPrivacyPolicy.setVisibility(View.GONE);
        }

    }


    /**
     * 隐私政策控制逻辑
     */
    public void privacyPolicyShowStateByUrl(View clPrivacyPolicy) {
        // Ignores the PrivacyPolicyNotice flag: the view is visible only while the cloud and saved
        // PrivacyPolicy values differ.
        if (!BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(SPUtils.getInstance().getString("PrivacyPolicy", "default_value"))) {
            //云控隐私协议与本地保存的不一致时显示隐私协议
            clPrivacyPolicy.setVisibility(View.VISIBLE);
        } else {
            clPrivacyPolicy.setVisibility(View.GONE);
        }

    }

    public void postEvent(int type, Object obj) {
        // Reaches every registered subscriber of the default EventBus, which includes each open
        // BaseActivity after initBaseView; type 1 makes them close.
        EventBus.getDefault().post(new MessageEvent(type, obj));
    }


    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //获取顶部状态栏的高度
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public void adjustTopHeight(final View targetView) {
        // A positive cached screenTopH is applied at once; only when nothing is cached does the
        // asynchronous notch query run, and it caches its result in both branches, so later calls
        // on any screen skip it.
        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            int topH = PreferenceUtil.getInt("screenTopH", 0);
            layoutParams.height = topH;
            targetView.setLayoutParams(layoutParams);
        } else {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
            NotchScreenManager.getInstance().getNotchInfo(this, resultResultBean -> {
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                // Uses the bottom of the first cutout rectangle as the height, e.g. a cutout
                // ending at 80 px gives an 80 px spacer; without a cutout it falls back to 10 dp,
                // which is 30 px at density 3.
                if (resultResultBean.hasNotch && resultResultBean.notchRects.size() > 0) {
                    //获取切口的bottom
                    int h = resultResultBean.notchRects.get(0).bottom;
                    //设置给view
                    layoutParams.height = h;
                    PreferenceUtil.put("screenTopH", h);
                } else {
                    int h = SizeUtils.dp2px(10.0F);
                    PreferenceUtil.put("screenTopH", h);
                    layoutParams.height = h;
                }
                targetView.setLayoutParams(layoutParams);
            });
        }
    }


    //=================显示加载中===============
    public void showLoading() {
        // A new AnyLayer is built on every call and replaces loadingDialog, so dismissLoading only
        // acts on the most recent one.
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_loading);
        dialog.e(false);
        dialog.d(false);
        dialog.a(getResources().getColor(R.color.bg_90000));
        // The holder callback fills the dialog_loading views: it sets the loading text and spins
        // ivLoading around its own centre, one full turn per 1000 ms at constant speed, restarting
        // endlessly.
        dialog.c(holder -> {
            ImageView ivLoading = (ImageView) holder.j(R.id.ivLoading);
            TextView tvLoadingContent = (TextView) holder.j(R.id.tvLoadingContent);
            tvLoadingContent.setText(R.string.loading);
            RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1000);//设置动画持续时间
            mRotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setRepeatMode(Animation.RESTART);
            ivLoading.startAnimation(mRotateAnimation);
        });
        loadingDialog = dialog;
        loadingDialog.s();
    }

    //===============看广告============
    public void showRewardAd(AnyLayer customDialog) {
        // The loading dialog covers the wait for the ad; the show, close and error callbacks each
        // dismiss it after 200 ms.
        showLoading();
        trackEvent("click_watch_ad");
        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""),
                new RewardVideoAdCallBack() {
                    @Override
                    public void onGetReward(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onShowRewardVideo(boolean b) {
                        new Handler().postDelayed(() -> BaseActivity.this.dismissLoading(), 200);
                        // A reward is marked as owed only once the ad has actually been shown;
                        // onCloseRewardVideo checks and clears this flag.
                        setRewardPending(BaseActivity.this, true);
                    }

                    @Override
                    public void onCloseRewardVideo(boolean isReward) {
                        new Handler().postDelayed(() -> BaseActivity.this.dismissLoading(), 200);
                        // Three outcomes: a reward with the flag set clears it, calls
                        // onRewardGranted and then customDialog.i(); a reward without the flag
                        // shows toast_ad_error; no reward shows the not-finished toast. Clearing
                        // the flag first means a repeated close report cannot grant twice.
                        if (isReward) {
                            if (getRewardPending(BaseActivity.this)) {
                                setRewardPending(BaseActivity.this, false);
                                //奖励逻辑
                                onRewardGranted();

                                customDialog.i();
                            } else {
                                ToastUtils.showShort(R.string.toast_ad_error);
                            }
                        } else {
                            MediaUtils.showToast(BaseActivity.this, "未看完，不能获取奖励！ ");
                        }
                    }

                    @Override
                    public void onErrorRewardVideo(boolean isProvideError, String errorCode, int errorMsg, boolean isProvideSuccess) {
                        // Errors only dismiss the loading dialog; rewardPending keeps whatever
                        // value it had.
                        new Handler().postDelayed(() -> BaseActivity.this.dismissLoading(), 200);
                    }
                });
    }

    public String pendingAction = "";
    public boolean rewardPending = false;
    /**
     * Static accessors take the activity explicitly; the setter returns the value it stored.
     */
    public static boolean getRewardPending(BaseActivity activity) {
        return activity.rewardPending;
    }

    public static boolean setRewardPending(BaseActivity activity, boolean aBoolean) {
        activity.rewardPending = aBoolean;
        return aBoolean;
    }

}
