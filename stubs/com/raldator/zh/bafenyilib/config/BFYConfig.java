package com.raldator.zh.bafenyilib.config;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker SDK's configuration (maker SDK, not served). It keeps the app name and
 * package name given to init. Remote parameters answer from a local map that starts empty, since no server fills it, so
 * every caller's default holds. There is no more-apps list and no "tense city" answer.
 */
public class BFYConfig {

    private static final Map<String, String> otherParams = new HashMap<>();
    private static final List<String> moreAppPics = new ArrayList<>();

    private static String appName;
    private static String packageName;

    public static void init(String appName, String packageName, String appId, String appSecret,
                            String versionName, String versionCode, String channel, Application app) {
        init(appName, packageName, appId, appSecret, versionName, versionCode, channel, null, app);
    }

    public static void init(String appName, String packageName, String appId, String appSecret,
                            String versionName, String versionCode, String channel, String oaid,
                            Application app) {
        BFYConfig.appName = appName;
        BFYConfig.packageName = packageName;
    }

    public static void setApp(Application app) {
    }

    /** The app name given to init (used by BFYMethod.share). */
    public static String getAppName() {
        return appName;
    }

    /** The package name given to init (used by BFYMethod.share and score). */
    public static String getPackageName() {
        return packageName;
    }

    public static String getOtherParamsForKey(String key, String defaultValue) {
        String value = otherParams.get(key);
        return value == null ? defaultValue : value;
    }

    /** Set only by tests: a remote parameter as the server would send it. */
    public static void putOtherParamForTest(String key, String value) {
        otherParams.put(key, value);
    }

    /** The ad server is a remote parameter like the others. */
    public static String getAdServer() {
        return getOtherParamsForKey("adServer", "");
    }

    /** No server says the user is in a "tense city". */
    public static boolean getTenseCity() {
        return false;
    }

    public static List<String> getMoreAppPics() {
        return moreAppPics;
    }

    /** Time of the last parameter refresh: none has happened. */
    public static String getLastUpdateTime() {
        return "";
    }
}
