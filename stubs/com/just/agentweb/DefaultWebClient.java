package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb's page client (not served): web links stay in the WebView; a link to
 * another scheme goes to the app that opens it (after asking, with ASK), or is dropped when no app
 * opens it and unknown links are intercepted. A failed page shows the error view.
 */
public class DefaultWebClient extends WebViewClient {

    private final Activity activity;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final View errorView;
    private boolean failed;

    DefaultWebClient(Activity activity, OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl, View errorView) {
        this.activity = activity;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.errorView = errorView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return interceptUnknownUrl;
        }
        if (openOtherPageWays == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setMessage(uri.toString())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(intent))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            failed = true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (errorView != null) {
            errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }

    /** ASK: ask before handing a link to another app. */
    public enum OpenOtherPageWays {
        ASK
    }
}
