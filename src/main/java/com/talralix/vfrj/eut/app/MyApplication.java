/*
 * Application subclass that publishes itself through a static instance, initialises libraries in
 * onCreate, and watches activity start/stop events to tell when the app leaves and re-enters the
 * foreground. On a return to the foreground it runs a chain of checks and may open
 * SplashAdActivity over the current activity. The callbacks share activeCount, inBackground,
 * lastBackgroundTime, initialized and splashLock. initThirdPartySdks and initOaidAndConfig set up
 * other SDKs; initOaidAndConfig is the only code here that sets initialized, and until it does the
 * foreground ad path stops early.
 */
package com.talralix.vfrj.eut.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.raldator.account.AccountInfo;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.talralix.vfrj.eut.BaseActivity;
import com.talralix.vfrj.eut.BrowserUrlActivity;
import com.talralix.vfrj.eut.SplashActivity;
import com.talralix.vfrj.eut.SplashAdActivity;
import com.youdao.sdk.app.YouDaoApplication;

import app.account.sign.SignCallback;
import app.account.cloud.SessionManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import app.ui.dialog.MediaUtils;
import app.ui.dialog.DeviceIdHelper;

import io.realm.Realm;

import org.opencv.android.OpenCVLoader;

public class MyApplication extends Application {
    public static MyApplication instance;

    /**
     * Started minus stopped activities; it reads 1 when the first activity becomes visible after
     * all were stopped.
     */
    public int activeCount = 0;           // 活动页面计数
    /**
     * Starts false, so the very first activity start of a launch is not treated as a return from
     * background.
     */
    public boolean inBackground = false;  // 为true时表示应用处于后台

    public boolean initialized = false;   // BFY配置是否已初始化

    public boolean adsPaused = false;

    public boolean netReady = false;
    /**
     * Any non-zero value blocks the foreground ad; nothing in this class changes it.
     */
    public static int splashLock = 0;

    /**
     * Empty until a device id lookup finishes; holds "error" when the lookup failed.
     */
    public String oaid = "";

    public static boolean isDebugMode;

    public static boolean hasNewVersion;

    public static String getOaid(MyApplication app) {
        return app.oaid;
    }

    public static String setOaid(MyApplication app, String value) {
        app.oaid = value;
        return value;
    }

    public static MyApplication getApp() {
        return instance;
    }

    public static int getActiveCount(MyApplication app) {
        return app.activeCount;
    }

    /**
     * Post-increment, so the value returned is the count before the change; callers here ignore
     * it.
     */
    public static int incrementActiveCount(MyApplication app) {
        return app.activeCount++;
    }

    public static int decrementActiveCount(MyApplication app) {
        return app.activeCount--;
    }

    public static boolean isInBackground(MyApplication app) {
        return app.inBackground;
    }

    public static boolean setInBackground(MyApplication app, boolean value) {
        app.inBackground = value;
        return value;
    }

    public static boolean isThrottled(MyApplication app, int interval) {
        return app.isWithinInterval(interval);
    }

    /**
     * Set when the app goes to background and also overwritten by isWithinInterval whenever the
     * interval has passed.
     */
    public long lastBackgroundTime = 0;   // 上次回到后台的时间

