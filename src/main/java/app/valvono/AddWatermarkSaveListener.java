/*
 * Handles the two save choices on the watermark screen. Each one records whether to overwrite on
 * the activity, shows the saving dialog on the calling thread, then builds the watermarked PDF on
 * a new thread and posts message 2 to the activity's handler. overwrite is set before the thread
 * starts, so buildWatermarkedPdf reads the choice just made.
 */
package app.valvono;

import android.util.Log;

import com.talralix.vfrj.eut.AddWatermarkActivity;

import app.ui.dialog.AdUtils;

public class AddWatermarkSaveListener implements AdUtils.SaveChoiceListener {

    public final AddWatermarkActivity activity;

    public AddWatermarkSaveListener(AddWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveAsNew() {
        // The two handlers differ only in the overwrite flag: false for a new document, true to save over.
        activity.overwrite = false;
        // Shown before the worker starts, so the dialog is already up by the time message 2
        // arrives.
        activity.showSavingDialog();
        // buildWatermarkedPdf runs off the UI thread, and completion is signalled through the activity's
        // handler with what = 2, which that handler must recognise.
        new Thread() {
                @Override
                public void run() {
                    // Thread.run does nothing here because no Runnable target was given.
                    super.run();
                    activity.buildWatermarkedPdf();
                    Log.e("zhenxiang", "initView:2 " + activity.scannerDoc.realmGet$filePath());

                    activity.handler.sendEmptyMessage(2);
                }
            }.start();

    }

    @Override
    public void onSaveOver() {
        // true makes the build save over the existing document instead of creating a new one.
        activity.overwrite = true;
        activity.showSavingDialog();
        new Thread() {
                @Override
                public void run() {
                    super.run();
                    activity.buildWatermarkedPdf();
                    Log.e("zhenxiang", "initView:2 " + activity.scannerDoc.realmGet$filePath());

                    activity.handler.sendEmptyMessage(2);
                }
            }.start();

    }
}
