package com.bfy.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bfy.adlibrary.impl.RewardVideoAdCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's ad SDK (not served): no ad is ever shown. It counts as initialised once
 * initAd has been called. A splash ad skips at once and a
 * reward video reports an error at once, so the waiting screen goes on and no reward is granted. parseJson reads a value from the
 * remote price JSON, answering "0" when the JSON or the key is missing, so price parsing holds.
 */
public class BFYAdMethod {

    private static boolean initialized;

    public static void setOAID(String id) {
    }

    public static void setIsRequestAndroidId(boolean request) {
    }

    public static void initAd(Context context, String appName, boolean isMainProcess, String json, boolean isDebug) {
        initialized = true;
    }

    public static boolean isNotInitAd() {
        return !initialized;
    }

    /** No third-party ad SDK waits to start here, so it is ready at once. */
    public static boolean isTTInit() {
        return true;
    }

    public static String parseJson(String key, String json) {
        try {
            String value = new JSONObject(json).optString(key, "");
            return value.isEmpty() ? "0" : value;
        } catch (JSONException e) {
            return "0";
        }
    }

    public static void showRewardVideoAd(Activity activity, boolean isShowLoading, String adServer, String json, RewardVideoAdCallBack callBack) {
        callBack.onErrorRewardVideo(false, "no ad", 0, false);
    }

    public static void showSplashAd(Activity activity, ViewGroup container, String adServer, String json, Runnable onSkip) {
        onSkip.run();
    }
}
