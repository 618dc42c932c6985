/*
 * Lists PDF and legacy Word (.doc) files from the device media store that are not yet recorded in
 * Realm, lets the user tick some, and imports them as ScannerDoc records. loadFiles fills pdfFiles
 * and wordFiles once at start, the tabs switch one adapter between the two lists, and
 * onItemChecked builds selectedFiles. Import starts one worker thread per ticked file: PDFs are
 * rendered page by page to PNG images, and Word files are reduced to their text. Each database
 * write is posted back to the UI thread. importedCount, shared by saveToDatabase and importFailed,
 * tells when every file has finished so the screen can hand back to MainActivity.
 */
package com.talralix.vfrj.eut;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.talralix.vfrj.eut.adapter.ImportFileAdapter;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.FileResult;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;

import app.core.module.main.decoration.SpacingItemDecoration;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import com.blankj.utilcode.util.SizeUtils;
import pdf.reader.PdfDocumentReader;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

import org.apache.poi.hwpf.extractor.WordExtractor;

public class ImportFileActivity extends BaseActivity implements ImportFileAdapter.OnItemCheckListener {
    

    /**
     * Filled by loadFiles with files not yet in the database; each tab shows one of these lists
     * through the same adapter.
     */
    public ArrayList<FileResult> pdfFiles = new ArrayList<>();
    public ArrayList<FileResult> wordFiles = new ArrayList<>();

    @BindView(R.id.tvImport)
    public TextView tvImport;

    @BindView(R.id.tvImportTip)
    public TextView tvImportTip;

    @BindView(R.id.tvPdfTab)
    public TextView tvPdfTab;

    @BindView(R.id.viewPdfIndicator)
    public View viewPdfIndicator;

    @BindView(R.id.tvWordTab)
    public TextView tvWordTab;

    @BindView(R.id.viewWordIndicator)
    public View viewWordIndicator;

    @BindView(R.id.rvContent)
    public RecyclerView rvContent;

    @BindView(R.id.tvEmpty)
    public TextView tvEmpty;

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    /**
     * Tab shown now, either "pdf" or "word"; passed to MainActivity as the showType extra when the
     * import ends.
     */
    public String currentType = "pdf";

    /**
     * Opened in initViews and closed in onDestroy; worker threads reach it only through
     * runOnUiThread, so it is used on the UI thread alone.
     */
    public Realm realm;
    public ImportFileAdapter adapter;

    /**
     * Files ticked on the current tab; cleared on every tab switch, and its size is the number of
     * completions importedCount must reach.
     */
    public List<FileResult> selectedFiles = new ArrayList<>();

    /**
     * Counts documents written by saveToDatabase and files that failed; once it reaches
     * selectedFiles.size() the import is treated as finished and the screen closes.
     */
    public int importedCount = 0;  // Tiến trình import
    @Override
    public int getLayoutResId() {
        return R.layout.activity_import_file;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);

        // Realm must be open before loadFiles, which queries it to skip files already imported.
        realm = Realm.getDefaultInstance();
        loadFiles();

        tvImport.setText(String.format("%s/%s", 0, getString(R.string.import_1)));
        rvContent.addItemDecoration(new SpacingItemDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
        // The PDF tab is the default, matching currentType, so the adapter starts on pdfFiles.
        adapter = new ImportFileAdapter(this, pdfFiles, this);
        rvContent.setAdapter(adapter);
        tvEmpty.setVisibility(pdfFiles.size() == 0 ? View.VISIBLE : View.GONE);
    }

