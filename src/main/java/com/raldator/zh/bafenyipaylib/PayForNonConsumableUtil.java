/*
 * Runs the purchase flow for a non-consumable good by first asking PayUtil.checkOrder whether the
 * good's code is already paid; that check also supplies the timestamp later sent with the pay URL
 * request. A paid result closes the layers, clears the isPaying flag, updates the good's pay
 * status and calls payCallBack.onSuccess without showing the picker. Otherwise the picker offers
 * the same cancel, WeChat and Alipay handlers as the other pay classes, debounced through this
 * class's static lastTime.
 */
package com.raldator.zh.bafenyipaylib;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.raldator.zh.bafenyipaylib.request.GoodsBean;
import com.raldator.zh.bafenyipaylib.request.PayRequest;
import com.raldator.zh.bafenyipaylib.util.PayEnum;
import com.blankj.utilcode.util.ToastUtils;

import i.c.a.a.SpUtil;

/**
 * 说明：非消耗品支付
 */
public class PayForNonConsumableUtil {

    /**
     * Last accepted picker tap in ms; this field is separate from the lastTime of the other pay
     * classes, so each class debounces on its own.
     */
    public static long lastTime;

    public static void pay(@NonNull AppCompatActivity activity, @NonNull GoodsBean currentGood, @NonNull PayListener.PayCallBack payCallBack) {
        //除了购买之外，需要先去服务器查询当前商品是否支付
        PayUtil.getInstance().checkOrder(currentGood.getGoodCode(), "", new PayListener.CheckOrderCallBack() {
            @Override
            public void onSuccess(boolean isPaid, String timeStamp) {
                // updatePayStatus runs before onSuccess, so the good's status is already updated
                // when the caller is notified.
                if (isPaid) {
                    // 已支付，支付成功
                    PayUtil.getInstance().closeLoadLayer();
                    PayUtil.getInstance().closeBottomLayer();
                    SpUtil.getInstance().put("isPaying", false);
                    currentGood.updatePayStatus();
                    payCallBack.onSuccess();
                } else {
                    // 未支付，显示支付方式
                    PayUtil.getInstance().closeLoadLayer();
                    // First listener fails the flow, second pays with WeChat, third with Alipay;
                    // each sets selectingPay to false before the 700 ms debounce check, so a tap
                    // that is then dropped still clears it.
                    PayUtil.getInstance().showSelectPayType(
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                // Example: lastTime 5000 and a tap at 5600 gives 600 ms, under
                                // 700, so nothing happens; a tap at 5700 is accepted and becomes
                                // the new lastTime.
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
                                // Missing WeChat ends the flow as a failure before any loading
                                // layer or request.
                                if (!PayUtil.getInstance().isWeixinAvilible(activity)) {
                                    // 没有安装第三方应用
                                    PayUtil.getInstance().closeBottomLayer();
                                    ToastUtils.r(R.string.wechat_not_install);
                                    payCallBack.onFailed();
                                    return;
                                }
                                PayUtil.getInstance().showLoadLayer(activity, "支付中");
                                // Uses the timestamp from checkOrder instead of a separate
                                // timestamp request; the result goes to PayUtil's getPayUrlResult,
                                // not to payCallBack.
                                PayRequest.getPayUrl(PayEnum.PayType.PayForWechat, activity, PayUtil.getInstance().getStaticticalAppid(), PayUtil.getInstance().getStatisticalAppSecret(), timeStamp, currentGood.getGoodName(), currentGood.getGoodCode(),
                                        currentGood.getGoodId(), currentGood.getPrice(), PayUtil.getInstance().isProduction(), PayUtil.getInstance().getPayUrlResult);
                            },
                            (dialog, payActuationAliYH) -> {
                                SpUtil.getInstance().put("selectingPay", false);
                                if (System.currentTimeMillis() - lastTime < 700L) {
                                    return;
                                }
                                lastTime = System.currentTimeMillis();
                                // Same install guard as the WeChat branch, for Alipay.
                                if (!PayUtil.getInstance().isAlipayAvilible(activity)) {
                                    // 没有安装第三方应用
                                    PayUtil.getInstance().closeBottomLayer();
                                    ToastUtils.r(R.string.alipay_not_install);
                                    payCallBack.onFailed();
                                    return;
                                }
                                PayUtil.getInstance().showLoadLayer(activity, "支付中");
                                PayRequest.getPayUrl(PayEnum.PayType.PayForAlipay, activity, PayUtil.getInstance().getStaticticalAppid(), PayUtil.getInstance().getStatisticalAppSecret(), timeStamp, currentGood.getGoodName(), currentGood.getGoodCode(),
                                        currentGood.getGoodId(), currentGood.getPrice(), PayUtil.getInstance().isProduction(), PayUtil.getInstance().getPayUrlResult);
                            }
                    );
                }
            }

            @Override
            public void onFaild(String errorMessage) {
                // Unlike onSuccess, this path is posted to the UI thread; the Handler made there
                // shows the toast and reports error 101 with the server's message 200 ms after the
                // layers close and onFailed runs.
                activity.runOnUiThread(() -> {
                    PayUtil.getInstance().closeLoadLayer();
                    PayUtil.getInstance().closeBottomLayer();
                    payCallBack.onFailed();
                    new Handler().postDelayed(() -> {
                        ToastUtils.t("当前网络不可用，请检查网络是否可用");
                        PayUtil.getInstance().reportError("101", "订单检查失败", "网络原因导致订单检查失败，失败日志：" + errorMessage);
                    }, 200L);
                });
            }
        });
    }
}
