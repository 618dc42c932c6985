/*
 * About screen that shows the app name and a version string, sends each tapped row to its
 * destination, and on every resume passes viewTag and viewTag2 to two inherited helpers. The
 * generated binding wires the six row views to onClick, which tells them apart by id. A chain of
 * quick taps on the main layout, counted in tapCount and lastTapTime, makes the version label
 * visible.
 */
package com.talralix.vfrj.eut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.blankj.utilcode.util.ToastUtils;
import com.talralix.vfrj.eut.app.MyApplication;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import app.valvono.GradleDependencyLines;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tvVersion)
    public TextView tvVersion;
    @BindView(R.id.tvAppName)
    public TextView tvAppName;
    @BindView(R.id.viewTag)
    public View viewTag;
    @BindView(R.id.viewTag2)
    public View viewTag2;
    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;//检查更新提示点

    /**
     * Most branches return early if the target screen is already on top, so a repeated tap does
     * not stack a second copy of it.
     */
    @OnClick({R.id.ivPageBack, R.id.flUpdate, R.id.flCallUs, R.id.flTermsOfUse, R.id.flPrecautions, R.id.flPrivacyPolicy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.flCallUs:
                if (ActivityUtils.getTopActivity() instanceof CallUsActivity) {
                    return;
                }
                startActivity(new Intent(this, CallUsActivity.class));
                break;
            case R.id.flUpdate:
                // Any update type other than none opens the update flow on this activity; none
                // shows the latest-version toast instead.
                BFYMethod.getUpdateType(false, true, showUpdateType -> {
                    if (showUpdateType != com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType.ShowUpdateTypeNone) {
                        BFYMethod.updateApk(AboutActivity.this);
                    } else {
                        ToastUtils.showShort(R.string.toast_latest_version);
                    }
                });
                break;
            case R.id.flTermsOfUse:
                if (ActivityUtils.getTopActivity() instanceof WebActivity) {
                    return;
                }
                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeUserAgreement);
                break;
            case R.id.flPrecautions:
                if (ActivityUtils.getTopActivity() instanceof PrecautionsActivity) {
                    return;
                }
                // The notice flag is stored as false before the precautions screen opens; onResume
                // then refreshes viewTag2 through privacyPolicyShowStateByNotice when this screen
                // comes back.
                SPUtils.getInstance().put("PrivacyPolicyNotice", false);
                startActivity(new Intent(this, PrecautionsActivity.class));
                break;
            case R.id.flPrivacyPolicy:
                // The configured URL is saved even when the early return below skips opening the
                // page.
                String url = BFYConfig.getOtherParamsForKey("PrivacyPolicy", "");
                SPUtils.getInstance().put("PrivacyPolicy", url);
                if (ActivityUtils.getTopActivity() instanceof WebActivity) {
                    return;
                }
                BFYMethod.openUrl(this, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypePrivacy);
                break;
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    /**
     * lastTapTime starts at 0, so the first tap always looks slow and resets the count.
     */
    public int tapCount = 0;
    public long lastTapTime;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The update dot is shown only in debug mode.
        if (MyApplication.isDebugMode) {
            iv_new_update.setVisibility(View.VISIBLE);
        } else {
            iv_new_update.setVisibility(View.GONE);
        }
        tvAppName.setText(AppUtils.getAppName());
        // Joins the app version name and the value from getRelyVersion with a slash, then prefixes
        // the localized version label, giving "<label> <versionName>/<rely>".
        String appVersion = AppUtils.getAppVersionName() + "/" + BFYMethod.getRelyVersion(GradleDependencyLines.dependencies);
        tvVersion.setText(String.format("%s %s", getString(R.string.version), appVersion));
        findViewById(R.id.csl_main).setOnClickListener(v -> {
                    //得知点击5次出现tvVersion时，函数返回true。
                    if (checkRapidTaps()) {
                        tvVersion.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        privacyPolicyShowStateByUrl(viewTag);
        privacyPolicyShowStateByNotice(viewTag2);
    }

    /**
     * Counts taps that come under 400 ms after the previous one, and a slower tap resets tapCount
     * to 0. The first tap of a chain sets the count to 0, not 1, so true comes on the fifth quick
     * follow-up, six taps in all, and the count resets for the next chain. Because of Math.abs, a
     * clock step backwards of under 400 ms still counts as quick.
     */
    public final boolean checkRapidTaps() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastTapTime) < 400) {
            tapCount++;
        } else {
            tapCount = 0; // 超过0.4秒则重置计数
        }
        lastTapTime = currentTime;

        if (tapCount >= 5) {
            tapCount = 0;
            return true;
        }
        return false;
    }
}
