package com.youdao.sdk.app;

import android.content.Context;

/**
 * Stand-in for the Youdao SDK's start-up (not served): recognition runs locally by tesseract, so
 * there is no application key to register with a server and init has nothing to do.
 */
public class YouDaoApplication {

    public static void init(Context context, String appKey) {
    }
}
