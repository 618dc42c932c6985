package com.raldator.zh.bafenyilib.request;

/**
 * Stand-in for the maker SDK's request callbacks (maker SDK, not served): answers of
 * BFYRequest.getTimeStamp, getParams and getMoreAppPic.
 */
public interface BFYRequestListener {

    interface TimeStampResult {
        void onResult(boolean isSuccess, String timeStamp);
    }

    interface GetParamsResult {
        void onResult(boolean isSuccess);
    }

    interface GetMoreAppPicResult {
        void onResult(boolean isSuccess, Object data);
    }
}
