package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for JPush's message receiver (not served): no push server sends anything, and the app handles no message. */
public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Ignores every broadcast, where JPush's receiver hands them to callbacks such as onMessage.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
