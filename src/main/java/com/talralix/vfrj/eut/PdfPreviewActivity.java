/*
 * Shows the pages of one scanned document and offers delete, share, save and text recognition for
 * it. A full-size ViewPager2 and a thumbnail RecyclerView both show photoPaths; currentPosition
 * keeps them and the "n/total" title in step, whichever one the user moves. Recognition works one
 * page per call: startRecognition encodes page currentPage on a background thread and hands it to
 * the OCR client. The callback object reaches recognizedTexts and currentPage through the static
 * helpers at the end. Every run must first reset currentPage to 0, clear recognizedTexts and show
 * the loading overlay, in that order.
 */
package com.talralix.vfrj.eut;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.adapter.PdfPhotoPreviewAdapter;
import com.talralix.vfrj.eut.adapter.PdfPreviewAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.bean.VipEvent;
import com.youdao.ocr.online.ImageOCRecognizer;
import com.youdao.ocr.online.OCRParameters;
import com.youdao.ocr.online.RecognizeLanguage;
import com.youdao.sdk.app.EncryptHelper;

import app.account.cloud.CloudAccountManager;
import app.account.cloud.SessionManager;
import app.account.cloud.listener.LoginListener;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.TimeUtils;
import app.valvono.PdfPayResultListener;
import app.valvono.PdfPreviewClickListener;
import app.valvono.PdfPreviewOcrCallback;
import app.ui.dialog.AdUtils;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.MediaUtils;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import io.realm.RealmQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Implements OnPageChosenListener so that taps in the thumbnail strip come back through
 * onPageChosen.
 */
