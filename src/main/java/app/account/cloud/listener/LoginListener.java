/*
 * The two callbacks a login caller implements; SessionManager hands one to the base login and to
 * CloudAccountManager.startLogin.
 */
package app.account.cloud.listener;

/**
 * Login outcome: onLoginSuccess when the phone is signed in, then onResult once the user's cloud
 * record is loaded; firstLogin is true when the record was newly created.
 */
public interface LoginListener {
    void onLoginSuccess();

    void onResult(boolean firstLogin);
}
