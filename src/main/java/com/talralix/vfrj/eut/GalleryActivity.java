/*
 * Lets the user pick photos from albums, then, as intent flags choose, runs quick OCR over them,
 * builds and saves a PDF, or returns one photo as a replacement. A cursor loader feeds album rows
 * to the spinner; each chosen album gets a new GalleryFragment, and the GalleryViewModel's
 * selection is mirrored into selectedPhotos. OCR and PDF runs need pro status or a free counter in
 * preferences, or else a pay dialog whose result or reward resumes them by request code 64 or 48.
 * OCR walks photoPaths using currentIndex and ocrResults; the PDF flow fills pdfPagePaths, then
 * stores a Realm record.
 */
package com.talralix.vfrj.eut;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.ActivityUtils;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.talralix.vfrj.eut.adapter.AlbumSpinnerAdapter;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.GalleryPhoto;
import com.talralix.vfrj.eut.bean.ImageFolder;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.fragment.GalleryFragment;
import com.talralix.vfrj.eut.service.OcrService;
import com.talralix.vfrj.eut.view.AlbumSpinner;
import com.youdao.ocr.online.ImageOCRecognizer;
import com.youdao.ocr.online.OCRParameters;
import com.youdao.ocr.online.RecognizeLanguage;
import com.youdao.sdk.app.EncryptHelper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import app.callback.OperationCallback;
import app.ocr.OcrHelper;
import app.valvono.GalleryBaiduOcrCallback;
import app.valvono.GalleryOcrCallback;
import app.ui.dialog.AdUtils;
import app.ui.dialog.AlbumLoaderFactory;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import app.ui.dialog.PdfCreateTask;
import app.ui.dialog.PdfOptions;
import app.ui.dialog.PermissionHelper;
import app.core.module.main.viewmodel.GalleryViewModel;

import io.realm.Realm;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

/**
 * Acts as its own loader callback for the album cursor and as the spinner's selection listener, so
 * album loading and album switching both end in showAlbumFragment.
 */
