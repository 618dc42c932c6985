/*
 * Runs the purchase flow for a consumable good. It first fetches a server timestamp, then shows
 * the payment-type picker. For the chosen channel it requests a pay URL built from the good's
 * fields and from PayUtil's app id, secret and environment flag. UI work is posted to the
 * activity's UI thread. A pay URL request hands its result to PayUtil's getPayUrlResult rather
 * than to payCallBack. The static lastTime debounces the three picker listeners.
 */
package com.raldator.zh.bafenyipaylib;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.raldator.zh.bafenyipaylib.request.GoodsBean;
import com.raldator.zh.bafenyipaylib.request.PayRequest;
import com.raldator.zh.bafenyipaylib.request.PayResultListener;
import com.raldator.zh.bafenyipaylib.util.PayEnum;
import com.blankj.utilcode.util.ToastUtils;

import i.c.a.a.SpUtil;

/**
 * 说明：消耗品支付
 */
public class PayForConsumableUtil {

    /**
     * Time in ms of the last accepted picker tap; it starts at 0, so the first tap always passes
     * the 700 ms check, and it is shared by every call to pay in this class.
     */
    public static long lastTime;

    /**
     * Returns at once; everything after the timestamp request happens in its callbacks.
     */
    public static void pay(@NonNull AppCompatActivity activity, @NonNull GoodsBean currentGood, @NonNull PayListener.PayCallBack payCallBack) {
        //先去获取时间戳
        PayRequest.getTimeStamp(new PayResultListener.TimeStampResult() {
            @Override
            public void onError(Throwable e) {
                activity.runOnUiThread(() -> {
                    PayUtil.getInstance().closeLoadLayer();
                    PayUtil.getInstance().closeBottomLayer();
                    payCallBack.onFailed();
                    // The Handler is created on the UI thread, so the toast and the error report
                    // with code 101 run there 200 ms after the layers close and onFailed has run.
                    new Handler().postDelayed(() -> {
                        ToastUtils.t("当前网络不可用，请检查网络是否可用");
                        PayUtil.getInstance().reportError("101", "订单检查失败", "网络原因导致获取时间戳失败，失败日志：" + e);
                    }, 200L);
                });
            }

            @Override
            public void onResult(String timeStamp) {
                activity.runOnUiThread(() -> {
                    PayUtil.getInstance().closeLoadLayer();
                    // The listeners are, in order, one that ends the flow as a failure, the WeChat
                    // handler and the Alipay handler; each clears the stored selectingPay flag
                    // before the debounce check, so even a dropped tap clears it.
                    PayUtil.getInstance().showSelectPayType(
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                // Debounce: with lastTime at 10000 and a tap at 10500 the gap is
                                // 500 ms, below 700, so the tap is ignored; a tap at 10800 passes
                                // and moves lastTime to 10800.
                                if (System.currentTimeMillis() - lastTime < 700L) {
                                    return;
                                }
                                lastTime = System.currentTimeMillis();
                                PayUtil.getInstance().closeBottomLayer();
                                payCallBack.onFailed();
                            },
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                if (System.currentTimeMillis() - lastTime < 700L) {
                                    return;
                                }
                                lastTime = System.currentTimeMillis();
                                // Without WeChat installed the flow ends as a failure and no pay
                                // URL is requested.
                                if (!PayUtil.getInstance().isWeixinAvilible(activity)) {
                                    // 没有安装第三方应用
                                    PayUtil.getInstance().closeBottomLayer();
                                    ToastUtils.r(R.string.wechat_not_install);
                                    payCallBack.onFailed();
                                    return;
                                }
                                PayUtil.getInstance().showLoadLayer(activity, "支付中");
                                // Sends the timestamp fetched above; payCallBack is not called on
                                // this path, since the request's result goes to PayUtil's
                                // getPayUrlResult.
                                PayRequest.getPayUrl(PayEnum.PayType.PayForWechat, activity, PayUtil.getInstance().getStaticticalAppid(), PayUtil.getInstance().getStatisticalAppSecret(), timeStamp, currentGood.getGoodName(), currentGood.getGoodCode(), currentGood.getGoodId(), currentGood.getPrice(), PayUtil.getInstance().isProduction(), PayUtil.getInstance().getPayUrlResult);
                            },
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                if (System.currentTimeMillis() - lastTime < 700L) {
                                    return;
                                }
                                lastTime = System.currentTimeMillis();
                                // Same guard as the WeChat branch, checking for Alipay instead.
                                if (!PayUtil.getInstance().isAlipayAvilible(activity)) {
                                    // 没有安装第三方应用
                                    PayUtil.getInstance().closeBottomLayer();
                                    ToastUtils.r(R.string.alipay_not_install);
                                    payCallBack.onFailed();
                                    return;
                                }
                                PayUtil.getInstance().showLoadLayer(activity, "支付中");
                                PayRequest.getPayUrl(PayEnum.PayType.PayForAlipay, activity, PayUtil.getInstance().getStaticticalAppid(), PayUtil.getInstance().getStatisticalAppSecret(), timeStamp, currentGood.getGoodName(), currentGood.getGoodCode(), currentGood.getGoodId(), currentGood.getPrice(), PayUtil.getInstance().isProduction(), PayUtil.getInstance().getPayUrlResult);
                            });
                });
            }
        });
    }
}
