package app.ui.dialog;

/**
 * Three outcome hooks; which fire, and in what order, is left to callers.
 */
public interface StatusListener {
    void onSuccess();
    void onFailure();
    void onComplete();
}
