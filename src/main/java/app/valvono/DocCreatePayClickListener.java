package app.valvono;

import com.talralix.vfrj.eut.DocCreateActivity;

import app.ui.dialog.AdUtils;

import overlay.layer.dialog.CustomDialog;

public class DocCreatePayClickListener implements AdUtils.ClickListener {

    public final DocCreateActivity activity;
    public final CustomDialog dialog;

    public DocCreatePayClickListener(DocCreateActivity activity, CustomDialog customDialog) {
        this.activity = activity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick() {
        // Dismissal and the OCR restart run on the UI thread. A null dialog skips dismissal only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                DocCreateActivity.invokeRestartOcr(activity);
            }
        });
    }
}
