/*
 * Shows a set of photos as pages of an editor and turns them into a PDF document record. The
 * photos come either as GalleryPhoto items in a bundle or as a JSON list of file paths. photoPaths
 * and galleryPhotos stay index-aligned with the pager, and currentPage indexes both of them plus
 * the adapter's bitmap, processed-bitmap and rotation caches. Page edits (rotate, crop, replace,
 * delete, filter) change these lists and caches. exportPdf then decodes and filters every page on
 * a worker thread and writes PNGs to savedPaths. Without OCR it calls createPdf directly;
 * otherwise it hands off to an OCR callback. createPdf's callback saves a Realm record through
 * saveDocToDatabase, which starts the OCR service and opens the created document.
 */
package com.talralix.vfrj.eut;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.talralix.vfrj.eut.adapter.PhotoEditorAdapter;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.GalleryPhoto;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.interfaces.FilterType;
import com.talralix.vfrj.eut.service.OcrService;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.valvono.PhotoEditorOcrCallback;
import app.callback.OperationCallback;
import app.ocr.OcrHelper;
import app.ui.dialog.AdUtils;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import app.ui.dialog.PdfOptions;
import app.ui.dialog.PdfCreateTask;

import io.realm.Realm;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.pqpo.smartcropperlib.view.CropImageView;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

import per.goweii.anylayer.AnimHelper;

