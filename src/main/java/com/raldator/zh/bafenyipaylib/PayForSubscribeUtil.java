/*
 * Runs the purchase flow for a subscription good, step for step as the consumable flow: fetch a
 * server timestamp, show the payment-type picker, then request a pay URL for WeChat or Alipay with
 * the good's name, code, id and price. Errors from the timestamp request close both layers, fail
 * payCallBack and then toast and report code 101. Pay URL results go to PayUtil's getPayUrlResult,
 * and this class's own static lastTime debounces picker taps at 700 ms.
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
 * 说明：订阅支付
 */
public class PayForSubscribeUtil {

    /**
     * Time in ms of the last accepted tap; 0 at start, so the first tap is never debounced.
     */
    public static long lastTime;

    public static void pay(@NonNull AppCompatActivity activity, @NonNull GoodsBean currentGood, @NonNull PayListener.PayCallBack payCallBack) {
        //先去获取时间戳
        PayRequest.getTimeStamp(new PayResultListener.TimeStampResult() {
            @Override
            public void onError(Throwable e) {
                activity.runOnUiThread(() -> {
                    PayUtil.getInstance().closeLoadLayer();
                    PayUtil.getInstance().closeBottomLayer();
                    payCallBack.onFailed();
                    // Created inside runOnUiThread, this Handler runs on the main looper; the 200
                    // ms delay puts the toast and report after the layers have closed.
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
                    // Listener order: failure or cancel, WeChat, Alipay; every listener writes
                    // selectingPay false first, whether or not the tap is then accepted.
                    PayUtil.getInstance().showSelectPayType(
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                // A tap within 700 ms of the last accepted one is dropped:
                                // lastTime 2000, tap at 2300 gives 300 ms and returns; tap at 2800
                                // gives 800 ms and proceeds.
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
                                // WeChat must be installed; otherwise the bottom layer closes and
                                // the flow fails without a request.
                                if (!PayUtil.getInstance().isWeixinAvilible(activity)) {
                                    // 没有安装第三方应用
                                    PayUtil.getInstance().closeBottomLayer();
                                    ToastUtils.r(R.string.wechat_not_install);
                                    payCallBack.onFailed();
                                    return;
                                }
                                PayUtil.getInstance().showLoadLayer(activity, "支付中");
                                // Shows the loading layer before the request; payCallBack is not
                                // called here, as the result is handled by PayUtil's
                                // getPayUrlResult.
                                PayRequest.getPayUrl(PayEnum.PayType.PayForWechat, activity, PayUtil.getInstance().getStaticticalAppid(), PayUtil.getInstance().getStatisticalAppSecret(), timeStamp, currentGood.getGoodName(), currentGood.getGoodCode(), currentGood.getGoodId(), currentGood.getPrice(), PayUtil.getInstance().isProduction(), PayUtil.getInstance().getPayUrlResult);
                            },
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                if (System.currentTimeMillis() - lastTime < 700L) {
                                    return;
                                }
                                lastTime = System.currentTimeMillis();
                                // Same install guard, for Alipay.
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
