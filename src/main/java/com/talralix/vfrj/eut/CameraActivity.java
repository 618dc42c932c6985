/*
 * Runs a camera screen that binds a CameraX preview and still capture to the back camera, collects
 * photos from the shutter or the gallery, and hands them to editing, ad-progress or
 * text-recognition screens. Shot photos go into capturedPaths, which the preview strip shows; each
 * recognition run copies its photos into photoPaths and walks them by currentIndex, one worker
 * thread per photo, until currentIndex equals the queue size and OcrDetailActivity opens with the
 * results. Every fresh run is gated by a "free_ocr" counter in SPUtils unless
 * MediaUtils.isProActive() is true; otherwise the pay dialog offers a pro upgrade or a single
 * purchase. onResume reads the display id and binds the camera, onPause disables the orientation
 * listener, and onDestroy stops the executor, the display listener, the album loader and the PDF
 * Realm.
 */
package com.talralix.vfrj.eut;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.ActivityUtils;

import com.blankj.utilcode.util.UriUtils;

import com.blankj.utilcode.util.SizeUtils;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.ToastUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.talralix.vfrj.eut.adapter.ScannerDocAdapter;
import com.talralix.vfrj.eut.adapter.TakePhotoPreviewAdapter;
import com.talralix.vfrj.eut.bean.ImageFolder;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.VipEvent;
import com.talralix.vfrj.eut.view.CameraTabView;
import com.talralix.vfrj.eut.view.GridLineView;
import com.youdao.ocr.online.ImageOCRecognizer;
import com.youdao.ocr.online.OCRParameters;
import com.youdao.ocr.online.RecognizeLanguage;
import com.youdao.sdk.app.EncryptHelper;

import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.valvono.LoginCallback;
import app.valvono.StringListTypeToken;
import app.valvono.OcrResultCallback;
import app.ui.dialog.MediaUtils;
import app.ui.dialog.AdUtils;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.PermissionHelper;
import app.ui.dialog.AlbumLoaderFactory;
import app.valvono.OrientationRotationListener;
import app.valvono.CameraClickListener;
import app.valvono.CameraPayResultListener;
import app.core.module.main.decoration.SpacingItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import per.goweii.anylayer.LayerManager;
import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;

