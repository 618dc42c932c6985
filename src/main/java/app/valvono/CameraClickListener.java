/*
 * On a click, switches to the activity's UI thread, calls i() on the dialog if one was given, then
 * calls CameraActivity.restartRecognition for the activity.
 */
package app.valvono;

import com.talralix.vfrj.eut.CameraActivity;

import app.ui.dialog.AdUtils;

import per.goweii.anylayer.AnyLayer;

public class CameraClickListener implements AdUtils.ClickListener {

    public final CameraActivity activity;
    public final AnyLayer dialog;

    public CameraClickListener(CameraActivity activity, AnyLayer dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick() {
        // runOnUiThread runs the block at once when the caller is already on the UI thread, and
        // posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.i();
                }
                CameraActivity.restartRecognition(activity);
            }
        });
    }
}
