package com.bfy.adlibrary.impl;

/**
 * Stand-in for the ad SDK's reward video callback (ad SDK, not served). BFYAdMethod only ever
 * calls onErrorRewardVideo: no video is shown and no reward is granted.
 */
public interface RewardVideoAdCallBack {

    void onGetReward(boolean isSuccess, int rewardAmount, String rewardName, int code, String msg);

    void onShowRewardVideo(boolean isShow);

    void onCloseRewardVideo(boolean isReward);

    void onErrorRewardVideo(boolean isProvideError, String errorCode, int errorMsg, boolean isProvideSuccess);
}