public class CameraActivity extends BaseActivity 
  implements LoaderManager.LoaderCallbacks<Cursor>, TakePhotoPreviewAdapter.OnRemoveListener {

    /**
     * Built once by initOcrConfig at the end of initViews; recognizeNext passes it to
     * ImageOCRecognizer.getInstance for every photo.
     */
    public OCRParameters ocrConfig;
    /**
     * Read from the "isFastOcr" extra: when true, tvNext starts recognition instead of the
     * ad-progress screen, and the flag is forwarded to GalleryActivity.
     */
    public boolean isFastOcr;
    /**
     * Results of the current run, serialized to a JSON string array for OcrDetailActivity; every
     * entry point that starts a run clears it first.
     */
    public List<String> ocrResults = new ArrayList<>();
    /**
     * Index into photoPaths of the photo to recognize next; recognizeNext reads it but never
     * changes it, and treats currentIndex == photoPaths.size() as the end of the run.
     */
    public int currentIndex;
    /**
     * Set by each showLoading call; the finish step of recognizeNext acts on this field after its
     * 800 ms delay.
     */
    public AnyLayer ocrLoadingDialog;
    /**
     * Sent as the "scannerDoc" extra to OcrDetailActivity: a new ScannerDoc built from the shot
     * photos in fast-OCR mode, or the PDF document picked in showPdfDialog.
     */
    public ScannerDoc currentDoc;

    /**
     * Uses automatic language detection and a timeout of 100000 in the builder's own unit.
     */
    public final void initOcrConfig() {
        OCRParameters.Builder builder = new OCRParameters.Builder();
        builder.source("youdaoocr");
        builder.timeout(100000);
        builder.lanType(RecognizeLanguage.AUTO.getCode());
        ocrConfig = builder.build();
    }

    /**
     * Kept so that onActivityResult, for request code 16, can act on the dialog once the pro
     * purchase returns.
     */
    public AnyLayer payDialog;
    /**
     * Default SPUtils store; its "free_ocr" integer is the remaining count of free recognitions.
     */
    public SPUtils userConfig = SPUtils.getInstance();
    /**
     * Recognition queue, filled by copying capturedPaths or a PDF's stored path list, so later
     * changes to the strip don't touch a run in progress.
     */
    public List<String> photoPaths = new ArrayList<>();

    /**
     * Starts a run over the shot photos. Non-pro users with free_ocr <= 0 get the pay dialog
     * instead; otherwise the run starts and the counter drops by one, e.g. 3 becomes 2, and at 0
     * the next call shows the pay dialog.
     */
    public final void recognizeWithFreeQuota() {
        photoPaths.clear();
        // The copy happens before the quota check, so when the pay dialog path later restarts the
        // run (request 16 or trackAndRestart) photoPaths already holds these photos.
        photoPaths.addAll(capturedPaths);
        boolean isVipOrPro = MediaUtils.isProActive();
        if (!isVipOrPro && userConfig.getInt("free_ocr", 0) <= 0) {
            showPayDialog();
            return;
        }
        currentIndex = 0;
        ocrResults.clear();
        showLoading();
        recognizeNext();
        // Read through SPUtils.getInstance(), the same store as userConfig; written after
        // recognizeNext has only started its thread, so the count drops whatever the recognition
        // outcome.
        int currentFreeOcr = SPUtils.getInstance().getInt("free_ocr", 0);
        userConfig.put("free_ocr", currentFreeOcr - 1);
    }

    /**
     * Static bridges from here to setCurrentIndex let code that holds a CameraActivity reach its
     * members; within this file the tab, display and capture listeners use several of them.
     */
    public static void recognizeFromActivity(CameraActivity activity) {
        activity.recognizeNext();
    }

    public static boolean isReplaceMode(CameraActivity activity) {
        return activity.isReplace;
    }

    public static void startAdProgressStatic(CameraActivity activity) {
        activity.openAdProgress();
    }

    public static int getDisplayId(CameraActivity activity) {
        return activity.displayId;
    }

    public static ImageCapture getImageCapture(CameraActivity activity) {
        return activity.imageCapture;
    }

    public static ImageAnalysis getImageAnalysis(CameraActivity activity) {
        return activity.imageAnalysis;
    }

    /**
     * Restarts from index 0 over the queue already in photoPaths, with no quota check.
     */
    public static void restartRecognition(CameraActivity activity) {
        activity.trackAndRestart();
    }

    /**
     * Returns the live list, not a copy, with a raw List type.
     */
    public static List getOcrResults(CameraActivity activity) {
        return activity.ocrResults;
    }

    /**
     * Returns the same list the preview strip adapter was built with; changes made through it must
     * be followed by an adapter notification.
     */
    public static List getCapturedPaths(CameraActivity activity) {
        return activity.capturedPaths;
    }

    public static TakePhotoPreviewAdapter getPreviewAdapter(CameraActivity activity) {
        return activity.previewAdapter;
    }

    public static int getCurrentIndex(CameraActivity activity) {
        return activity.currentIndex;
    }

    /**
     * Returns the value it stored, so a caller can set and use the index in one expression.
     */
    public static int setCurrentIndex(CameraActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    /**
     * Closes every frame right away so the analysis use case keeps receiving new ones.
     */
    public static class FrameCloser implements ImageAnalysis.Analyzer {
        public FrameCloser() {
        }

        @Override
        public void analyze(@NonNull ImageProxy image) {
            image.close();
        }
    }

    /**
     * Stays -1 until onResume's posted step reads the preview's display; until then
     * displayListener matches no real display, since platform display ids are not negative.
     */
    public int displayId = -1;

    @BindView(R.id.viewFinder)
    public PreviewView viewFinder;
    @BindView(R.id.ivFlash)
    public ImageView ivFlash;
    @BindView(R.id.ivGrid)
    public ImageView ivGrid;
    @BindView(R.id.viewPoint)
    public View viewPoint;

    @BindView(R.id.ivTakePicture)
    public ImageView ivTakePicture;

    @BindView(R.id.ivAlbum)
    public ImageView ivAlbum;
    @BindView(R.id.lnAlbum)
    public LinearLayout lnAlbum;
    @BindView(R.id.tvAlbum)
    public TextView tvAlbum;

    @BindView(R.id.cameraTabView)
    public CameraTabView cameraTabView;

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;


    /**
     * This field and the camera fields below are rebuilt on each bindCamera call and stay null
     * until the first camera provider callback has run.
     */
    public Preview.Builder previewBuilder;
    public int viewWidth;
    public int viewHeight;
    public ImageCapture.Builder captureBuilder;
    public Preview preview;
    /**
     * Its target rotation is set at build time and later updated by displayListener when the
     * preview's display changes.
     */
    public ImageCapture imageCapture;
    /**
     * Returned by bindToLifecycle; toggleFlash reads torch state and control through it and does
     * nothing while it is null.
     */
    public Camera camera;
    /**
     * From the "isReplace" extra: a capture then returns its path as "replacePath" with RESULT_OK
     * and finishes, instead of joining the strip.
     */
    public boolean isReplace;
    /**
     * Built and given an analyzer, but not passed to bindToLifecycle; the display listener still
     * updates its rotation.
     */
    public ImageAnalysis imageAnalysis;

    @BindView(R.id.tvSwitchTip)
    public TextView tvSwitchTip;

    @BindView(R.id.gridLineView)
    public GridLineView gridLineView;

    @BindView(R.id.clBottomMenu)
    public ConstraintLayout clBottomMenu;

    /**
     * Created during activity construction on the main thread, so runnables posted through it from
     * recognizeNext's worker thread run on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Same restart as the request-16 path, plus a purchase-success event; reuses photoPaths and
     * does not touch free_ocr.
     */
    public final void trackAndRestart() {
        trackEvent("success_ocr_single_buy");
        currentIndex = 0;
        ocrResults.clear();
        showLoading();
        recognizeNext();
    }

    /**
     * Loader id 1 matches initAlbumLoader; nulling the field makes a second call a no-op, which
     * matters because both onLoadFinished and onDestroy call it.
     */
    public final void releaseLoader() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
            loaderManager = null;
        }
    }

    /**
     * A single thread created in initViews; it runs the capture callbacks and the analyzer, and is
     * shut down in onDestroy.
     */
    public ExecutorService executor;

    /**
     * Photos of the current shooting session; the same object is handed to
     * TakePhotoPreviewAdapter, and each change here is followed by an adapter notification.
     */
    public List<String> capturedPaths = new ArrayList<>();

    public TakePhotoPreviewAdapter previewAdapter;
    @BindView(R.id.rvPhotoContent)
    public RecyclerView rvPhotoContent;
    /**
     * Removes one strip entry and updates the "Next" label, e.g. three photos minus one gives
     * "(2)"; at zero the album button returns in place of the strip.
     */
    @Override
    public void onRemove(int position) {
        capturedPaths.remove(position);
        previewAdapter.notifyItemRemoved(position);
        tvNext.setText(String.format("%s\n(%s)",getString(R.string.next),capturedPaths.size()));
        if (capturedPaths.size() > 0){
            lnAlbum.setVisibility(View.GONE);
            clMultiPreview.setVisibility(View.VISIBLE);
        }else {
            lnAlbum.setVisibility(View.VISIBLE);
            clMultiPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Id 1 with no arguments and this activity as callbacks, so onCreateLoader builds the album
     * loader and onLoadFinished receives the cursor.
     */
    public final void initAlbumLoader() {
        loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(1,null,this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Reads the launch extras, builds the tab view and layout for the chosen mode, registers
        // the display listener, creates the executor, asks for storage permission and sets up the
        // strip adapter.
        adjustTopHeight(iv_screen);
        isReplace = getIntent().getBooleanExtra("isReplace", false);
        boolean isMulti = getIntent().getBooleanExtra("isMulti", false);
        isFastOcr = getIntent().getBooleanExtra("isFastOcr", false);
        // Outside replace mode the tabs are added in order, so position 0 is single shooting and
        // position 1 is multi shooting; takePhoto branches on that position.
        if (!isReplace) {
            CameraTabView.Tab singleTab = cameraTabView.newTab();
            singleTab.setText(R.string.single_shooting);
            cameraTabView.addTab(singleTab);
            CameraTabView.Tab multiTab = cameraTabView.newTab();
            multiTab.setText(R.string.multi_shooting);
            cameraTabView.addTab(multiTab);
            cameraTabView.setIndicateCenter(true);
            cameraTabView.setScrollAutoSelected(true);
            if (isMulti) {
                cameraTabView.setSelectedTabPosition(1);
                ivTakePicture.setImageResource(R.mipmap.ic_multi_shooting);
            }
            // Fast-OCR mode hides the tab view and shows the import-document and text-recognition
            // entries instead.
            if (isFastOcr) {
                tvImportDoc.setVisibility(View.VISIBLE);
                tvTextOcr.setVisibility(View.VISIBLE);
                cameraTabView.setVisibility(View.GONE);
                tvAlbum.setText(R.string.import_photo_from_gallery);
            }
        } else {
            // Replace mode takes one photo only, so album, tabs and the point view are hidden and
            // the bottom menu height is set to 110 dp.
            lnAlbum.setVisibility(View.GONE);
            cameraTabView.setVisibility(View.GONE);
            viewPoint.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clBottomMenu.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(110.0F);
        }
        // Registered with a null Handler, so display callbacks arrive on the looper of this, the
        // main, thread.
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayManager.registerDisplayListener(displayListener, null);
        }
        executor = Executors.newSingleThreadExecutor();

        // Switching shooting mode discards every photo collected so far and resets the strip and
        // the album button.
        cameraTabView.addOnTabSelectedListener(new CameraTabView.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(CameraTabView.Tab tab) {

            }

            @Override
            public void onTabSelected(CameraTabView.Tab tab) {
                int position = tab.getPosition();
                Log.i("onTabSelected", "onTabSelected: " + position);
                ivTakePicture.setImageResource(position == 0 ? R.mipmap.ic_single_shooting : R.mipmap.ic_multi_shooting);
                getCapturedPaths(CameraActivity.this).clear();
                clMultiPreview.setVisibility(View.GONE);
                getPreviewAdapter(CameraActivity.this).notifyDataSetChanged();
                lnAlbum.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabReselected(CameraTabView.Tab tab) {

            }
        });
        // Request code 1; on grant the album loader starts from a runnable posted to iv_screen, on
        // the UI thread after the pending view work.
        PermissionHelper.requestPermission(this, "storage", 1, "存储权限：用于获取本地文件。如您拒绝授权，将无法从本地中选取文件，但不影响您使用其他功能。\n", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted -> {
            if (granted) {
                iv_screen.post(() -> {
                    initAlbumLoader();
                });
            } else {
                ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
            }
        });
        // This activity is the remove listener, so deletions in the strip arrive in onRemove.
        previewAdapter = new TakePhotoPreviewAdapter(this, capturedPaths, this);
        rvPhotoContent.setAdapter(previewAdapter);

        // Must run before any recognition, since recognizeNext hands ocrConfig to the recognizer.
        initOcrConfig();
    }

    public LoaderManager loaderManager;


    public final void requireLogin(final BaseActivity activity,
                              final DialogCallback callback) {
        // A logged-in session calls back at once with a null argument, so callbacks must accept
        // null; showPayDialog's callback checks for it.
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.apply(null);
            return;
        }
        AnyLayer loginDialog = AnyLayer.with(activity);
        loginDialog.g(R.layout.dialog_login);
        loginDialog.e(false);
        loginDialog.d(false);
        loginDialog.a(activity.getResources().
            getColor(R.color.color_000000_60));
        loginDialog.k(Gravity.CENTER);
        loginDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View rootView) {
                return AnimHelper.createBottomInAnim(rootView);
            }

            @Override
            public Animator outAnim(View rootView) {
                return AnimHelper.createBottomOutAnim(rootView);
            }
        });
        loginDialog.c(holder -> {
            final TextView tvLogin =
                (TextView) holder.j(R.id.tv_login_immediately);
            tvLogin.setOnClickListener(v -> {
                // Login goes through LoginCallback, which receives this activity, the waiting
                // callback and the dialog holder.
                SessionManager.getInstance().login(activity, new LoginCallback(this, callback, holder));
            });
        });
        loginDialog.p(R.id.tv_cancel);
        loginDialog.s();
    }

    /**
     * Shared by both pay dialog buttons: a click within 1000 ms of the last accepted one on either
     * button is ignored, e.g. taps at 0 ms and 600 ms run once, a third at 1100 ms runs again.
     */
    public long lastPayClickTime;

    public final void showPayDialog() {
        // The "vipPrice" parameter string from BFYConfig, parsed with singleBuyKey both for the
        // button label and for the amount passed to PayUtil.pay.
        pendingAction = BFYConfig.getOtherParamsForKey("vipPrice", "");
        Log.e("1212122", "showPayDialog: "+pendingAction );
        String allPrice =
            String.format("%s%s", BFYAdMethod.parseJson(singleBuyKey, pendingAction), getString(R.string.single_pay_money));
        AnyLayer payDialog = AnyLayer.with(this);
        payDialog.g(R.layout.dialog_pay);
        payDialog.d(false);
        payDialog.e(false);
        payDialog.b(R.color.bg_90000);
        payDialog.c(holder -> {
            TextView tvContent = (TextView) holder.j(R.id.tvContent);
            tvContent.setText(R.string.no_ocr_free_count);
            FrameLayout flWatchAd = (FrameLayout) holder.j(R.id.flWatchAd);
            TextView tvWatchAd = (TextView) holder.j(R.id.tvWatchAd);
            tvWatchAd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvWatchAd.setText(allPrice);
            TextView tvBuyVip = (TextView) holder.j(R.id.tvBuyVip);
            tvBuyVip.setText(R.string.free_recognize);
        });

        // The pro purchase returns through onActivityResult with request code 16.
        payDialog.m(R.id.flBuyVip, (holder, view) -> {
            if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                return;
            }
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_pro");
            ProVipActivity.launchForResult(this, "buy_ocr_pro", false, 16);
        });
        // Requires login first; users whose VIP end time lies in the future get their expiry
        // recorded, a VipEvent, and an ad that continues in CameraClickListener, while all others
        // go to a single paid purchase.
        payDialog.m(R.id.flWatchAd, (holder, view) -> {
            if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                return;
            }
            lastPayClickTime = System.currentTimeMillis();
            requireLogin(this, loginHolder -> {
                if (loginHolder != null) {
                    loginHolder.i();
                }
                long vipEndTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                if (vipEndTime > System.currentTimeMillis()) {
                    if (holder != null) {
                        holder.i();
                    }
                    Log.e("21312", "startActivity: "+vipEndTime );
                    MediaUtils.setExpireTime(vipEndTime);
                    EventBus.getDefault().post(new VipEvent(true));
                    AdUtils.showAd(this,new CameraClickListener(this,holder));
                } else {
                    trackEvent("click_ocr_single_buy");
                    Log.e("23131232", "showPayDialog: 11" );
                    // The goods name is singleBuyKey followed by the current time in "yyyy.MM.dd
                    // HH:mm:ss" form, so names differ from one second to the next.
                    PayUtil.setGoodInfo(singleBuyKey + TimeUtils.millis2String(System.currentTimeMillis(),"yyyy.MM.dd HH:mm:ss"), goodsPrice);
                    PayUtil.pay(this, BFYAdMethod.parseJson(singleBuyKey, pendingAction), new CameraPayResultListener(this,holder));
                }
            });
        });
        payDialog.p(R.id.ivDismiss);
        // Stored after building so onActivityResult can reach the dialog that is on screen.
        this.payDialog = payDialog;
        payDialog.s();
    }

    public final void openAdProgress() {
        AdProgressActivity.start(this,0);
    }

    public interface DialogCallback {
        void apply(AnyLayer dialog);
    }

    /**
     * Handles exactly one photo per call, on a new thread. With two photos and currentIndex at 0,
     * then 1, the photos are sent; a call at index 2 opens OcrDetailActivity after 800 ms; an
     * empty queue opens it at once with "[]".
     */
    public final void recognizeNext() {
        if (pdfDialog != null && pdfDialog.l()){
            pdfDialog.i();
        }
        // Decoding, JPEG encoding and the recognizer call stay off the UI thread.
        new Thread(() -> {
            if (currentIndex == photoPaths.size()) {
                // Posted through handler because the dialog and startActivity work must run on the
                // UI thread.
                handler.postDelayed(() -> {
                    if (ocrLoadingDialog != null && ocrLoadingDialog.l()) {
                        ocrLoadingDialog.i();
                    }
                    Intent intent = new Intent(CameraActivity.this, OcrDetailActivity.class);
                    intent.putExtra("scannerResultJson", new Gson().toJson(ocrResults));
                    intent.putExtra("scannerDoc", currentDoc);
                    startActivity(intent);
                }, 800);
                return;
            }
            String photoPath = photoPaths.get(currentIndex);
            Bitmap bitmap = BitmapUtils.decodeFile(photoPath);
            // A photo that can't be decoded gets the placeholder of a failed recognition.
            if (bitmap == null) {
                new OcrResultCallback(this).onResult(null, null);
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Starts at full quality and steps down by 10; the limit is 1.4 × 1024 × 1024 ≈
            // 1,468,006 Base64 characters, about 1.1 MB of JPEG bytes since Base64 is four
            // characters per three bytes.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] image1 = baos.toByteArray();
            String enCode1 = EncryptHelper.getBase64(image1);
            // Lower the JPEG quality until the Base64 payload is at most about 1.4 MB.
            while (enCode1.length() > 1.4 * 1024 * 1024) {
                quality -= 10;
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                image1 = baos.toByteArray();
                enCode1 = EncryptHelper.getBase64(image1);
            }
            // A new OcrResultCallback bound to this activity receives each photo's result.
            ImageOCRecognizer.getInstance(ocrConfig).recognize(enCode1, new OcrResultCallback(this));
        }).start();
    }

    /**
     * Binds the preview and the image capture use cases to the back camera.
     * The image analysis use case is built but not bound.
     */
    public final void bindCamera() {
        // Sizes are stored only after the posted runnable runs; computeAspectRatio ignores its
        // arguments, so the values read below don't change the ratio.
        viewFinder.post(() -> {
            this.viewWidth = viewFinder.getWidth();
            this.viewHeight = viewFinder.getHeight();
        });
        int previewAspectRatio = computeAspectRatio(this.viewWidth, this.viewHeight);
        // Rotation is sampled once per bind; later changes reach the use cases through
        // displayListener.
        int rotation = viewFinder.getDisplay().getRotation();
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor, the thread CameraX requires for bindToLifecycle.
        providerFuture.addListener(() -> {
            try {
                ProcessCameraProvider provider = providerFuture.get();
                previewBuilder = new Preview.Builder()
                    .setTargetAspectRatio(previewAspectRatio)
                    .setTargetRotation(rotation);
                preview = previewBuilder.build();
                preview.setSurfaceProvider(viewFinder.getSurfaceProvider());
                // 捕获图片
                captureBuilder = new ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setTargetAspectRatio(previewAspectRatio)
                    .setTargetRotation(rotation);
                imageCapture = captureBuilder.build();
                // A new listener is created and enabled on every bind, matching onPause, which
                // disables the current one.
                orientationListener = new OrientationRotationListener(this, this);
                orientationListener.enable();
                imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetAspectRatio(previewAspectRatio)
                    .setTargetRotation(rotation)
                    .build();
                imageAnalysis.setAnalyzer(executor,
                    new FrameCloser());

                // 在重新绘制前，你必须取消之前已经绘制的对象
                provider.unbindAll();

                // Bound to this activity's lifecycle, so CameraX stops and restarts the camera as
                // the activity stops and starts.
                camera = provider.bindToLifecycle(this, selector, preview, imageCapture);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    public final int computeAspectRatio(int viewWidth, int viewHeight) {
        // Always returns 0 whatever the view size, so preview, capture and analysis all use the
        // same ratio.
        // 0 is AspectRatio.RATIO_4_3.
        return 0;
    }

    /**
     * Reacts only to the display the preview sits on, updating the target rotation of capture and
     * analysis when it changes.
     */
    public DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {

        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (getDisplayId(CameraActivity.this) == displayId) {
                if (getImageCapture(CameraActivity.this) != null && viewFinder != null) {
                    getImageCapture(CameraActivity.this).setTargetRotation(viewFinder.getDisplay().getRotation());
                }
                if (getImageAnalysis(CameraActivity.this) != null && viewFinder != null) {
                    getImageAnalysis(CameraActivity.this).setTargetRotation(viewFinder.getDisplay().getRotation());
                }
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {

        }
    };
    public DisplayManager displayManager;
    public OrientationRotationListener orientationListener;
    // Opened by the PDF picker; its documents stay in use until the screen closes.
    public Realm pdfRealm;
    public AnyLayer pdfDialog;
    @BindView(R.id.clMultiPreview)
    public ConstraintLayout clMultiPreview;
    @BindView(R.id.tvNext)
    public TextView tvNext;
    @BindView(R.id.tvImportDoc)
    public TextView tvImportDoc;
    @BindView(R.id.tvTextOcr)
    public TextView tvTextOcr;
    /**
     * Shutter debounce: taps within 1000 ms of the last accepted one are dropped.
     */
    public long lastTakeTime;

    @OnClick({R.id.ivPageBack, R.id.ivFlash, R.id.lnAlbum, R.id.ivTakePicture,R.id.ivGrid,R.id.tvImportDoc,R.id.tvNext})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.ivGrid: {
                // show is true when the grid is visible, so the tap hides it and the tip reads
                // grid-off, and the reverse when hidden.
                boolean show = gridLineView.getVisibility() == View.VISIBLE;
                gridLineView.setVisibility(show ? View.GONE : View.VISIBLE);
                ivGrid.setImageResource(show ? R.mipmap.ic_grid : R.mipmap.ic_grid_on);
                showSwitchTip(show, 0);
                break;
            }
            case R.id.ivFlash: {
                toggleFlash();
                break;
            }
            case R.id.ivTakePicture: {
                if (System.currentTimeMillis() - lastTakeTime < 1000) {
                    return;
                }
                lastTakeTime = System.currentTimeMillis();
                // Request code 291; the photo is taken only after storage permission is granted.
                PermissionHelper.requestPermission(this, "storage",
                    291, "存储权限：用于获取本地文件。如您拒绝授权，将无法从本地中选取文件，但不影响您使用其他功能。\n",
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    isGranted -> {
                        if (isGranted) {
                            takePhoto();
                        } else {
                            ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                        }
                    });
                break;
            }
            case R.id.tvImportDoc:
                showPdfDialog();
                break;
            // Request code 1; onActivityResult answers it with openPhotoEditor.
            case R.id.lnAlbum:
                Intent intent = new Intent(CameraActivity.this, GalleryActivity.class);
                intent.putExtra("isMulti",true);
                intent.putExtra("isFastOcr",isFastOcr);
                startActivityForResult(intent,1);
                break;
            case R.id.tvNext:
                // Fast-OCR mode stores the shot paths as a JSON array in a new, unnamed-file
                // ScannerDoc before the quota check and the run.
                if (isFastOcr) {
                    currentDoc = new ScannerDoc();
                    currentDoc.realmSet$fileName(getString(R.string.new_create_file));
                    currentDoc.realmSet$photoPath(new Gson().toJson(capturedPaths));
                    recognizeWithFreeQuota();
                }else {
                    openAdProgress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Text choice: show with type 0 gives grid_off, show with type 1 flash_off, not-show with 0
     * grid_on, not-show with 1 flash_on; each call hides the tip 1500 ms later.
     */
    public final void showSwitchTip(boolean show, int type) {
        synchronized (this) {
            tvSwitchTip.setVisibility(View.VISIBLE);
            tvSwitchTip.setText(show ? type == 0 ? R.string.grid_off :R.string.flash_off : type == 0 ? R.string.grid_on : R.string.flash_on);
            tvSwitchTip.postDelayed(() -> tvSwitchTip.setVisibility(View.GONE), 1500);
        }
    }

    /**
     * Switches the torch on or off and shows the new state.
     */
    public final void toggleFlash() {
        if (camera == null) return;
        // isChecked is true when the torch is off now, so the call turns it on; the tip gets
        // !isChecked, which makes turning on show flash_on.
        int value = camera.getCameraInfo().getTorchState().getValue();
        boolean isChecked = value == TorchState.OFF;
        camera.getCameraControl().enableTorch(isChecked);
        ivFlash.setImageResource(isChecked ? R.mipmap.ic_flash_on : R.mipmap.ic_flash_off);
        showSwitchTip(!isChecked,1);
    }

    public final void takePhoto() {
        // Target file comes from DirUtils under a "Camera" directory.
        File file = DirUtils.newImageFile(this, "Camera");

        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build();

        // The callback runs on executor, a background thread, so the strip's list and the view
        // updates below change through runOnUiThread.
        imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onError(@NonNull ImageCaptureException e) {
                Log.i("takePicture", "Photo capture failed: " + e.getMessage());
            }

            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                // Read when the save finishes, on the executor thread, so a tab change during
                // capture decides the branch.
                int selectedTabPosition = cameraTabView.getSelectedTabPosition();
                Uri uri = outputFileResults.getSavedUri();
                // Falls back to the target file's Uri when the results report none.
                if (uri == null) {
                    uri = Uri.fromFile(file);
                }
                File photoFile = UriUtils.uri2File(uri);
                if (isReplaceMode(CameraActivity.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("replacePath", photoFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }  else {
                    // Both runOnUiThread calls come from the same background thread and are queued
                    // in order, so the add runs before the next block reads the list size.
                    runOnUiThread(() -> getCapturedPaths(CameraActivity.this).add(photoFile.getAbsolutePath()));
                    if (selectedTabPosition == 0) {
                        runOnUiThread(() -> {
                            startAdProgressStatic(CameraActivity.this);
                        });
                    }else {
                        runOnUiThread(() -> {
                            if (getCapturedPaths(CameraActivity.this).size() > 0) {
                                lnAlbum.setVisibility(View.GONE);
                                clMultiPreview.setVisibility(View.VISIBLE);
                            }else {
                                lnAlbum.setVisibility(View.VISIBLE);
                                clMultiPreview.setVisibility(View.GONE);
                            }
                            tvNext.setText(String.format("%s\n(%s)",getString(R.string.next),getCapturedPaths(CameraActivity.this).size()));
                            getPreviewAdapter(CameraActivity.this).notifyItemInserted(getCapturedPaths(CameraActivity.this).size() - 1);
                            rvPhotoContent.scrollToPosition(getCapturedPaths(CameraActivity.this).size() - 1);
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the PreviewView is attached and getDisplay() returns its display before the id
        // is read and the camera bound.
        viewFinder.post(() -> {
            // displayId用来处理手机的旋转。
            displayId = viewFinder.getDisplay().getDisplayId();
            bindCamera();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // bindCamera makes a new one on the next resume.
        if (orientationListener != null) orientationListener.disable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the capture and analysis executor, removes the display listener, drops the album
        // loader, and closes the PDF Realm if showPdfDialog opened it.
        executor.shutdown();
        displayManager.unregisterDisplayListener(displayListener);
        releaseLoader();
        if (pdfRealm != null) pdfRealm.close();
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    public void showLoading() {
        AnyLayer loadingDialog = AnyLayer.with(this);
        loadingDialog.g(R.layout.dialog_ocr_loading);
        loadingDialog.d(false);
        loadingDialog.e(false);
        loadingDialog.b(R.color.bg_90000);
        loadingDialog.c(holder -> {
            ImageView ivMove = (ImageView) holder.j(R.id.ivMove);
            ivMove.post(() -> {
                int height = ivMove.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
                animation.setDuration(1500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.RESTART);
                ivMove.startAnimation(animation);
            });
        });
        ocrLoadingDialog = loadingDialog;
        loadingDialog.s();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader is built by AlbumLoaderFactory; only onLoadFinished consumes its cursor.
        return AlbumLoaderFactory.createAlbumLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used, as the cover image of the album button; the cursor is closed
        // and the loader released after one delivery.
        if (cursor == null || cursor.isClosed()){
            return;
        }
        cursor.moveToFirst();
        ImageFolder album = ImageFolder.valueOf(cursor);
        if (ivAlbum != null) {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
            bitmapRequest.load(album.getCoverUri());
            // Rounds the cover with a 1-pixel corner radius.
            bitmapRequest.apply(RequestOptions.bitmapTransform(new RoundedCorners(1)).autoClone()).into(ivAlbum);
        }
        cursor.close();
        releaseLoader();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public final void openPhotoEditor() {
        // Returns early, keeping capturedPaths, when ActivityUtils.getTopActivity() is a PhotoEditorActivity.
        if (ActivityUtils.getTopActivity() instanceof PhotoEditorActivity) {
            return;
        }
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        // JSON is built before capturedPaths is cleared, so the editor receives the paths while
        // the strip empties afterwards.
        intent.putExtra("photoPathJson", new Gson().toJson(capturedPaths));
        startActivity(intent);
        capturedPaths.clear();
        clMultiPreview.setVisibility(View.GONE);
        lnAlbum.setVisibility(View.VISIBLE);
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and results with no data, are ignored for every request
        // code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) return;
        switch (requestCode) {
            case 1:
                // Request 1 comes from GalleryActivity; the editor is opened from capturedPaths,
                // not from the returned data.
                openPhotoEditor();
                break;
            case 16:
                // Request 16 comes from ProVipActivity; with "isVip" set, an ad is shown and then
                // the run restarts from index 0 over the queue already in photoPaths.
                boolean isVip = data.getBooleanExtra("isVip", false);
                if (!isVip) return;
                if (payDialog != null && payDialog.l()) {
                    payDialog.i();
                }
                AdUtils.showAd(this,() -> {
                    currentIndex = 0;
                    ocrResults.clear();
                    showLoading();
                    recognizeNext();
                });
                break;
            default:
                break;
        }
    }

    public final void showPdfDialog() {
        // Lists stored documents whose fileType is "PDF", newest updateTime first; picking one
        // makes it currentDoc and runs recognition over its stored photo paths.
        photoPaths.clear();
        ocrResults.clear();
        currentIndex = 0;
        AnyLayer pdCompressDialog = AnyLayer.with(this);
        pdCompressDialog.g(R.layout.dialog_all_pdf_doc);
        pdCompressDialog.a(ContextCompat.getColor(this, R.color.bg_90000));
        pdCompressDialog.k(Gravity.BOTTOM);
        pdCompressDialog.c(holder -> {
            // Opened on first use and reused; the live results given to the adapter belong to this
            // instance, which stays open until onDestroy.
            if (pdfRealm == null) pdfRealm = Realm.getDefaultInstance();
            TextView tvPdfCount = (TextView) holder.j(R.id.tvPdfCount);
            RecyclerView recyclerView = (RecyclerView) holder.j(R.id.rvContent);
            recyclerView.addItemDecoration(new SpacingItemDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
            RealmQuery<ScannerDoc> query = pdfRealm.where(ScannerDoc.class);
            query.sort("updateTime", Sort.DESCENDING);
            RealmResults<ScannerDoc> scannerDocRealmResults = query.equalTo("fileType", "PDF").findAll();
            tvPdfCount.setText(String.format("%s(%s)",getString(R.string.pdf),scannerDocRealmResults.size()));
            ScannerDocAdapter adapter = new ScannerDocAdapter(CameraActivity.this, scannerDocRealmResults, (scannerDoc, position) -> {
                photoPaths.clear();
                ocrResults.clear();
                currentIndex = 0;
                currentDoc = scannerDoc;
                // photoPath holds a JSON string array; a null result leaves the queue empty, so
                // the run opens the detail screen right away with "[]".
                List<String> docPhotoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new StringListTypeToken(CameraActivity.this).getType());
                if (docPhotoPaths != null) {
                    photoPaths.addAll(docPhotoPaths);
                }
                boolean isVipOrPro = MediaUtils.isProActive();
                // Same quota gate and decrement as recognizeWithFreeQuota, applied to the picked
                // document's photos.
                if (!isVipOrPro && userConfig.getInt("free_ocr", 0) <= 0) {
                    showPayDialog();
                    return;
                }
                currentIndex = 0;
                ocrResults.clear();
                showLoading();
                recognizeNext();
                int currentFreeOcr = SPUtils.getInstance().getInt("free_ocr", 0);
                userConfig.put("free_ocr", currentFreeOcr - 1);
            }, 1);
            recyclerView.setAdapter(adapter);
        });
        pdCompressDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View rootView) {
                return AnimHelper.createBottomInAnim(rootView);
            }

            @Override
            public Animator outAnim(View rootView) {
                return AnimHelper.createBottomOutAnim(rootView);
            }
        });
        // Stored so that the next recognizeNext call can act on this dialog.
        pdfDialog = pdCompressDialog;
        pdCompressDialog.s();
    }
}
