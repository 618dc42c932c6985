/*
 * Either skips straight to the caller's next step or shows the splash ad, and in both cases ends
 * by calling listener.skipNextPager. The skip happens synchronously inside load, while the ad path
 * calls it later, when the SDK finishes.
 */
package app.ui.dialog;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bfy.adlibrary.BFYAdMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * Shows the ad SDK's splash ad in the container. A VIP, or a state without ads, sees none and goes
 * straight on; otherwise the listener runs when the ad is over or fails.
 */
public class SplashAdLoader {

    public static void load(Activity activity, FrameLayout container, boolean isVip, OnSkipListener listener) {
        if (isVip || !MediaUtils.shouldShowAd()) {
            listener.skipNextPager();
            return;
        }
        // The ad server and the "adJson" parameter (empty when it is absent) come from BFYConfig,
        // and skipNextPager is passed as the completion action.
        BFYAdMethod.showSplashAd(activity, container, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), listener::skipNextPager);
    }
}
