/*
 * Shows one saved scanned document with its title, page count, tags, timestamp and a grid of page
 * images, and offers actions to rename, delete, share, save the images and run text recognition.
 * The document comes from the intent's ScannerDoc and from the default Realm, which initViews
 * opens and onDestroy closes. Renames and deletions write through Realm and then post an
 * UpdateDocEvent. Recognition runs only with Pro status or a positive stored free counter;
 * otherwise a pay dialog leads to login, payment, or a Pro purchase screen whose result returns
 * through onActivityResult. Pages are sent one at a time from background threads, with pageIndex
 * and recognizedTexts shared with outside callback classes through static helpers, and the texts
 * go to OcrDetailActivity once pageIndex reaches the page count.
 */
package com.talralix.vfrj.eut;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.adapter.PdfDetailAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.bean.VipEvent;
import com.talralix.vfrj.eut.view.TagView;
import com.youdao.ocr.online.ImageOCRecognizer;
import com.youdao.ocr.online.OCRParameters;
import com.youdao.ocr.online.RecognizeLanguage;
import com.youdao.sdk.app.EncryptHelper;

import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import app.account.cloud.listener.LoginListener;
import app.valvono.PdfDetailOcrCallback;
import app.valvono.PdfDetailPayCallback;
import app.valvono.PdfDetailTextWatcher;
import app.valvono.PdfDetailUnlockCallback;
import app.core.module.main.decoration.SpacingItemDecoration;
import app.ui.dialog.AdUtils;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

import per.goweii.anylayer.AnimHelper;

