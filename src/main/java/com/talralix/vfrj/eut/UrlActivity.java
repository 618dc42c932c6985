/*
 * Loads a URL saved in preferences into an embedded AgentWeb browser. The close icon walks back
 * through the page history and finishes only when none is left, while the finish icon closes at
 * once. The title bar follows each page title, and a loading tip hides once progress reaches 70.
 * Pause, resume and destroy are forwarded to AgentWeb's lifecycle so the web view follows the
 * activity.
 */
package com.talralix.vfrj.eut;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;

public class UrlActivity extends BaseActivity {

    @BindView(R.id.iv_notch)
    public ImageView iv_notch;
    @BindView(R.id.ll_web)
    public LinearLayout ll_web;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.tv_web_title)
    public TextView tv_web_title;
    @BindView(R.id.iv_finish)
    public ImageView iv_finish;
    @BindView(R.id.tv_tips)
    public TextView tv_tips;
    /**
     * Stays null when no URL is stored, since initViews returns before building it.
     */
    public AgentWeb agentWeb;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_url;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_notch);

        // A missing or empty preference ends the activity before any web view is created; the
        // lifecycle overrides check for the null agentWeb this leaves.
        String url = PreferenceUtil.getString("myUrl", "");
        if (url.equals("")) {
            finish();
            return;
        }

        // The browser fills ll_web and shows the default progress indicator. It uses
        // layout_web_error for main-frame errors and strict security checks, asks before handing
        // links to other apps, and intercepts unknown URL schemes.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(chromeClient)
                .setMainFrameErrorView(R.layout.layout_web_error, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();
                } else {
                    finish();
                }
            }
        });
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // These views become null once the view binding's unbind clears them, so each callback
            // checks before touching them.
            if (tv_web_title != null) {
                tv_web_title.setText(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Example: progress 40 shows the tip, while 70 or 95 hides it; INVISIBLE keeps the
            // tip's layout space.
            if (newProgress >= 70) {
                if (tv_tips != null) {
                    tv_tips.setVisibility(View.INVISIBLE);
                }
            } else {
                if (tv_tips != null) {
                    tv_tips.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy also checks that the lifecycle object exists; pause and resume check only
        // agentWeb.
        if (agentWeb != null && agentWeb.getWebLifeCycle() != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }
}
