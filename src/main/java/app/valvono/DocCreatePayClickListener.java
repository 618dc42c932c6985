/*
 * On a click, moves to the UI thread, calls i() on the dialog when one was supplied, then calls
 * DocCreateActivity.invokeRestartOcr for the activity.
 */
package app.valvono;

import com.talralix.vfrj.eut.DocCreateActivity;

import app.ui.dialog.AdUtils;

import per.goweii.anylayer.AnyLayer;

public class DocCreatePayClickListener implements AdUtils.ClickListener {

    public final DocCreateActivity activity;
    public final AnyLayer dialog;

    public DocCreatePayClickListener(DocCreateActivity activity, AnyLayer customDialog) {
        this.activity = activity;
        this.dialog = customDialog;
    }

    @Override
    public void onClick() {
        // runOnUiThread runs the block immediately if already on the UI thread, otherwise it posts
        // the block to the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.i();
                }
                DocCreateActivity.invokeRestartOcr(activity);
            }
        });
    }
}
