package com.just.agentweb;

import android.webkit.WebView;

/** Stand-in for AgentWeb's web creator (not served): gives the WebView that AgentWeb made. */
public class WebCreator {

    private final WebView webView;

    WebCreator(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
