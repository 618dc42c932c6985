/*
 * Singleton that ties the base login manager to the AGConnect SDK and Cloud DB. init fills the
 * base class's SDK handles and starts the cloud database. The base login flow then calls
 * onLoginRequired or onLoginSucceeded. openAccount is the settings entry into either branch. The
 * instance and the listener are fields of BaseLoginManager, so getInstance and the callbacks share
 * that state.
 */
package app.account.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.raldator.login.BfyAccountSecurityActivity;
import com.raldator.login.BfyLoginGetVerifyCodeActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.account.cloud.listener.LoginListener;

/**
 * The app's phone login: after sign-in the user's cloud record is loaded or created through
 * CloudAccountManager, which finishes the login screen and reports to the listener.
 */
public class SessionManager extends BaseLoginManager {

    /**
     * Lazily creates the one instance in the base class's field; synchronized so two first calls
     * cannot build two managers.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return (SessionManager) instance;
    }

    /**
     * Fills the base class's connection and auth handles and sets sdkInitialized, then passes the
     * context to CloudAccountManager to start the cloud database.
     */
    public void init(Context context) {
        connectInstance = AGConnectInstance.getInstance();
        auth = AGConnectAuth.getInstance();
        sdkInitialized = true;
        CloudAccountManager.getInstance().initCloudDb(context);
    }

    @Override
    public void onLoginSucceeded(Activity mainActivity) {
        // The listener hears of the sign-in before the cloud record step starts; a null listener
        // is skipped here but still passed on to startLogin.
        if (listener != null) {
            listener.onLoginSuccess();
        }
        CloudAccountManager.getInstance().startLogin(mainActivity, listener);
    }

    @Override
    public void onLoginRequired(Activity mainActivity) {
        // No login runs in place; the phone verify-code screen is opened from the main activity.
        mainActivity.startActivity(new Intent(mainActivity, BfyLoginGetVerifyCodeActivity.class));
    }

    /**
     * The account row of the settings: a logged-in user opens the account page (log out, delete
     * the account); anyone else goes to phone login.
     */
    public void openAccount(BFYBaseActivity activity) {
        if (isLoggedIn()) {
            activity.startActivity(new Intent(activity, BfyAccountSecurityActivity.class));
            return;
        }
        // The listener given here does nothing in either callback, so this method opens nothing
        // after a successful login.
        login(activity, new LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onResult(boolean firstLogin) {
            }
        });
    }
}
