package com.raldator.login;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.account.cloud.BaseLoginManager;
import app.account.cloud.CloudAccountManager;
import app.account.cloud.SecurityAnimatorFactory;
import app.account.cloud.UserInfoCallback;

import per.goweii.anylayer.AnyLayer;

/**
 * Stand-in for the maker's login SDK: the signed-in account, with log out and, after a
 * confirmation, deleting the account's cloud record and signing out.
 */
public class BfyAccountSecurityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bfylogin_activity_account);
        ((TextView) findViewById(R.id.tvPhone)).setText(SPUtils.getInstance().getString("userPhoneNum", ""));
        findViewById(R.id.tvLogout).setOnClickListener(v -> {
            BaseLoginManager.getInstance().logout();
            finish();
        });
        findViewById(R.id.tvDeleteAccount).setOnClickListener(v -> AnyLayer.with(this)
                .g(R.layout.bfylogin_dialog_delete)
                .k(Gravity.CENTER)
                .a(0x99000000)
                .contentAnim(new SecurityAnimatorFactory(this))
                .p(R.id.tvCancel)
                .m(R.id.tvSure, (layer, view) -> {
                    layer.i();
                    CloudAccountManager.getInstance().deleteCurrentUser(new UserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfo info) {
                            BaseLoginManager.getInstance().logout();
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.showShort("注销失败，请稍后再试");
                        }
                    });
                })
                .s());
    }
}
