/*
 * Shows a blocking progress page and finishes with RESULT_OK once two flags, processing and
 * adPending, are both false; tryFinish checks them after each one changes. initViews reads
 * page_value from the intent, clears adPending at once through markAdDone, then runs setupPage.
 * Value 0 only sets the PDF title and clears processing. Value 1 first copies the images listed in
 * the pathResult extra into the public Pictures folder.
 */
package com.talralix.vfrj.eut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import app.ui.dialog.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdProgressActivity extends BaseActivity {

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.splashContainer)
    public FrameLayout splashContainer;
    @BindView(R.id.skipView)
    public TextView skipView;

    public boolean processing = true; // 功能是否仍在处理中
    public boolean adPending = true; // 广告是否还需要显示
    public int pageValue;//0为Pdf生成进行中 1为图片保存进行中

    /**
     * Starts the page with an empty path list, which is enough for value 0 because that case never
     * reads the list.
     */
    public static void start(Activity activity, int pageValue) {
        ArrayList<String> pathResult = new ArrayList<>();
        startWithPaths(activity, pageValue, pathResult);

    }

    public static void startWithPaths(Activity activity, int pageValue, ArrayList<String> pathResult) {
        // Returns without starting when this page is already on top, so a second call while it
        // runs is ignored.
        if (ActivityUtils.getTopActivity() instanceof AdProgressActivity) {
            return;
        }
        Intent intent = new Intent(activity, AdProgressActivity.class);
        intent.putStringArrayListExtra("pathResult", pathResult);
        intent.putExtra("page_value", pageValue);
        // Opened for result with request code 1, and the caller gets RESULT_OK from tryFinish.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ad_progress;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The swipe-back gesture is turned off and back presses do nothing, so only tryFinish or a
        // missing path list close the page.
        getSwipeBackLayout().setEnableGesture(false);


        pageValue = getIntent().getIntExtra("page_value", 0);


        // markAdDone runs while processing is still true, so its tryFinish only hides the splash
        // and skip views. setupPage then clears processing, and the next tryFinish finishes the
        // page.
        markAdDone();
        setupPage();
    }

    public final void setupPage() {
        switch (pageValue) {
            case 0: // PDF生成流程

                tvPageTitle.setText(R.string.pdf_creating);
                processing = false;
                tryFinish();
                break;

            case 1: // 图片保存流程
                tvPageTitle.setText(R.string.saving_photo);
                List<String> pathList = getIntent().getStringArrayListExtra("pathResult");

                // With no list extra the page closes without setting a result, so the caller
                // receives RESULT_CANCELED.
                if (pathList == null) {
                    finish();
                    return;
                }
                saveImagesToAlbum(pathList); // 保存到相册
                break;
        }
    }

    /**
     * Creates the Pictures folder if it is missing, then copies each source path into it and asks
     * the media scanner to index each copy. The copies run one after another on the calling
     * thread, and only after all of them does the toast show and processing get cleared.
     */
    public final void saveImagesToAlbum(List<String> inputs) {
        File albumDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if (!albumDir.exists()) {
            albumDir.mkdir();
        }

        for (String input : inputs) {
            File srcFile = new File(input);
            // 生成唯一文件名
            String fileName = "new" + "_"
                    + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd_HH.mm.ss")
                    + java.util.UUID.randomUUID()
                    + ".jpg";

            // The name is "new_", a timestamp in yyyy.MM.dd_HH.mm.ss form, a random UUID with no
            // separator, and ".jpg". The UUID keeps copies made in the same second apart, and the
            // extension is .jpg whatever the source type.
            File destFile = new File(albumDir, fileName);
            MediaUtils.copyFile(srcFile, destFile, false);
            MediaUtils.scanFile(this, destFile);
        }

        ToastUtils.showShort(R.string.toast_save_to_album);
        processing = false; // 功能完成

        tryFinish();
    }


    public final void markAdDone() {
        adPending = false;

        tryFinish();
    }

    public final void tryFinish() {
        if (processing) {
            splashContainer.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            return;
        }
        // 如果广告仍需要显示，继续等待
        if (adPending) {
            return;
        }

        // 所有条件满足，完成Activity
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    // 禁用返回键
    @Override
    public void onBackPressed() {
        // no-op
    }
}
