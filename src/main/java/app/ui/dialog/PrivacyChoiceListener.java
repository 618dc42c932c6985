/*
 * Implemented by the dialog's owner; each method runs for the one choice made.
 */
package app.ui.dialog;

/**
 * The three buttons of the privacy dialog: agree, refuse and browse only.
 */
public interface PrivacyChoiceListener {
    void onAgree();
    void onRefuse();
    void onBrowseOnly();
}
