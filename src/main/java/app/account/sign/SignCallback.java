/*
 * Receives either the sign values or an error code string.
 */
package app.account.sign;

public interface SignCallback {
    public void onSignResult(String[] signs);
    public void onError(String errorCode);
}
