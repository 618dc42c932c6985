/*
 * Callback that receives a success flag with an output file path, and a separate completion
 * signal.
 */
package app.callback;

public interface OperationCallback {

    void onResult(boolean result, String outputFile);

    void onComplete();
}
