package com.raldator.zh.bafenyipaylib;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the maker's pay SDK (not served). Billing answers unpaid: every purchase fails with
 * the toast "支付失败" and onSuccess is never called. Only a test may set testPurchaseSucceeds to
 * make a purchase succeed; the app never sets it.
 */
public class PayUtil {

    /** Set only by tests: makes pay() report success. */
    public static boolean testPurchaseSucceeds;

    public static void setGoodInfo(String name, String code) {
    }

    public static void pay(Activity activity, String price, PayListener.GetPayResult result) {
        if (testPurchaseSucceeds) {
            result.onSuccess();
        } else {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
