package app.account.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.raldator.login.BfyLoginGetVerifyCodeActivity;

/**
 * The app's phone login: after sign-in the user's cloud record is loaded or created through
 * CloudAccountManager, which finishes the login screen and reports to the listener.
 */
public class SessionManager extends BaseLoginManager {

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return (SessionManager) instance;
    }

    public void init(Context context) {
        connectInstance = AGConnectInstance.getInstance();
        auth = AGConnectAuth.getInstance();
        sdkInitialized = true;
        CloudAccountManager.getInstance().initCloudDb(context);
    }

    @Override
    public void onLoginSucceeded(Activity mainActivity) {
        if (listener != null) {
            listener.onLoginSuccess();
        }
        CloudAccountManager.getInstance().startLogin(mainActivity, listener);
    }

    @Override
    public void onLoginRequired(Activity mainActivity) {
        mainActivity.startActivity(new Intent(mainActivity, BfyLoginGetVerifyCodeActivity.class));
    }
}