public class PhotoEditorActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tvPageIndicator)
    public TextView tvPageIndicator;
    @BindView(R.id.lnPageIndicator)
    public LinearLayout lnPageIndicator;
    @BindView(R.id.viewPager2)
    public ViewPager2 viewPager2;

    @BindView(R.id.tvExport)
    public TextView tvExport;

    @BindView(R.id.clEditorMenu)
    public ConstraintLayout clEditorMenu;

    @BindView(R.id.ivOriginalPic)
    public ImageView ivOriginalPic;
    @BindView(R.id.ivGrayPic)
    public ImageView ivGrayPic;
    @BindView(R.id.ivBlackWhitePic)
    public ImageView ivBlackWhitePic;
    @BindView(R.id.ivEnhancePic)
    public ImageView ivEnhancePic;
    @BindView(R.id.ivSharpenPic)
    public ImageView ivSharpenPic;
    @BindView(R.id.tvOriginal)
    public TextView tvOriginal;
    @BindView(R.id.tvGray)
    public TextView tvGray;
    @BindView(R.id.tvBlackWhite)
    public TextView tvBlackWhite;
    @BindView(R.id.tvEnhance)
    public TextView tvEnhance;
    @BindView(R.id.tvSharpen)
    public TextView tvSharpen;
    @BindView(R.id.originalBorder)
    public View originalBorder;
    @BindView(R.id.grayBorder)
    public View grayBorder;
    @BindView(R.id.blackWhiteBorder)
    public View blackWhiteBorder;
    @BindView(R.id.enhanceBorder)
    public View enhanceBorder;
    @BindView(R.id.sharpenBorder)
    public View sharpenBorder;

    @BindView(R.id.ivCropView)
    public CropImageView ivCropView;
    @BindView(R.id.clCropMenu)
    public ConstraintLayout clCropMenu;
    @BindView(R.id.tvFullCrop)
    public TextView tvFullCrop;
    @BindView(R.id.tvSmartCrop)
    public TextView tvSmartCrop;
    @BindView(R.id.tvReplace)
    public TextView tvReplace;
    @BindView(R.id.tvDelete)
    public TextView tvDelete;

    /**
     * Holds the free_create_pdf export credit and the preference keys written for OcrService.
     */
    public SPUtils prefs;
    /**
     * Index of the page on screen, kept in step by onPageSelected and used as the key into the
     * adapter's caches and both path lists.
     */
    public int currentPage = 0;
    /**
     * One file path per page in pager order; crop and replace overwrite an entry in place, and
     * delete removes one.
     */
    public ArrayList<String> photoPaths;
    /**
     * Kept parallel to photoPaths so delete and replace can use the same index; in path mode it
     * holds placeholder entries.
     */
    public List<GalleryPhoto> galleryPhotos;
    /**
     * Working list built by exportPdf, one bitmap per entry of photoPaths, in page order.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public PhotoEditorAdapter pageAdapter;
    /**
     * Last filter the user picked; export applies it to every page with no processed entry, and a
     * replace pushes it to the adapter again.
     */
    public FilterType filterType = FilterType.ORIGINAL;
    /**
     * PNG paths written by the last export; they become the PDF page list, the record's photoPath
     * JSON and the OCR service input.
     */
    public ArrayList<String> savedPaths = new ArrayList<>();

    public boolean isGallery;
    /**
     * Kept so the purchase result in onActivityResult can reach the pay dialog.
     */
    public AnyLayer vipDialog;
    /**
     * Set only by the access-token callbacks; export reads it to choose between OCR naming and the
     * default name, and startOcrService returns early while it is false.
     */
    public boolean ocrReady;
    /**
     * Kept so the PDF result callback can close the loading dialog.
     */
    public AnyLayer pdfLoadingDialog;

    /**
     * Static forwarders let code that only holds the activity reference reach buildCustomDoc and
     * createPdf.
     */
    public static CustomDoc createCustomDoc(PhotoEditorActivity activity, String originalFileName, String time, boolean isSystemTitle) {
        return activity.buildCustomDoc(originalFileName, time, isSystemTitle);
    }

    public static void createPdfFile(PhotoEditorActivity activity, String fileName, CustomDoc customDoc) {
        activity.createPdf(fileName, customDoc);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_photo_editor;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Full-screen layout with bars hidden; the swipe-back gesture is turned off so a swipe
        // can't leave the editor without the exit dialog.
        adjustTopHeight(iv_screen);
        prefs = SPUtils.getInstance();
        getSwipeBackLayout().setEnableGesture(false);
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.fitsSystemWindows(false);
        statusBar.fullScreen(true);
        statusBar.hideBar(BarHide.FLAG_HIDE_BAR);
        statusBar.init();

        // Gallery mode resolves each content URI to an absolute file path; a missing bundle or
        // list ends the activity before any view is filled.
        String photoPathJson = getIntent().getStringExtra("photoPathJson");
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        if (isGallery) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle == null) {
                finish();
                return;
            }
            galleryPhotos = bundle.getParcelableArrayList("selectPhoto");
            if (galleryPhotos == null) {
                finish();
                return;
            }
            photoPaths = new ArrayList<>();
            for (GalleryPhoto galleryPhoto : galleryPhotos) {
                photoPaths.add(UriUtils.uri2File(galleryPhoto.getContentUri()).getAbsolutePath());
            }
        } else {
            // Path mode reads a JSON array of paths and builds a placeholder GalleryPhoto per path
            // (id 1, image/jpeg, the file's length) so galleryPhotos keeps the same size.
            photoPaths = new Gson().fromJson(photoPathJson, new TypeToken<List<String>>() {
            }.getType());
            galleryPhotos = new ArrayList<>();
            for (String photoPath : photoPaths) {
                galleryPhotos.add(new GalleryPhoto(1L, "image/jpeg",  new File(photoPath).length()));
            }
        }

        // Page controls appear only for two or more pages, so a single remaining page can't be
        // deleted or replaced; with three pages the indicator reads 1/3 followed by the page
        // label.
        if (photoPaths.size() > 1) {
            lnPageIndicator.setVisibility(View.VISIBLE);
            tvPageIndicator.setText(String.format("%s/%s%s", currentPage + 1, photoPaths.size(), getString(R.string.page)));
            tvReplace.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            lnPageIndicator.setVisibility(View.GONE);
            tvReplace.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }
        // The filter thumbnails always show the current page: the original through Glide, the
        // other four from refreshFilteredPreviews.
        Glide.with(this).load(photoPaths.get(currentPage)).into(ivOriginalPic);
        refreshFilteredPreviews();

        pageAdapter = new PhotoEditorAdapter(photoPaths, this);
        viewPager2.setAdapter(pageAdapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("onPageSelected", "onPageSelected: " + position);
                currentPage = position;
                tvPageIndicator.setText(String.format("%s/%s%s", currentPage + 1, photoPaths.size(), getString(R.string.page)));
                Glide.with(PhotoEditorActivity.this).load(photoPaths.get(currentPage)).into(ivOriginalPic);
                refreshFilteredPreviews();
            }
        });


        // The token request runs last and answers later; an export started before it answers takes
        // the non-OCR naming path.
        initOcr();
    }

    /**
     * Starts four worker threads; each decodes the current page's file on its own and posts its
     * filtered thumbnail to the UI thread. Example: deleting the third of three pages leaves
     * currentPage 2 with size 2, so it steps back to 1 first.
     */
    public final void refreshFilteredPreviews() {
        // Keep the index in range after the last page was removed
        if (currentPage == photoPaths.size()) {
            currentPage--;
        }
        new Thread(() -> {
            Bitmap bitmap = enhanceBitmap(BitmapUtils.decodeFile(photoPaths.get(currentPage)));
            runOnUiThread(() -> ivEnhancePic.setImageBitmap(bitmap));
        }).start();
        new Thread(() -> {
            Bitmap bitmap = sharpenBitmap(BitmapUtils.decodeFile(photoPaths.get(currentPage)));
            runOnUiThread(() -> ivSharpenPic.setImageBitmap(bitmap));
        }).start();
        new Thread(() -> {
            Bitmap bitmap = BitmapUtils.grayscale(BitmapUtils.decodeFile(photoPaths.get(currentPage)));
            runOnUiThread(() -> ivGrayPic.setImageBitmap(bitmap));
        }).start();
        new Thread(() -> {
            Bitmap bitmap = binarizeBitmap(BitmapUtils.decodeFile(photoPaths.get(currentPage)));
            runOnUiThread(() -> ivBlackWhitePic.setImageBitmap(bitmap));
        }).start();
    }

    public final Bitmap sharpenBitmap(Bitmap bitmap) {
        // Uses the same factor as enhanceBitmap, so the thumbnails match what export produces for
        // these two filters.
        return BitmapUtils.sharpen(bitmap, 1.2125984f);
    }

    public final Bitmap enhanceBitmap(Bitmap bitmap) {
        // requireNonNull throws if the decode returned null, where the other filter helpers pass
        // the bitmap straight on.
        return BitmapUtils.enhance(Objects.requireNonNull(bitmap), 1.2125984f);
    }

    public final Bitmap grayscaleBitmap(Bitmap bitmap) {
        // Returns the bitmap it was given and drops BitmapUtils.grayscale's return value, while
        // the gray thumbnail uses that return value directly.
        BitmapUtils.grayscale(bitmap);
        return bitmap;
    }

    public final Bitmap binarizeBitmap(Bitmap bitmap) {
        return BitmapUtils.binarize(bitmap);
    }

    public final void initOcr() {
        // Asynchronous token request; its only effect here is the ocrReady flag, written from the
        // SDK's callback.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                ocrReady = true;
                Log.i("BaiDuOcr", "onResult: access token received");
            }

            @Override
            public void onError(OCRError error) {
                Log.i("BaiDuOcr", "ocrError: " + error.getMessage());
                ocrReady = false;
            }
        }, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // A gallery result carries a GalleryPhoto and a camera result carries a file path;
                // either way the cached bitmap at this index is replaced so the pager and export
                // use the new image, unturned.
                if (data.getBooleanExtra("isGallery", false)) {
                    GalleryPhoto galleryPhoto = data.getParcelableExtra("replaceGalleryPhoto");
                    if (galleryPhoto == null) {
                        return;
                    }
                    String replacePath = UriUtils.uri2File(galleryPhoto.getContentUri()).getPath();
                    photoPaths.set(currentPage, replacePath);
                    galleryPhotos.set(currentPage, galleryPhoto);
                    pageAdapter.getBitmaps().put(currentPage, BitmapUtils.decodeFile(replacePath));
                } else {
                    String replacePath = data.getStringExtra("replacePath");
                    photoPaths.set(currentPage, replacePath);
                    pageAdapter.getBitmaps().put(currentPage, BitmapUtils.decodeFile(replacePath));
                }
                // The rotation stored for this index belonged to the old image, so it is dropped
                // before the page is redrawn.
                pageAdapter.rotations.delete(currentPage);
                pageAdapter.notifyItemChanged(currentPage);
                // Pushes the current filter to the adapter again after the page's bitmap changed.
                pageAdapter.setFilterType(filterType);
                Glide.with(this).load(photoPaths.get(currentPage)).into(ivOriginalPic);
                refreshFilteredPreviews();
                break;
            case 2:
                // After a purchase the pay dialog is closed if it is showing, and the export
                // continues through AdUtils.showAd.
                if (data.getBooleanExtra("isVip", false)) {
                    if (vipDialog != null && vipDialog.l()) {
                        vipDialog.i();
                    }
                    AdUtils.showAd(this, this::exportPdf);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onRewardGranted() {
        super.onRewardGranted();
        exportPdf();
    }

    @OnClick({R.id.tvRotateLeft, R.id.ivPageBack, R.id.ivPreviousPage, R.id.tvDelete, R.id.ivNextPage, R.id.tvRotateRight,
            R.id.tvExport, R.id.ivOriginalPic, R.id.ivGrayPic, R.id.ivBlackWhitePic, R.id.ivEnhancePic, R.id.ivSharpenPic,
            R.id.tvCrop, R.id.tvCancelCrop, R.id.tvDoneCrop,
            R.id.tvFullCrop, R.id.tvSmartCrop, R.id.tvReplace})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                showExitDialog();
                break;
            case R.id.tvRotateLeft:
                // Rotations are kept in the adapter per page index; the same map is read again at
                // export.
                pageAdapter.rotateItem(-90, currentPage);
                break;
            // Removes the page from both path lists and from the adapter's caches. Then
            // shiftAfterRemoved runs at this index before the removal is announced to the pager.
            case R.id.tvDelete:
                galleryPhotos.remove(currentPage);
                photoPaths.remove(currentPage);
                pageAdapter.getBitmaps().delete(currentPage);
                // Boxing the index makes this call remove(Object), a key lookup, rather than a
                // removal by position.
                pageAdapter.getProcessedBitmaps().remove(Integer.valueOf(currentPage));
                pageAdapter.shiftAfterRemoved(currentPage);
                pageAdapter.notifyItemRemoved(currentPage);
                // After refreshFilteredPreviews, which steps the index back when the last page went.
                refreshFilteredPreviews();
                tvPageIndicator.setText(String.format("%s/%s%s", currentPage + 1, photoPaths.size(), getString(R.string.page)));
                Glide.with(this).load(photoPaths.get(currentPage)).into(ivOriginalPic);

                // Dropping to one page hides the same controls that initViews hides for a single
                // photo.
                if (photoPaths.size() == 1) {
                    lnPageIndicator.setVisibility(View.GONE);
                    tvReplace.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.tvRotateRight:
                pageAdapter.rotateItem(90, currentPage);
                break;
            case R.id.ivNextPage:
                // Clamped to the range 0 to size minus one; setCurrentItem then fires
                // onPageSelected, which sets currentPage again and refreshes the thumbnails.
                currentPage++;
                if (currentPage >= photoPaths.size()) {
                    currentPage = photoPaths.size() - 1;
                }
                viewPager2.setCurrentItem(currentPage, true);
                break;
            case R.id.ivPreviousPage:
                currentPage--;
                if (currentPage < 0) {
                    currentPage = 0;
                }
                viewPager2.setCurrentItem(currentPage, true);
                break;
            case R.id.ivOriginalPic:
                // Each filter tap dims every option, highlights the chosen one, records it for
                // export and hands it to the adapter.
                filterType = FilterType.ORIGINAL;
                resetFilterBorders();
                originalBorder.setVisibility(View.VISIBLE);
                tvOriginal.setAlpha(1f);
                pageAdapter.setFilterType(FilterType.ORIGINAL);
                break;
            case R.id.ivGrayPic:
                filterType = FilterType.GRAY;
                resetFilterBorders();
                grayBorder.setVisibility(View.VISIBLE);
                tvGray.setAlpha(1f);
                pageAdapter.setFilterType(FilterType.GRAY);
                break;
            case R.id.ivBlackWhitePic:
                filterType = FilterType.BLACK_WHITE;
                resetFilterBorders();
                blackWhiteBorder.setVisibility(View.VISIBLE);
                tvBlackWhite.setAlpha(1f);
                pageAdapter.setFilterType(FilterType.BLACK_WHITE);
                break;
            case R.id.ivEnhancePic:
                filterType = FilterType.ENHANCE;
                resetFilterBorders();
                enhanceBorder.setVisibility(View.VISIBLE);
                tvEnhance.setAlpha(1f);
                pageAdapter.setFilterType(FilterType.ENHANCE);
                break;
            case R.id.ivSharpenPic:
                filterType = FilterType.SHARPEN;
                resetFilterBorders();
                sharpenBorder.setVisibility(View.VISIBLE);
                tvSharpen.setAlpha(1f);
                pageAdapter.setFilterType(FilterType.SHARPEN);
                break;
            case R.id.tvExport:
                // Exporting several pages needs a pro account or a free export credit
                if (MediaUtils.isProActive() || prefs.getInt("free_create_pdf", 0) > 0 || photoPaths.size() <= 1) {
                    trackEvent(photoPaths.size() > 1 ? "click_export_multi_photo" : "click_export_single_photo");
                    if (!MediaUtils.isProActive() && photoPaths.size() > 1) {
                        prefs.put("free_create_pdf", prefs.getInt("free_create_pdf", 0) - 1);
                    }
                    exportPdf();
                } else {
                    showPayDialog();
                }
                break;
            case R.id.tvCrop:
                // Crop mode swaps the pager and editor menu for the crop view, which is fed the
                // adapter's cached bitmap for this page, so any earlier crop or rotation carries
                // over.
                clEditorMenu.setVisibility(View.GONE);
                clCropMenu.setVisibility(View.VISIBLE);
                tvExport.setVisibility(View.GONE);
                ivCropView.setImageToCrop(pageAdapter.getBitmaps().get(currentPage));
                ivCropView.setVisibility(View.VISIBLE);
                viewPager2.setVisibility(View.GONE);
                break;
            case R.id.tvCancelCrop:
                clCropMenu.setVisibility(View.GONE);
                clEditorMenu.setVisibility(View.VISIBLE);
                tvExport.setVisibility(View.VISIBLE);
                ivCropView.setVisibility(View.GONE);
                viewPager2.setVisibility(View.VISIBLE);
                break;
            case R.id.tvReplace:
                showReplaceDialog();
                break;
            case R.id.tvFullCrop:
                // Full and smart crop are styled as a two-way toggle; full crop asks the crop view
                // for the whole image.
                tvSmartCrop.setBackgroundColor(Color.TRANSPARENT);
                tvFullCrop.setBackgroundResource(R.drawable.shape_bg_white_right_corner);
                tvFullCrop.setTextColor(ContextCompat.getColor(this, R.color.tv_1C1E1D));
                tvSmartCrop.setTextColor(Color.WHITE);
                ivCropView.setFullImgCrop();
                break;
            case R.id.tvSmartCrop:
                tvSmartCrop.setBackgroundResource(R.drawable.shape_bg_white_left_corner);
                tvFullCrop.setBackgroundColor(Color.TRANSPARENT);
                tvSmartCrop.setTextColor(ContextCompat.getColor(this, R.color.tv_1C1E1D));
                tvFullCrop.setTextColor(Color.WHITE);
                // Smart crop sets the same cached bitmap on the crop view again instead of keeping
                // the current selection.
                ivCropView.setImageToCrop(pageAdapter.getBitmaps().get(currentPage));
                break;
            case R.id.tvDoneCrop:
                clCropMenu.setVisibility(View.GONE);
                clEditorMenu.setVisibility(View.VISIBLE);
                tvExport.setVisibility(View.VISIBLE);
                ivCropView.setVisibility(View.GONE);
                viewPager2.setVisibility(View.VISIBLE);
                // The adapter cache gets the cropped bitmap at once, but photoPaths only points at
                // the new PNG after the background write finishes, on the UI thread, at the page
                // that was cropped.
                Bitmap bitmap = ivCropView.crop();
                // The index is copied now because currentPage may change before the background
                // write completes.
                int croppedPage = currentPage;
                new Thread(() -> {
                    byte[] contentBytes = MediaUtils.bitmapToPng(bitmap);
                    File bitmapFile = MediaUtils.saveBytesToFile(contentBytes, DirUtils.newImageFile(this, "crop").getAbsolutePath());
                    runOnUiThread(() -> photoPaths.set(croppedPage, bitmapFile.getAbsolutePath()));
                }).start();
                pageAdapter.getBitmaps().put(currentPage, bitmap);
                // The crop was cut from the turned page, so the new file needs no further turn.
                pageAdapter.rotations.delete(currentPage);
                pageAdapter.notifyItemChanged(currentPage);
                break;
        }
    }

    public final void showPayDialog() {
        // The dialog offers buying pro, which launches ProVipActivity with request code 2 and is
        // answered in onActivityResult, or a reward ad through showRewardAd.
        trackEvent("export_multi_photo_count");
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_pay);
        dialog.d(false);
        dialog.e(false);
        dialog.b(R.color.bg_90000);
        dialog.m(R.id.flBuyVip, (d, v) -> {
            trackEvent("click_buy_create_pdf_vip");
            ProVipActivity.launchForResult(this, "buy_create_pdf_vip", false, 2);
        });
        dialog.m(R.id.flWatchAd, (d, v) -> showRewardAd(d));
        dialog.p(R.id.ivDismiss);
        vipDialog = dialog;
        dialog.s();
    }

    public final void showReplaceDialog() {
        // Both choices start an activity with request code 1 and isReplace set, so
        // onActivityResult replaces the current page; the gallery is limited to a single pick.
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_select_media);
        dialog.k(Gravity.BOTTOM);
        dialog.b(R.color.bg_90000);
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createBottomInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createBottomOutAnim(target);
            }
        });
        dialog.n((d, v) -> {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("isReplace", true);
            startActivityForResult(intent, 1);
            d.i();
        }, R.id.tvReplaceCamera);
        dialog.n((d, v) -> {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("isMulti", false);
            intent.putExtra("isReplace", true);
            startActivityForResult(intent, 1);
            d.i();
        }, R.id.tvReplaceGallery);
        dialog.p(R.id.tvCancel);
        dialog.s();
    }

    /**
     * Makes the document name from a base name, a time text and a repeat counter per base name.
     * Names over 20 characters are cut to their first 18, while 19 or 20 stay whole.
     */
    public final CustomDoc buildCustomDoc(String originalFileName, String time, boolean isSystemTitle) {
        if (originalFileName.length() > 20) {
            originalFileName = originalFileName.substring(0, 18);
        }

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        query.equalTo("fileType", "PDF");
        query.equalTo("originalFileName", originalFileName);
        // Picks the PDF record with this base name that has the highest repeatIndex, so the new
        // one gets that index plus one; it is read before the handle is closed.
        query.sort("repeatIndex", Sort.DESCENDING);
        ScannerDoc scannerDoc = query.findFirst();
        // Example: the highest existing repeatIndex is 2, so the new one is 3, named Base(3)-T
        // with a system title or Base3-T otherwise. With no match the name is Base-T and the index
        // is 0.
        int repeatIndex = scannerDoc == null ? 0 : scannerDoc.realmGet$repeatIndex() + 1;
        realm.close();
        if (scannerDoc == null) {
            return new CustomDoc(String.format("%s-%s", originalFileName, time), 0, originalFileName);
        } else {
            return new CustomDoc(String.format(isSystemTitle ? "%s(%s)-%s" : "%s%s-%s", originalFileName, repeatIndex, time), repeatIndex, originalFileName);
        }
    }

    /**
     * The loading dialog is shown on the calling thread, and all decoding, filtering and file
     * writing runs on one worker thread.
     */
    public final void exportPdf() {
        showLoadingDialog(getString(R.string.create_pdf));
        new Thread(() -> {
            // An export after a failed one starts from empty lists.
            bitmaps.clear();
            savedPaths.clear();
            // Every page is first decoded from its file, so bitmaps has exactly photoPaths.size()
            // entries before cached values are laid over it.
            for (String photoPath : photoPaths) {
                bitmaps.add(BitmapUtils.decodeFile(photoPath));
            }

            // Adapter-cached bitmaps (cropped or replaced pages) overwrite the decoded ones at
            // their page index; every key must be below the page count, or set throws.
            SparseArray<Bitmap> cachedBitmaps = pageAdapter.getBitmaps();
            for (int i = 0; i < cachedBitmaps.size(); i++) {
                int key = cachedBitmaps.keyAt(i);
                Bitmap value = cachedBitmaps.valueAt(i);
                this.bitmaps.set(key, value);
            }

            for (int i = 0; i < this.bitmaps.size(); i++) {
                // Only pages with no entry in getProcessedBitmaps get filterType applied here, on
                // their file decoded again at their turn (a cached bitmap may carry an older filter);
                // ORIGINAL has no case and leaves the bitmap as decoded.
                if (pageAdapter.getProcessedBitmaps().get(i) == null) {
                    this.bitmaps.set(i, BitmapUtils.rotateBitmap(BitmapUtils.decodeFile(photoPaths.get(i)), pageAdapter.rotations.get(i)));
                    switch (filterType) {
                        case BLACK_WHITE:
                            this.bitmaps.set(i, binarizeBitmap(this.bitmaps.get(i)));
                            break;
                        case SHARPEN:
                            this.bitmaps.set(i, sharpenBitmap(this.bitmaps.get(i)));
                            break;
                        case ENHANCE:
                            this.bitmaps.set(i, enhanceBitmap(this.bitmaps.get(i)));
                            break;
                        case GRAY:
                            this.bitmaps.set(i, grayscaleBitmap(this.bitmaps.get(i)));
                            break;
                    }
                }
            }

            // Each page becomes a new PNG file, and savedPaths keeps page order, which is the
            // PDF's page order.
            for (Bitmap bitmap : this.bitmaps) {
                byte[] contentBytes = MediaUtils.bitmapToPng(bitmap);
                File bitmapFile = MediaUtils.saveBytesToFile(contentBytes, DirUtils.newImageFile(this, "photo").getAbsolutePath());
                savedPaths.add(bitmapFile.getAbsolutePath());
            }

            // Date text in year.month.day form becomes the time part of the document name.
            String time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd");
            // Without an OCR token the default new-file name is used at once; otherwise only the
            // first saved page is sent for text recognition, along with the time text.
            if (!ocrReady) {
                CustomDoc builtCustomDoc = buildCustomDoc(getString(R.string.new_create_file), time, false);
                createPdf(builtCustomDoc.fileName, builtCustomDoc);
            } else {
                OcrHelper.recognizeText(this, savedPaths.get(0), new PhotoEditorOcrCallback(this, time));
            }
        }).start();
    }

    public final void createPdf(String fileName, CustomDoc customDoc) {
        // Fixed PDF layout: orientation 0, quality 50, A4, no page numbers or encryption, zero
        // margins, aspect ratio kept, white background. The images are the PNGs in savedPaths, and
        // output goes to the app's PDF directory.
        PdfOptions config = new PdfOptions();
        config.setOrientation(0);
        config.setQuality(String.valueOf(50));
        config.setPageSize("A4");
        config.setAddPageNumbers(false);
        config.setEncrypted(false);
        config.setMargins(0, 0, 0, 0);
        config.setScaleMode("maintain_aspect_ratio");
        config.setColor(Color.WHITE);
        config.setImagePaths(savedPaths);
        config.setOutputName(fileName);
        String pdfDirPath = DirUtils.getPdfDir(PhotoEditorActivity.this).getAbsolutePath();
        PdfCreateTask pdfCreateTask = new PdfCreateTask(config, pdfDirPath, new OperationCallback() {
            @Override
            public void onComplete() {
                Log.i("createPdf", "onPDFCreationStarted: ");
            }

            @Override
            public void onResult(boolean success, String path) {
                Log.i("createPdf", "success: " + success + "    path: " + path);
                // The result can arrive off the main thread, so the UI work is posted. The
                // no-argument Handler is created inside that posted block and so binds to the main
                // looper, closing the loading dialog one second later.
                runOnUiThread(() -> {
                    if (pdfLoadingDialog != null && pdfLoadingDialog.l()) {
                        new Handler().postDelayed(() -> pdfLoadingDialog.i(), 1000);
                    }
                    if (!success) {
                        ToastUtils.showShort(R.string.toast_create_pdf_fail);
                        return;
                    }
                    // Only a successful result is saved; saveDocToDatabase finishes the activity,
                    // and the event then tells other screens to reload their document lists.
                    saveDocToDatabase(path, fileName, customDoc);
                    EventBus.getDefault().post(new UpdateDocEvent(true));
                });
            }
        });
        pdfCreateTask.execute();
    }

    public final void saveDocToDatabase(String path, String fileName, CustomDoc customDoc) {
        Realm realm = Realm.getDefaultInstance();
        // Closed once the document has been handed on, also when the transaction fails.
        try {
            RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
            query.sort("fileId", Sort.DESCENDING);
            ScannerDoc lastDoc = query.findFirst();
            // New ids are the highest existing fileId plus one, 1 for an empty table; a highest id
            // of 7 gives 8.
            long lastId = 0L;
            if (lastDoc != null) {
                lastId = lastDoc.realmGet$fileId();
            }

            realm.beginTransaction();
            // The id is passed as the primary key value when the object is created inside the
            // transaction.
            ScannerDoc docBean = realm.createObject(ScannerDoc.class, lastId + 1);
            docBean.realmSet$fileName(fileName);
            // The page count comes from photoPaths, while the image list is the exported PNGs in
            // savedPaths.
            docBean.realmSet$pageCount(photoPaths.size());
            docBean.realmSet$filePath(path);
            docBean.realmSet$fileType("PDF");
            docBean.realmSet$fileContent("");
            docBean.realmSet$createTime(System.currentTimeMillis());
            docBean.realmSet$updateTime(System.currentTimeMillis());
            docBean.realmSet$photoPath(new Gson().toJson(savedPaths));
            docBean.realmSet$repeatIndex(customDoc.repeatIndex);
            docBean.realmSet$originalFileName(customDoc.originalFileName);
            realm.commitTransaction();
            // Runs after the commit so the id handed to the OCR service already exists in the
            // database.
            startOcrService(docBean.realmGet$fileId());

            Log.i("saveToDatabase", "saveToDatabase: " + docBean.toString());

            Intent intent = new Intent(PhotoEditorActivity.this, DocCreateActivity.class);
            intent.putExtra("scannerDoc", docBean);
            startActivity(intent);
            finish();
        } finally {
            realm.close();
        }
    }


    public final void showExitDialog() {
        // The back key and the back icon both lead here; confirming leaves without exporting or
        // saving anything.
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dailog_exit_editor);
        dialog.b(R.color.bg_90000);
        dialog.p(R.id.tvCancel);
        dialog.n((d, v) -> {
            d.i();
            PhotoEditorActivity.this.finish();
        }, R.id.tvSure);
        dialog.s();
    }

    /**
     * The spinner turns about its centre once every 2.5 s and repeats until the dialog goes away;
     * the dialog is kept in pdfLoadingDialog so the PDF result can close it.
     */
    public final void showLoadingDialog(String text) {
        AnyLayer dialog = AnyLayer.with(PhotoEditorActivity.this);
        dialog.g(R.layout.dialog_loading);
        dialog.d(false);
        dialog.e(false);
        dialog.b(R.color.bg_90000);
        dialog.c(d -> {
            TextView tvLoadingContent = (TextView) d.j(R.id.tvLoadingContent);
            tvLoadingContent.setText(text);

            ImageView imageView = (ImageView) d.j(R.id.ivLoading);
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0,
                    360,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
            );

            rotateAnimation.setDuration(2500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);

            imageView.startAnimation(rotateAnimation);
            FrameLayout flBannerAd = (FrameLayout) d.j(R.id.flBannerAd);
        });
        pdfLoadingDialog = dialog;
        dialog.s();
    }

    public final synchronized void startOcrService(int fileId) {
        // The service gets no intent extras from this method; the saved paths, the document id and
        // a cleared done flag are written to preferences just before it is started.
        if (!ocrReady) {
            return;
        }
        prefs.put("photo_path", new Gson().toJson(savedPaths));
        prefs.put("scanner_fileId", fileId);
        prefs.put("scanner_done", false);
        startService(new Intent(this, OcrService.class));
    }

    public final void resetFilterBorders() {
        // Hides all five selection borders and dims all five labels to half opacity; each filter
        // click then shows one border and sets its label fully opaque.
        originalBorder.setVisibility(View.GONE);
        enhanceBorder.setVisibility(View.GONE);
        blackWhiteBorder.setVisibility(View.GONE);
        sharpenBorder.setVisibility(View.GONE);
        grayBorder.setVisibility(View.GONE);

        tvOriginal.setAlpha(0.5f);
        tvEnhance.setAlpha(0.5f);
        tvBlackWhite.setAlpha(0.5f);
        tvSharpen.setAlpha(0.5f);
        tvGray.setAlpha(0.5f);
    }


}
