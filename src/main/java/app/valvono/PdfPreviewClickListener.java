/*
 * A click hops to the activity's UI thread, calls i() on the dialog if it is non-null, and then
 * calls resetAndRecognize on the preview activity.
 */
package app.valvono;

import com.talralix.vfrj.eut.PdfPreviewActivity;

import app.ui.dialog.AdUtils;

import per.goweii.anylayer.AnyLayer;

public class PdfPreviewClickListener implements AdUtils.ClickListener {

    public final PdfPreviewActivity activity;
    public final AnyLayer dialog;

    public PdfPreviewClickListener(PdfPreviewActivity activity, AnyLayer dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        // Runs inline when already on the UI thread; otherwise the block is queued for it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.i();
                }
                activity.resetAndRecognize();
            }
        });
    }
}