    // 距上次记录时间小于指定间隔时返回true，否则更新记录时间
    public final boolean isWithinInterval(int minInterval) {
        // Example: background recorded at 10000 ms, start at 10500 gives 500 < 700, so true; start
        // at 11000 gives 1000, so 11000 is stored and false returned.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackgroundTime < minInterval) {
            return true;
        }
        lastBackgroundTime = currentTime;
        return false;
    }

    public static long setLastBackgroundTime(MyApplication app, long time) {
        app.lastBackgroundTime = time;
        return time;
    }

    /**
     * Reads the same field as getApp; the lock only covers this read.
     */
    public synchronized static MyApplication getSharedInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because secondary dex classes must be loadable before onCreate runs.
        MultiDex.install(base);
    }

    public void initThirdPartySdks() {
        String appInfo = "YOUR_YOUDAO_ACCOUNT_KEY";
        // 有道云翻译
        AccountInfo.getYouDaoTextAccount(instance, appInfo, new SignCallback() {
            @Override
            public void onSignResult(String[] youDaoArray) {
                // Only the first array element is used, after passing through getTextLength.
                YouDaoApplication.init(getApp(), AccountInfo.getTextLength(youDaoArray[0]));
            }
            @Override
            public void onError(String errorMsg) {
                // The SDK is still initialised on failure, with a fixed value, so later calls find
                // it set up.
                YouDaoApplication.init(getApp(),"fail");
                Log.e("YouDaoInit","fail: "+errorMsg);
            }
        });
        SessionManager.getInstance().init(instance);
        // opencv本地加载
        if (!OpenCVLoader.initDebug()) {
            Log.e("OpenCVLoader", "  OpenCVLoader.initDebug(), not working.");
        } else {
            Log.e("OpenCVLoader", "  OpenCVLoader.initDebug(), working.");
        }
        // Both an empty value and the "error" marker skip setOAID, so the ad SDK only receives an
        // id that was actually read.
        String oaidOr = SPStaticUtils.getString("oaid_", "");
        if (!TextUtils.isEmpty(oaidOr)) {
            if (!oaidOr.equals("error")) {
                BFYAdMethod.setOAID(oaidOr);
            }
        }
        // Only the exact string "true" enables it; the default empty string gives false.
        BFYAdMethod.setIsRequestAndroidId(BFYConfig.getOtherParamsForKey("reportUserData", "").equals("true"));
        BFYAdMethod.initAd(instance, AppUtils.getAppName() + "_android", true, MediaUtils.getAdIdsJson(), false);
    }


    // MARK: - 生命周期监听
    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Counted first so the check below sees 1 for the first visible activity.
                incrementActiveCount(MyApplication.this);

                // 从后台回到前台时执行广告
                if (getActiveCount(MyApplication.this) == 1 && isInBackground(MyApplication.this)) { Log.e("MyApplication", "onActivityStarted: " + "应用进入前台");
                    // 应用回到前台
                    setInBackground(MyApplication.this, false);

                    // Event 2 announces foreground here; event 3 is posted on going to background.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).postEvent(2, null);
                    }

                    if (!initialized) return;    // BFY配置是否已初始化

                    // 距上次回到后台间隔过短时跳过
                    if (isThrottled(MyApplication.this, 700)) return;

                    // 开屏锁被占用时跳过
                    if (splashLock != 0) return;

                    // 是否存在去广告情况
                    if (PreferenceUtil.getBoolean("banAd", false)) {
                        // One-shot: the flag is reset, so only this single return skips the ad.
                        PreferenceUtil.put("banAd", false);
                        return;
                    }

                    // 是否购买会员
                    if (MediaUtils.isProActive()) return;

                    // 是否为指定界面跳过
                    if (activity instanceof SplashActivity || activity instanceof BrowserUrlActivity || activity instanceof SplashAdActivity) return;

                    // 判断是否在审核或未开启广告
                    if (BFYMethod.isReviewState() || !BFYMethod.isShowAdState()) return;

                    // 加载开屏广告
                    if (activity instanceof BFYBaseActivity) {
                        // This Handler uses the looper of the lifecycle callback's thread; after
                        // 100 ms the activity may be finishing, which is checked before starting
                        // the ad screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    activity.startActivity(new Intent(activity, SplashAdActivity.class));
                                }
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Each stop undoes one start.
                decrementActiveCount(MyApplication.this);

                // 所有页面都不可见，应用进入后台
                if (getActiveCount(MyApplication.this) <= 0 && !isInBackground(MyApplication.this)) { Log.e("MyApplication", "onActivityStarted: " + "应用进入后台");
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).postEvent(3, null);
                    }
                    setInBackground(MyApplication.this, true);
                    // This timestamp is what the 700 ms throttle compares against on the next
                    // start.
                    setLastBackgroundTime(MyApplication.this, System.currentTimeMillis());
                    PreferenceUtil.put("banService", false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Called from onCreate; unlike initOaidAndConfig it passes no device id.
     */
    public final void initBfySdk() {
        BFYConfig.init(
                AppUtils.getAppName(),
                AppUtils.getAppPackageName(),
                "YOUR_BFY_APP_ID",
                "YOUR_BFY_APP_SECRET",
                AppUtils.getAppVersionName(),
                String.valueOf(AppUtils.getAppVersionCode()),
                "huawei",
                instance
        );
    }

    public void initOaidAndConfig() {
        String key = "oaid_";
        String oaidOr = SPStaticUtils.getString(key, "");

        // Only an empty value triggers a lookup; a stored "error" counts as done, so a failed
        // lookup is not retried here.
        if (oaidOr.equals("")) {
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(new DeviceIdHelper.IdCallback() {
                @Override
                public void onIdLoaded(@NonNull String id) {
                    // Saved before init so later launches take the cached branch below.
                    SPStaticUtils.put(key, id);

                    setOaid(MyApplication.this, id);

                    // 切回主线程完成初始化
                    new Handler(Looper.getMainLooper()).post(() -> {
                        BFYConfig.init(
                            AppUtils.getAppName(), AppUtils.getAppPackageName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET",
                            AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "huawei", getOaid(MyApplication.this), getApp()
                        );
                        initialized = true;
                    });
                }

                @Override
                public void onIdError(@NonNull String error) {
                    // The failure marker is stored like an id, and init still runs with it.
                    setOaid(MyApplication.this, "error");

                    SPStaticUtils.put(key, getOaid(MyApplication.this));

                    new Handler(Looper.getMainLooper()).post(() -> {
                        BFYConfig.init(
                                AppUtils.getAppName(), AppUtils.getAppPackageName(), "YOUR_BFY_APP_ID", "YOUR_BFY_APP_SECRET",
                                AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), "huawei", getOaid(MyApplication.this), getApp()
                        );
                        initialized = true;
                    });
                }
            });
            deviceIdHelper.getDeviceIds(this);
        } else {
            // Cached path: runs synchronously and sets initialized at once.
            BFYConfig.init(
                    AppUtils.getAppName(),
                    AppUtils.getAppPackageName(),
                    "YOUR_BFY_APP_ID",
                    "YOUR_BFY_APP_SECRET",
                    AppUtils.getAppVersionName(),
                    String.valueOf(AppUtils.getAppVersionCode()),
                    "huawei",
                    SPStaticUtils.getString(key, ""),
                    instance
            );
            initialized = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set first, because Utils.init and initBfySdk both pass it on.
        instance = this;
        // 赋予BFY配置前期的上下文
        BFYConfig.setApp(this);
        Utils.init(instance);
        // Realm.init takes the application context before any Realm instance is opened.
        Realm.init(this);

        initBfySdk();

        registerLifecycleCallbacks();
    }
}
