package app.valvono;

import android.util.Log;

import com.talralix.vfrj.eut.CameraActivity;

import app.account.cloud.listener.LoginListener;

import per.goweii.anylayer.AnyLayer;

public class LoginCallback implements LoginListener {

    public final CameraActivity.DialogCallback listener;
    public final AnyLayer dialog;

    public LoginCallback(CameraActivity activity, CameraActivity.DialogCallback listener, AnyLayer customDialog) {
        this.listener = listener;
        this.dialog = customDialog;

    }

    @Override
    public void onLoginSuccess() {
        // Only logs, and the flow continues from onResult.
        Log.e("31321312", "onLoginSuccess:2 ");
    }

    @Override
    public void onResult(boolean firstLogin) {
        // Proceeds with the dialog whether firstLogin is true or false.
        listener.apply(dialog);
    }
}
