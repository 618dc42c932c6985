package com.raldator.zh.bafenyilib.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Stand-in for the maker SDK's preference helper (maker SDK, not served). It hands every call on
 * to the app's default store, SPUtils.getInstance(), so all preference names meet in one store.
 */
public class PreferenceUtil {

    public static void put(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SPUtils.getInstance().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return SPUtils.getInstance().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }
}
