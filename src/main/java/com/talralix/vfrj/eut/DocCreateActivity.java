/*
 * Shows a freshly scanned document and lets the user rename it, tag it, share it, or send its
 * pages to online OCR. The document arrives as a parcelled ScannerDoc whose photo paths are a JSON
 * list. Edits are written to the default Realm, mirrored onto currentDoc, and followed by an
 * UpdateDocEvent. Tags live in a separate file_tag.realm, read once into tagList in initViews and
 * extended by saveTag. OCR encodes the page at pageIndex on a new thread and, once pageIndex
 * reaches the page count, opens OcrDetailActivity with request 18, while requests 16 and 19 return
 * from ProVipActivity after a purchase and resume sharing or OCR. Free OCR uses are counted in
 * SharedPreferences under free_ocr, and when none remain and the pro state is inactive, a pay
 * dialog offers a single purchase behind a login check.
 */
package com.talralix.vfrj.eut;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.adapter.RecommendTagAdapter;
import com.talralix.vfrj.eut.adapter.TagAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.bean.VipEvent;
import com.talralix.vfrj.eut.view.EditTagView;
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
import app.valvono.DocCounterTextWatcher;
import app.valvono.DocCreateOcrCallback;
import app.valvono.DocCreatePayCallback;
import app.valvono.DocCreatePayClickListener;
import app.valvono.TagAdapterListener;
import app.ui.dialog.AdUtils;
import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Relies on BaseActivity for initViews, showLoading, getLayoutResId, trackEvent, adjustTopHeight
 * and the purchase fields singleBuyKey, goodName and pendingAction used in showPayDialog.
 */
public class DocCreateActivity extends BaseActivity {