    // Định nghĩa chuẩn cho function đọc file pdf
    public void renderPdfPages(FileResult fileResult) {
        // Danh sách đường dẫn ảnh của các trang PDF
        ArrayList<String> photoPaths = new ArrayList<>();
        PdfRenderer renderer = null;

        // Runs on a worker thread started by importSelectedFiles. Only the database write is
        // posted to the UI thread, where realm was obtained. Any failure logs, skips the save and
        // counts the file as done, so this file adds no document.
        try {

            // Mở file PDF từ đường dẫn
            File file = new File(fileResult.filePath);
            // Mở một PdfRenderer để hiển thị file PDF
            // PdfRenderer là API hỗ trợ Android để đọc/hiển thị PDF
            // mở file với mode READ_ONLY
            renderer = new PdfRenderer(ParcelFileDescriptor.open(
                    file, ParcelFileDescriptor.MODE_READ_ONLY));



            // Đếm số trang trong file PDF
            int pagerCount = renderer.getPageCount();

            // Mở tùng trang một và convert thành bitmap
            for (int i = 0; i < pagerCount; i++) {
                // try-with-resources closes each page before the next is opened, since PdfRenderer
                // allows only one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int width = page.getWidth();
                    int height = page.getHeight();

                    // The bitmap takes the page's own size, which PdfRenderer reports in points,
                    // so a US Letter page gives a 612 by 792 pixel image.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The white fill comes before rendering, so areas the page leaves blank come
                    // out white in the PNG rather than transparent.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    // Convert PDF sang bitmap
                    page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);


                    // Lưu bitmap vào bộ nhớ vĩnh viễn
                    File photoFile = MediaUtils.saveBytesToFile(MediaUtils.bitmapToPng(bitmap), DirUtils.newImageFile(this, "photo").getAbsolutePath());
                    // Paths are kept in page order and become the JSON photo list of the saved
                    // document.
                    photoPaths.add(photoFile.getAbsolutePath());
                    Log.i("6666656", "pdfToFile: " + photoFile.getAbsolutePath());
                } // đóng trang

            }

