package com.raldator.account;

import android.content.Context;

import app.account.sign.SignCallback;

/**
 * Stand-in for the maker's account SDK (not served), which fetches the OCR key from the maker's
 * server. There is no such server: the request fails with onError, and the app goes on without a
 * key. A key handed out here would be plain text, so getTextLength passes it on unchanged.
 */
public class AccountInfo {

    public static void getYouDaoTextAccount(Context context, String appInfo, SignCallback callback) {
        callback.onError("no account server");
    }

    public static String getTextLength(String text) {
        return text;
    }
}
