/*
 * Shows an about page whose entries open CallUsActivity, the user-agreement and privacy URLs, and
 * PrecautionsActivity, with a back control that finishes the activity.
 */
package com.talralix.vfrj.eut.only_watch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;
import com.talralix.vfrj.eut.BaseActivity;
import com.talralix.vfrj.eut.CallUsActivity;
import com.talralix.vfrj.eut.PrecautionsActivity;
import com.talralix.vfrj.eut.R;

@SuppressLint("NonConstantResourceId")
public class OnlyAboutActivity extends BaseActivity {


    /**
     * Bound by OnlyAboutActivity_ViewBinding and null again after unbind.
     */
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_only_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
    }

    @OnClick({R.id.iv_back, R.id.rl_setting_score, R.id.rl_setting_invited, R.id.rl_test_google, R.id.rl_about_notice})
    public void onViewClicked(View view) {
        // Returns before any case, back included, whenever isRapidClick() reports true.
        if (isRapidClick()) return;
        switch (view.getId()) {
            // finish() closes only this activity and returns to whatever lies beneath it in the
            // task.
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_setting_score:
                startActivity(new Intent(this, CallUsActivity.class));
                break;
            case R.id.rl_setting_invited:
                //用户协议
                BFYMethod.openUrl(this, UrlType.UrlTypeUserAgreement);
                break;
            case R.id.rl_test_google:
                //隐私协议
                BFYMethod.openUrl(this, UrlType.UrlTypePrivacy);
                break;
            case R.id.rl_about_notice:
                startActivity(new Intent(this, PrecautionsActivity.class));
                break;
        }
    }
}
