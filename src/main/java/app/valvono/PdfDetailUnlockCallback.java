/*
 * On an ad click, this runs on the activity's UI thread: it calls i() on the AnyLayer when one is
 * present, then calls startSingleBuyRecognize.
 */
package app.valvono;

import com.talralix.vfrj.eut.PdfDetailActivity;

import app.ui.dialog.AdUtils;

import per.goweii.anylayer.AnyLayer;

// 点击回调：在主线程中处理后重启 OCR
public class PdfDetailUnlockCallback implements AdUtils.ClickListener {
    public final PdfDetailActivity activity; // 持有外部类引用
    public final AnyLayer callback;

    public PdfDetailUnlockCallback(PdfDetailActivity activity, AnyLayer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick() {
        // runOnUiThread runs the task at once when already on the main thread and queues it
        // otherwise, so both steps run on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.i();
                }
                // 重启 OCR 流程
                PdfDetailActivity.startSingleBuyRecognize(activity);
            }
        });
    }
}
