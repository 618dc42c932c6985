/*
 * Empty subclass of JPushMessageReceiver, so each callback keeps the library's default handling.
 */
package com.talralix.vfrj.eut.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
}
