/*
 * Forwards a link to an outside app and then closes itself. onCreate takes the url and open mode
 * from the launching Intent's url and go extras, or from the saved notifyUrl and notifyGo
 * preferences when no url extra is present, then dispatches to the browser, alipay or weChat
 * handler. Each handler either sets urlHandled after handing the link off, so the next onResume
 * finishes this screen, or finishes at once when nothing can open it.
 */
package com.talralix.vfrj.eut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class BrowserUrlActivity extends AppCompatActivity {

    public String openMode = "systemBrowser";
    public String targetUrl = "https://m.tb.cn/h.example";
    public boolean urlHandled = false;//已跳转出去时,回到本页面后直接关闭

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_url);

        //没有带url的intent时,使用本地保存的推送信息进行跳转
        if (getIntent() == null || getIntent().getStringExtra("url") == null) {
            Log.e("BrowserUrl", "极光推送进入");
            PreferenceUtil.put("banService", true);
            targetUrl = PreferenceUtil.getString("notifyUrl", "");
            openMode = PreferenceUtil.getString("notifyGo", "");
        } else {
            Log.e("BrowserUrl", "本地推送进入");
             String notifyTitle = getIntent().getStringExtra("title");
             PreferenceUtil.put("notifyTitle", notifyTitle != null && notifyTitle.length() > 4 ? notifyTitle.substring(0, 5) : notifyTitle);
             targetUrl = getIntent().getStringExtra("url");
             openMode = getIntent().getStringExtra("go");
             // The go extra may be absent; an empty mode falls through the comparisons below to
             // the url check.
             if (openMode == null) openMode = "";
        }
        if (openMode.equals("systemBrowser")) {
            //跳转到系统浏览器打开
            openInSystemBrowser(targetUrl);
        } else if (openMode.equals("alipay")) {
            //跳转支付宝
            openAlipayUrl(targetUrl);
        } else if (openMode.equals("weChat")) {
            openWeChatUrl(targetUrl);
        } else if (targetUrl.equals("")) {
            finish();
        } else {
            openInSystemBrowser(targetUrl);
        }
    }

    public final void openAlipayUrl(String url) {
        if (isAlipayInstalled(this)) {
            Intent intent = null;
            try {
                // URI_INTENT_SCHEME parses an intent: URI into a full Intent; clearing component
                // and selector and adding the browsable category keeps the link from addressing a
                // specific component, and the package is pinned only when the url contains both
                // alipay and scheme.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (url.contains("alipay")) {
                    if (url.contains("scheme")) {
                        intent.setPackage("com.eg.android.AlipayGphone");
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                finish();
                return;
            }
            urlHandled = true;
            startActivity(intent);
        } else if (url.contains("&url=")) {
            openInSystemBrowser(url.split("&url=")[1]);
        } else {
            finish();
        }
    }

    public final void openInSystemBrowser(String targetUrl) {
        // Keeps the text after the first &url= marker (up to any second one) and URL-decodes it,
        // e.g. a&url=x%2Fy becomes x/y; a malformed escape leaves the text undecoded.
        String webUrl = targetUrl.contains("&url=") ? targetUrl.split("&url=")[1] : targetUrl;
        try {
            webUrl = URLDecoder.decode(webUrl, "utf-8");// URL解码
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {// a stray % leaves the link as it is
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webUrl));
        // Finishes instead of starting when no installed activity can view the uri, so
        // startActivity never gets an unresolvable intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            urlHandled = true;
            startActivity(intent);
        } else {
            finish();
        }
    }

    public final void openWeChatUrl(String url) {
        boolean isWeChatInstalled = isWeChatInstalled(this);
        Log.e("BrowserUrl", "安装微信" + isWeChatInstalled);
        if (isWeChatInstalled) {
            String[] split = url.split("&");
            if (split.length == 2) {
                String useName = split[0].replace("useName=", "");
            }
            if (url.contains("&path=")) {
                String path = url.split("&path=")[1];
            }
            // Only marks the link handled; the next onResume then closes the screen.
            urlHandled = true;
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen on the first resume after a link was handed off, such as returning
        // from the opened app.
        if (urlHandled) finish();
    }

    //判断微信是否可用
    public final boolean isWeChatInstalled(Context context) {
        String WEXIN_PACKAGENAME = "com.tencent.mm";
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed; the catch leaves
            // packageInfo null, which yields false.
            packageInfo = context.getPackageManager().getPackageInfo(WEXIN_PACKAGENAME, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public boolean isAlipayInstalled(final Context context) {
        // Checks for any activity that can view this scheme URI rather than for a specific
        // package.
        final Uri alipayUri = Uri.parse("alipays://platformapi/startApp");
        final Intent alipayIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
        final ComponentName componentName = alipayIntent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
