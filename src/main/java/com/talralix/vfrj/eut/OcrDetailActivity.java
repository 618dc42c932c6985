/*
 * Shows the OCR result for a scanned document: the page photos go in a ViewPager2, and all
 * recognized text goes into one editable field with a numbered header before each page's text.
 * Swipes and the previous/next buttons both keep currentPage and the "n/total" indicator in step.
 * Saving as TXT or Word strips the page headers from the edited text and writes the file to the
 * document directory. It then adds a ScannerDoc record in Realm with a de-duplicated name and the
 * next fileId, posts an UpdateDocEvent, and either returns a result or opens MainActivity. The
 * Realm instance opened in initViews is closed in onDestroy.
 */
package com.talralix.vfrj.eut;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.adapter.PdfPhotoPreviewAdapter;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;

import app.ui.dialog.DirUtils;
import lib.template.DocTemplate;

import io.realm.Realm;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

import per.goweii.anylayer.AnimHelper;

public class OcrDetailActivity extends BaseActivity {
    @BindView(R.id.viewPager2)
    public ViewPager2 viewPager2;
    @BindView(R.id.tvPageIndicator)
    public TextView tvPageIndicator;
    @BindView(R.id.etOcrContent)
    public EditText etOcrContent;
    @BindView(R.id.flPhotoPreview)
    public FrameLayout flPhotoPreview;
    @BindView(R.id.tvRegulate)
    public TextView tvRegulate;
    //传递的识别数据
    public ScannerDoc scannerDoc;
    /**
     * Per-page recognized text decoded from the scannerResultJson extra; its order sets the header
     * numbers, and copyContent joins it as received, without the user's edits.
     */
    public List<String> ocrTexts;
    /**
     * Page image paths decoded from the scanner document's photoPath JSON; its size bounds
     * next/previous navigation and becomes pageCount of every saved record.
     */
    public List<String> photoPaths;
    /**
     * Time in ms of the last accepted save, shared by saveTxt and saveWord; it starts at 0, so the
     * first save always passes the one-second check.
     */
    public long lastSaveTime;
    /**
     * Exact header strings inserted before each page's text, kept so every save can remove them
     * with String.replace; a header the user has edited no longer matches and stays in the saved
     * text.
     */
    public List<String> pageTexts = new ArrayList<>();
    /**
     * Zero-based index of the shown page, set by onPageSelected and by the previous/next buttons.
     */
    public int currentPage;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    /**
     * Opened only when both extras are present, so it can stay null; onDestroy checks for that
     * before closing.
     */
    public Realm realmInstance;
    //是否文档创建入口
    public boolean docCreateEnter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ocr_detail;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        EventBus.getDefault().register(this);
        getSwipeBackLayout().setEnableGesture(false);
        String scannerResultJson = getIntent().getStringExtra("scannerResultJson");
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        docCreateEnter = getIntent().getBooleanExtra("isDocCreateEnter", false);
        // Both the JSON text list and the parcelable document are needed; if either is missing,
        // the activity finishes straight away and no views are filled.
        if (scannerResultJson != null && scannerDoc != null) {
            realmInstance = Realm.getDefaultInstance();
            ocrTexts = new Gson().fromJson(scannerResultJson, new TypeToken<List<String>>() {
            }.getType());
            photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
            }.getType());
            PdfPhotoPreviewAdapter ocrResultPagerAdapter = new PdfPhotoPreviewAdapter(photoPaths);
            viewPager2.setAdapter(ocrResultPagerAdapter);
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
                    // Example: position 2 with 5 photos shows "3/5" followed by the page string.
                    tvPageIndicator.setText(String.format("%s/%s%s", currentPage + 1, photoPaths.size(), getString(R.string.page)));
                }
            });
            // Builds the editor text as header, page text, then three newlines, with five after
            // the last page; for two pages that is header1, text1, "\n\n\n", header2, text2,
            // "\n\n\n\n\n". With an empty list the editor is left empty and pageTexts stays empty.
            SpannableStringBuilder sb = new SpannableStringBuilder("");
            for (int i = 0; i < ocrTexts.size(); i++) {
                String separator = String.format(getString(R.string.page_size), String.valueOf(i + 1)) + "\n\n";
                sb.append(separator);
                pageTexts.add(separator);
                if (i == ocrTexts.size() - 1)
                    sb.append(ocrTexts.get(i)).append("\n\n\n\n\n");
                else
                    sb.append(ocrTexts.get(i)).append("\n\n\n");
            }
            etOcrContent.setText(sb);
            // currentPage is still 0 here, so the indicator first shows page 1.
            tvPageIndicator.setText(String.format("%s/%s%s", currentPage + 1, photoPaths.size(), getString(R.string.page)));
        } else {
            finish();
        }
    }

    @OnClick({R.id.ivPageBack, R.id.tvSave, R.id.flCopyContent, R.id.flRegulate, R.id.ivPreviousPage, R.id.ivNextPage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPageBack:
                KeyboardUtils.hideSoftInput(this);
                showExitDialog();
                break;
            case R.id.tvSave:
                KeyboardUtils.hideSoftInput(this);
                showSaveDialog();
                break;
            case R.id.flCopyContent:
                copyContent();
                break;
            case R.id.flRegulate:
                // The label's current text is the only record of whether the photo preview is
                // open, so both branches must switch the label and the visibility together.
                if (tvRegulate.getText().equals(getString(R.string.regulate))) {
                    tvRegulate.setText(R.string.cancel_regulate);
                    flPhotoPreview.setVisibility(View.VISIBLE);
                } else {
                    tvRegulate.setText(R.string.regulate);
                    flPhotoPreview.setVisibility(View.GONE);
                }
                break;
            case R.id.ivPreviousPage:
                // Clamped so that pressing previous on page 0 stays on page 0; onPageSelected then
                // sets currentPage again from the pager.
                currentPage--;
                if (currentPage < 0)
                    currentPage = 0;
                viewPager2.setCurrentItem(currentPage, true);
                break;
            case R.id.ivNextPage:
                currentPage++;
                // Clamped to the last index, so with 4 photos pressing next on index 3 stays on 3;
                // an empty photo list would make this -1.
                if (currentPage >= photoPaths.size())
                    currentPage = photoPaths.size() - 1;
                viewPager2.setCurrentItem(currentPage, true);
                break;
        }
    }

    /**
     * Copies the original OCR texts, each followed by a newline, not the edited editor content; it
     * does nothing when the clipboard service is unavailable.
     */
    public final void copyContent() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard == null)
            return;
        StringBuilder stringBuilder = new StringBuilder();
        for (String ocrText : ocrTexts) {
            stringBuilder.append(ocrText).append("\n");
        }
        ClipData clipData = ClipData.newPlainText("copy", stringBuilder.toString());
        clipboard.setPrimaryClip(clipData);
        ToastUtils.showShort(R.string.toast_copy_success);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (realmInstance != null) {
            realmInstance.close();
        }
    }

    /**
     * 弹出退出编辑提示框
     */
    public final void showExitDialog() {
        AnyLayer customDialog = AnyLayer.with(this);
        customDialog.g(R.layout.dailog_exit_editor);
        customDialog.b(R.color.bg_90000);
        // Reuses the exit-editor layout but sets its message to the OCR quit text.
        customDialog.c(helper -> ((TextView) helper.j(R.id.tvContent)).setText(R.string.quit_ocr));
        customDialog.p(R.id.tvCancel);
        customDialog.n((helper, v) -> {

            helper.i();
            finish();
        }, R.id.tvSure);
        customDialog.s();
    }

    /**
     * 弹出保存类型
     */
    public final void showSaveDialog() {
        AnyLayer customDialog = AnyLayer.with(this);
        customDialog.g(R.layout.dialog_save_type);
        customDialog.k(Gravity.BOTTOM);
        customDialog.b(R.color.bg_90000);
        customDialog.e(false);
        customDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        customDialog.p(R.id.ivDismiss);
        //保存为word
        customDialog.n((helper, v) -> {
            View viewDocIndicator = helper.j(R.id.viewDocIndicator);
            View viewTxtIndicator = helper.j(R.id.viewTxtIndicator);
            viewDocIndicator.setVisibility(View.VISIBLE);
            viewTxtIndicator.setVisibility(View.GONE);
            // saveWord can return early within one second of the last save, in which case no file
            // or record is written.
            saveWord();
            helper.i();
        }, R.id.clSaveDoc);
        //保存为txt
        customDialog.n((helper, v) -> {
            View viewDocIndicator = helper.j(R.id.viewDocIndicator);
            View viewTxtIndicator = helper.j(R.id.viewTxtIndicator);
            viewDocIndicator.setVisibility(View.GONE);
            viewTxtIndicator.setVisibility(View.VISIBLE);
            saveTxt();
            helper.i();
        }, R.id.clSaveTxt);

        customDialog.s();
    }

    public final void saveTxt() {
        // Taps within one second of the last TXT or Word save are ignored. Both saves share
        // lastSaveTime.
        if (System.currentTimeMillis() - lastSaveTime < 1000)
            return;
        lastSaveTime = System.currentTimeMillis();
        String txtContent = etOcrContent.getText().toString();
        // Each header string is removed wherever it appears in the text; the blank lines around
        // pages remain in the saved file.
        for (String pageText : pageTexts) {
            txtContent = txtContent.replace(pageText, "");
        }
        // Picks a name that does not clash with existing TXT records of the same original name
        // (see createCustomDoc).
        CustomDoc customDoc = createCustomDoc(scannerDoc.realmGet$fileName(), "TXT");
        File file = DirUtils.getDocDir(this);
        String dirPath = file.getAbsolutePath();
        File txtFile = new File(dirPath, customDoc.fileName + ".txt");
        DirUtils.writeText(txtContent, txtFile);
        ToastUtils.showShort(R.string.toast_save_success);
        // saveDocRecord also navigates away and finishes this activity.
        saveDocRecord(txtFile.getAbsolutePath(), "TXT", customDoc);
    }

    public final void saveWord() {
        if (System.currentTimeMillis() - lastSaveTime < 1000)
            return;
        lastSaveTime = System.currentTimeMillis();
        // Any exception from reading the template asset or filling it is printed and swallowed, so
        // no record is saved and the activity stays open; lastSaveTime is already updated, so a
        // retry is ignored for one second.
        try {
            String txtContent = etOcrContent.getText().toString();
            for (String pageText : pageTexts) {
                txtContent = txtContent.replace(pageText, "");
            }
            CustomDoc customDoc = createCustomDoc(scannerDoc.realmGet$fileName(), "WORD");
            InputStream is = getAssets().open("template.doc");
            File file = DirUtils.getDocDir(this);
            String dirPath = file.getAbsolutePath();
            File wordFile = new File(dirPath, customDoc.fileName + ".doc");
            HashMap<String, String> map = new HashMap<>();
            // The template's $content$ placeholder receives the header-stripped text.
            map.put("$content$", txtContent);
            DocTemplate.fill(is, wordFile.getAbsolutePath(), map);
            ToastUtils.showShort(R.string.toast_save_success);
            saveDocRecord(wordFile.getAbsolutePath(), "WORD", customDoc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name to save under, plus its repeat index and base name. It looks for records of
     * the same type whose originalFileName equals the (possibly shortened) name and takes the one
     * with the highest repeatIndex. With none, the name is used as is with index 0. Otherwise it
     * appends the next index: if "Scan" already has WORD records with indexes 0 and 1, the result
     * is "Scan(2)" with index 2.
     */
    public final CustomDoc createCustomDoc(String fileName, String type) {
        // Names of 21 or more characters are cut to their first 18; names of 19 or 20 characters
        // are kept whole.
        if (fileName.length() > 20)
            fileName = fileName.substring(0, 18);
        RealmQuery<ScannerDoc> query = realmInstance.where(ScannerDoc.class);
        query.equalTo("fileType", type);
        query.equalTo("originalFileName", fileName);
        query.sort("repeatIndex", Sort.DESCENDING);
        ScannerDoc scannerDoc = query.findFirst();
        CustomDoc customDoc;
        if (scannerDoc == null) {
            customDoc = new CustomDoc(fileName, 0, fileName);
        } else {
            customDoc = new CustomDoc(String.format("%s(%s)", fileName, scannerDoc.realmGet$repeatIndex() + 1), scannerDoc.realmGet$repeatIndex() + 1, fileName);
        }
        return customDoc;
    }

    //添加文档操作记录
    public final void saveDocRecord(String filePath, String fileType, CustomDoc customDoc) {
        // The new id is the highest existing fileId plus one, or 1 when the table is empty; the
        // query runs before the transaction opens.
        RealmQuery<ScannerDoc> query = realmInstance.where(ScannerDoc.class);
        query.sort("fileId", Sort.DESCENDING);
        ScannerDoc mScannerDoc = query.findFirst();
        int id = 1;
        if (mScannerDoc != null) {
            id = mScannerDoc.realmGet$fileId() + 1;
        }
        realmInstance.beginTransaction();
        // The id is passed as the primary key when the object is created inside the transaction,
        // so all fields below are set before the commit.
        mScannerDoc = realmInstance.createObject(ScannerDoc.class, id);
        mScannerDoc.realmSet$fileName(customDoc.fileName);
        mScannerDoc.realmSet$pageCount(photoPaths.size());
        mScannerDoc.realmSet$filePath(filePath);
        mScannerDoc.realmSet$fileType(fileType);
        mScannerDoc.realmSet$createTime(System.currentTimeMillis());
        mScannerDoc.realmSet$updateTime(System.currentTimeMillis());
        mScannerDoc.realmSet$photoPath(new Gson().toJson(photoPaths));
        mScannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
        mScannerDoc.realmSet$originalFileName(customDoc.originalFileName);
        // The stored content is the editor text with the page headers removed again, the same way
        // the file's content was built.
        String editor = etOcrContent.getText().toString();
        for (String pageText : pageTexts) {
            editor = editor.replace(pageText, "");
        }
        mScannerDoc.realmSet$fileContent(editor);
        realmInstance.commitTransaction();
        // Navigation happens only after the commit, so the record passed on is already persisted.
        navigateBack(fileType, mScannerDoc);
    }

    /**
     * Always posts UpdateDocEvent(true, fileType) and then finishes. When opened from document
     * creation, it returns RESULT_OK with the type and new record to the caller. Otherwise it
     * starts MainActivity in a new task, with showType "word" for WORD and "txt" for any other
     * type.
     */
    public final void navigateBack(String fileType, ScannerDoc mScannerDoc) {
        EventBus.getDefault().post(new UpdateDocEvent(true, fileType));
        if (docCreateEnter) {
            Intent intent = new Intent();
            intent.putExtra("fileType", fileType);
            intent.putExtra("scannerDoc", mScannerDoc);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Log.e("23313131", "backHome: " + (fileType.equals("WORD") ? "word" : "txt"));
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fileType", fileType);
            intent.putExtra("scannerDoc", mScannerDoc);
            intent.putExtra("showType", fileType.equals("WORD") ? "word" : "txt");
            startActivity(intent);
            finish();
        }
    }
}
