package com.raldator.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.account.cloud.BaseLoginManager;

/**
 * Stand-in for the maker's login SDK: the phone login screen. It asks the app's login manager to
 * send a verify code and to sign in with it; the manager finishes this screen once the user's
 * record is loaded.
 */
public class BfyLoginGetVerifyCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bfylogin_activity_login);
        EditText etPhone = findViewById(R.id.etPhone);
        EditText etCode = findViewById(R.id.etCode);
        TextView tvGetCode = findViewById(R.id.tvGetCode);
        tvGetCode.setOnClickListener(v -> BaseLoginManager.getInstance().requestVerifyCode(this,
                etPhone.getText().toString().trim(), () -> {
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText("已发送");
                }));
        findViewById(R.id.tvLogin).setOnClickListener(v -> BaseLoginManager.getInstance().loginWithVerifyCode(this,
                etPhone.getText().toString().trim(), etCode.getText().toString().trim(), null));
    }
}
