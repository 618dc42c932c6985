package com.raldator.zh.bafenyilib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the maker SDK's entry points (maker SDK, not served). No server answers: review
 * state is off and ads are on, the "tense city" check answers at once (ads shown, no promotion),
 * and there is never an update. Pages open in WebActivity under a base URL read from the system
 * property "bfy.url.base" (default "http://localhost/"). Share and score use the system share
 * chooser and the market intent. Phone state and reports are not sent.
 */
public class BFYMethod {

    private static final Map<Enum.UrlType, String> PAGES = new EnumMap<>(Enum.UrlType.class);

    static {
        PAGES.put(Enum.UrlType.UrlTypePrivacy, "privacy.html");
        PAGES.put(Enum.UrlType.UrlTypeUserAgreement, "agreement.html");
        PAGES.put(Enum.UrlType.UrlTypeFeedBack, "feedback.html");
        PAGES.put(Enum.UrlType.UrlTypeMoreApp, "moreapp.html");
    }

    public static boolean isReviewState() {
        return false;
    }

    public static boolean isShowAdState() {
        return true;
    }

    public static void getTenseCity(String appId, String appSecret, String channel, BFYMethodListener.ITenseCityCallback callback) {
        callback.onShowResult(true, false, "", channel);
    }

    public static void setPhoneState(boolean state) {
    }

    public static void report(Activity activity, String content) {
    }

    public static void getUpdateType(boolean isAuto, boolean isShowTips, BFYMethodListener.GetUpdateTypeCallback callback) {
        callback.onResult(Enum.ShowUpdateType.ShowUpdateTypeNone);
    }

    /** There is no update to download. */
    public static void updateApk(Activity activity) {
        Toast.makeText(activity, "没有可下载的新版本", Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(Activity activity, Enum.UrlType type) {
        String url = System.getProperty("bfy.url.base", "http://localhost/") + PAGES.get(type);
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", url));
    }

    /**
     * The versions of the maker's own artifacts ('group:artifact:version' with "raldator" in the
     * group or artifact) found in the given dependency lines, in line order, joined by "-".
     */
    public static String getRelyVersion(String[] lines) {
        StringBuilder versions = new StringBuilder();
        for (String line : lines) {
            int start = line.indexOf('\'');
            int end = line.indexOf('\'', start + 1);
            if (start < 0 || end < 0) continue;
            String[] parts = line.substring(start + 1, end).split(":");
            if (parts.length != 3) continue;
            if (!(parts[0] + ":" + parts[1]).toLowerCase().contains("raldator")) continue;
            String version = parts[2];
            int at = version.indexOf('@');
            if (at >= 0) version = version.substring(0, at);
            if (versions.length() > 0) versions.append('-');
            versions.append(version);
        }
        return versions.toString();
    }

    public static void share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, BFYConfig.getAppName() + " market://details?id=" + packageOf(context));
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void score(Context context) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageOf(context)));
        if (!(context instanceof Activity)) market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /** Shown only when there is a more-apps list; there is none here. */
    public static void setShowMoreApp(View view) {
        view.setVisibility(BFYConfig.getMoreAppPics().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static String packageOf(Context context) {
        return BFYConfig.getPackageName() != null ? BFYConfig.getPackageName() : context.getPackageName();
    }
}