public class GalleryActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemSelectedListener {

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.ivIndicator)
    public ImageView ivIndicator;
    @BindView(R.id.tvImport)
    public TextView tvImport;
    @BindView(R.id.clPageTitle)
    public ConstraintLayout clPageTitle;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    //相册Adapter
    public AlbumSpinnerAdapter albumAdapter;
    /**
     * Dropdown attached to the title bar in initViews; its rows come from albumAdapter's cursor.
     */
    public AlbumSpinner albumSpinner;

    /**
     * Passed to every GalleryFragment that showAlbumFragment creates.
     */
    public boolean isMulti;
    /**
     * The GalleryViewModel observer replaces this list wholesale. In replace mode it starts
     * out holding the photo being replaced.
     */
    public ArrayList<GalleryPhoto> selectedPhotos;
    /**
     * Mode flags are read once from the launching intent; onClick tests isFastOcr, then
     * isPhotoToPDF, then isReplace, so the first one set decides what import does.
     */
    public boolean isReplace;
    public boolean isPhotoToPDF;
    public boolean isFastOcr;

    /**
     * Replaced with a new layer on each showLoadingDialog call.
     */
    public AnyLayer pdfLoadingDialog ;
    // OCR loading dialog
    public AnyLayer ocrLoadingDialog;
    // 付费弹窗
    public AnyLayer payDialog;
    // List to collect OCR results for all photos (for quick OCR flow)
    public java.util.List<String> ocrResults = new ArrayList<>();

    // State for multi-image OCR processing
    public List<String> photoPaths;
    /**
     * Index into photoPaths of the photo being recognized; recognizeAllPhotos ends the run once it
     * equals photoPaths.size().
     */
    public int currentIndex;
    /**
     * Built in onClick for quick OCR and passed to OcrDetailActivity when recognition ends; this
     * class never writes it to Realm.
     */
    public com.talralix.vfrj.eut.bean.ScannerDoc scannerDoc;

    /**
     * Static forwarders to an instance's OCR and PDF state; getOcrResults returns the live list,
     * so additions through it appear in the JSON sent to OcrDetailActivity.
     */
    public static List<String> getOcrResults(GalleryActivity activity) {
        return activity.ocrResults;
    }

    public static int getCurrentIndex(GalleryActivity activity) {
        return activity.currentIndex;
    }

    /**
     * Returns the index it stores, so a caller can assign and use it in one expression.
     */
    public static int setCurrentIndex(GalleryActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    public static void startOcrProcess(GalleryActivity activity) {
        activity.recognizeAllPhotos();
    }

    /**
     * Forwards to generateCustomDoc and createPdf below, which hold the naming and saving rules.
     */
    public static CustomDoc generateCustomDocFor(GalleryActivity activity, String originalName, String timeNow, boolean isVip) {
        return activity.generateCustomDoc(originalName, timeNow, isVip);
    }

    public static void createPdfForDoc(GalleryActivity activity, String name, CustomDoc customDoc) {
        activity.createPdf(name, customDoc);
    }

    /**
     * Holds the free_create_pdf and free_ocr counters and the values startOcrService writes.
     */
    public SPUtils prefs = SPUtils.getInstance();

    /**
     * False until the OCR access token request in initBaiduOcr succeeds; while false,
     * createPdfFromPhotos uses the default name and startOcrService does nothing.
     */
    public boolean baiduReady;

    /**
     * Built once in initViews; every recognizer call in recognizeAllPhotos uses it.
     */
    public OCRParameters youdaoConfig;

    /** 供 createPdf 使用的页面路径列表 */
    public ArrayList<String> pdfPagePaths = new ArrayList<>();

    /**
     * Created with the looper of the thread that constructs the activity, the main thread, so the
     * background threads of recognizeAllPhotos post their final UI work through it.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_gallery;
    }

    /**
     * Reads the mode flags, requests storage permission before the album loader starts, wires the
     * spinner and starts observing the shared selection; the token request and recognizer setup
     * run last.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);

        getSwipeBackLayout().setEnableGesture(false);

        isMulti = getIntent().getBooleanExtra("isMulti", false);
        // May be null; it only matters in replace mode, where it seeds the selection.
        GalleryPhoto replacedPhoto = getIntent().getParcelableExtra("galleryPhoto");
        isReplace = getIntent().getBooleanExtra("isReplace", false);
        isPhotoToPDF = getIntent().getBooleanExtra("isPhotoToPDF", false);
        isFastOcr = getIntent().getBooleanExtra("isFastOcr", false);

        // 申请存储权限，授权后加载相册
        PermissionHelper.requestPermission(this, "storage",
                1, "\u5b58\u50a8\u6743\u9650\uff1a\u7528\u4e8e\u83b7\u53d6\u672c\u5730\u6587\u4ef6\u3002\u5982\u60a8\u62d2\u7edd\u6388\u6743\uff0c\u5c06\u65e0\u6cd5\u4ece\u672c\u5730\u4e2d\u9009\u53d6\u6587\u4ef6\uff0c\u4f46\u4e0d\u5f71\u54cd\u60a8\u4f7f\u7528\u5176\u4ed6\u529f\u80fd\u3002\n",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted -> {
                    // Without the permission the loader never starts, so no albums or photos
                    // appear.
                    if (granted) {
                        initAlbumLoader();
                    } else {
                        ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    }
                });
        // Starts with no cursor; onLoadFinished swaps one in.
        albumAdapter = new AlbumSpinnerAdapter(this, null, false);

        albumSpinner = new AlbumSpinner(this);
        albumSpinner.attachTo(clPageTitle);
        albumSpinner.setOnItemSelectedListener(this);
        albumSpinner.setAdapter(albumAdapter);

        // 初始化选中列表
        selectedPhotos = new ArrayList<>();
        // Count before the import label, e.g. 3/<import label> after three picks.
        tvImport.setText(String.format("%s/%s", 0, getString(R.string.import_photo)));
        // 图片替换操作时
        if (isReplace) {
            if (replacedPhoto != null)
                selectedPhotos.add(replacedPhoto);
            // In replace mode the label carries no count, and the observer below leaves it
            // unchanged.
            tvImport.setText(R.string.import_photo);
        }

        // Clears and refills the existing list instead of reassigning it, so code holding this
        // reference sees changes; the first update also drops the photo seeded in replace mode.
        ViewModelProviders.of(this).get(GalleryViewModel.class).getSelectedPhotos().observe(this, photos -> {
            selectedPhotos.clear();
            selectedPhotos.addAll(photos);
            if (!isReplace)
                tvImport.setText(String.format("%s/%s", selectedPhotos.size(), getString(R.string.import_photo)));
        });

        initBaiduOcr();

        initYoudaoOcr();
    }

    /**
     * Only a RESULT_OK result with data continues; the isVip extra must be true before the OCR
     * (64) or PDF (48) flow resumes, and both resume inside the AdUtils.showAd callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        if(data == null){
            return;
        }
        boolean isVip = data.getBooleanExtra("isVip", false);
        switch (requestCode) {
            // Request code 1 opens the editor with the current selection.
            case 1:
                openPhotoEditor();
                break;
            case 64:
                if (!isVip) {
                    return;
                }
                if (payDialog != null && payDialog.l()) {
                    payDialog.i();
                }
                AdUtils.showAd(this, () -> {
                    // Unlike onRewardGranted, this path leaves currentIndex and ocrResults as
                    // onClick set them.
                    showOcrLoadingDialog();
                    recognizeAllPhotos();
                });
                break;
            case 48:
                if (!isVip) {
                    return;
                }
                if (payDialog != null && payDialog.l()) {
                    payDialog.i();
                }
                AdUtils.showAd(this, this::createPdfFromPhotos);
                break;
        }
    }

    /**
     * Import runs one flow by mode; the title toggles the album dropdown.
     */
    @OnClick({R.id.ivPageBack, R.id.tvImport, R.id.tvPageTitle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.tvImport:
                // An empty selection stops every import flow here.
                if (selectedPhotos.size() == 0) {
                    ToastUtils.showShort(R.string.toast_select_photo);
                    return;
                }
                // Resets the shared OCR state, turns each selected URI into a file path in
                // selection order, and builds an unsaved document holding those paths as JSON
                // before the quota check.
                if (isFastOcr) {
                    currentIndex = 0;
                    ocrResults.clear();
                    photoPaths = new ArrayList<>();
                    for (GalleryPhoto p : selectedPhotos) {
                        photoPaths.add(UriUtils.uri2File(p.getContentUri()).getAbsolutePath());
                    }
                    scannerDoc = new com.talralix.vfrj.eut.bean.ScannerDoc();
                    scannerDoc.realmSet$fileName(getString(R.string.new_create_file));
                    scannerDoc.realmSet$photoPath(new Gson().toJson(photoPaths));
                    checkOcrQuota();
                    return;
                }
                if (isPhotoToPDF) {
                    pdfPagePaths.clear();
                    // Non-pro users spend one free_create_pdf credit per PDF, e.g. 1 becomes 0,
                    // and the next attempt at 0 opens the pay dialog with request code 48.
                    if (!MediaUtils.isProActive() && prefs.getInt("free_create_pdf", 0) <= 0) {
                        showPayDialog(48);
                        return;
                    } else {
                        if (!MediaUtils.isProActive()) {
                            prefs.put("free_create_pdf", prefs.getInt("free_create_pdf", 0) - 1);
                        }
                        createPdfFromPhotos();
                        return;
                    }
                }
                // Returns only the first selected photo, under the replaceGalleryPhoto extra.
                if (isReplace) {
                    Intent data = new Intent();
                    data.putExtra("isGallery", true);
                    data.putExtra("replaceGalleryPhoto", selectedPhotos.get(0));
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
                AdProgressActivity.start(this, 0);
                break;
            case R.id.tvPageTitle:
                // Ignores taps while the dropdown is already open.
                if (albumSpinner.isShowing())
                    return;
                albumSpinner.show();
                break;
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return AlbumLoaderFactory.createAlbumLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapter's current cursor in place.
        if (data == null)
            return;
        albumAdapter.swapCursor(data);

        // Posting to the main looper moves the fragment transaction out of the loader callback;
        // row 0 becomes the first album shown, and since the cursor is the adapter's own, its
        // position moves too.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            data.moveToPosition(0);
            showAlbumFragment(ImageFolder.valueOf(data));
        });
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        albumAdapter.swapCursor(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the folder at the chosen row of the adapter's cursor, e.g. position 2 moves it to
        // the third row.
        Cursor data = albumAdapter.getCursor();
        data.moveToPosition(position);

        ImageFolder folder = ImageFolder.valueOf(data);
        tvPageTitle.setText(folder.isAll() ? getString(R.string.all_photo) : folder.displayName);
        showAlbumFragment(folder);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final void initAlbumLoader() {
        LoaderManager instance = LoaderManager.getInstance(this);
        instance.initLoader(1, null, this);
    }

    public final void showAlbumFragment(@NonNull ImageFolder folder) {
        // An empty folder keeps whichever fragment is already shown.
        if (folder.count == 0)
            return;
        Log.i("onAlbumSelect", "onAlbumSelect: " + new Gson().toJson(selectedPhotos));
        // Each call builds a new fragment with the current selection and replaces the one in
        // flContent; commitAllowingStateLoss avoids an exception when state was already saved.
        GalleryFragment fragment = GalleryFragment.newInstance(folder, isMulti, selectedPhotos);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment, GalleryFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    public final void openPhotoEditor() {
        // Skips opening when a PhotoEditorActivity is already on top, so a second editor is not
        // stacked on the first.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof PhotoEditorActivity) {
            return;
        }
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("isGallery", true);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectPhoto", selectedPhotos);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // Finishes this screen, so going back from the editor does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0)
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                ;
    }

    public final void initBaiduOcr() {
        // The token arrives asynchronously; baiduReady changes only in these callbacks.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                baiduReady = true;
                Log.i("BaiDuOcr", "onResult: access token received");
            }

            @Override
            public void onError(OCRError error) {
                Log.i("BaiDuOcr", "ocrError: " + error.getMessage());
                baiduReady = false;
            }
        }, this);


    }

    public final void initYoudaoOcr() {
        OCRParameters.Builder builder = new OCRParameters.Builder();
        builder.source("youdaoocr");
        builder.timeout(100000);
        builder.lanType(RecognizeLanguage.AUTO.getCode());
        youdaoConfig = builder.build();
    }

    /**
     * Builds a new loading layer on each call and stores it in pdfLoadingDialog, showing the given
     * text beside a spinning icon.
     */
    public final void showLoadingDialog(String text) {
        pdfLoadingDialog = AnyLayer.with(this);
        pdfLoadingDialog.g(R.layout.dialog_loading);
        pdfLoadingDialog.d(false);
        pdfLoadingDialog.e(false);
        pdfLoadingDialog.b(R.color.bg_90000);
        pdfLoadingDialog.c(holder -> {
            TextView tvLoadingContent = (TextView) holder.j(R.id.tvLoadingContent);
            tvLoadingContent.setText(text);

            ImageView ivLoading = (ImageView) holder.j(R.id.ivLoading);
            // Spins 360° about its own center every 2500 ms at constant speed, repeating forever.
            // createPdf closes this dialog through pdfLoadingDialog.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimation.setRepeatMode(ValueAnimator.RESTART);
            ivLoading.startAnimation(rotateAnimation);
        });
        pdfLoadingDialog.s();
    }

    /**
     * Stores the request code first so onRewardGranted can resume the right flow: 48 is the PDF
     * flow and 64 the OCR flow.
     */
    public final void showPayDialog(int requestCode) {
        payRequestCode = requestCode;
        trackEvent("export_multi_photo_count");
        payDialog = AnyLayer.with(this);
        payDialog.g(R.layout.dialog_pay);
        payDialog.d(false);
        payDialog.e(false);
        payDialog.b(R.color.bg_90000);
        payDialog.m(R.id.flBuyVip, (holder, vrView) -> {
            // The same request code comes back to onActivityResult, which resumes the flow only if
            // isVip is true.
            ProVipActivity.launchForResult(this, "buy_create_pdf_vip", false, requestCode);
        });
        payDialog.m(R.id.flWatchAd, (holder, vrView) -> {
            showRewardAd(holder);
        });
        payDialog.p(R.id.ivDismiss);
        payDialog.s();
    }

    /**
     * Shows the loading layer, then on a worker thread copies each decodable selected photo to a
     * PNG file and names and builds the PDF from those copies.
     */
    public final void createPdfFromPhotos() {

        showLoadingDialog(getString(R.string.create_pdf));

        // 耗时任务，避免阻塞主线程
        new Thread(() -> {
            // Pages follow selection order; photos that can't be decoded are skipped, so the page
            // count can be lower than the selection size.
            for (GalleryPhoto selectPhoto : selectedPhotos) {
                Bitmap bitmap = null;
                File originFile = UriUtils.uri2File(selectPhoto.getContentUri());
                bitmap = BitmapUtils.decodeFile(originFile.getAbsolutePath());

                if (bitmap == null)
                    continue;
                byte[] bytes = MediaUtils.bitmapToPng(bitmap);
                File file = MediaUtils.saveBytesToFile(bytes, DirUtils.newImageFile(this, "photo").getAbsolutePath());
                // Appended from this worker thread; createPdf and saveDocToDatabase later read the
                // same list.
                pdfPagePaths.add(file.getAbsolutePath());
            }
            // 默认文件名使用当前日期（yyyy.MM.dd）
            String timeNow = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
            // Without an OCR token or without a saved page the PDF gets the default new-file name.
            // Otherwise the first page goes to GalleryBaiduOcrCallback along with the date string.
            if (!baiduReady || pdfPagePaths.isEmpty()) {
                // The name is the new-file string plus the date, with a repeat number if a PDF of
                // that base name exists.
                CustomDoc customDoc = generateCustomDoc(getString(R.string.new_create_file), timeNow, false);
                createPdf(customDoc.fileName, customDoc);
            } else {
                OcrHelper.recognizeText(this, pdfPagePaths.get(0), new GalleryBaiduOcrCallback(this, timeNow));
            }
        }).start();
    }


    /**
     * Writes into the PDF directory, then on the UI thread closes the loading layer after 1000 ms
     * and either shows a failure toast or saves the record and posts UpdateDocEvent.
     */
    public final void createPdf(String name, final CustomDoc customDoc) {
        PdfOptions pdfOptions = new PdfOptions();
        pdfOptions.setPageMode(0);
        pdfOptions.setQuality(String.valueOf(50));
        pdfOptions.setPageSize("A4");
        pdfOptions.setFitWidth(false);
        pdfOptions.setAutoRotate(false);
        pdfOptions.setMargins(0, 0, 0, 0);
        pdfOptions.setScaleMode("maintain_aspect_ratio");
        pdfOptions.setPageLimit(-1);
        // Passes the shared list itself, so all pages must be added before this call.
        pdfOptions.setImagePaths(pdfPagePaths);
        pdfOptions.setOutputName(name);
        String path = DirUtils.getPdfDir(this).getAbsolutePath();
        new PdfCreateTask(pdfOptions, path, new OperationCallback() {
            @Override
            public void onComplete() {
                Log.i("createPdf", "onPDFCreationStarted: ");
            }

            @Override
            public void onResult(boolean isSuc, String message) {
                Log.i("createPdf", "success: " + isSuc + "    path: " + message);
                runOnUiThread(() -> {
                    if (pdfLoadingDialog != null && pdfLoadingDialog.l()) {
                        // The 1000 ms delay keeps the loading layer up for one second after the
                        // result.
                        new Handler().postDelayed(() -> pdfLoadingDialog.i(), 1000);
                    }
                    // A PDF without a page, when no photo could be decoded, has failed too.
                    if (!isSuc || pdfPagePaths.isEmpty()) {
                        ToastUtils.showShort(R.string.toast_create_pdf_fail);
                        return;
                    }
                    // Saving comes before the event, so the record already exists when
                    // UpdateDocEvent is posted.
                    saveDocToDatabase(message, name, customDoc);
                    EventBus.getDefault().post(new UpdateDocEvent(true));
                });
            }
        }).execute();
    }


    /**
     * Picks a display name by looking up existing PDFs with the same base name.
     */
    public final CustomDoc generateCustomDoc(String originalName, String timeNow, boolean isVip) {

        // 原始名称超过20个字符时截取前18个字符
        if (originalName.length() > 20) {
            originalName = originalName.substring(0, 18);
        }

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ScannerDoc> docRealmQuery = realm.where(ScannerDoc.class);
        docRealmQuery.equalTo("fileType", "PDF");
        docRealmQuery.equalTo("originalFileName", originalName);
        docRealmQuery.sort("repeatIndex", Sort.DESCENDING);
        // Takes the highest repeatIndex among PDFs with this base name.
        ScannerDoc scannerDoc = docRealmQuery.findFirst();
        // Read before realm.close(), since a managed object can't be read once its Realm is
        // closed; e.g. a highest index of 2 gives 3.
        int repeatIndex = scannerDoc == null ? 0 : scannerDoc.realmGet$repeatIndex() + 1;
        realm.close();

        if (scannerDoc == null) {
            // First use of a base name gives name-date with repeatIndex 0.
            return new CustomDoc(String.format("%s-%s", originalName, timeNow), 0, originalName);
        }

        // Later uses add the index, e.g. with index 3 VIP users get Scan(3)-date and others
        // Scan3-date.
        String format = isVip ? "%s(%s)-%s" : "%s%s-%s";
        return new CustomDoc(String.format(format, originalName, repeatIndex, timeNow), repeatIndex, originalName);
    }

    /**
     * Inserts the PDF record with the next id, starts background OCR on its pages, then opens
     * DocCreateActivity and finishes.
     */
    public final void saveDocToDatabase(String path, String name, CustomDoc customDoc) {
        Realm realm = Realm.getDefaultInstance();
        ScannerDoc scannerDoc;
        RealmQuery<ScannerDoc> docRealmQuery = realm.where(ScannerDoc.class);
        docRealmQuery.sort("fileId", Sort.DESCENDING);
        ScannerDoc lastDoc = docRealmQuery.findFirst();
        // The next id is the highest stored id plus one, so an empty table starts at 1.
        long fileId = lastDoc == null ? 0 : lastDoc.realmGet$fileId();
        realm.beginTransaction();
        scannerDoc = realm.createObject(ScannerDoc.class, fileId + 1);
        scannerDoc.realmSet$fileName(name);
        // Counts only the pages actually saved, not the selection size.
        scannerDoc.realmSet$pageCount(pdfPagePaths.size());
        scannerDoc.realmSet$filePath(path);
        scannerDoc.realmSet$fileType("PDF");
        scannerDoc.realmSet$fileContent("");
        scannerDoc.realmSet$createTime(System.currentTimeMillis());
        scannerDoc.realmSet$updateTime(System.currentTimeMillis());
        scannerDoc.realmSet$photoPath(new Gson().toJson(pdfPagePaths));
        scannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
        scannerDoc.realmSet$originalFileName(customDoc.originalFileName);
        realm.commitTransaction();

        // Runs after the commit, so the id passed is the stored one; it does nothing without a
        // token.
        startOcrService(scannerDoc.realmGet$fileId());
        Log.i("saveToDatabase", "saveToDatabase: " + scannerDoc.toString());

        // The managed record goes into the intent and the activity starts before realm.close(),
        // since the object can't be read after its Realm is closed.
        Intent intent = new Intent(this, DocCreateActivity.class);
        intent.putExtra("scannerDoc", scannerDoc);
        startActivity(intent);
        realm.close();
        finish();
    }

    /**
     * Last code passed to showPayDialog; onRewardGranted uses it to resume PDF (48) or OCR (64).
     */
    public int payRequestCode;

    @Override
    public void onRewardGranted() {
        super.onRewardGranted();
        // Unlike the onActivityResult path, the OCR case resets currentIndex and ocrResults before
        // starting.
        switch (payRequestCode) {
            case 48:
                createPdfFromPhotos();
                break;
            case 64:
                currentIndex = 0;
                ocrResults.clear();
                showOcrLoadingDialog();
                recognizeAllPhotos();
                break;
        }
    }

    public final void checkOcrQuota() {
        // Pro users or those with free_ocr credits start at once and the credit is then
        // decremented, e.g. 3 becomes 2; anyone else gets the pay dialog with code 64.
        if (MediaUtils.isProActive() || prefs.getInt("free_ocr", 0) > 0) {
            showOcrLoadingDialog();
            recognizeAllPhotos();
            int ocrCount = SPUtils.getInstance().getInt("free_ocr", 0) - 1;
            prefs.put("free_ocr", ocrCount);
        } else {
            showPayDialog(64);
        }
    }

    public final void showOcrLoadingDialog() {
        ocrLoadingDialog = AnyLayer.with(this);
        ocrLoadingDialog.g(R.layout.dialog_ocr_loading);
        ocrLoadingDialog.d(false);
        ocrLoadingDialog.e(false);
        ocrLoadingDialog.b(R.color.bg_90000);
        ocrLoadingDialog.c(holder -> {
            ImageView ivMove = (ImageView) holder.j(R.id.ivMove);

            // Posted so the height is read after layout, since before layout getHeight() returns 0
            // and the image would not move; it then slides down by its own height every 1500 ms,
            // restarting at the top.
            ivMove.post(() -> {
                int height = ivMove.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
                translateAnimation.setDuration(1500);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setRepeatCount(ValueAnimator.INFINITE);
                translateAnimation.setRepeatMode(ValueAnimator.RESTART);
                ivMove.startAnimation(translateAnimation);
            });
        });
        ocrLoadingDialog.s();
    }

    /**
     * Each call handles one photo, photoPaths.get(currentIndex), on a new thread, or finishes the
     * run when currentIndex equals the list size; photoPaths is set only by the quick OCR branch
     * of onClick.
     */
    public final void recognizeAllPhotos() {
        new Thread(() -> {
            if (currentIndex == photoPaths.size()) {
                // After 800 ms on the main thread, closes the OCR layer and opens
                // OcrDetailActivity with the results as JSON and the unsaved document.
                handler.postDelayed(() -> {
                    if (ocrLoadingDialog != null && ocrLoadingDialog.l()) {
                        ocrLoadingDialog.i();
                    }
                    Intent intent = new Intent(this, OcrDetailActivity.class);
                    intent.putExtra("scannerResultJson", new Gson().toJson(ocrResults));
                    intent.putExtra("scannerDoc", scannerDoc);
                    startActivity(intent);
                    finish();
                }, 800);
                return;
            }
            Bitmap bitmap = BitmapUtils.decodeFile(photoPaths.get(currentIndex));
            // A photo that can't be decoded gets the placeholder of a failed recognition.
            if (bitmap == null) {
                new GalleryOcrCallback(this).onResult(null, null);
                return;
            }
            // Starts at JPEG quality 100 and steps down by 10 while the Base64 text exceeds
            // 1.4*1024*1024 = 1,468,006.4 characters, so 1,468,007 characters or more trigger
            // another pass at 90, then 80 and so on.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes = stream.toByteArray();
            String base64 = EncryptHelper.getBase64(bytes);
            while (base64.length() > 1.4f * 1024 * 1024) {
                quality -= 10;
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                base64 = EncryptHelper.getBase64(stream.toByteArray());
            }

            // This method never advances currentIndex itself; the callback receives the result for
            // this index.
            ImageOCRecognizer.getInstance(youdaoConfig).recognize(base64, new GalleryOcrCallback(this));
        }).start();
    }

    /**
     * Synchronized on the activity; stores the page paths as JSON, the record id and
     * scanner_done=false in preferences before starting OcrService, and skips all of it while
     * baiduReady is false.
     */
    public final synchronized void startOcrService(int fileId) {
        if (!baiduReady) {
            return;
        }
        prefs.put("photo_path", new Gson().toJson(pdfPagePaths));
        prefs.put("scanner_fileId", fileId);
        prefs.put("scanner_done", false);
        startService(new Intent(this, OcrService.class));
    }
}
