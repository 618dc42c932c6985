/*
 * A single no-argument callback, so a caller hears only of success and has no failure method.
 */
package app.account.cloud.listener;

/**
 * Called when the verify code has been sent.
 */
public interface VerifyCodeListener {
    void onSuccess();
}
