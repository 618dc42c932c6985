package app.ui.dialog;

/**
 * Called when the splash ad is over: skipped, closed, failed or not shown.
 */
public interface OnSkipListener {
    void skipNextPager();
}