    /**
     * Output format of the document: PDF by default, switched to WORD or TXT only by a request-18
     * result. It picks the showType extra in returnToMain and the icon and label of the first
     * share row.
     */
    public enum ShareType {
        PDF, WORD, TXT
    }

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.ivFileType)
    public ImageView ivFileType;
    @BindView(R.id.tvDocTitle)
    public TextView tvDocTitle;
    @BindView(R.id.tvOcrDocWord)
    public TextView tvOcrDocWord;
    @BindView(R.id.tvDone)
    public TextView tvDone;
    @BindView(R.id.ivAlbum)
    public ImageView ivAlbum;
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.rvTagContent)
    public RecyclerView rvTagContent;
    @BindArray(R.array.recommend_tag)
    public String[] recommendTag;

    /**
     * Kept so a repeated tap on flAddTag can be ignored while l() on the last-built tag dialog
     * returns true; it is reassigned every time showAddTagDialog runs.
     */
    public AnyLayer addTagDialog;
    /**
     * Set each time the share dialog content is bound, so it is null until the share dialog has
     * been shown once; the request-16 branch checks that before refreshing it.
     */
    public TextView vipTextView;
    public AnyLayer ocrLoadingDialog;
    /**
     * Read by returnToMain and showShareDialog; only the request-18 branch of onActivityResult
     * changes it.
     */
    public ShareType shareType = ShareType.PDF;
    public SPUtils appPrefs;
    public OCRParameters ocrConfig;
    /**
     * Becomes true only after OcrDetailActivity returns a usable result for request 18; from then
     * on tvOcrDocWord returns to the main screen instead of starting recognition again.
     */
    public boolean ocrDone;

    /**
     * Index into photoPaths of the page to recognize next. It is reset to 0 before every run and
     * compared with photoPaths.size() to detect that all pages are done, and it is read and
     * written from worker threads and through the static accessors below.
     */
    public int pageIndex;
    /**
     * Time in ms of the last accepted tap on either pay button; it starts at 0, so the first tap
     * always passes the throttle.
     */
    public long lastPayClickTime;

    /**
     * Recognized text for the current run, cleared before each run and serialized with Gson as the
     * scannerResultJson extra for OcrDetailActivity.
     */
    public List<String> ocrResults = new ArrayList<>();
    /**
     * Detached copy of every stored tag made in initViews. saveTag appends the newly created
     * managed object, so entries can be a mix of copies and live objects. Their isSelect flags are
     * UI state that is reset before the tag dialog opens and whenever the typed text changes.
     */
    public List<TagResult> tagList;
    /**
     * Empty starting list for tagAdapter. The tag dialog swaps in its own list, and a request-18
     * result clears this one and swaps it back.
     */
    public List<String> tagNames = new ArrayList<>();
    public TagAdapter tagAdapter;
    public ScannerDoc currentDoc;
    /**
     * Parsed once in initViews from the document's JSON photoPath and reused for the cover, OCR
     * pages and photo sharing.
     */
    public List<String> photoPaths;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main thread; recognizePages uses it to leave its worker thread before touching dialogs or
     * starting an activity.
     */
    public Handler handler = new Handler();
    public RecommendTagAdapter recommendTagAdapter;
    /**
     * docRealm is the default Realm holding ScannerDoc rows and tagRealm is the separate
     * file_tag.realm; both are opened in initViews and closed in onDestroy.
     */
    public Realm docRealm;
    public Realm tagRealm;
    /**
     * Live query sorted by createTime ascending. removeTagAt deletes by position in this order,
     * which matches tagList only while both hold the same tags in the same order.
     */
    public RealmResults<TagResult> tagResults;
    public AnyLayer payDialog;
    public AnyLayer shareDialog;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Reads the scannerDoc extra and finishes at once, without opening any Realm, when it is
        // missing.
        adjustTopHeight(iv_screen);
        currentDoc = getIntent().getParcelableExtra("scannerDoc");
        if (currentDoc == null) {
            finish();
            return;
        }
        getSwipeBackLayout().setEnableGesture(false);
        docRealm = Realm.getDefaultInstance();
        tvDocTitle.setText(currentDoc.realmGet$fileName());
        // photoPaths is parsed from JSON and its first entry is loaded as the cover, so the list
        // must hold at least one path.
        photoPaths = new Gson().fromJson(currentDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        Glide.with(this).load(photoPaths.get(0)).into(ivAlbum);
        tagAdapter = new TagAdapter();
        tagAdapter.setTags(tagNames);
        rvTagContent.setAdapter(tagAdapter);
        appPrefs = SPUtils.getInstance();
        // The OCR parameters must exist before any recognition starts; recognizePages reads
        // ocrConfig on every page.
        initOcrClient();
        RealmConfiguration.Builder realmConfigBuilder = new RealmConfiguration.Builder();
        realmConfigBuilder.name("file_tag.realm");
        tagRealm = Realm.getInstance(realmConfigBuilder.build());
        RealmQuery<TagResult> tagResultRealmQuery = tagRealm.where(TagResult.class).sort("createTime", Sort.ASCENDING);
        tagResults = tagResultRealmQuery.findAll();
        // copyFromRealm returns unmanaged objects, so changes made to tagList entries are not
        // written back to the tag Realm.
        tagList = tagRealm.copyFromRealm(tagResults);
    }

    @Override
    public void onDestroy() {
        // The null check on docRealm covers the early finish in initViews, where neither Realm was
        // opened; tagRealm is closed in the same branch because it is opened after docRealm.
        super.onDestroy();
        if (docRealm != null) {
            docRealm.close();
            tagRealm.close();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_doc_create;
    }


    @OnClick({R.id.ivEditorTitle, R.id.flAddTag, R.id.flShareNow, R.id.tvDone, R.id.tvOcrDocWord})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivEditorTitle:
                trackEvent("click_editor_title");
                showEditTitleDialog();
                break;
            case R.id.flAddTag:
                // Ignores the tap while l() on the previous tag dialog returns true, so a second
                // dialog is not stacked on the first.
                if (addTagDialog != null && addTagDialog.l()) return;
                trackEvent("click_add_tag");
                showAddTagDialog();
                break;
            case R.id.flShareNow:
                trackEvent("click_share");
                showShareDialog();
                break;
            case R.id.tvDone://完成按钮
                returnToMain();
                break;
            case R.id.tvOcrDocWord:
                // After a request-18 result this button reads as back-home, so it behaves like
                // tvDone.
                if (ocrDone) {
                    returnToMain();
                    return;
                }
                trackEvent("click_ocr_file");
                // Recognition is allowed when the pro state is active or at least one free use
                // remains; otherwise the pay dialog is shown and nothing is decremented.
                if (!MediaUtils.isProActive() && appPrefs.getInt("free_ocr", 0) <= 0) {
                    trackEvent("show_ocr_pay");
                    showPayDialog();
                    return;
                }
                // pageIndex and ocrResults are reset before showLoading and recognizePages, so a
                // new run never mixes with text from an earlier one.
                pageIndex = 0;
                ocrResults.clear();
                showLoading();
                recognizePages();
                // The free count is decremented after the worker thread has been started and also
                // when the pro state is active, so it can drop below zero; the <= 0 check treats
                // any negative value like zero. Example: a stored 1 becomes 0 here, and the next
                // non-pro tap opens the pay dialog.
                appPrefs.put("free_ocr", appPrefs.getInt("free_ocr", 0) - 1);
                break;
            default:
                break;
        }

    }

    /**
     * 识别单张图片
     */
    public final void recognizePages() {
        // Each call handles one step on a fresh thread. When pageIndex equals the number of photos
        // it finishes the run; otherwise it encodes photoPaths at pageIndex and submits it with a
        // DocCreateOcrCallback bound to this activity. This method itself never advances
        // pageIndex.
        new Thread(() -> {
            if (pageIndex == photoPaths.size()) {
                // Posted to the main-thread handler with an 800 ms delay, then the loading dialog
                // is closed and OcrDetailActivity is opened with request code 18, whose result is
                // handled in onActivityResult.
                handler.postDelayed(() -> {
                    if (ocrLoadingDialog != null && ocrLoadingDialog.l()) {
                        ocrLoadingDialog.i();
                    }
                    Intent intent1 = new Intent(DocCreateActivity.this, OcrDetailActivity.class);
                    intent1.putExtra("scannerResultJson", new Gson().toJson(ocrResults));
                    intent1.putExtra("scannerDoc", currentDoc);
                    intent1.putExtra("isDocCreateEnter", true);
                    startActivityForResult(intent1, 18);
                }, 800);
            } else {
                String path = photoPaths.get(pageIndex);
                Bitmap bitmap = BitmapUtils.decodeFile(path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality starts at 100 and drops by 10 each time the Base64 text is longer
                // than 1.4 × 1024 × 1024 = 1,468,006.4 characters. Example: if the text is too
                // long at 100 and at 90 but fits at 80, the loop runs twice and sends the
                // quality-80 encoding.
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                String imageBase64 = EncryptHelper.getBase64(baos.toByteArray());
                while (imageBase64.length() > 1.4 * 1024 * 1024) {
                    quality -= 10;
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    imageBase64 = EncryptHelper.getBase64(baos.toByteArray());
                }
                // The SDK instance is obtained with ocrConfig from initOcrClient, so initViews
                // must have run first; the image goes out as Base64 text.
                ImageOCRecognizer.getInstance(ocrConfig).recognize(imageBase64, new DocCreateOcrCallback(this));
            }
        }).start();
    }

    /**
     * Same reset and restart as the OCR button, but without the free-use check or decrement; it
     * records the single-purchase success event.
     */
    public final void restartOcr() {
        trackEvent("success_ocr_single_buy");
        pageIndex = 0;
        ocrResults.clear();
        showLoading();
        recognizePages();
    }

    /**
     * Static accessors that let code outside this class, given the activity instance, read
     * ocrResults and tagList, read and change pageIndex, and trigger another page, a full restart
     * or a tag deletion.
     */
    public static List<String> getOcrResults(DocCreateActivity activity) {
        return activity.ocrResults;
    }

    public static int getPageIndex(DocCreateActivity activity) {
        return activity.pageIndex;
    }

    /**
     * Returns the value it stored, so a caller can set and use the new index in one expression.
     */
    public static int setPageIndex(DocCreateActivity activity, int index) {
        activity.pageIndex = index;
        return index;
    }

    public static void invokeRecognizePages(DocCreateActivity activity) {
        activity.recognizePages();
    }

    public static void invokeRestartOcr(DocCreateActivity activity) {
        activity.restartOcr();
    }

    public static List<TagResult> getTagList(DocCreateActivity activity) {
        return activity.tagList;
    }

    public static RecommendTagAdapter getRecommendTagAdapter(DocCreateActivity activity) {
        return activity.recommendTagAdapter;
    }

    /**
     * Deletes by position in the sorted tagResults, not by position in tagList.
     */
    public static void invokeRemoveTagAt(DocCreateActivity activity, int index) {
        activity.removeTagAt(index);
    }

    /**
     * Posts an UpdateDocEvent, then starts MainActivity with a showType of txt, word or pdf taken
     * from shareType and finishes this screen. tvDone, the back key and the post-OCR button all
     * route here.
     */
    public final void returnToMain() {
        EventBus.getDefault().post(new UpdateDocEvent(true));
        Intent intent1 = new Intent(this, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (shareType) {
            case TXT:
                intent1.putExtra("showType", "txt");
                break;
            case WORD:
                intent1.putExtra("showType", "word");
                break;
            case PDF:
            default:
                intent1.putExtra("showType", "pdf");
                break;
        }
        startActivity(intent1);
        finish();
    }

    /**
     * Looks up the stored row by fileId and fileType, not by the old name, and returns quietly
     * when none is found.
     */
    public final void renameDoc(String fileName) {
        RealmQuery<ScannerDoc> query = docRealm.where(ScannerDoc.class);
        query.equalTo("fileId", currentDoc.realmGet$fileId());
        query.equalTo("fileType", currentDoc.realmGet$fileType());
        ScannerDoc scannerDoc1 = query.findFirst();

        if (scannerDoc1 == null) return;
        docRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                scannerDoc1.realmSet$fileName(fileName);
                scannerDoc1.realmSet$originalFileName(fileName);
                scannerDoc1.realmSet$updateTime(System.currentTimeMillis());
                // currentDoc still holds the old path here because it is updated only after the
                // rename; the path returned by DirUtils is what gets stored.
                String newPath = DirUtils.renameFile(DocCreateActivity.this, currentDoc.realmGet$filePath(), fileName);
                scannerDoc1.realmSet$filePath(newPath);
                // Every changed field is copied onto currentDoc, so later lookups, shares and tag
                // writes use the new name and path.
                currentDoc.realmSet$fileName(scannerDoc1.realmGet$fileName());
                currentDoc.realmSet$originalFileName(scannerDoc1.realmGet$originalFileName());
                currentDoc.realmSet$updateTime(scannerDoc1.realmGet$updateTime());
                currentDoc.realmSet$filePath(scannerDoc1.realmGet$filePath());
            }
        });
        // Posted after the transaction has committed, so listeners that query the database see the
        // new name.
        EventBus.getDefault().post(new UpdateDocEvent(true));
    }

    /**
     * Bottom sheet for a new title, pre-filled with the title shown on screen and its length; the
     * soft keyboard follows the sheet's visibility.
     */
    public final void showEditTitleDialog() {
        AnyLayer editorDialog = AnyLayer.with(this);
        editorDialog.g(R.layout.dialog_editor_title);
        editorDialog.k(Gravity.BOTTOM);
        editorDialog.e(false);
        editorDialog.b(R.color.bg_90000);
        editorDialog.e(false);
        editorDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        editorDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {
                KeyboardUtils.showSoftInput(DocCreateActivity.this);
            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                KeyboardUtils.hideSoftInput(DocCreateActivity.this);
            }
        });
        editorDialog.c(dialog -> {
            TextView tvWordCount = dialog.j(R.id.tvWordCount);
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            ImageView ivDeleteWord = dialog.j(R.id.ivDeleteWord);
            etFileTitle.setFocusable(true);
            etFileTitle.setFocusableInTouchMode(true);
            etFileTitle.requestFocus();
            etFileTitle.setText(tvDocTitle.getText().toString());
            etFileTitle.setSelection(tvDocTitle.getText().toString().length());
            tvWordCount.setText(String.valueOf(tvDocTitle.getText().toString().length()));
            // DocCounterTextWatcher is given the delete icon and the counter view along with this
            // activity.
            etFileTitle.addTextChangedListener(new DocCounterTextWatcher(this, ivDeleteWord, tvWordCount));
        });

        editorDialog.p(R.id.ivDismiss);

        editorDialog.n((dialog, view) -> {
            TextView tvWordCount = dialog.j(R.id.tvWordCount);
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            tvWordCount.setText("0");
            etFileTitle.setText("");
            ImageView ivDeleteWord = dialog.j(R.id.ivDeleteWord);
            ivDeleteWord.setVisibility(View.GONE);
        }, R.id.ivDeleteWord);

        // Checks run in this order: blank after trimming shows a toast, text identical to the
        // current name just closes, and a trimmed name already used by a document of the same
        // fileType shows a toast. Only then is the document renamed.
        editorDialog.n((dialog, view) -> {
            EditText etFileTitle = dialog.j(R.id.etFileTitle);
            if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                ToastUtils.showShort(R.string.toast_input_title);
                return;
            }
            //与旧文件名比较相同，不用重复命名（修改）
            else if (etFileTitle.getText().toString().equals(currentDoc.realmGet$fileName())) {
                dialog.i();
                return;
            }
            // The equality check above uses the untrimmed text while this lookup uses the trimmed
            // text, so entering " Report " for a document named "Report" finds this same document
            // and shows the exists toast.
            RealmQuery<ScannerDoc> query = docRealm.where(ScannerDoc.class);
            query.equalTo("fileType", currentDoc.realmGet$fileType())
                    .equalTo("fileName", etFileTitle.getText().toString().trim());

            ScannerDoc doc = query.findFirst();
            if (doc != null) {//查询文件名字段名称，已存在记录，提示无法修改
                ToastUtils.showShort(R.string.toast_exist_record);
                return;
            }
            String newFileName = etFileTitle.getText().toString().trim();
            // The label is updated before renameDoc runs, and renameDoc does not touch tvDocTitle,
            // so the label changes even when no stored row matches.
            tvDocTitle.setText(newFileName);
            Log.i("newFilePath", "showEditorDialog: " + newFileName);
            renameDoc(newFileName);
            dialog.i();
        }, R.id.ivSure);
        editorDialog.s();
    }

    public final void showAddTagDialog() {
        // Recommendations start unselected each time, since tagList keeps its isSelect flags
        // between openings.
        for (TagResult tagResult : tagList) {
            tagResult.isSelect = false;
        }
        // The document's stored tags are parsed from the JSON in tags, or start as an empty list
        // when that text is empty.
        List<String> docTags = TextUtils.isEmpty(currentDoc.realmGet$tags()) ? new ArrayList<>() :
                new Gson().fromJson(currentDoc.realmGet$tags(), new TypeToken<List<String>>() {
                }.getType());
        AnyLayer customDialog = AnyLayer.with(this);
        customDialog.g(R.layout.dialog_add_tag);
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
        customDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {
                KeyboardUtils.showSoftInput(DocCreateActivity.this);
            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                KeyboardUtils.hideSoftInput(DocCreateActivity.this);
            }
        });
        // The recommendation adapter is rebuilt over tagList whenever the content is bound,
        // replacing recommendTagAdapter. saveTag relies on that field, so new tags can only be
        // saved after this has run.
        customDialog.c(dialog -> {
            TextView tvWordCount = dialog.j(R.id.tvWordCount);
            EditTagView editTagView = dialog.j(R.id.editTagView);
            RecyclerView rvRecommendContent = dialog.j(R.id.rvRecommendContent);
            rvRecommendContent.setLayoutManager(ChipsLayoutManager.newBuilder(this).build());
            recommendTagAdapter = new RecommendTagAdapter(tagList);
            rvRecommendContent.setAdapter(recommendTagAdapter);
            recommendTagAdapter.setListener(new TagAdapterListener(this, editTagView));

            // The counter is shown out of 10, e.g. 3 tags gives 3/10. Only tags reported as new
            // are passed to saveTag, which also skips any text already stored.
            editTagView.setTagAddCallBack((tag, isNew) -> {
                tvWordCount.setText(String.format("%s/10", editTagView.getTagList().size()));
                if (!isNew) {
                    return;
                }
                saveTag(tag);
            });

            editTagView.setTagDeletedCallback(() -> {
                tvWordCount.setText(String.format("%s/10", editTagView.getTagList().size()));
            });
            if (docTags.size() > 0) {
                editTagView.setTagList(docTags);
            }
            ImageView ivSure = dialog.j(R.id.ivSure);
            // Typing tints the confirm icon grey when the text is empty and green otherwise, and
            // clears every recommendation selection.
            editTagView.setTagTextChangeCallback(text -> {
                if (TextUtils.isEmpty(text)) {
                    ivSure.setColorFilter(ContextCompat.getColor(this, R.color.tv_b2));
                } else {
                    ivSure.setColorFilter(ContextCompat.getColor(this, R.color.bg_54A271));
                }
                for (TagResult recommendResult : tagList) {
                    recommendResult.isSelect = false;
                }
                if (recommendTagAdapter != null) {
                    recommendTagAdapter.notifyDataSetChanged();
                }
            });
        });
        customDialog.p(R.id.ivDismiss);
        // Tapping the tag area focuses the input, raises the keyboard and clears recommendation
        // selections, as typing does.
        customDialog.m(R.id.clTagView, (dialog, view) -> {
            EditTagView editTagView = dialog.j(R.id.editTagView);
            editTagView.focusInput();
            KeyboardUtils.showSoftInput(this);
            for (TagResult recommendResult : tagList) {
                recommendResult.isSelect = false;
            }

            if (recommendTagAdapter != null) {
                recommendTagAdapter.notifyDataSetChanged();
            }
        });
        customDialog.n((dialog, view) -> {
            // commitInput runs before the list is read so that text still in the input is kept
            // as a tag. docTags is rebuilt from the view and not merged with the old list.
            docTags.clear();
            EditTagView editTagView = dialog.j(R.id.editTagView);
            editTagView.commitInput();
            docTags.addAll(editTagView.getTagList());
            tagAdapter.setTags(docTags);
            tagAdapter.notifyDataSetChanged();

            // The row is found by fileId and fileType. Tags are stored as a JSON array with
            // tagsCount kept equal to its size; e.g. tags a and b are stored as a two-element
            // array with tagsCount 2.
            docRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<ScannerDoc> scannerDocRealmQuery = realm.where(ScannerDoc.class);
                    scannerDocRealmQuery.equalTo("fileId", currentDoc.realmGet$fileId());
                    scannerDocRealmQuery.equalTo("fileType", currentDoc.realmGet$fileType());
                    ScannerDoc doc = scannerDocRealmQuery.findFirst();
                    if (doc == null) return;
                    doc.realmSet$tags(new Gson().toJson(docTags));
                    doc.realmSet$tagsCount(docTags.size());
                    doc.realmSet$updateTime(System.currentTimeMillis());
                    // currentDoc mirrors the stored values, so the next opening of the dialog
                    // seeds from the saved list.
                    currentDoc.realmSet$tags(doc.realmGet$tags());
                    currentDoc.realmSet$tagsCount(doc.realmGet$tagsCount());
                    currentDoc.realmSet$updateTime(doc.realmGet$updateTime());
                }
            });
            EventBus.getDefault().post(new UpdateDocEvent(true));
            dialog.i();
        }, R.id.ivSure);
        // Stored before showing, so onClick can test it on a repeated tap.
        addTagDialog = customDialog;
        customDialog.s();
    }

    /**
     * Deletes the tag at the given position of tagResults inside a write transaction. An empty
     * result is skipped, but any other index must be in range.
     */
    public final void removeTagAt(int index) {
        tagRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (tagResults.isEmpty()) return;
                tagResults.deleteFromRealm(index);
            }
        });
    }

    /**
     * 保存标签数据库
     */
    public final void saveTag(String tag) {
        // Tag text is unique in the tag Realm: an existing match returns before any write.
        RealmQuery<TagResult> tagResultRealmQuery = tagRealm.where(TagResult.class);
        tagResultRealmQuery.equalTo("tag", tag);
        TagResult tagResult = tagResultRealmQuery.findFirst();
        if (tagResult != null) return;
        // Uses an explicit begin and commit rather than executeTransaction. The created object is
        // managed and is appended to tagList as is, then the recommendation list is refreshed.
        tagRealm.beginTransaction();
        TagResult result = tagRealm.createObject(TagResult.class);
        result.realmSet$tag(tag);
        result.realmSet$createTime(System.currentTimeMillis());
        tagRealm.commitTransaction();
        tagList.add(result);
        recommendTagAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the parameters reused for every page: the youdaoocr source, a timeout value of 100000
     * and automatic language detection.
     */
    public final void initOcrClient() {
        OCRParameters.Builder builder = new OCRParameters.Builder();
        builder.source("youdaoocr");
        builder.timeout(100000);
        builder.lanType(RecognizeLanguage.AUTO.getCode());
        ocrConfig = builder.build();
    }


    /**
     * 显示分享弹窗
     */
    public final void showShareDialog() {
        // Bottom sheet offering the document file and the raw page photos. It is stored in
        // shareDialog so a purchase returning on request 16 can close it.
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_share_type);
        dialog.k(Gravity.BOTTOM);
        dialog.b(R.color.bg_90000);
        dialog.e(false);
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        // Binding refreshes vipTextView, shown only while the pro state is inactive, and labels
        // the first row after shareType.
        dialog.c(v -> {
            vipTextView = v.j(R.id.tvVip);
            vipTextView.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
            ImageView ivShareTypeOne = v.j(R.id.ivShareTypeOne);
            TextView tvShareTypeOne = v.j(R.id.tvShareTypeOne);
            switch (shareType) {
                case TXT:
                    ivShareTypeOne.setImageResource(R.mipmap.ic_txt_tag);
                    tvShareTypeOne.setText(R.string.share_by_txt);
                    break;
                case WORD:
                    ivShareTypeOne.setImageResource(R.mipmap.ic_doc_tag);
                    tvShareTypeOne.setText(R.string.share_by_word);
                    break;
                case PDF:
                default:
                    ivShareTypeOne.setImageResource(R.mipmap.ic_pdf_tag);
                    tvShareTypeOne.setText(R.string.share_by_pdf);
                    break;
            }
        });
        dialog.p(R.id.ivDismiss);
        // Sharing the document file needs the pro state. Without it the purchase screen opens with
        // request 16 and this sheet stays open, so onActivityResult can finish the share.
        dialog.n((dialog1, view1) -> {
            View viewPdfIndicator = dialog1.j(R.id.viewPdfIndicator);
            View viewPhotoIndicator = dialog1.j(R.id.viewPhotoIndicator);
            viewPdfIndicator.setVisibility(View.VISIBLE);
            viewPhotoIndicator.setVisibility(View.GONE);
            if (!MediaUtils.isProActive()) {
                trackEvent("click_share_pdf");
                ProVipActivity.launchForResult(DocCreateActivity.this, "buy_share_pdf",
                        false, 16);
                return;
            }
            // Shares the file at currentDoc's filePath, which after renameDoc or a request-18
            // result is the updated path.
            MediaUtils.shareImage(DocCreateActivity.this, UriUtils.file2Uri(new File(currentDoc.realmGet$filePath())));
            dialog1.i();

        }, R.id.clPdfShare);
        // Sharing photos has no pro check and sends every path in photoPaths.
        dialog.n((dialog1, view1) -> {
            View viewPdfIndicator = dialog1.j(R.id.viewPdfIndicator);
            View viewPhotoIndicator = dialog1.j(R.id.viewPhotoIndicator);
            viewPdfIndicator.setVisibility(View.GONE);
            viewPhotoIndicator.setVisibility(View.VISIBLE);
            MediaUtils.shareImages(DocCreateActivity.this, photoPaths);
            dialog1.i();
        }, R.id.clPhotoShare);
        shareDialog = dialog;
        dialog.s();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Ignores anything but RESULT_OK with a data intent. Request 18 comes from
        // OcrDetailActivity, 16 from the purchase launched by the share sheet, and 19 from the
        // purchase launched by the pay dialog.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 18:
                String scanType = data.getStringExtra("fileType");
                ScannerDoc scannerDoc = data.getParcelableExtra("scannerDoc");
                // Both extras are required; when either is missing the screen stays in its pre-OCR
                // state.
                if (scanType == null || scannerDoc == null) return;
                ocrDone = true;
                // currentDoc is replaced by the returned document, so later renames, tags and
                // shares apply to it.
                currentDoc = scannerDoc;
                tvOcrDocWord.setText(R.string.back_home);
                tvDone.setVisibility(View.GONE);
                tvPageTitle.setText(R.string.file_save_success);
                // Only WORD and TXT change the icon and shareType; any other value keeps the
                // current shareType, which is PDF unless an earlier result changed it.
                switch (scanType) {
                    case "WORD":
                        ivFileType.setImageResource(R.mipmap.ic_doc_tag);
                        shareType = ShareType.WORD;
                        break;
                    case "TXT":
                        ivFileType.setImageResource(R.mipmap.ic_txt_tag);
                        shareType = ShareType.TXT;
                        break;
                    default:
                        break;
                }
                // The tag chips are emptied and the adapter is pointed back at tagNames; the
                // returned document's tags are not read here.
                tagNames.clear();
                tagAdapter.setTags(tagNames);
                tagAdapter.notifyDataSetChanged();
                break;
            case 16:
                // isVip true marks a successful purchase. The VIP label is refreshed and, once the
                // ad callback runs, the share sheet is closed and the document file is shared as
                // the pdf row would.
                boolean isVip = data.getBooleanExtra("isVip", false);
                if (isVip) {
                    if (vipTextView != null) {
                        vipTextView.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
                    }
                    AdUtils.showAd(this, () -> {
                        if (shareDialog != null && shareDialog.l()) {
                            shareDialog.i();
                        }
                        MediaUtils.shareImage(DocCreateActivity.this, UriUtils.file2Uri(new File(currentDoc.realmGet$filePath())));
                    });
                }
                break;
            case 19:
                // After a successful purchase from the pay dialog, the dialog is closed and, once
                // the ad callback runs, recognition restarts from page 0 without touching the
                // free_ocr count.
                boolean paySuccess = data.getBooleanExtra("isVip", false);
                if (paySuccess) {
                    if (payDialog != null && payDialog.l()) {
                        payDialog.i();
                    }
                    AdUtils.showAd(this, () -> {
                        pageIndex = 0;
                        ocrResults.clear();
                        showLoading();
                        recognizePages();
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the login dialog to close, or null when the user was already logged in.
     */
    public interface LoginCallback {
        void onLoggedIn(AnyLayer dialogLogin);
    }

    public static void requireLogin(BaseActivity activity, LoginCallback callback) {
        // With an existing session the callback runs at once with null, so every caller must
        // accept a null dialog.
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.onLoggedIn(null);
            return;
        }
        AnyLayer dialogLogin = AnyLayer.with(activity);
        dialogLogin.g(R.layout.dialog_login);
        dialogLogin.e(false);
        dialogLogin.d(false);
        dialogLogin.a(activity.getResources().getColor(R.color.color_000000_60));
        dialogLogin.k(Gravity.CENTER);
        dialogLogin.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        dialogLogin.c(d -> {
            TextView tv_login_immediately = d.j(R.id.tv_login_immediately);
            tv_login_immediately.setOnClickListener(v -> {
                // The callback is invoked from onResult with the login dialog, whatever
                // hasRequestFirstLogin is; onLoginSuccess only logs.
                SessionManager.getInstance().login(activity, new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Log.e("31321312", "onLoginSuccess:2 ");
                    }

                    @Override
                    public void onResult(boolean hasRequestFirstLogin) {
                        callback.onLoggedIn(d);
                    }
                });


            });
        });
        dialogLogin.p(R.id.tv_cancel);
        dialogLogin.s();
    }

    @Override
    public void showLoading() {

        // Each call builds a new dialog and replaces ocrLoadingDialog. Only the latest one is
        // dismissed when recognition ends.
        ocrLoadingDialog = AnyLayer.with(this);
        ocrLoadingDialog.g(R.layout.dialog_ocr_loading);
        ocrLoadingDialog.d(false);
        ocrLoadingDialog.e(false);
        ocrLoadingDialog.a(ContextCompat.getColor(this, R.color.bg_90000));
        ocrLoadingDialog.c(dialog -> {
            ImageView ivMove = dialog.j(R.id.ivMove);
            // Posted to the view so its height is known after layout; the image then slides down
            // by its own height over 1500 ms at constant speed, repeating indefinitely.
            ivMove.post(() -> {
                int height = ivMove.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
                translateAnimation.setDuration(15 * 100);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                //移动动画结束时不保持终态
                translateAnimation.setRepeatMode(Animation.RESTART);
                ivMove.startAnimation(translateAnimation);
            });
        });
        ocrLoadingDialog.s();

    }

    @Override
    public void onBackPressed() {
        // Back also goes through returnToMain, so it opens MainActivity rather than returning to
        // the previous screen.
        returnToMain();
    }

    //显示支付弹窗
    public final void showPayDialog() {
        // The vipPrice remote parameter, empty by default, is kept in pendingAction and parsed
        // with singleBuyKey to get the price on the single-buy button; e.g. a parsed price of 1.00
        // gives 1.00 followed by the single_pay_money string.
        String defaultOcrAction = BFYConfig.getOtherParamsForKey("vipPrice", "");
        pendingAction = defaultOcrAction;
        String price = BFYAdMethod.parseJson(singleBuyKey, defaultOcrAction);
        String free_one = String.format("%s%s", price, getString(R.string.single_pay_money));

        payDialog = AnyLayer.with(this);
        payDialog.g(R.layout.dialog_pay);
        payDialog.d(false);
        payDialog.e(false);
        payDialog.b(R.color.bg_90000);
        // The shared pay layout is adapted: the watch-ad button loses its drawable and shows the
        // single-buy price, and the other button gets the free_recognize label.
        payDialog.c(dialog -> {
            TextView tvContent = dialog.j(R.id.tvContent);
            tvContent.setText(R.string.no_ocr_free_count);
            FrameLayout flWatchAd = dialog.j(R.id.flWatchAd);
            TextView tvWatchAd = dialog.j(R.id.tvWatchAd);
            tvWatchAd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvWatchAd.setText(free_one);
            TextView tvBuyVip = dialog.j(R.id.tvBuyVip);
            tvBuyVip.setText(R.string.free_recognize);
        });
        payDialog.m(R.id.flBuyVip, (dialog, view) -> {// 购买高级会员
            // Both pay buttons share lastPayClickTime, so a tap on either one blocks the other for
            // 1000 ms.
            if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                return;
            }
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_pro");
            // The purchase result comes back to onActivityResult as request 19.
            ProVipActivity.launchForResult(DocCreateActivity.this, "buy_ocr_pro", false, 19);
        });
        payDialog.m(R.id.flWatchAd, (dialog, view) -> {// 购买单次
            if (System.currentTimeMillis() - lastPayClickTime < 1000) {
                return;
            }
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_single_buy");
            // 购买单次商品
            requireLogin(this, (dialogLogin) -> {
                if (dialogLogin != null) dialogLogin.i();
                long vipEndTime = CloudAccountManager.getInstance().getUserInfoOrEmpty().getVipEndTime();
                // An account whose vipEndTime lies in the future is treated as pro: the pay dialog
                // closes, the expiry is stored locally, a VipEvent is posted and
                // DocCreatePayClickListener runs after the ad instead of any payment.
                if (vipEndTime > System.currentTimeMillis()) {
                    if (dialog != null)
                        dialog.i();
                    Log.e("21312", "startActivity: " + vipEndTime);
                    MediaUtils.setExpireTime(vipEndTime);
                    EventBus.getDefault().post(new VipEvent(true));
                    AdUtils.showAd(this, new DocCreatePayClickListener(this, dialog));
                } else {
                    // The goods key gets the current time appended in yyyy.MM.dd HH:mm:ss form,
                    // and the amount is parsed from the pendingAction set at the top of this
                    // method; DocCreatePayCallback receives the pay dialog.
                    PayUtil.setGoodInfo(singleBuyKey + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"), goodName);
                    PayUtil.pay(this, BFYAdMethod.parseJson(singleBuyKey, pendingAction), new DocCreatePayCallback(this, dialog));
                }
            });
        });
        payDialog.p(R.id.ivDismiss);
        payDialog.s();
    }
}
