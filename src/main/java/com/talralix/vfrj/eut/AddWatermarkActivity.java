/*
 * Lets the user stamp a faint, tiled, rotated text watermark over every page of a stored PDF and
 * save the result as a new PDF and database record. A worker thread renders the record's file into
 * the shared pages list. Message 1 on the main-thread handler then builds the default watermark
 * bitmap and the preview adapter from that list. The bottom dialog replaces watermarkBitmap and
 * pushes it to the adapter. buildWatermarkedPdf merges that same bitmap over each page, writes the
 * file and hands it to saveDocument, which updates or creates the Realm record on the UI thread
 * and posts an UpdateDocEvent; message 2 closes the saving dialog and opens the detail screen.
 */
package com.talralix.vfrj.eut;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.PDFBean;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;

import app.valvono.AddWatermarkSaveListener;
import app.valvono.CounterTextWatcher;
import app.pdf.watermark.WatermarkAdapter;
import app.callback.AdapterListener;
import app.ui.dialog.AdUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;

import io.realm.Realm;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class AddWatermarkActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public RelativeLayout bottomLayout;
    /**
     * The record being edited; after a non-overwrite save it is replaced by the newly created
     * managed record, which message 2 then passes on.
     */
    public ScannerDoc scannerDoc;
    public ImageView backView;
    public TextView saveView;
    /**
     * Filled by the worker thread in page order, then read by the adapter and by
     * buildWatermarkedPdf; the adapter is only built after the worker has finished adding.
     */
    public ArrayList<PDFBean> pages = new ArrayList<PDFBean>();
    public WatermarkAdapter adapter;
    public AnyLayer savingDialog;
    /**
     * One bitmap is shared by the preview and the saved PDF, so the text confirmed last is what
     * gets written; it can be null if creating it ran out of memory.
     */
    public Bitmap watermarkBitmap = null;
    /**
     * Used only on the UI thread, since a Realm instance must stay on the thread that opened it.
     */
    public Realm realm;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_watermark;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Opened before the extra is checked, so onDestroy can close it even when the activity
        // finishes early below.
        realm = Realm.getDefaultInstance();
        initViews();
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        if (scannerDoc == null) {
            finish();
            return;
        }
        Log.e("xiaoming", "initView: " + scannerDoc.realmGet$filePath());
        showLoading();
        // Rendering runs off the main thread; message 1 is sent whether or not the file exists, so
        // a missing file yields an empty preview and the loading indicator is still dismissed.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                File file = new File(scannerDoc.realmGet$filePath());
                if (file.exists()) {
                    renderPdfPages(file);
                    Log.e("2009", "onItemClick: " + pages.size());
                }
                handler.sendEmptyMessage(1);
            }
        };
        thread.start();
        registerCallback(result -> {

        });
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rc_pdf);
        bottomLayout = findViewById(R.id.rl_add_bottom);
        backView = findViewById(R.id.ivPageBack);
        saveView = findViewById(R.id.tvSave);
        initListeners();
    }

    public final void initListeners() {
        bottomLayout.setOnClickListener(v -> showWatermarkDialog());
        backView.setOnClickListener(v -> finish());
        saveView.setOnClickListener(v -> {
            AdUtils.showSaveChoice(this, new AddWatermarkSaveListener(this));
        });
    }

    /**
     * Records with the same originalFileName are sorted by fileId descending, and the newest one's
     * repeatIndex plus one is appended to the name. With no match, "Report" gives
     * CustomDoc("Report", 0, "Report"); if the newest match has repeatIndex 2, it gives
     * "Report(3)" with repeatIndex 3. The temporary Realm instance is closed on both paths.
     */
    public final CustomDoc buildCustomDoc(String docName, String type) {
        List<ScannerDoc> scannerDocList;
        Realm db = Realm.getDefaultInstance();
        RealmQuery<ScannerDoc> query = db.where(ScannerDoc.class);
        query.sort("fileId", Sort.DESCENDING);
        query.equalTo("originalFileName", docName);
        scannerDocList = query.findAll();
        if (scannerDocList.size() == 0) {
            db.close();
            return new CustomDoc(docName, 0, docName);
        }
        ScannerDoc latestDoc = scannerDocList.get(0);
        CustomDoc customDoc = new CustomDoc(String.format("%s(%s)", docName, latestDoc.realmGet$repeatIndex() + 1), latestDoc.realmGet$repeatIndex() + 1, docName);
        db.close();
        return customDoc;
    }

    /**
     * Bottom sheet with a text field for custom watermark text; it slides in and out from the
     * bottom and raises the soft keyboard while visible.
     */
    public final void showWatermarkDialog() {
        AnyLayer show = AnyLayer.with(this);
        show.g(R.layout.dialog_editor_title);
        show.k(Gravity.BOTTOM);
        show.e(false);
        show.b(R.color.color_000000_80);
        show.e(false);
        show.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View rootView) {
                return AnimHelper.createBottomInAnim(rootView);
            }

            @Override
            public Animator outAnim(View rootView) {
                return AnimHelper.createBottomOutAnim(rootView);
            }
        });
        show.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {
                KeyboardUtils.showSoftInput(AddWatermarkActivity.this);
            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                KeyboardUtils.hideSoftInput(AddWatermarkActivity.this);
            }
        });
        show.c(dialog -> {
            TextView tvWordCount = dialog.j(R.id.tvWordCount);
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            ImageView deleteWord = dialog.j(R.id.ivDeleteWord);
            TextView tvCustomization = dialog.j(R.id.tv_title);
            tvCustomization.setText("自定义水印");
            etFileTitle.setFocusable(true);
            etFileTitle.setFocusableInTouchMode(true);
            etFileTitle.requestFocus();
            // The watcher keeps the character counter and the delete icon in step with the typed
            // text.
            etFileTitle.addTextChangedListener(new CounterTextWatcher(this, deleteWord, tvWordCount));
        });
        //点击关闭按钮消失
        show.p(R.id.ivDismiss);
        // 清空输入的文字
        show.n((dialog, v) -> {
            // Clearing resets the counter to "0" and hides the delete icon, so the dialog looks as
            // it did before any input.
            TextView tvWordCount = dialog.j(R.id.tvWordCount);
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            tvWordCount.setText("0");
            etFileTitle.setText("");
            ImageView deleteWord = dialog.j(R.id.ivDeleteWord);
            deleteWord.setVisibility(View.GONE);
        }, R.id.ivDeleteWord);
        show.n((dialog, v) -> {
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            // Blank or whitespace-only text is refused with a toast, and the dialog stays open.
            if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                ToastUtils.showShort(R.string.toast_input_title);
                return;
            }
            // Uses the same 720 by 1080 small settings as the default. If the adapter does not
            // exist yet, nothing is refreshed, and message 1 will later overwrite this bitmap with
            // the default text.
            watermarkBitmap = createWatermarkBitmap(this, etFileTitle.getText().toString().trim(), 720, 1080, true);
            if (adapter != null) {
                adapter.setWatermark(watermarkBitmap);
            }
            dialog.i();
        }, R.id.ivSure);
        show.s();
    }

    /**
     * Created during construction on the main thread, so both messages run where views and the
     * Realm instance may be touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                watermarkBitmap = createWatermarkBitmap(AddWatermarkActivity.this, "版权所有，侵权必究", 720, 1080, true);
                // Built only after the worker has finished, so the adapter receives the complete
                // page list.
                adapter = new WatermarkAdapter(AddWatermarkActivity.this, pages, new AdapterListener() {}, watermarkBitmap);
                recyclerView.setAdapter(adapter);
                dismissLoading();
            } else if (msg.what == 2) {
                // Ends a save: the current scannerDoc, which after a non-overwrite save is the new
                // record, is passed to the detail screen before this screen finishes.
                dismissSavingDialog();
                Intent intent = new Intent();
                intent.setClass(AddWatermarkActivity.this, PdfDetailActivity.class);
                intent.putExtra("scannerDoc", scannerDoc);
                startActivity(intent);
                finish();
            }
        }
    };

    public final void showSavingDialog() {
        // Modal progress dialog for saving; dismissSavingDialog removes it.
        savingDialog = AnyLayer.with(this);
        savingDialog.g(R.layout.dialog_id_production);
        savingDialog.e(false);
        savingDialog.d(false);
        savingDialog.a(getResources().getColor(R.color.color_000000_80));
        savingDialog.k(Gravity.CENTER);
        savingDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View rootView) {
                return AnimHelper.createBottomInAnim(rootView);
            }

            @Override
            public Animator outAnim(View rootView) {
                return AnimHelper.createBottomOutAnim(rootView);
            }
        });
        savingDialog.c(dialog -> {
            TextView tvIdContent = dialog.j(R.id.tv_id_content);
            tvIdContent.setText("正在保存...");
            ImageView ivDialogProductionTop = dialog.j(R.id.iv_dialog_production_center);
            // The image moves only vertically, from 10% to 60% of its parent's height.
            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.1f,
                    Animation.RELATIVE_TO_PARENT, 0.6f
            );
            // Each pass takes two seconds and restarts from the start indefinitely until the
            // dialog is gone.
            animation.setDuration(2000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            ivDialogProductionTop.startAnimation(animation);
        });
        savingDialog.s();
    }

    public final void dismissSavingDialog() {
        // Guarded so it can be called even when no saving dialog was ever created.
        if (savingDialog != null && savingDialog.l()) {
            savingDialog.i();
        }
    }

    /**
     * Each page becomes a white ARGB_8888 bitmap appended to pages. Any exception stops rendering
     * but keeps the pages already added, and the renderer is closed in every case.
     */
    public final void renderPdfPages(File pdfFile) {
        PdfRenderer renderer = null;
        try {
            // PdfRenderer exists only from API 21, so on older devices nothing is rendered and
            // pages stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
                final int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                for (int i = 0; i < pageCount; i++) {
                    // try-with-resources closes each page before the next is opened, as
                    // PdfRenderer allows only one open page at a time.
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        // The scale is densityDpi divided by 256 in integer maths, floored to 1. A
                        // 480 dpi screen gives 1 and a 640 dpi screen gives 2, so a 612 by 792
                        // point page becomes 1224 by 1584 pixels.
                        int width = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getWidth();
                        int height = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getHeight();
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // PdfRenderer paints no background, so without this fill the empty areas
                        // of a page would stay transparent.
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                        PDFBean pdfBean = new PDFBean();
                        pdfBean.setPageBitmap(bitmap);
                        pages.add(pdfBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (renderer != null) renderer.close();
        }
    }

    /**
     * Returns a transparent square bitmap tiled with faint text rotated 45 degrees, or null if
     * allocation runs out of memory. isSmall picks 18sp text with 25dp spacing, otherwise 54sp
     * with 75dp, each converted to pixels for the current display.
     */
    public static Bitmap createWatermarkBitmap(Context context, String text, int rawWidth, int rawHeight, boolean isSmall) {
        Resources resources = context.getResources();
        float textSize = 0;
        float textGap = 0;
        if (isSmall) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, resources.getDisplayMetrics());
            textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resources.getDisplayMetrics());
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 54, resources.getDisplayMetrics());
            textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, resources.getDisplayMetrics());
        }

        // The side is the larger raw dimension times the square root of two. For 720 by 1080,
        // sqrt(2 * 1080 * 1080) is about 1527.35, truncated to 1527. The int product only fits
        // while that dimension is at most 32767.
        int bitmapSize = 0; // 放大画布
        if (rawWidth > rawHeight) {
            bitmapSize = (int) Math.sqrt(2 * rawWidth * rawWidth);
        } else {
            bitmapSize = (int) Math.sqrt(2 * rawHeight * rawHeight);
        }
        Bitmap bmp = null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect textBackRect = new Rect();
        paint.setTextSize(textSize);
        // Text bounds are measured once and reused as the tile step in both directions.
        paint.getTextBounds(text, 0, text.length(), textBackRect);
        int textWidth = textBackRect.width();
        int textHeight = textBackRect.height();
        try {
            bmp = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444); // 创建画布
            Canvas cs = new Canvas(bmp);
            cs.drawColor(Color.TRANSPARENT);// 画背景为透明
            paint.setColor(Color.BLACK);// 画笔颜色
            // Alpha 25 out of 255 makes the black text roughly 10% opaque.
            paint.setAlpha(25);//透明度
            paint.setDither(true);
            paint.setFilterBitmap(true);

            if (rawWidth > rawHeight) {
                // Shifts the origin before rotating so the rotated grid covers the visible area.
                // With 720 by 1080, bitmapSize 1527 and a 75 px gap, the shift is -222
                // horizontally and 822 vertically.
                cs.translate(rawWidth - bitmapSize - textGap + 300, bitmapSize - rawWidth + textGap + 300); // 利用画布的translate方法。来增加角度的位移
            } else {
                cs.translate(rawHeight - bitmapSize - textGap + 300, bitmapSize - rawHeight + textGap + 300); // 利用画布的translate方法。来增加角度的位移
            }
            // A negative angle rotates counter-clockwise, so the text rises to the right.
            cs.rotate(-45);
            // Columns step by text width plus gap, and rows by gap plus text height. index
            // restarts in each column and only even rows are drawn, leaving every other row blank.
            for (int x = 0; x <= bitmapSize; x = (int) (x + textWidth + textGap)) {
                int index = 0;
                for (int y = 0; y <= bitmapSize; y = (int) (y + textGap + textHeight)) {
                    if (index % 2 == 0) {
                        cs.drawText(text, x, y, paint);
                    }
                    index++;
                }
            }
            cs.save();
        } catch (OutOfMemoryError error) {
            // The partly built bitmap is recycled and null is returned, so callers must cope with
            // a null watermark.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }
        return bmp;
    }

    /**
     * 图片合成
     */
    public static Bitmap mergeBitmaps(Bitmap bitmapBack, Bitmap bitmapFront) {
        // Returns null and logs both arguments when either bitmap is missing or recycled.
        // Otherwise it draws onto a new mutable ARGB_8888 copy of the back bitmap, leaving the
        // source page unmarked.
        if (bitmapBack == null || bitmapBack.isRecycled() || bitmapFront == null || bitmapFront.isRecycled()) {
            Log.e("2009",
                    "backBitmap=" + bitmapBack + ";frontBitmap=" + bitmapFront);
            return null;
        }
        Bitmap dstBmp = bitmapBack.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(dstBmp);
        Rect baseRect = new Rect(0, 0, bitmapBack.getWidth(), bitmapBack.getHeight());
        Rect frontRect = new Rect(0, 0, bitmapFront.getWidth(), bitmapFront.getHeight());

        // The front bitmap is stretched to fill the back one exactly. A 1527 by 1527 watermark
        // over a 1224 by 1584 page is squeezed horizontally and stretched vertically.
        canvas.drawBitmap(bitmapFront, frontRect, baseRect, null);
        return dstBmp;
    }

    /**
     * Writes one PDF page per rendered bitmap with the current watermark merged in, then names and
     * saves the file. An IOException shows a failure toast and nothing is saved.
     */
    public final void buildWatermarkedPdf() {
        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo pageInfo = null;
            PdfDocument.Page mPage = null;
            PdfDocument.PageInfo.Builder info = null;
            for (int i = 0; i < pages.size(); i++) {
                // The page size equals the bitmap size in pixels, and page numbers start at 0.
                info = new PdfDocument.PageInfo.Builder(pages.get(i).getPageBitmap().getWidth(), pages.get(i).getPageBitmap().getHeight(), i);
                pageInfo = info.create();
                mPage = document.startPage(pageInfo);
                // draw bitmap on cavans
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect rect = new Rect(0, 0, pages.get(i).getPageBitmap().getWidth(), pages.get(i).getPageBitmap().getHeight());
                Bitmap mergeBitmap = mergeBitmaps(pages.get(i).getPageBitmap(), watermarkBitmap);
                mPage.getCanvas().drawBitmap(mergeBitmap, null, rect, p);
                document.finishPage(mPage);
            }

            // write pdf documents
            File lastFile = new File(scannerDoc.realmGet$filePath());
            Log.e("2009", "handleMessage: " + lastFile.getName());
            // Drops ".pdf" and any earlier watermark suffix, so watermarking an already
            // watermarked file does not stack suffixes.
            String originalFileName = lastFile.getName().replace(".pdf", "").replace("_水印", "");
            String tempFileName = originalFileName.replace(".pdf", "");
            CustomDoc customDoc = buildCustomDoc(tempFileName, "PDF");

            // The output name is the chosen display name plus the watermark suffix, placed in the
            // app's PDF directory.
            File file = new File(DirUtils.getPdfDir(AddWatermarkActivity.this) + File.separator + customDoc.fileName + "_水印.pdf");
            Log.e("xiaoming", "writePDFFile:1 " + file.getAbsolutePath());
            // While the file exists, another "(1)" is appended to the suffix-free name and
            // repeatIndex becomes 1, so "Report" becomes "Report(1)", then "Report(1)(1)".
            while (file.exists()) {
                customDoc.repeatIndex = 1;
                customDoc.fileName = String.format("%s(%s)", customDoc.fileName.replace("_水印", ""), 1);
                customDoc.originalFileName = originalFileName;
                file = new File(DirUtils.getPdfDir(AddWatermarkActivity.this) + File.separator + customDoc.fileName + "_水印.pdf");
            }
            // The document is closed in finally, so its resources are released even when writing
            // fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } finally {
                document.close();
            }
            Log.e("xiaoming", "writePDFFile:2 " + file.getAbsolutePath());
            // Reached only after a successful write.
            saveDocument(file, "PDF", customDoc);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.toast_create_pdf_fail);
        }
    }

    public boolean overwrite = false;

    /**
     * When overwrite is true, the existing record is rewritten and its old file deleted; otherwise a
     * new record is created. Either way an UpdateDocEvent is posted afterwards.
     */
    public final void saveDocument(final File newFile, final String fileType, final CustomDoc customDoc) {
        Log.e("xiaoming", "writePDFFile:3 " + newFile.getAbsolutePath());
        // Realm writes go through the UI thread because realm was opened there; from a worker
        // thread this block is queued and runs later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overwrite) {
                    //原始文件地址
                    File oldFile = new File(scannerDoc.realmGet$filePath());
                    // In overwrite mode the original file is deleted, and the stored path becomes
                    // whatever renameFile returns after renaming the new file to the record's
                    // fileName.
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                    // Page image paths are regenerated from the new PDF and stored as a JSON
                    // string.
                    scannerDoc.realmSet$photoPath(new Gson().toJson(MediaUtils.pdfToImagePaths(AddWatermarkActivity.this, newFile)));
                    scannerDoc.realmSet$pageCount(pages.size());
                    scannerDoc.realmSet$filePath(DirUtils.renameFile(AddWatermarkActivity.this, newFile.getAbsolutePath(), scannerDoc.realmGet$fileName()));
                    scannerDoc.realmSet$fileType(fileType);
                    scannerDoc.realmSet$updateTime(System.currentTimeMillis());
                    scannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
                    scannerDoc.realmSet$originalFileName(customDoc.originalFileName);
                    realm.beginTransaction();
                    // Updates the existing row matched by primary key instead of adding a new one.
                    realm.copyToRealmOrUpdate(scannerDoc);
                    realm.commitTransaction();
                } else {
                    scannerDoc.realmGet$tags();
                    RealmQuery<ScannerDoc> scannerDocQuery = realm.where(ScannerDoc.class);
                    scannerDocQuery.sort("fileId", Sort.DESCENDING);
                    // The new primary key is the current highest fileId plus one, or 1 when the
                    // table is empty.
                    ScannerDoc first = scannerDocQuery.findFirst();
                    int fileId = first != null ? first.realmGet$fileId() : 0;
                    //---------------------------保存数据-----------------------
                    realm.beginTransaction();
                    // scannerDoc now points to the new managed record, so message 2 opens the
                    // saved copy rather than the one from the intent.
                    scannerDoc = realm.createObject(ScannerDoc.class, fileId + 1);
                    scannerDoc.realmSet$fileName(customDoc.fileName);
                    scannerDoc.realmSet$pageCount(pages.size());
                    scannerDoc.realmSet$filePath(newFile.getPath());
                    scannerDoc.realmSet$fileType(fileType);
                    scannerDoc.realmSet$createTime(System.currentTimeMillis());
                    scannerDoc.realmSet$updateTime(System.currentTimeMillis());
                    scannerDoc.realmSet$photoPath(new Gson().toJson(MediaUtils.pdfToImagePaths(AddWatermarkActivity.this, newFile)));
                    scannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
                    scannerDoc.realmSet$originalFileName(customDoc.originalFileName);
                    //---------------------------保存数据-----------------------
                    realm.commitTransaction();
                }
                // Posted after either branch commits, so listeners can reload their document
                // lists.
                EventBus.getDefault().post(new UpdateDocEvent(true));
            }
        });
        // When saveDocument is called off the UI thread, this can run before the queued block and
        // log the old path.
        Log.e("xiaoming", "writePDFFile:4 " + scannerDoc.realmGet$filePath());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the getDefaultInstance call in initViews.
        realm.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001, 1002 and 1003 are passed back to the caller and close this screen. Only 1001
        // forwards the data intent, whose extra is read for the log, so data must be non-null for
        // that code. Other codes leave the screen open.
        if (resultCode == 1001) {
            Log.e("2313123123", "onActivityResult: " + "\n" + data.getStringExtra("pdfPathNew"));
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 1002) {
            setResult(resultCode);
            finish();
        } else if (resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }
}
