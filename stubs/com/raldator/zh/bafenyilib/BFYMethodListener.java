package com.raldator.zh.bafenyilib;

import com.raldator.zh.bafenyilib.util.Enum;

/**
 * Stand-in for the maker SDK's callback holder (maker SDK, not served): the answers of
 * BFYMethod.getTenseCity and BFYMethod.getUpdateType.
 */
public interface BFYMethodListener {

    interface ITenseCityCallback {
        void onShowResult(boolean isShowAd, boolean isUsePR, String conversionId, String channel);
    }

    interface GetUpdateTypeCallback {
        void onResult(Enum.ShowUpdateType showUpdateType);
    }
}
