package com.huawei.agconnect;

import android.content.Context;

/**
 * Stand-in for Huawei AGConnect's core instance (not served). It keeps the application context;
 * on a device the SDK sets it up itself, here AGConnectCloudDB.initialize hands the context on.
 */
public final class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();

    private Context context;

    private AGConnectInstance() {
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
