package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Stand-in for AgentWeb's life cycle hooks (not served): pauses, resumes and destroys the WebView with its screen. */
public class WebLifeCycle {

    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }
}
