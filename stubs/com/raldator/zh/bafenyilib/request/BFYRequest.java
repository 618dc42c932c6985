package com.raldator.zh.bafenyilib.request;

/**
 * Stand-in for the maker SDK's server requests (maker SDK, not served). There is no server: each
 * request fails at once and calls back, so callers go on with their fallbacks (local clock, the
 * parameters already held, no more-apps banner). BFYConfig's remote parameters stay as they are.
 */
public class BFYRequest {

    public static void getTimeStamp(BFYRequestListener.TimeStampResult result) {
        result.onResult(false, "");
    }

    public static void getParams(String timeStamp, String lastUpdateTime, BFYRequestListener.GetParamsResult result) {
        result.onResult(false);
    }

    public static void getMoreAppPic(BFYRequestListener.GetMoreAppPicResult result) {
        result.onResult(false, null);
    }
}
