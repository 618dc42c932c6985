package app.valvono;

import com.talralix.vfrj.eut.CameraActivity;

import app.ui.dialog.AdUtils;

import overlay.layer.dialog.CustomDialog;

public class CameraClickListener implements AdUtils.ClickListener {

    public final CameraActivity activity;
    public final CustomDialog dialog;

    public CameraClickListener(CameraActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick() {
        // Dismissal and the restart run on the UI thread. A null dialog skips dismissal only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                CameraActivity.restartRecognition(activity);
            }
        });
    }
}
