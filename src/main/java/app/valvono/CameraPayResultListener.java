/*
 * When payment succeeds, calls i() on the dialog if one was given, logs a fixed line and calls
 * CameraActivity.restartRecognition for the activity, all on the calling thread.
 */
package app.valvono;

import android.util.Log;

import com.raldator.zh.bafenyipaylib.PayListener;
import com.talralix.vfrj.eut.CameraActivity;

import per.goweii.anylayer.AnyLayer;

public class CameraPayResultListener implements PayListener.GetPayResult {

    public final CameraActivity activity;
    public final AnyLayer dialog;

    public CameraPayResultListener(CameraActivity activity, AnyLayer dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        if (dialog != null) {
            dialog.i();
        }
        Log.e("23131232", "showPayDialog: 22");
        CameraActivity.restartRecognition(activity);
    }
}
