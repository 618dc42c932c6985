/*
 * Launch screen that gates start-up on a privacy dialog, an optional phone-state permission, a
 * device id wait and ad set-up, then hands off to the next activity once. initViews starts two
 * remote checks in parallel. When both have answered, initAppFlow runs and continues through
 * requestPhonePermission or straight to waitForOaid, then initSdks and finally jumpToMain. The
 * flags initStarted and jumped keep the start and the hand-off from running twice, while two
 * CountDownTimers poll for readiness within fixed limits. A Handler re-sends a notification every
 * 40 seconds after a type 3 message event starts it, until a type 2 event or onDestroy stops it.
 */
package com.talralix.vfrj.eut;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.BFYMethodListener;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.talralix.vfrj.eut.app.MyApplication;
import com.talralix.vfrj.eut.bean.NotifyContentDataBean;
import com.talralix.vfrj.eut.only_watch.OnlyWatchActivity;

import app.ui.dialog.MediaUtils;
import app.main.core.base.utils.NotifyUtils;
import app.main.core.base.utils.PermissionDialogUtils;
import app.ui.dialog.SplashAdLoader;
import app.ui.dialog.PrivacyChoiceListener;
import app.main.core.base.utils.event.MessageEvent;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.splashContainer)
    public FrameLayout splashContainer;

    /**
     * The same array goes to hasPermissions and to the request, so the check and the request cover
     * the same three permissions.
     */
    public final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};    // 定义动态权限数组

    public boolean jumped;        // 防止多次重复跳转首页
    public boolean initStarted;   // 防止重复核心流程
    public boolean resultReady, tenseCityReady;  // 网络请求标记 + 紧急状态标志
    /**
     * Each timer field is set when its timer starts and set to null once its target is reached,
     * and the tick methods read it so they act only once.
     */
    public CountDownTimer adTimer, oaidTimer;

    // 1 初始化流程
    public final void initAppFlow() {
        // A null splashContainer means the view is not bound, and later steps pass it to the ad
        // loader as the container.
        if (splashContainer == null) return;
        if (initStarted) return;      //防重入
        initStarted = true;
        String applyInitPermission = BFYConfig.getOtherParamsForKey("isApplyInitPermission", "");
        // adsPaused becomes true only when the value is exactly the string true; any other value,
        // including a missing key, leaves it false.
        MyApplication.getSharedInstance().adsPaused = applyInitPermission.equals("true");
        String appVersion = PreferenceUtil.getString("app_version", "");
        // The dialog shows on first run and after every version change. app_version is stored only
        // in onAgree, so a launch that ends in onRefuse or onBrowseOnly shows it again next time.
        if (TextUtils.isEmpty(appVersion) || !appVersion.equals(AppUtils.getAppVersionName())) {   //弹窗逻辑
            PermissionDialogUtils.showPrivacyDialog(SplashActivity.this, new PrivacyChoiceListener() {
                @Override
                public void onAgree() {
                    MyApplication.getSharedInstance().initThirdPartySdks();
                    PreferenceUtil.put("app_version", AppUtils.getAppVersionName());
                    // Example: with adsPaused false, PhoneState is stored as false and no
                    // permission is asked for; with it true, the permission result decides
                    // PhoneState.
                    if (!MyApplication.getSharedInstance().adsPaused) {      //直接获取oaid
                        PreferenceUtil.put("PhoneState", false);
                        waitForOaid();
                    } else {
                        requestPhonePermission();     //申请权限
                    }
                }

                @Override
                public void onRefuse() {
                    finish();
                }

                @Override
                public void onBrowseOnly() {
                    // Setting netReady makes jumpToMain open OnlyWatchActivity instead of
                    // MainActivity, without waiting for the device id or ads.
                    MyApplication.getSharedInstance().netReady = true;
                    jumpToMain();
                }
            });
        } else {
            // A returning user with a matching stored version skips the dialog and the permission
            // step and keeps whatever PhoneState was stored before.
            MyApplication.getSharedInstance().initThirdPartySdks();
            waitForOaid();
        }
    }

    //2 申请权限
    public final void requestPhonePermission() {
        if (!PermissionDialogUtils.hasPermissions(this, permissions)) {
            // The result arrives in onRequestPermissionsResult with request code 1315, and the
            // flow continues from there.
            ActivityCompat.requestPermissions(this, permissions, 1315);
        } else {
            // 已有权限
            PreferenceUtil.put("PhoneState", true);
            waitForOaid();
        }
    }

    public Handler handler = new Handler();
    /**
     * Posts itself again after each run, so once started it sends a notification every 40 seconds
     * until its callbacks are removed on a type 2 or type 3 event or in onDestroy.
     */
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("hhc", "发送通知");
            NotifyUtils.sendNotification(SplashActivity.this);
            handler.postDelayed(notifyRunnable, 40000);  // 等待40秒再次发送
        }
    };


    //3 检查设备OAID
    public final void waitForOaid() {
        // If initialized is already true after this call, the SDK step runs at once and no timer
        // is created.
        MyApplication.getSharedInstance().initOaidAndConfig();
        if (MyApplication.getSharedInstance().initialized) {
            initSdks();
            return;
        }

        // Polls every 500 ms for up to 8 seconds. Example: if initialized turns true at about 1.5
        // s, the next tick calls initSdks and cancels the timer, so onFinish never runs; if it
        // never turns true, onFinish stores oaid_ as error, forces initialized and calls initSdks
        // anyway.
        oaidTimer = new CountDownTimer(8000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (MyApplication.getSharedInstance().initialized) {
                    if (oaidTimer != null) {
                        initSdks();
                        oaidTimer.cancel();
                    }
                    // With the field null, a tick that is still queued after cancel skips
                    // initSdks, so it runs only once.
                    oaidTimer = null;
                }
            }

            @Override
            public void onFinish() {
                SPStaticUtils.put("oaid_", "error");
                MyApplication.getSharedInstance().initialized = true;
                initSdks();
            }
        }.start();
    }

    //4 进入SDK初始化（广告配置）
    public final void initSdks() {
        Log.e("asfasf", "oaid=" + SPStaticUtils.getString("oaid_", ""));
        loadLocalNotifyJson();
        // Posts a type 1 message event; the listener registered in this class handles only types 2
        // and 3.
        postEvent(1, null);
        // PhoneState is false unless requestPhonePermission or the permission result stored true.
        BFYMethod.setPhoneState(PreferenceUtil.getBoolean("PhoneState", false));
        BFYMethod.report(this, "");
        // The ad key is the app_name string followed by _android, and the ad config comes from the
        // adJson parameter.
        BFYAdMethod.initAd(this, getResources().getString(R.string.app_name) + "_android", false, BFYConfig.getOtherParamsForKey("adJson", ""), false);
        // When no ad is to be shown, the hand-off waits one second on a new Handler instead of
        // polling.
        if (MediaUtils.shouldShowAd()) {
            // Polls every 500 ms for up to 10 seconds until the ad SDK reports both initialised
            // states; the first tick that finds both loads the splash ad, and if none does,
            // onFinish moves on without an ad.
            adTimer = new CountDownTimer(10000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (BFYAdMethod.isNotInitAd() || !BFYAdMethod.isTTInit()) return;
                    if (adTimer != null) {
                        // The loader is told the user is VIP when the stored isVip flag is set or
                        // BFYConfig.getTenseCity() returns true.
                        boolean isVip = SPUtils.getInstance().getBoolean("isVip", false) || BFYConfig.getTenseCity();
                        SplashAdLoader.load(
                                SplashActivity.this,
                                splashContainer,
                                isVip,
                                SplashActivity.this::jumpToMain
                        );
                        adTimer.cancel();
                    }
                    adTimer = null;
                }

                @Override
                public void onFinish() {
                    jumpToMain();
                }
            }.start();
        } else {
            new Handler().postDelayed(this::jumpToMain, 1000);
        }
    }

    //5 跳转主界面
    public final void jumpToMain() {
        // Several paths call this: the ad loader's callback, the ad timer's onFinish, the
        // one-second delay and onBrowseOnly; jumped lets only the first of them start an activity.
        if (jumped) return;
        jumped = true;
        Intent intent = new Intent(this, MainActivity.class);
        // finish removes the splash, so going back from the started screen does not return here.
        startActivity(MyApplication.getSharedInstance().netReady ? new Intent(this, OnlyWatchActivity.class) : intent);
        finish();
    }

    // 注册消息监听
    public final void registerEventListener() {
        addMessageListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(MessageEvent event) {
                // Type 2 stops the repeating notification. Type 3 first removes any pending post,
                // so only one copy runs, then starts the repeat after 5 seconds if ads may be
                // shown.
                if (event.getType() == 2) {
                    if (handler != null) handler.removeCallbacks(notifyRunnable);
                } else if (event.getType() == 3) {
                    if (handler != null) {
                        handler.removeCallbacks(notifyRunnable);
                        if (MediaUtils.shouldShowAd()) {
                            handler.postDelayed(notifyRunnable, 5000);  // 初始等待5秒再发
                        }
                    }
                }
            }
        });
    }

    public final void handleLocalNotification() {
        // Only a launch intent that carries a url extra counts as coming from a local
        // notification; otherwise nothing is stored.
        if (getIntent() == null || getIntent().getStringExtra("url") == null) return;
        Log.e("hhc", "本地通知进入");
        MyApplication.splashLock = 1;
        PreferenceUtil.put("notifyUrl", getIntent().getStringExtra("url"));
        if (getIntent().getStringExtra("title") != null) {
            String title = getIntent().getStringExtra("title");
            // Titles of five or more characters are cut to their first five. Example: a
            // seven-character title keeps five characters, and a four-character title is stored
            // whole.
            if (title != null && title.length() > 4) {
                title = title.substring(0, 5);
            }
            PreferenceUtil.put("notifyTitle", title);
        }
    }

    public final void loadLocalNotifyJson() {
        String notifyLocalJson = BFYConfig.getOtherParamsForKey("notifyLocalJson", "");
        // The JSON is saved only when the parameter is non-empty and no NotifyContentDataBean
        // instance exists yet, so an existing instance is left as it is.
        if (!notifyLocalJson.equals("") && NotifyContentDataBean.getInstance() == null) {
            NotifyUtils.saveLocalJson(notifyLocalJson);
        }
    }


    // 初始化入口
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Swipe-back is turned off and the screen is made full screen before any flow step, so a
        // gesture cannot dismiss the splash.
        getSwipeBackLayout().setEnableGesture(false);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.init();

        handleLocalNotification();   //本地通知

        // version_vip works as a one-time marker: on the first run it is 0, VIP is set to false
        // and the marker becomes 1, so later launches keep the stored VIP state.
        if (PreferenceUtil.getInt("version_vip", 0) == 0) {
            PreferenceUtil.put("version_vip", 1);
            MediaUtils.setVip(false);
        }
        // A true netReady at launch is used up here: it is reset and the flow starts at once,
        // skipping checkParams, getTenseCity and registerEventListener.
        if (MyApplication.getSharedInstance().netReady) {
            MyApplication.getSharedInstance().netReady = false;
            initAppFlow();
            return;
        }

        MediaUtils.checkParams(new MediaUtils.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Whichever of the two callbacks answers second starts initAppFlow on the UI
                // thread. Both flags are read and set under the activity's lock, so one of the two
                // always sees the other's flag.
                synchronized (SplashActivity.this) {
                    resultReady = true;

                    if (tenseCityReady) {
                        SplashActivity.this.runOnUiThread(() -> initAppFlow());
                    }
                }
            }
        });

        BFYMethod.getTenseCity("YOUR_APP_ID", "YOUR_APP_SECRET", "huawei", new BFYMethodListener.ITenseCityCallback() {
            @Override
            public void onShowResult(boolean isShowAd, boolean isUsePR, String conversionId, String channel) {
                synchronized (SplashActivity.this) {
                    if (resultReady) {
                        SplashActivity.this.runOnUiThread(() -> initAppFlow());
                    } else {
                        tenseCityReady = true;
                    }
                }
            }
        });

        // The message listener is registered only on this path, after both requests have been
        // started.
        registerEventListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the 40-second repeat, which would otherwise keep
        // posting with this activity as context.
        if (handler != null) handler.removeCallbacks(notifyRunnable);
    }

    // 权限结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without a bound container the flow does not continue, matching the check at the start of
        // initAppFlow.
        if (splashContainer == null) return;

        // An empty array means the request was interrupted; start-up continues as after a refusal.
        if (requestCode == 1315) {
            // Only READ_PHONE_STATE decides PhoneState; the storage permissions in the same
            // request do not affect it, and waitForOaid runs whether or not anything was granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtil.put("PhoneState", true);
            }
            waitForOaid();
        }
    }

    // 防止误关闭
    @Override
    public void onBackPressed() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }
}