public class PdfDetailActivity extends BaseActivity {
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.tvPageCount)
    public TextView tvPageCount;
    @BindView(R.id.tvTagCount)
    public TextView tvTagCount;
    @BindView(R.id.tvFileTime)
    public TextView tvFileTime;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.llt_tag)
    public LinearLayout llt_tag;
    /**
     * Page image paths parsed from the document's photoPath JSON in initViews. The recognition
     * loop indexes this list with pageIndex, and the same list is shared or saved as photos.
     */
    public ArrayList<String> photoPaths;
    /**
     * Document passed in by the intent. updateFileName writes the new name and path back into it,
     * so later shares use the renamed file.
     */
    public ScannerDoc scannerDoc;
    /**
     * Default Realm instance. It is opened only when a document was supplied, and onDestroy closes
     * it.
     */
    public Realm realm;
    /**
     * Pro badge in the share dialog. It is kept so onActivityResult can refresh its visibility
     * after a Pro purchase.
     */
    public TextView vipTextView;
    /**
     * Each show method replaces its reference with the layer it just built, so later callbacks
     * reach only the most recent spinner, share sheet or pay dialog.
     */
    public AnyLayer ocrLoadingDialog, shareDialog, payDialog;
    /**
     * Built once by initOcrConfig and reused for every page sent to the recognizer.
     */
    public OCRParameters ocrConfig;
    /**
     * Holds the free_ocr counter that onClick reads and lowers.
     */
    public SPUtils preferences;
    /**
     * Matched in onActivityResult. The pay dialog's Pro button uses it, and the follow-up restarts
     * recognition.
     */
    private static final int REQUEST_CODE_PAY = 1;
    /**
     * Matched in onActivityResult. The share dialog's PDF button uses it, and the follow-up
     * completes the PDF share.
     */
    private static final int REQUEST_CODE_PDF_SHARE = 2;
    /**
     * Index into photoPaths of the next page to recognise. recognizePages stops sending pages once
     * this equals photoPaths.size().
     */
    public int pageIndex;
    /**
     * Text gathered per page and serialised to JSON for OcrDetailActivity. Every run start clears
     * it together with resetting pageIndex to 0.
     */
    public List<String> recognizedTexts = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so runnables posted from the recognition
     * thread run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Time of the last accepted tap on either pay-dialog button. Both buttons share it for a
     * one-second debounce.
     */
    public long lastPayClickTime;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pdf_detail;
    }
    /**
     * 登录弹窗流程结束后的回调；已登录时参数为 null
     */
    public interface DialogCallback {
        void onDialogReady(@Nullable AnyLayer dialog);
    }

    /**
     * Runs after a single paid unlock. It records the event, then starts a fresh run from page 0
     * with an empty text list, showing the spinner before the first background page begins.
     */
    public final void onSingleBuySuccess() {
        trackEvent("success_ocr_single_buy");
        pageIndex = 0;
        recognizedTexts.clear();
        showLoading();
        recognizePages();
    }

    /**
     * deleteFromRealm needs a managed row, so the row is looked up again by fileId and fileType.
     * If no row matches, nothing is deleted, no event is posted and the screen stays open.
     */
    public final void deleteDocument() {
        ScannerDoc item = realm.where(ScannerDoc.class)
                .equalTo("fileId", scannerDoc.realmGet$fileId())
                .equalTo("fileType", scannerDoc.realmGet$fileType())
                .findFirst();
        if (item == null) return;
        realm.executeTransaction(bgRealm -> {
            item.deleteFromRealm();
        });
        // Posted after the transaction has committed, so listeners reload a list that no longer
        // holds this document.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        finish();
    }


    /**
     * Builds the shared recognition settings once, leaving the language on automatic detection.
     */
    public final void initOcrConfig() {
        OCRParameters.Builder builder = new OCRParameters.Builder();
        builder.source("youdaoocr");
        builder.timeout(100000);
        builder.lanType(RecognizeLanguage.AUTO.getCode());
        ocrConfig = builder.build();
    }

    /**
     * Confirmation step before deletion. Only the tvSure handler calls deleteDocument, which also
     * finishes the activity.
     */
    public final void showDeleteDialog() {
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_delete_notice)
                .b(R.color.bg_90000)
                .c(dialog1 -> {
                })
                .p(R.id.tvCancel)
                .n((dialog12, view) -> {
                    deleteDocument();
                    dialog12.i();
                }, R.id.tvSure)
                .s();
    }

    public final void showEditTitleDialog() {
        AnyLayer editorTitleDialog = AnyLayer.with(this);
        editorTitleDialog.g(R.layout.dialog_editor_title)
                .k(Gravity.BOTTOM)
                .e(false)
                .b(R.color.bg_90000)
                .e(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer dialog) {
                        // The soft keyboard follows the layer's visibility: shown in onShow,
                        // hidden in onDismiss.
                        KeyboardUtils.showSoftInput(PdfDetailActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer dialog) {
                        KeyboardUtils.hideSoftInput(PdfDetailActivity.this);
                    }

                })
                .c(dialog1 -> {
                    TextView tvWordCount = (TextView) dialog1.j(R.id.tvWordCount);
                    EditText etFileTitle = (EditText) dialog1.j(R.id.etFileTitle);
                    ImageView ivDeleteWord = (ImageView) dialog1.j(R.id.ivDeleteWord);

                    // Focus is forced so the keyboard opened in onShow has a field to type into.
                    etFileTitle.setFocusable(true);
                    etFileTitle.setFocusableInTouchMode(true);
                    etFileTitle.requestFocus();

                    // The field is prefilled with the current title, with the cursor at its end
                    // and the counter at its length. For example, "Receipt" gives a count of 7.
                    etFileTitle.setText(tvPageTitle.getText().toString());
                    etFileTitle.setSelection(tvPageTitle.getText().toString().length());
                    tvWordCount.setText(String.valueOf(tvPageTitle.getText().toString().length()));
                    // PdfDetailTextWatcher gets the clear icon and the counter so it can keep them
                    // in step while typing.
                    etFileTitle.addTextChangedListener(new PdfDetailTextWatcher(this, ivDeleteWord, tvWordCount));
                })
                .p(R.id.ivDismiss)
                .n((dialog1, view) -> {
                    // The clear button resets both the text and the counter to 0, and hides its
                    // own icon.
                    TextView tvWordCount = (TextView) dialog1.j(R.id.tvWordCount);
                    EditText etFileTitle = (EditText) dialog1.j(R.id.etFileTitle);
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ((ImageView) dialog1.j(R.id.ivDeleteWord)).setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .n((dialog1, view) -> {
                    // Checks run in this order: empty after trimming, unchanged name, duplicate
                    // name, then save. For example, input "   " trims to empty and only shows a
                    // toast.
                    EditText etFileTitle = (EditText) dialog1.j(R.id.etFileTitle);
                    if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.toast_input_title);
                    } else if (etFileTitle.getText().toString().equals(scannerDoc.realmGet$fileName())) {
                        dialog1.i();
                    } else {
                        // Names must be unique only among documents of the same fileType, and the
                        // trimmed text is what gets checked.
                        ScannerDoc existing = realm.where(ScannerDoc.class)
                                .equalTo("fileType", this.scannerDoc.realmGet$fileType())
                                .equalTo("fileName", etFileTitle.getText().toString().trim())
                                .findFirst();
                        if (existing != null) {
                            ToastUtils.showShort(R.string.toast_exist_record);
                        } else {
                            // The title label, the Realm row, the file on disk and the time label
                            // change together, with the label time taken just before
                            // updateFileName's own updateTime.
                            String newTitle = etFileTitle.getText().toString().trim();
                            tvPageTitle.setText(newTitle);
                            updateFileName(newTitle);
                            tvFileTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"));
                            dialog1.i();
                        }
                    }
                }, R.id.ivSure)
                .s();
    }

    public final void showPayDialog() {
        // Stores the vipPrice config string (default empty) in pendingAction. The singleBuyKey
        // value parsed from it is both the button text and the amount passed to PayUtil.pay.
        pendingAction = BFYConfig.getOtherParamsForKey("vipPrice", "");
        String tips = BFYAdMethod.parseJson(singleBuyKey, pendingAction) + getString(R.string.single_pay_money);
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_pay)
                .d(false)
                .e(false)
                .b(R.color.bg_90000)
                .c(dialog1 -> {
                    TextView tvContent = (TextView) dialog1.j(R.id.tvContent);
                    tvContent.setText(R.string.no_ocr_free_count);
                    FrameLayout flWatchAd = (FrameLayout) dialog1.j(R.id.flWatchAd);
                    TextView tvWatchAd = (TextView) dialog1.j(R.id.tvWatchAd);
                    tvWatchAd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    tvWatchAd.setText(tips);
                    TextView tvBuyVip = (TextView) dialog1.j(R.id.tvBuyVip);
                    tvBuyVip.setText(R.string.free_recognize);
                })
                .m(R.id.flBuyVip, (dialog1, view) -> {
                    // For example, after a tap accepted at 5000 ms, a tap at 5600 ms on either
                    // button is ignored, and a tap at 6100 ms goes through.
                    if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                        return;
                    }
                    lastPayClickTime = System.currentTimeMillis();
                    // 打开PRO页面
                    trackEvent("click_ocr_pro");
                    // The outcome arrives in onActivityResult under REQUEST_CODE_PAY.
                    ProVipActivity.launchForResult(this, "buy_ocr_pro", false, REQUEST_CODE_PAY);
                })
                .m(R.id.flWatchAd, (dialog1, view) -> {
                    if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                        return;
                    }
                    lastPayClickTime = System.currentTimeMillis();
                    trackEvent("click_ocr_single_buy");
                    // Login comes first. The callback gets null when a session already exists, or
                    // the login layer otherwise, and that layer is handled before going on.
                    ensureLoggedIn(this, rCallback -> {
                        if (rCallback != null) {
                            rCallback.i();
                        }
                        // A user whose VIP end time is still in the future skips payment. The
                        // expiry is stored, a VipEvent is posted and an ad is shown with
                        // PdfDetailUnlockCallback, and then the handler returns.
                        long vipTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                        if (vipTime > System.currentTimeMillis()) {
                            if (dialog1 != null) {
                                dialog1.i();
                            }
                            Log.e("21312", "startActivity: " + vipTime);
                            MediaUtils.setExpireTime(vipTime);
                            EventBus.getDefault().post(new VipEvent(true));
                            AdUtils.showAd(this, new PdfDetailUnlockCallback(this,dialog1));
                            return;
                        }
                        // The goods description is singleBuyKey followed by the current time to
                        // the second, so each attempt gets its own label.
                        PayUtil.setGoodInfo(singleBuyKey + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"), goodCode);
                        PayUtil.pay(this, BFYAdMethod.parseJson(singleBuyKey, pendingAction), new PdfDetailPayCallback(this,dialog1));
                    });
                })
                .p(R.id.ivDismiss);
        // Stored so onActivityResult can reach this dialog after a Pro purchase.
        payDialog = dialog;
        dialog.s();


    }

    public final void showShareDialog() {
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_share_type)
                .k(Gravity.BOTTOM)
                .b(R.color.bg_90000)
                .e(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .c(dialog1 -> {
                    // The badge is kept in a field and hidden when Pro is already active.
                    vipTextView = (TextView) dialog1.j(R.id.tvVip);
                    vipTextView.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
                })
                .p(R.id.ivDismiss)
                .n((dialog1, view) -> {
                    View viewPdfIndicator = dialog1.j(R.id.viewPdfIndicator);
                    View viewPhotoIndicator = dialog1.j(R.id.viewPhotoIndicator);
                    viewPdfIndicator.setVisibility(View.VISIBLE);
                    viewPhotoIndicator.setVisibility(View.GONE);
                    // 分享pdf，需要PRO
                    if (!MediaUtils.isProActive()) {
                        // 打开pro页面
                        trackEvent("click_pdf_share");
                        // The share is completed in onActivityResult under REQUEST_CODE_PDF_SHARE,
                        // after an ad.
                        ProVipActivity.launchForResult(this, "buy_share_pdf", false, REQUEST_CODE_PDF_SHARE);
                        return;
                    }
                    // Shares the document file at its current path; updateFileName keeps that path
                    // in step with renames.
                    MediaUtils.shareImage(this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
                    dialog1.i();
                }, R.id.clPdfShare)
                .n((dialog1, view) -> {
                    View viewPdfIndicator = dialog1.j(R.id.viewPdfIndicator);
                    View viewPhotoIndicator = dialog1.j(R.id.viewPhotoIndicator);
                    viewPdfIndicator.setVisibility(View.GONE);
                    viewPhotoIndicator.setVisibility(View.VISIBLE);
                    // Sharing page images needs no Pro check.
                    MediaUtils.shareImages(this, photoPaths);
                    dialog1.i();
                }, R.id.clPhotoShare);
        shareDialog = dialog;
        dialog.s();

    }

    /**
     * Each call handles one page on a new thread: either it sends photoPaths[pageIndex] to the
     * recognizer, or, when no pages remain, it opens the result screen. Callers reset pageIndex
     * and recognizedTexts before the first call; startRecognizePages calls it again without a
     * reset.
     */
    public final void recognizePages() {
        Thread thread = new Thread(() -> {
            // End condition: pageIndex equals the page count, for example 3 for a three-page
            // document, so no page is read.
            if (pageIndex == photoPaths.size()) {
                // The UI steps are posted to the main-thread handler with an 800 ms delay, because
                // this code runs on the worker thread.
                handler.postDelayed(() -> {
                    if (ocrLoadingDialog != null && ocrLoadingDialog.l()) {
                        ocrLoadingDialog.i();
                    }
                    Intent intent = new Intent(this, OcrDetailActivity.class);
                    // The texts travel as a JSON array, next to the parcelable document.
                    intent.putExtra("scannerResultJson", new Gson().toJson(recognizedTexts));
                    intent.putExtra("scannerDoc", scannerDoc);
                    startActivityForResult(intent, 0b0100100011);
                }, 800);
                return;
            }
            // Decodes the current page from its stored path.
            Bitmap myBitmap = BitmapUtils.decodeFile(photoPaths.get(pageIndex));
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // The first encoding uses JPEG quality 100, which matches the starting value of
            // quality.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            int quality = 100;
            String base64 = EncryptHelper.getBase64(bao.toByteArray());
            // 逐步降低质量，直到 Base64 长度不超过上限
            while (base64.length() > 1.4680064E6) {
                // Each pass compresses the original bitmap again, 10 points lower than before
                // (100, then 90, then 80), and rebuilds the Base64 string to check its length.
                quality -= 10;
                bao = new ByteArrayOutputStream();
                myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
                base64 = EncryptHelper.getBase64(bao.toByteArray());
            }
            // Only the current page is sent. PdfDetailOcrCallback receives the activity, which
            // gives it the static helpers below.
            ImageOCRecognizer.getInstance(ocrConfig).recognize(base64, new PdfDetailOcrCallback(this));
        });
        thread.start();
    }

    /**
     * Each call builds a new spinner layer and replaces the ocrLoadingDialog reference that
     * recognizePages later uses.
     */
    @Override
    public void showLoading() {
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_ocr_loading)
                .d(false)
                .e(false)
                .b(R.color.bg_90000)
                .c(dialog1 -> {
                    ImageView ivMove = (ImageView) dialog1.j(R.id.ivMove);
                    // post waits until the image is laid out. Before that, getHeight would return
                    // 0 and the sweep would not move.
                    ivMove.post(() -> {
                        int height = ivMove.getHeight();
                        // Slides the image down by its own height, from y 0 to y height, with no
                        // horizontal movement.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
                        animation.setDuration(1500);
                        animation.setInterpolator(new LinearInterpolator());
                        // INFINITE repeats forever. RESTART makes each 1500 ms sweep
                        // begin again from the top.
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.RESTART);
                        ivMove.startAnimation(animation);
                    });
                });
        ocrLoadingDialog = dialog;
        dialog.s();
    }

    /**
     * Keeps the Realm row, the file on disk and the in-memory scannerDoc in step after a rename.
     */
    public final void updateFileName(String fileName) {
        // Looks up the row by fileId alone. If no row exists, nothing changes and no event is
        // posted.
        ScannerDoc item = realm.where(ScannerDoc.class).equalTo("fileId", this.scannerDoc.realmGet$fileId()).findFirst();
        if (item == null) return;
        realm.executeTransaction(bgRealm -> {
            item.realmSet$fileName(fileName);
            item.realmSet$originalFileName(fileName);
            item.realmSet$updateTime(System.currentTimeMillis());
            // The file is renamed on disk inside the transaction, and whatever path
            // DirUtils.renameFile returns is stored.
            item.realmSet$filePath(DirUtils.renameFile(this, this.scannerDoc.realmGet$filePath(), fileName));

            // Copying back from the row makes the intent's scannerDoc match what was written, so
            // later shares use the new path.
            this.scannerDoc.realmSet$fileName(item.realmGet$fileName());
            this.scannerDoc.realmSet$originalFileName(item.realmGet$originalFileName());
            this.scannerDoc.realmSet$updateTime(item.realmGet$updateTime());
            this.scannerDoc.realmSet$filePath(item.realmGet$filePath());
        });
        // Posted after the transaction commits, so listeners can refresh the document list.
        EventBus.getDefault().post(new UpdateDocEvent(true));
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        // Without a document nothing below can work, so the screen closes before Realm is opened;
        // this is why onDestroy checks realm for null.
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        if (scannerDoc == null) {
            finish();
            return;
        }
        realm = Realm.getDefaultInstance();
        preferences = SPUtils.getInstance();
        // photoPath holds a JSON array of image paths, one per page.
        photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        tvPageTitle.setText(scannerDoc.realmGet$fileName());
        // The page_count format string gets the stored page count as text.
        tvPageCount.setText(String.format(getString(R.string.page_count), String.valueOf(scannerDoc.realmGet$pageCount())));

        // This shows the stored tagsCount, not the size of the parsed list.
        tvTagCount.setText(String.valueOf(scannerDoc.realmGet$tagsCount()));
        // Tags are parsed only when the JSON string is non-empty; otherwise llt_tag keeps its
        // layout visibility. An empty array hides the row.
        if (!TextUtils.isEmpty(scannerDoc.realmGet$tags())) {
            Gson gson = new Gson();
            List<String> tagList = gson.fromJson(scannerDoc.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
            llt_tag.setVisibility(tagList.size() == 0 ? View.GONE : View.VISIBLE);
            if (tagList.size() != 0) {
                // Existing children are removed first, so repeated setup cannot duplicate tags.
                llt_tag.removeAllViews();
                for (String tag : tagList) {
                    TagView tagView = new TagView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(0, 0, 0, 0);
                    tagView.setLayoutParams(params);
                    tagView.setText(tag);
                    llt_tag.addView(tagView);
                }
            }

        }
        tvFileTime.setText(TimeUtils.millis2String(scannerDoc.realmGet$updateTime(), "yyyy.MM.dd HH:mm:ss"));
        rvContent.addItemDecoration(new SpacingItemDecoration(2, SizeUtils.dp2px(15.0F), false));
        // The adapter gets the same photoPaths list and the document that the rest of the screen
        // uses.
        PdfDetailAdapter adapter = new PdfDetailAdapter(this, photoPaths, scannerDoc);
        rvContent.setAdapter(adapter);
        // The OCR settings are built last, before any tap can start recognition.
        initOcrConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // realm is still null when initViews finished early for lack of a document.
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests continue only with RESULT_OK, non-null data and an isVip extra that is
        // true.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                boolean isVip = data.getBooleanExtra("isVip", false);
                if (!isVip) return;
                // 弹完pro页面之后的逻辑这里处理
                if (payDialog != null && payDialog.l()) {
                    // The pay dialog is only acted on if it was created before the purchase screen
                    // opened.
                    payDialog.i();
                }
                // The callback given to AdUtils.showAd starts a fresh run from page 0, as
                // onSingleBuySuccess does.
                AdUtils.showAd(this, () -> {
                    pageIndex = 0;
                    recognizedTexts.clear();
                    showLoading();
                    recognizePages();
                });
                break;
            case REQUEST_CODE_PDF_SHARE:
                boolean isPdfShare = data.getBooleanExtra("isVip", false);
                if (!isPdfShare) return;
                if (vipTextView != null) {
                    // The badge is refreshed from the current Pro state, since the purchase may
                    // have changed it.
                    vipTextView.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
                }
                AdUtils.showAd(this, () -> {
                    //关闭弹窗
                    if (shareDialog != null && shareDialog.l()) {
                        shareDialog.i();
                    }
                    // Same share call as the Pro path in showShareDialog, using the document's
                    // current file path.
                    MediaUtils.shareImage(this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
                });
                break;
        }
    }

    /**
     * Single handler for six views, dispatched by view id.
     */
    @OnClick({R.id.ivDelete, R.id.ivEditorTitle, R.id.ivPageBack, R.id.tvRecognizeWord, R.id.tvShareWord, R.id.tvSavePhoto})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete:
                showDeleteDialog();
                break;
            case R.id.ivEditorTitle:
                showEditTitleDialog();
                break;
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.tvRecognizeWord:
                // 判断免费次数是否用完, ocr识别
                if (MediaUtils.isProActive() || preferences.getInt("free_ocr", 0) > 0) {
                    // 可用
                    trackEvent("click_pdf_ocr");
                    pageIndex = 0;
                    recognizedTexts.clear();
                    showLoading();
                    recognizePages();
                    // The counter is lowered after the run's thread has started, on every allowed
                    // tap, Pro ones included.
                    preferences.put("free_ocr", preferences.getInt("free_ocr", 0) - 1);
                } else {
                    // 不可用，弹出PRO页面Dialog
                    showPayDialog();
                }
                break;
            case R.id.tvShareWord:
                trackEvent("click_pdf_share");
                showShareDialog();
                break;
            case R.id.tvSavePhoto:
                trackEvent("click_pdf_save");
                AdProgressActivity.startWithPaths(PdfDetailActivity.this, 1, photoPaths);
                break;
        }
    }

    // 供 OCR、支付等回调类访问的辅助方法
    public static void startRecognizePages(PdfDetailActivity activity) {
        activity.recognizePages();
    }

    /**
     * Static helper: runs onSingleBuySuccess, which resets the state and starts from page 0.
     */
    public static void startSingleBuyRecognize(PdfDetailActivity activity) {
        activity.onSingleBuySuccess();
    }

    /**
     * Returns the activity's live list, not a copy, so callers add to the same list that is later
     * serialised.
     */
    public static List<String> getRecognizedTexts(PdfDetailActivity activity) {
        return activity.recognizedTexts;
    }

    public static int getPageIndex(PdfDetailActivity activity) {
        return activity.pageIndex;
    }

    /**
     * Stores the index and returns that same value.
     */
    public static int setPageIndex(PdfDetailActivity activity, int index) {
        activity.pageIndex = index;
        return index;
    }

    /**
     * With a session, the callback runs at once with null. Otherwise a login layer is shown; its
     * button starts SessionManager login, and the callback runs only from onResult, receiving that
     * layer so the caller can handle it.
     */
    public static void ensureLoggedIn(BaseActivity activity, DialogCallback callback) {
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.onDialogReady(null);
            return;
        }
        AnyLayer loginDialog = AnyLayer.with(activity);
        loginDialog.g(R.layout.dialog_login);
        loginDialog.e(false);
        loginDialog.d(false);
        loginDialog.a(activity.getResources().getColor(R.color.color_000000_60));
        loginDialog.k(Gravity.CENTER);
        loginDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        loginDialog.c(rCallback -> {
            TextView tvAgreeSignIn = (TextView) rCallback.j(R.id.tv_login_immediately);
            tvAgreeSignIn.setOnClickListener(v -> SessionManager.getInstance().login(activity, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // Only logs; the flow continues from onResult.
                    Log.e("31321312", "onLoginSuccess:2 ");
                }

                @Override
                public void onResult(boolean firstLogin) {
                    // Runs whatever the firstLogin value is.
                    callback.onDialogReady(rCallback);
                }
            }));
        });
        loginDialog.p(R.id.tv_cancel);
        loginDialog.s();
    }
}