            // The stored page count comes from fileResult, read when the list was loaded, not from
            // pagerCount.
            runOnUiThread(() -> {
                CustomDoc customDoc = buildCustomDoc(fileResult.fileName, "PDF");
                saveToDatabase(fileResult.filePath,"PDF", customDoc, fileResult.pageCount, "",
                photoPaths);
            });



        } catch (Exception e) {
            Log.i("6666656", "异常: " + e.getMessage());
            e.printStackTrace();
            // PNG files already written for earlier pages stay on disk; only the counter moves on.
            runOnUiThread(this::importFailed);
        } finally {
            // Runs on success and on failure; renderer is null only if opening the file threw.
            if (renderer != null) renderer.close(); // đóng PdfRenderer
        }

    }

    /**
     * Greys both tab labels and hides both indicators; handleTabClick then highlights the chosen
     * tab.
     */
    public final void resetTabStyles() {
        tvPdfTab.setTextColor(ContextCompat.getColor(this, R.color.tv_B3BAB4));
        tvWordTab.setTextColor(ContextCompat.getColor(this, R.color.tv_B3BAB4));
        viewPdfIndicator.setVisibility(View.GONE);
        viewWordIndicator.setVisibility(View.GONE);
    }

    /**
     * Must run on the UI thread, and every caller posts it there. That serializes writes so the
     * max+1 id below cannot be handed out twice.
     */
    public final void saveToDatabase(String filePath,String type, CustomDoc customDoc, int pageCount, String fileContent, List<String> imgList) {
        Log.i("6666656", "saveToDatabase: " + filePath);

        // The highest fileId is found by sorting descending and taking the first row: with an
        // empty table maxId stays 0 and the first document gets id 1, and if the highest is 7 the
        // new one gets 8.
        RealmQuery<ScannerDoc> scannerDocRealmQuery = realm.where(ScannerDoc.class);
        scannerDocRealmQuery.sort("fileId", Sort.DESCENDING);
        ScannerDoc scannerDoc = scannerDocRealmQuery.findFirst();
        int maxId = 0;
        if (scannerDoc != null) {
            maxId = scannerDoc.realmGet$fileId();
        }
        realm.beginTransaction();
        // createObject sets the primary key to maxId + 1 inside the transaction; every other field
        // is filled before the commit.
        ScannerDoc realmDoc = realm.createObject(ScannerDoc.class, maxId + 1);

        realmDoc.realmSet$fileName(customDoc.fileName);
        realmDoc.realmSet$pageCount(pageCount);
        realmDoc.realmSet$filePath(filePath);
        realmDoc.realmSet$fileType(type);
        realmDoc.realmSet$createTime(System.currentTimeMillis());
        realmDoc.realmSet$updateTime(System.currentTimeMillis());
        Gson gson = new Gson();
        // Gson turns the image path list into a JSON array string; Word imports pass an empty
        // list, stored as [].
        String json = gson.toJson(imgList);
        realmDoc.realmSet$photoPath(json);
        realmDoc.realmSet$repeatIndex(customDoc.repeatIndex);
        realmDoc.realmSet$originalFileName(customDoc.originalFileName);
        realmDoc.realmSet$fileContent(fileContent);
        realm.commitTransaction();
        // Each saved file counts once; the success toast and the return happen only when the save
        // that completes the set runs here.
        importedCount++;
        if (importedCount >= selectedFiles.size()) {
            ToastUtils.showShort(R.string.toast_import_success);
            returnToMain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in initViews.
        realm.close();
    }

    /** A file that could not be read counts as done, as a saved one does, after a failure toast. */
    public final void importFailed() {
        ToastUtils.showShort(R.string.toast_import_fail);
        importedCount++;
        // When the last file to finish is a failed one, the screen returns without the success
        // toast.
        if (importedCount >= selectedFiles.size()) {
            returnToMain();
        }
    }

    @OnClick({R.id.ivPageBack, R.id.tvImport, R.id.tvPdfTab, R.id.tvWordTab})
    public void onClick(View view) {
        // All four bound views share this handler; the view id picks the action.
        handleTabClick(view.getId());
    }

    public final void handleTabClick(@IdRes int viewId) {
        switch (viewId) {
            case R.id.ivPageBack:
                finish();
                break;

            case R.id.tvImport:
                // Pressing import with nothing ticked only shows a hint toast.
                if (selectedFiles.size() == 0) {
                    ToastUtils.showShort(R.string.toast_select_file);
                    return;
                }
                importSelectedFiles();
                break;

            case R.id.tvPdfTab:
                currentType = "pdf";
                // Switching tabs drops the selection and unticks every item of the tab being
                // shown, so the counter and the check marks start from zero.
                selectedFiles.clear();
                for (FileResult pdfFile : pdfFiles) {
                    pdfFile.isSelect = false;
                }
                resetTabStyles();
                tvPdfTab.setTextColor(ContextCompat.getColor(this, R.color.bg_54A271));
                viewPdfIndicator.setVisibility(View.VISIBLE);
                // The same adapter is reused and given only the other list.
                adapter.setData(pdfFiles);
                tvEmpty.setVisibility(pdfFiles.size() == 0 ? View.VISIBLE : View.GONE);
                tvImport.setText(String.format("%s/%s", 0, getString(R.string.import_1)));
                break;

            case R.id.tvWordTab:
                currentType = "word";
                selectedFiles.clear();
                for (FileResult wordFile : wordFiles) {
                    wordFile.isSelect = false;
                }
                resetTabStyles();
                tvWordTab.setTextColor(ContextCompat.getColor(this, R.color.bg_54A271));
                viewWordIndicator.setVisibility(View.VISIBLE);
                adapter.setData(wordFiles);
                tvEmpty.setVisibility(wordFiles.size() == 0 ? View.VISIBLE : View.GONE);
                tvImport.setText(String.format("%s/%s", 0, getString(R.string.import_1)));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Checked on every resume, so the tip hides once isProActive reports true.
        tvImportTip.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a loading layer with the given title. Its icon spins one full turn around its centre
     * every 2500 ms, at even speed and repeating without end.
     */
    public final void showLoadingDialog(String title) {
        AnyLayer create = AnyLayer.with(this);
        create.g(R.layout.dialog_loading);
        create.d(false);
        create.e(false);
        create.b(R.color.bg_90000);
        create.c(holder -> {
            holder.<TextView>j(R.id.tvLoadingContent).setText(title);

            ImageView ivLoading = holder.j(R.id.ivLoading);
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(2500);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            ivLoading.startAnimation(rotate);
        });
        create.s();
    }

    @Override
    public void onItemChecked(int position, FileResult file) {
        // Tapping a ticked file unticks it. Without pro at most one file may be ticked, so tapping
        // a second file shows a toast and returns before isSelect or the label change.
        if (selectedFiles.contains(file)) {
            selectedFiles.remove(file);
        } else {
            if (!MediaUtils.isProActive() && selectedFiles.size() == 1) {
                ToastUtils.showShort(R.string.toast_import_single_no_vip);
                return;
            }
            selectedFiles.add(file);
        }
        // The label shows the selection count before the slash, so two ticked files give 2/
        // followed by the import text.
        tvImport.setText(String.format("%s/%s", selectedFiles.size(), getString(R.string.import_1)));
        // Flipped only after selectedFiles has changed, so the item's mark matches the list.
        file.isSelect = !file.isSelect;
        adapter.notifyItemChanged(position);
    }

    /**
     * Posts UpdateDocEvent on the default EventBus, then opens MainActivity on the tab matching
     * currentType and closes this screen with RESULT_OK.
     */
    public final void returnToMain() {
        // Gửi thông báo cập nhật Home
        EventBus.getDefault().post(new UpdateDocEvent(true));

        // Quay lại MainActivity
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.putExtra("showType", currentType);
        setResult(RESULT_OK, new Intent());
        startActivity(main);
        finish();
    }

    /**
     * Names stored documents. Names longer than 20 characters are cut to their first 18, and a
     * name already used for the same file type gets the next repeat number in brackets. For
     * example, if report exists as a PDF with repeatIndex 0, a new PDF named report becomes
     * report(1) with repeatIndex 1, and the next one becomes report(2). The bare cut name is kept
     * as originalFileName for later lookups.
     */
    public final CustomDoc buildCustomDoc(String originalName, String fileType) {
        String fileName = originalName;
        if (fileName.length() > 20) {
            fileName = fileName.substring(0, 18);
        }

        int repeatIndex = 0;

        RealmQuery<ScannerDoc> realmQuery = realm.where(ScannerDoc.class);
        realmQuery.equalTo("fileType", fileType);
        realmQuery.equalTo("originalFileName", fileName);
        realmQuery.sort("repeatIndex", Sort.DESCENDING);

        ScannerDoc scannerDoc = realmQuery.findFirst();
        if (scannerDoc == null) {
            return new CustomDoc(fileName, repeatIndex, fileName);
        } else {
            return new CustomDoc(String.format("%s(%s)", fileName, scannerDoc.realmGet$repeatIndex() +1), scannerDoc.realmGet$repeatIndex() +1, fileName);
        }
    }

    /**
     * Called only from initViews, on the UI thread; files added to the device later are not listed
     * until the screen is opened again.
     */
    public final void loadFiles() {
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_ADDED,
        };

        // Each row's mime type picks the list it joins below; only these two types are handled.
        String[] specificMimeTypes = new String[]{
                "application/msword",               // Word cũ (.doc)
                "application/pdf",                  // PDF
        };
        Uri uri = MediaStore.Files.getContentUri("external");

        String mimeTypeSelection = "mime_type= ?  or mime_type = ?  or mime_type = ?  or mime_type = ?  or mime_type = ? ";


        // Truy vấn media store của anoid
        Cursor cursor = getContentResolver().query(uri,
                projection, mimeTypeSelection, specificMimeTypes,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");


        // A null cursor or a cursor with no rows shows the empty view and leaves both tab labels
        // without counts.
        if (cursor == null) {
            Log.e("56454165", "cursor == null");
            tvEmpty.setVisibility(View.VISIBLE);
                return;
        } else if (cursor.getCount() == 0) {
            Log.e("56454165", "cursor.getCount() == 0");
            tvEmpty.setVisibility(View.VISIBLE);
            cursor.close();
            return;
        } else {
            Log.i("56454165", "count: " +
                    cursor.getCount());

            cursor.moveToFirst();
        }

        try {
            do {

                String id = cursor.getString(cursor.
                        getColumnIndex(MediaStore.Files.FileColumns._ID));

                String title = cursor.getString(cursor.
                        getColumnIndex(MediaStore.Files.FileColumns.TITLE));

                String data = cursor.getString(cursor.
                        getColumnIndex(MediaStore.Files.FileColumns.DATA));

                String mimeType = cursor.getString(cursor.
                        getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

                // DATE_ADDED is in seconds; times 1000 gives milliseconds, so 5 becomes 5000.
                long dateAdded = cursor.getLong(cursor.
                        getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)) * 1000;



                Log.i("56454165", id + " -- " + title + " -- -" +
                        "-" + mimeType + " -- " + data + " -- " + MediaUtils.formatDate(dateAdded));


                switch (mimeType) {
                    case "application/msword": // Word cũ (.doc)
                        // Files already saved under this title and path are left out of the list.
                        RealmQuery<ScannerDoc> realmQuery = realm.where(ScannerDoc.class);
                        realmQuery.equalTo("fileName", title);
                        realmQuery.equalTo("filePath", data);
                        ScannerDoc scannerDoc = realmQuery.findFirst();
                        if (scannerDoc == null) {
                            try (InputStream input = new FileInputStream(data);
                                 WordExtractor extractor = new WordExtractor(input)) {
                                // The page count comes from the document's summary information; a
                                // file that cannot be opened or parsed is logged and skipped.
                                int numberOfPages = extractor.getSummaryInformation().getPageCount();
                                FileResult fileResult = new FileResult(dateAdded, "WORD", title, numberOfPages, data);
                                wordFiles.add(fileResult);

                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace(); // Xử lý ngoại lệ nếu không thể đọc file
                            }
                        }

                        break;
                    case "application/pdf": // PDF
                        RealmQuery<ScannerDoc> realmQuery2 = realm.where(ScannerDoc.class);
                        realmQuery2.equalTo("fileName", title);
                        realmQuery2.equalTo("filePath", data);
                        ScannerDoc scannerDoc2 = realmQuery2.findFirst();
                        if (scannerDoc2 == null) {
                            try {
                                // PDFs that cannot be read are logged and left off the list.
                                PdfDocumentReader pdfFile = new PdfDocumentReader(data);
                                int numberOfPages = pdfFile.getPageCount();
                                FileResult fileResult = new FileResult(dateAdded, "PDF", title, numberOfPages, data);
                                pdfFiles.add(fileResult);

                            } catch (IOException e) {
                                e.printStackTrace(); // Xử lý ngoại lệ nếu không thể đọc file
                            }

                        }
                        break;


                }

            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return;
        }
        // Each tab label shows its count, so three new PDFs give the PDF label followed by (3).
        tvPdfTab.setText(String.format("%s(%s)", getString(R.string.pdf), pdfFiles.size()));
        tvWordTab.setText(String.format("%s(%s)", getString(R.string.word), wordFiles.size()));
    }

    /**
     * Starts one thread per ticked file, so files are read in parallel and finish in any order.
     * Saves are posted to the UI thread one at a time, and importedCount decides when all of them
     * are done.
     */
    public final void importSelectedFiles() {
        showLoadingDialog(getString(R.string.importing));
        for (final FileResult item : selectedFiles) {
            new Thread(() -> {
                String type = item.fileType;
                switch (type) {
                    case "PDF":
                        // Đường dẫn file PDF đầu vào
                        renderPdfPages(item);
                        break;

                    case "WORD":
                        // The whole text of the .doc is extracted and stored as fileContent; Word
                        // documents get no page images.
                        try (InputStream inputToWord = new FileInputStream(item.filePath);
                             WordExtractor wordExtractor = new WordExtractor(inputToWord)) {
                            String fileContent = wordExtractor.getText();
                            // buildCustomDoc and saveToDatabase both use realm, so they run on the
                            // UI thread.
                            runOnUiThread(() -> {
                                CustomDoc customDoc = buildCustomDoc(item.fileName, "WORD");
                                saveToDatabase(item.filePath,"WORD", customDoc, item.pageCount, fileContent,
                                        new ArrayList<>());
                            });

                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace(); // Xử lý ngoại lệ nếu không thể đọc file
                            runOnUiThread(this::importFailed);
                        }
                        break;

                }
            }).start();
        }
    }
}
