package app.valvono;

import android.util.Log;

import com.talralix.vfrj.eut.CameraActivity;

import app.account.cloud.login.LoginListener;

import overlay.layer.dialog.CustomDialog;

public class LoginCallback implements LoginListener {

    public final CameraActivity.DialogCallback listener;
    public final CustomDialog dialog;

    public LoginCallback(CameraActivity activity, CameraActivity.DialogCallback listener, CustomDialog customDialog) {
        this.listener = listener;
        this.dialog = customDialog;

    }

    @Override
    public void onLoginSuccess() {
        // Only logs, and the flow continues from onLoginResult.
        Log.e("31321312", "onLoginSuccess:2 ");
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        // Proceeds with the dialog whether isSuccess is true or false.
        listener.proceed(dialog);
    }
}
