/*
 * When payment succeeds, calls i() on the dialog when one was given, then calls resetAndRecognize
 * on the preview activity on the calling thread.
 */
package app.valvono;

import com.raldator.zh.bafenyipaylib.PayListener;
import com.talralix.vfrj.eut.PdfPreviewActivity;

import per.goweii.anylayer.AnyLayer;

public class PdfPayResultListener implements PayListener.GetPayResult {

    public final PdfPreviewActivity activity;
    public final AnyLayer dialog;

    public PdfPayResultListener(PdfPreviewActivity activity, AnyLayer dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        if (dialog != null) {
            dialog.i();
        }
        activity.resetAndRecognize();
    }
}
