/*
 * Shows a splash ad inside the bound container once the shared application reports it is
 * initialized. It finishes otherwise, or when the ad loader signals a skip. Back presses do
 * nothing, so the screen closes only through those paths.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.talralix.vfrj.eut.app.MyApplication;

import app.ui.dialog.OnSkipListener;
import app.ui.dialog.SplashAdLoader;

public class SplashAdActivity extends BaseActivity {

    @BindView(R.id.splashContainer)
    public FrameLayout container;

    /**
     * 初始化界面
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        if (MyApplication.getSharedInstance().initialized) {
            showSplashAd();
        } else {
            finish();
        }
    }

    /**
     * 显示开屏广告
     */
    public final void showSplashAd() {
        // runOnUiThread runs the load at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> {
            SplashAdLoader.load(this, container, true, new OnSkipListener() {
                @Override
                public void skipNextPager() {
                    finish();
                }
            });
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    /**
     * 禁用返回按钮
     */
    @Override
    public void onBackPressed() {
    }
}