public class PdfPreviewActivity extends BaseActivity implements PdfPreviewAdapter.OnPageChosenListener {
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.viewPager2)
    public ViewPager2 viewPager2;
    @BindView(R.id.rvPdfContent)
    public RecyclerView rvPdfContent;
    @BindView(R.id.flGallery)
    public FrameLayout flGallery;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;


    /**
     * Opened in initViews and closed in onDestroy. deleteDocument uses it for the lookup and the
     * delete.
     */
    public Realm realm;
    /**
     * Built once by initOcrClient and passed to every recognize call that startRecognition makes.
     */
    public OCRParameters ocrClient;
    /**
     * Timestamp of the last accepted pay-dialog tap. Both pay buttons use it to drop repeat taps.
     */
    public long lastPayClickTime;
    /**
     * Holds the "free_ocr" count of free recognitions. A run starts if the user is pro or the
     * count is above zero.
     */
    public SPUtils freeCountStore;
    public ScannerDoc scannerDoc;
    /**
     * Null until the share dialog has built its content, which is why onActivityResult checks it
     * before use.
     */
    public TextView vipTag;
    /**
     * Page image paths parsed from the document's JSON. An index means the same page in the pager,
     * the thumbnails and recognition.
     */
    public ArrayList<String> photoPaths;
    /**
     * Text gathered during one recognition run. It is cleared before each run and sent as JSON to
     * OcrDetailActivity when the run ends.
     */
    public List<String> recognizedTexts = new ArrayList<>();
    /**
     * currentPosition is the page on screen. currentPage is the page being recognized, so the user
     * can browse while recognition runs.
     */
    public int currentPosition, currentPage;
    public AnyLayer ocrLoadingDialog;
    public PdfPreviewAdapter adapter;
    /**
     * Created when the activity is constructed, so it posts to the main thread. That lets the
     * recognition thread open the result screen safely.
     */
    public Handler handler = new Handler();
    public AnyLayer shareDialog;
    public AnyLayer vipDialog;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        // A missing extra ends the screen before parsing, because everything below reads
        // scannerDoc.
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        if (scannerDoc == null) {
            finish();
            return;
        }
        // A stored value such as ["a.jpg","b.jpg"] yields two pages.
        photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        // The title is 1-based. currentPosition 0 in a three-page document shows "1/3".
        tvPageTitle.setText(String.format("%s/%s", currentPosition + 1, photoPaths.size()));

        // A single-page document has nothing to pick, so the thumbnail strip is hidden.
        if (photoPaths.size() == 1) {
            flGallery.setVisibility(View.GONE);
        }

        freeCountStore = SPUtils.getInstance();
        realm = Realm.getDefaultInstance();

        // Passes this activity as the listener, so thumbnail taps reach onPageChosen.
        adapter = new PdfPreviewAdapter(photoPaths, this);
        adapter.setSelectedPosition(currentPosition);
        rvPdfContent.setAdapter(adapter);
        rvPdfContent.scrollToPosition(currentPosition);
        initOcrClient();
        viewPager2.setAdapter(new PdfPhotoPreviewAdapter(photoPaths));
        // Swipes in the pager move the thumbnail selection and the title. onPageChosen handles the
        // opposite direction.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("onPageSelected", "onPageSelected: " + position);
                currentPosition = position;
                rvPdfContent.scrollToPosition(currentPosition);
                adapter.setSelectedPosition(currentPosition);
                adapter.notifyDataSetChanged();
                tvPageTitle.setText(String.format("%s/%s", currentPosition + 1, photoPaths.size()));
            }
        });
        // Jumps without animation to the page given in the intent.
        viewPager2.setCurrentItem(currentPosition, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or dataless results are dropped. Request code 1 from OcrDetailActivity falls
        // to default and is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        switch (requestCode) {
            default:
                break;
            case 2:
                // Code 2 comes from the pro purchase in the unlock dialog. On success, the dialog
                // is closed and the usual reset-and-recognize sequence runs after an ad, without
                // touching the free count.
                boolean isVip = data.getBooleanExtra("isVip", false);
                if (isVip) {
                    if (vipDialog != null && vipDialog.l()) {
                        vipDialog.i();
                    }
                    AdUtils.showAd(this, () -> {
                        currentPage = 0;
                        recognizedTexts.clear();
                        showLoading();
                        startRecognition();
                    });
                }
                break;
            // Code 3 comes from the PDF option in the share dialog. The share dialog's tag is
            // refreshed, then the document file is shared after an ad.
            case 3:
                isVip = data.getBooleanExtra("isVip", false);
                if (!isVip) return;
                if (vipTag != null)
                    vipTag.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
                AdUtils.showAd(this, () -> {
                    if (shareDialog != null && shareDialog.l()) {
                        shareDialog.i();
                    }
                    MediaUtils.shareImage(PdfPreviewActivity.this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
                });
                break;
        }
    }

    @OnClick({R.id.ivPageBack, R.id.ivDelete, R.id.tvRecognizeWord, R.id.tvShareWord, R.id.tvSavePhoto})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:

                showDeleteDialog();

                break;
            case R.id.ivPageBack:

                finish();

                break;
            case R.id.tvRecognizeWord:

                // Non-pro users with a count of 0 or less get the unlock dialog. For example, a
                // count of 1 lets this tap through and leaves 0, so the next tap shows the dialog.
                if (!MediaUtils.isProActive() && freeCountStore.getInt("free_ocr", 0) <= 0) {
                    showUnlockDialog();
                    return;
                }
                trackEvent("click_pdf_ocr");
                currentPage = 0;
                recognizedTexts.clear();
                showLoading();
                startRecognition();

                // The decrement runs after the background run has started. It runs for pro users
                // as well.
                freeCountStore.put("free_ocr", freeCountStore.getInt("free_ocr", 0) - 1);

                break;
            case R.id.tvShareWord:

                trackEvent("click_pdf_share");

                showShareDialog();
                break;
            case R.id.tvSavePhoto:

                trackEvent("click_pdf_save");
                // Hands every page path to the save screen, not only the page on screen.
                AdProgressActivity.startWithPaths(PdfPreviewActivity.this, 1, photoPaths);

                break;
        }
    }

    /**
     * Runs the same reset-and-start sequence as the recognize button, but logs a different
     * tracking event.
     */
    public final void resetAndRecognize() {
        trackEvent("success_ocr_single_buy");
        currentPage = 0;
        recognizedTexts.clear();
        showLoading();
        startRecognition();
    }

    /**
     * Finds the stored record by fileId and fileType. If no record matches, nothing is deleted, no
     * event is posted and the screen stays open.
     */
    public final void deleteDocument() {
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        query.equalTo("fileId", scannerDoc.realmGet$fileId());
        query.equalTo("fileType", scannerDoc.realmGet$fileType());
        ScannerDoc result = query.findFirst();
        if (result == null) return;
        // Realm only allows writes inside a transaction, so the delete is wrapped here.
        realm.executeTransaction((r) -> {
            result.deleteFromRealm();
        });
        // Tells listeners that the document list changed, then returns to MainActivity and closes
        // this screen.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final void initOcrClient() {
        OCRParameters.Builder ocrBuilder = new OCRParameters.Builder();
        // Sets the language to AUTO, so each page is recognized without the user picking a
        // language.
        ocrBuilder.source("youdaoocr");
        ocrBuilder.timeout(100000);
        ocrBuilder.lanType(RecognizeLanguage.AUTO.getCode());
        ocrClient = ocrBuilder.build();
    }

    @Override
    public void showLoading() {
        // The overlay is stored in ocrLoadingDialog so that startRecognition can close it when the
        // last page is done.
        AnyLayer dialog = AnyLayer.with(this).g(R.layout.dialog_ocr_loading).e(false).d(false);
        dialog.b(R.color.bg_90000);
        dialog.c((v) -> {
            ImageView ivMove = (ImageView) v.j(R.id.ivMove);
            // Posting waits until layout has run, so getHeight returns the real height. The image
            // slides from 0 down to its own height over 1500 ms and restarts forever.
            ivMove.post(() -> {
                int height = ivMove.getHeight();
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, height
                );
                animation.setDuration(1500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.RESTART);
                ivMove.startAnimation(animation);
            });
        });
        ocrLoadingDialog = dialog;
        dialog.s();
    }

    public final void showUnlockDialog() {
        // The remote "vipPrice" parameter feeds the price shown on the single-purchase button and
        // the amount passed to PayUtil.pay.
        pendingAction = BFYConfig.getOtherParamsForKey("vipPrice", "");
        String payText = String.format("%s%s", BFYAdMethod.parseJson(singleBuyKey, pendingAction), getString(R.string.single_pay_money));
        AnyLayer dialog = AnyLayer.with(this).g(R.layout.dialog_pay).d(false).e(false);
        dialog.b(R.color.bg_90000);
        dialog.c((payDialog) -> {
            TextView tvContent = payDialog.j(R.id.tvContent);
            tvContent.setText(R.string.no_ocr_free_count);
            FrameLayout flWatchAd = payDialog.j(R.id.flWatchAd);
            TextView tvWatchAd = (TextView) payDialog.j(R.id.tvWatchAd);
            tvWatchAd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvWatchAd.setText(payText);
            TextView tvBuyVip = payDialog.j(R.id.tvBuyVip);
            tvBuyVip.setText(R.string.free_recognize);
        });
        // Opens the pro screen with request code 2, which onActivityResult handles.
        dialog.m(R.id.flBuyVip, (payDialog, v) -> {
            // Both buttons share lastPayClickTime, so any second tap within 1000 ms of the last
            // accepted one is ignored.
            if (System.currentTimeMillis() - lastPayClickTime < 1000L) return;
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_pro");
            ProVipActivity.launchForResult(this, "buy_ocr_pro", false, 2);
        });
        // Requires login first. If the account already has a VIP end time in the future, that
        // expiry is recorded, a VipEvent is posted and an ad is shown instead of charging.
        // Otherwise a single purchase starts.
        dialog.m(R.id.flWatchAd, (payDialog, v) -> {
            if (System.currentTimeMillis() - lastPayClickTime < 1000L) return;
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_single_buy");

            requireLogin(this, (loginDialog) -> {
                if (loginDialog != null) loginDialog.i();
                long vipEndTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                if (vipEndTime > System.currentTimeMillis()) {
                    if (payDialog != null) payDialog.i();
                    Log.e("21312", "startActivity: " + vipEndTime);
                    MediaUtils.setExpireTime(vipEndTime);
                    EventBus.getDefault().post(new VipEvent(true));
                    AdUtils.showAd(this, new PdfPreviewClickListener(this, payDialog));
                    return;
                }
                // The timestamp suffix in yyyy.MM.dd HH:mm:ss form gives each order name a
                // per-second distinct value.
                PayUtil.setGoodInfo(singleBuyKey + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"), goodCode);
                PayUtil.pay(this, BFYAdMethod.parseJson(singleBuyKey, pendingAction),
                        new PdfPayResultListener(this, payDialog));
            });
        });
        dialog.p(R.id.ivDismiss);
        // Kept so that onActivityResult code 2 can close it after a successful purchase.
        vipDialog = dialog;
        dialog.s();
    }

    public final void showDeleteDialog() {
        AnyLayer dialog = AnyLayer.with(this).g(R.layout.dialog_delete_notice);
        dialog.b(R.color.bg_90000);
        dialog.c((d) -> {

        });
        dialog.p(R.id.tvCancel);
        dialog.n((d, v) -> {
            // deleteDocument runs first, and it finishes the activity only when a record was
            // found.
            deleteDocument();
            d.i();
        }, R.id.tvSure);
        dialog.s();
    }

    public final void showShareDialog() {
        AnyLayer dialog = AnyLayer.with(this).g(R.layout.dialog_share_type).k(Gravity.BOTTOM);
        dialog.b(R.color.bg_90000);
        dialog.e(false);
        // The sheet slides in from and out to the bottom, to match its bottom gravity.
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View rootView) {
                return AnimHelper.createBottomInAnim(rootView);
            }

            @Override
            public Animator outAnim(View rootView) {
                return AnimHelper.createBottomOutAnim(rootView);
            }
        });
        dialog.c((d) -> {
            // The "VIP" tag is hidden for pro users, since the PDF share needs no purchase for
            // them.
            vipTag = d.j(R.id.tvVip);
            vipTag.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
        });
        dialog.p(R.id.ivDismiss);
        // PDF share: non-pro users go to the pro screen with request code 3 and the sheet stays
        // open. The share then finishes in onActivityResult.
        dialog.n((d, v) -> {
            View viewPdfIndicator = d.j(R.id.viewPdfIndicator);
            View viewPhotoIndicator = d.j(R.id.viewPhotoIndicator);
            viewPdfIndicator.setVisibility(View.VISIBLE);
            viewPhotoIndicator.setVisibility(View.GONE);

            if (!MediaUtils.isProActive()) {
                trackEvent("click_pdf_share");
                ProVipActivity.launchForResult(this, "buy_share_pdf", false, 3);
                return;
            }
            MediaUtils.shareImage(PdfPreviewActivity.this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
            d.i();
        }, R.id.clPdfShare);
        // Photo share has no pro check and shares every page image, not only the current one.
        dialog.n((d, v) -> {
            View viewPdfIndicator = d.j(R.id.viewPdfIndicator);
            View viewPhotoIndicator = d.j(R.id.viewPhotoIndicator);
            viewPdfIndicator.setVisibility(View.GONE);
            viewPhotoIndicator.setVisibility(View.VISIBLE);
            MediaUtils.shareImages(PdfPreviewActivity.this, photoPaths);
            d.i();
        }, R.id.clPhotoShare);
        shareDialog = dialog;
        dialog.s();
    }

    /**
     * Receives the login dialog, or null when the user was already logged in, so callers must
     * check for null.
     */
    public static interface LoginCallback {
        void onResult(AnyLayer dialog);
    }

    /**
     * If already logged in, the callback runs at once with null. Otherwise it runs only from
     * onResult, not onLoginSuccess, and tapping cancel never calls it.
     */
    public static void requireLogin(BaseActivity context, LoginCallback callback) {
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.onResult(null);
            return;
        }
        AnyLayer dialog = AnyLayer.with(context).g(R.layout.dialog_login).e(false).d(false);
        dialog.a(context.getResources().getColor(R.color.color_000000_60));
        dialog.k(Gravity.CENTER);
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View d) {
                return AnimHelper.createBottomInAnim(d);
            }

            @Override
            public Animator outAnim(View d) {
                return AnimHelper.createBottomOutAnim(d);
            }
        });
        dialog.c((d) -> {
            TextView tvLogin = d.j(R.id.tv_login_immediately);
            tvLogin.setOnClickListener(v -> {
                // The login dialog d is passed on so the caller can close it once the login result
                // arrives.
                SessionManager.getInstance().login(context, new LoginListener() {
                    @Override
                    public void onResult(boolean firstLogin) {
                        callback.onResult(d);
                    }

                    @Override
                    public void onLoginSuccess() {
                        Log.e("31321312", "onLoginSuccess:2 ");
                    }
                });
            });
        });
        dialog.p(R.id.tv_cancel);
        dialog.s();
    }


    @Override
    public void onPageChosen(int index) {
        // A thumbnail tap moves the pager with animation. The strip, selection and title are
        // updated here directly.
        currentPosition = index;
        viewPager2.setCurrentItem(currentPosition);
        rvPdfContent.scrollToPosition(currentPosition);
        adapter.setSelectedPosition(currentPosition);
        adapter.notifyDataSetChanged();
        tvPageTitle.setText(String.format("%s/%s", currentPosition + 1, photoPaths.size()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // realm stays null when initViews finished early because the extra was missing, hence the
        // check.
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Each call handles only page currentPage, on a new thread. When currentPage equals the page
     * count, the run instead waits 800 ms on the main thread, closes the overlay and opens
     * OcrDetailActivity with the texts as JSON.
     */
    public final void startRecognition() {
        new Thread(() -> {
            // All pages recognized: open the result screen
            if (currentPage == photoPaths.size()) {
                handler.postDelayed(() -> {
                    if (ocrLoadingDialog != null && ocrLoadingDialog.l()) {
                        ocrLoadingDialog.i();
                    }

                    Intent intent = new Intent(this, OcrDetailActivity.class);
                    intent.putExtra("scannerResultJson", new Gson().toJson(recognizedTexts));
                    intent.putExtra("scannerDoc", scannerDoc);
                    startActivityForResult(intent, 1);
                }, 800);
                return;
            }
            Bitmap bitmap = BitmapUtils.decodeFile(photoPaths.get(currentPage));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Quality drops by 10 per pass. For example, a page whose Base64 text is 2,000,000
            // characters at 100 is re-encoded at 90, then 80, and so on, until it is at most
            // 1,468,006 characters.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            String base64EncodeString = EncryptHelper.getBase64(output.toByteArray());
            // Lower the JPEG quality until the Base64 payload fits the size limit
            while (base64EncodeString.length() > 1.4 * 1024 * 1024) {
                quality = quality - 10;
                output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                base64EncodeString = EncryptHelper.getBase64(output.toByteArray());
            }
            // The callback gets this activity. It continues the run through the static helpers
            // below.
            ImageOCRecognizer.getInstance(ocrClient).recognize(base64EncodeString, new PdfPreviewOcrCallback(this));
        }).start();
    }

    // 供 OCR 回调类访问的辅助方法
    public static List<String> getRecognizedTexts(PdfPreviewActivity activity) {
        return activity.recognizedTexts;
    }

    /**
     * Lets the callback read which page it is answering for.
     */
    public static int getCurrentPage(PdfPreviewActivity activity) {
        return activity.currentPage;
    }

    /**
     * Moving currentPage forward and then calling runRecognizePages walks the pages. With three
     * pages, calls at 0, 1 and 2 recognize, and the call at 3 opens the result screen.
     */
    public static void setCurrentPage(PdfPreviewActivity activity, int page) {
        activity.currentPage = page;
    }

    /**
     * Starts the next step on a new thread, whatever thread the callback calls from.
     */
    public static void runRecognizePages(PdfPreviewActivity activity) {
        activity.startRecognition();
    }
}
