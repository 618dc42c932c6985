/*
 * Holds the callback interfaces of the pay library; in the shown pay flows, PayCallBack carries
 * the final result to the caller, and CheckOrderCallBack returns the paid check with its
 * timestamp.
 */
package com.raldator.zh.bafenyipaylib;

public class PayListener {


    public interface DeadLineCallBack {
        void onStartVerification();

        void onSuccess(long startTime, long deadline);

        void onFaild(String errormessage);
    }

    /**
     * Like DeadLineCallBack, but without the start notice.
     */
    public interface CheckSubscribeCallBack {
        void onSuccess(long startTime, long deadline);

        void onFaild(String errormessage);
    }


    public interface NumberRemainingCallBack {
        void onStartVerification();

        void onSuccess(int number);

        void onFaild(String errormessage);
    }


    public interface IsPayedCallBack {
        void onStartVerification();

        void onSuccess(boolean issubscribed);

        void onFaild(String errormessage);
    }

    public interface MinuStockCallBack {
        void onStartVerification();

        void onSuccess(boolean isTopUp);

        void onError(Throwable throwable);
    }

    /**
     * onSuccess gives whether the good is paid and a server timestamp, which the non-consumable
     * flow reuses for its pay URL request; onFaild gets an error text.
     */
    public interface CheckOrderCallBack {
        void onSuccess(boolean isPaid, String timestamp);

        void onFaild(String errormessage);
    }


    /**
     * In the pay utilities onFailed covers cancel, a missing pay app and network errors, and
     * onSuccess fires when checkOrder reports the good paid.
     */
    public interface PayCallBack {
        void onStartVerification();

        void onSuccess();

        void onFailed();
    }

    public interface InitCallBack {
        void onSuccess(String initMsg);
    }

    public interface InitGoodsInfoCallBack {

        void initFaild();

        void initSuccess();
    }


    public interface RestoreCallBack {
        void onStartVerification();

        void onSuccess();

    }

    public interface GetTotalPayResult{

        void onSuccess(boolean isOk);
    }

    public interface GetPayResult {
        void onSuccess();
    }

    /**
     * Unlike GetPayResult, success carries the trade number.
     */
    public interface GetNewPayResult{

        void onSuccess(String tradeNo);
    }



}
