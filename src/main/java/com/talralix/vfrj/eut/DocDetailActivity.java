/*
 * Shows one saved scanned document from the Realm database and lets the user edit its text and
 * title, save it, share it, copy it or delete it. The document arrives as a parcel in initViews,
 * which also opens the Realm that every query here uses; onDestroy closes it. Edits go through
 * showSaveDialog into saveAsTxt or saveAsWord. Each writes a file in the doc dir and then either
 * updates the stored record matched by fileId and fileType, or adds a new one through saveRecord
 * using a name from buildUniqueDoc. Every stored change posts UpdateDocEvent, and the save and
 * delete flows finish the activity when they succeed.
 */
package com.talralix.vfrj.eut;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.bean.CustomDoc;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.TimeUtils;

import app.ui.dialog.AdUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import app.valvono.DocDetailTextWatcher;

import lib.template.DocTemplate;

import io.realm.Realm;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;
import org.greenrobot.eventbus.EventBus;

public class DocDetailActivity extends BaseActivity {
   
   @BindView(R.id.tvPageTitle) public TextView tvPageTitle;
   
   @BindView(R.id.tvSave) public TextView tvSave;
   
   @BindView(R.id.tvFileTime) public TextView tvFileTime;
   
   @BindView(R.id.tvTagCount) public TextView tvTagCount;
   
   @BindView(R.id.tvPageCount) public TextView tvPageCount;
   
   @BindView(R.id.clBottomMenu) public ConstraintLayout clBottomMenu;
   
   @BindView(R.id.tvContent) public TextView tvContent;
   
   @BindView(R.id.etContentView) public EditText etContentView;
   @BindView(R.id.slContentView) public ScrollView slContentView;
   
   @BindView(R.id.ivEditorTitle) public ImageView ivEditorTitle;
   
   @BindView(R.id.ivDelete) public ImageView ivDelete;
   @BindView(R.id.iv_screen) public ImageView iv_screen;
   
   /**
    * Copy of the document taken from the intent. renameDoc keeps its name, time and path in step
    * with the stored record, while the save paths update only the stored record and then finish.
    */
   public ScannerDoc scannerDoc;
   
   /**
    * Opened in initViews and closed in onDestroy; it stays null when the activity finishes early
    * because the intent carried no document.
    */
   public Realm realm;
   
   /**
    * Page image paths parsed from the JSON held in the document's photoPath; the photo option of
    * the share dialog shares them.
    */
   public List<String> photoPaths;
   
   /**
    * Kept so onActivityResult can reach the share dialog after a Pro purchase result.
    */
   public AnyLayer shareDialog;
   /**
    * VIP label inside the share dialog, refreshed when a purchase result comes back.
    */
   public TextView vipTag;
   /**
    * Set true only when the content editor is opened and never reset here. While it is true, back
    * asks for confirmation and save skips unchanged text.
    */
   public boolean editing;
   

   /**
    * Inserts a new record for a file that has already been written to filePath. The new fileId is
    * the highest stored fileId plus one, or 1 when no record exists; with a top id of 7 the new
    * record gets 8. Page count and photo paths come from the current document, name and repeat
    * fields from customDoc, and content from the untrimmed editor text. Tags start at zero and
    * empty. After the commit it posts UpdateDocEvent and finishes.
    */
   public final void saveRecord(String filePath, String fileType, CustomDoc customDoc) {
      realm.beginTransaction();
      RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
      query.sort("fileId", Sort.DESCENDING);
      ScannerDoc first = query.findFirst();
      int newId = first != null ? first.realmGet$fileId() : 0;
      newId += 1;
      ScannerDoc newScannerDoc = realm.createObject(ScannerDoc.class, newId);
      newScannerDoc.realmSet$fileName(customDoc.fileName);
      newScannerDoc.realmSet$pageCount(scannerDoc.realmGet$pageCount());
      newScannerDoc.realmSet$filePath(filePath);
      newScannerDoc.realmSet$fileType(fileType);
      newScannerDoc.realmSet$createTime(System.currentTimeMillis());
      newScannerDoc.realmSet$updateTime(System.currentTimeMillis());
      newScannerDoc.realmSet$photoPath(scannerDoc.realmGet$photoPath());
      newScannerDoc.realmSet$tagsCount(0);
      newScannerDoc.realmSet$tags("");
      newScannerDoc.realmSet$fileContent(etContentView.getText().toString());
      newScannerDoc.realmSet$repeatIndex(customDoc.repeatIndex);
      newScannerDoc.realmSet$originalFileName(customDoc.originalFileName);
      realm.commitTransaction();
      EventBus.getDefault().post(new UpdateDocEvent(true));
      finish();
   }

   /**
    * Asks for confirmation; only the lambda paired with R.id.tvSure calls deleteDoc, which then
    * finishes the activity.
    */
   public final void showDeleteDialog() {
      AnyLayer dialog = AnyLayer.with(this);
      dialog.g(R.layout.dialog_delete_notice);
      dialog.b(R.color.bg_90000);
      dialog.c(customDialog -> {
      });
      dialog.p(R.id.tvCancel);
      dialog.n((customDialog, view) -> {
         deleteDoc();
         customDialog.i();
      }, R.id.tvSure);
      dialog.s();
   }

   /**
    * Rename dialog anchored at the bottom. The keyboard is shown and hidden as the layer's
    * visibility changes, and DocDetailTextWatcher gets the clear icon and counter to keep in step
    * with typing.
    */
   public final void showEditTitleDialog() {
      AnyLayer dialog = AnyLayer.with(this);
      dialog.g(R.layout.dialog_editor_title);
      dialog.k(Gravity.BOTTOM);
      dialog.cancelable(false);
      dialog.b(R.color.bg_90000);
      dialog.cancelable(false);
      dialog.contentAnim(new LayerManager.IAnim() {
         @Override
         
         public android.animation.Animator inAnim(View inView) {
            return AnimHelper.createBottomInAnim(inView);
         }
      
         @Override
         
         public Animator outAnim(View inView) {
            return AnimHelper.createBottomOutAnim(inView);
         }
      });
   
      dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
         @Override
         public void onShow(AnyLayer dialog) {
            KeyboardUtils.showSoftInput(DocDetailActivity.this);
         }
      
         @Override
         public void onDismiss(AnyLayer dialog) {
            KeyboardUtils.hideSoftInput(DocDetailActivity.this);
         }
      });
      // The field is seeded from tvPageTitle with the cursor at its end, and the counter starts at
      // that length; a title of "Scan 01" gives 7.
      dialog.c(customDialog -> {
         TextView tvWordCount = (TextView) customDialog.j(R.id.tvWordCount);
         EditText etFileTitle = (EditText) customDialog.j(R.id.etFileTitle);
         ImageView ivDeleteWord = (ImageView) customDialog.j(R.id.ivDeleteWord);
         etFileTitle.setFocusable(true);
         etFileTitle.setFocusableInTouchMode(true);
         etFileTitle.requestFocus();
         etFileTitle.setText(tvPageTitle.getText().toString());
         etFileTitle.setSelection(tvPageTitle.getText().toString().length());
         tvWordCount.setText(String.valueOf(tvPageTitle.getText().toString().length()));
         etFileTitle.addTextChangedListener(new DocDetailTextWatcher(this, ivDeleteWord,
               tvWordCount));
      });
   
      dialog.p(R.id.ivDismiss);
   
      // The lambda paired with ivDeleteWord clears the field, resets the counter to 0 and hides
      // the clear icon itself.
      dialog.n((customDialog, view) -> {
               TextView tvWordCount = (TextView) customDialog.j(R.id.tvWordCount);
               EditText etFileTitle = (EditText) customDialog.j(R.id.etFileTitle);
               tvWordCount.setText("0");
               etFileTitle.setText("");
      
               ImageView ivDeleteWord = (ImageView) customDialog.j(R.id.ivDeleteWord);
               ivDeleteWord.setVisibility(View.GONE);
            },
            R.id.ivDeleteWord
               
         )
      ;
   
      // Checks run in order. A title that is blank after trimming shows a toast. A title equal to
      // the stored name, compared untrimmed, returns without saving. A name already in use shows a
      // toast. Only after all three checks are the label, the record, the file and the time label
      // updated.
      dialog.n((customDialog, view) -> {
               EditText etFileTitle = (EditText) customDialog.j(R.id.etFileTitle);
               String fileTitle = etFileTitle.getText().toString().trim();
               if (TextUtils.isEmpty(fileTitle)) {
                  ToastUtils.showShort(R.string.toast_input_title);
                  return;
               }
               if (etFileTitle.getText().toString().equals(scannerDoc.realmGet$fileName())) {
                  customDialog.i();
                  return;
               }
      
               RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);

               // Names only clash within the same fileType.
               ScannerDoc sameNameDoc =
                     query.equalTo("fileType", scannerDoc.realmGet$fileType
                           ())
                           .equalTo("fileName", etFileTitle.getText().toString().trim())
                           .findFirst();
               // With a stored name "Scan", typing "Scan " fails the untrimmed equality check,
               // then the trimmed query finds this document itself, so the duplicate toast is
               // shown.
               if (sameNameDoc != null) {
                  //文件名重复
                  ToastUtils.showShort(R.string.toast_exist_record);
                  return;
               }
               String newFileName = etFileTitle.getText().toString().trim();
               tvPageTitle.setText(newFileName);
               renameDoc(newFileName);
               // The label shows the current time, close to the updateTime that renameDoc has just
               // stored.
               tvFileTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss"));
               customDialog.i();
            },
            R.id.ivSure
               
         );
      dialog.s();
   }

   /**
    * Confirms leaving the editor; the tvSure lambda finishes the activity without saving the
    * edited text.
    */
   public final void showExitDialog() {
      AnyLayer dialog = AnyLayer.with(this);
      dialog.g(R.layout.dailog_exit_editor);
      dialog.b(R.color.bg_90000);
      dialog.p(R.id.tvCancel);
      dialog.n((customDialog, view) -> {
         customDialog.i();
         finish();
      }, R.id.tvSure);
      dialog.s();
   }

   /**
    * Offers two choices: overwrite through tvCoverDoc, which passes isOverWrite true, or a new
    * copy through tvCreateNewDoc, which passes false. Only the WORD and TXT types lead to a save,
    * so for any other fileType both choices save nothing.
    */
   public final void showSaveDialog() {
      AnyLayer dialog = AnyLayer.with(this);
      dialog.g(R.layout.dialog_editor_save);
      dialog.b(R.color.bg_90000);
      dialog.k(Gravity.BOTTOM);
      dialog.contentAnim(new LayerManager.IAnim() {
         
         @Override
         public android.animation.Animator inAnim(View inView) {
            return AnimHelper.createBottomInAnim(inView);
         }
      
         
         @Override
         public Animator outAnim(View inView) {
            return AnimHelper.createBottomOutAnim(inView);
         }
      });
      dialog.p(R.id.tvCancel);
      dialog.n((customDialog, view) -> {
         if (scannerDoc.realmGet$fileType().equals("WORD")) {
            saveAsWord(true);
         } else {
            if (scannerDoc.realmGet$fileType().equals("TXT")) {
               saveAsTxt(true);
            }
         }
         customDialog.i();
      }, R.id.tvCoverDoc);
      dialog.n((customDialog, view) -> {
         if (scannerDoc.realmGet$fileType().equals("WORD")) {
            saveAsWord(false);
         } else {
            if (scannerDoc.realmGet$fileType().equals("TXT")) {
               saveAsTxt(false);
            }
         }
         customDialog.i();
      }, R.id.tvCreateNewDoc);
   
      dialog.s();
   }

   public final void showShareDialog() {
      AnyLayer dialog = AnyLayer.with(this);
      dialog.g(R.layout.dialog_share_type);
      dialog.k(Gravity.BOTTOM);
      dialog.b(R.color.bg_90000);
      dialog.cancelable(false);
      dialog.contentAnim(new LayerManager.IAnim() {
         
         @Override
         public android.animation.Animator inAnim(View inView) {
            return AnimHelper.createBottomInAnim(inView);
         }
      
         
         @Override
         public Animator outAnim(View inView) {
            return AnimHelper.createBottomOutAnim(inView);
         }
      });
      // The first share option is labelled and iconed as Word or as text according to fileType,
      // and the VIP tag is hidden for Pro users.
      dialog.c(customDialog -> {
         vipTag = (TextView) customDialog.j(R.id.tvVip);
         vipTag.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
         ImageView ivShareTypeOne = (ImageView) customDialog.j(R.id.ivShareTypeOne);
         TextView tvShareTypeOne = (TextView) customDialog.j(R.id.tvShareTypeOne);
         if (scannerDoc.realmGet$fileType().equals("WORD")) {
            ivShareTypeOne.setImageResource(R.mipmap.ic_doc_tag);
            tvShareTypeOne.setText(R.string.share_by_word);
         } else {
            if (scannerDoc.realmGet$fileType().equals("TXT")) {
               ivShareTypeOne.setImageResource(R.mipmap.ic_txt_tag);
               tvShareTypeOne.setText(R.string.share_by_txt);
            }
         }
      });
      dialog.p(R.id.ivDismiss);
      dialog.n((customDialog, view) -> {
         View viewPdfIndicator = customDialog.j(R.id.viewPdfIndicator);
         View viewPhotoIndicator = customDialog.j(R.id.viewPhotoIndicator);
         viewPdfIndicator.setVisibility(View.VISIBLE);
         viewPhotoIndicator.setVisibility(View.GONE);
      
         // Non-Pro users are logged and sent to ProVipActivity with request code 16, and nothing
         // is shared at this point. onActivityResult shares the file once that screen reports a
         // purchase.
         if (!MediaUtils.isProActive()) {
            trackEvent(scannerDoc.realmGet$fileType().equals("WORD") ? "click_share_word" :
                  "click_share_txt");
            ProVipActivity.launchForResult(this,
                  scannerDoc.realmGet$fileType().equals("WORD") ? "buy_share_word" :
                        "buy_share_txt",
                  false,
                  16
            );
            return;
         }
   
         MediaUtils.shareImage(this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
         customDialog.i();
      }, R.id.clPdfShare);
      // The photo option shares the page images from photoPaths without any Pro check.
      dialog.n((customDialog, view) -> {
         View viewPdfIndicator = customDialog.j(R.id.viewPdfIndicator);
         View viewPhotoIndicator = customDialog.j(R.id.viewPhotoIndicator);
         viewPdfIndicator.setVisibility(View.GONE);
         viewPhotoIndicator.setVisibility(View.VISIBLE);
         MediaUtils.shareImages(this, photoPaths);
         customDialog.i();
      }, R.id.clPhotoShare);
   
      // Stored so that onActivityResult can act on this dialog later.
      shareDialog = dialog;
      dialog.s();
   }

   /**
    * 重命名文档：更新记录的名称、时间与文件路径
    */
   public final void renameDoc(String newFileName) {
      //获取记录
      RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
      query.equalTo("fileId", scannerDoc.realmGet$fileId());
      query.equalTo("fileType", scannerDoc.realmGet$fileType());
      ScannerDoc realmScannerDoc = query.findFirst();
      // The record is found by fileId and fileType. If nothing matches, neither the file nor the
      // record is renamed and no event is posted.
      if (realmScannerDoc == null) return;
      // In one transaction the file on disk is renamed through DirUtils.renameFile and the path it
      // returns is stored. The in-memory scannerDoc is then copied from the record, so later saves
      // and shares use the new name and path.
      realm.executeTransaction(instance -> {
      
         realmScannerDoc.realmSet$fileName(newFileName);
         realmScannerDoc.realmSet$originalFileName(newFileName);
         realmScannerDoc.realmSet$updateTime(System.currentTimeMillis());
         realmScannerDoc.realmSet$filePath(
               DirUtils.renameFile(this, scannerDoc.realmGet$filePath(), newFileName));
         scannerDoc.realmSet$fileName(realmScannerDoc.realmGet$fileName());
         scannerDoc.realmSet$originalFileName(realmScannerDoc.realmGet$originalFileName());
         scannerDoc.realmSet$updateTime(realmScannerDoc.realmGet$updateTime());
         scannerDoc.realmSet$filePath(realmScannerDoc.realmGet$filePath());
      });
   
      EventBus.getDefault().post(new UpdateDocEvent(true));
   }

   // isOverWrite 为 true 时覆盖原文档，否则另存为新文档
   public final void saveAsTxt(boolean isOverWrite) {
      // A unique name is built even when overwriting, but only the new-copy branch uses it. An
      // overwrite keeps the current name, so its file is the doc dir plus fileName.txt.
      CustomDoc customDoc = buildUniqueDoc(scannerDoc.realmGet$fileName(), "TXT");
      String content = etContentView.getText().toString().trim();
      String path = DirUtils.getDocDir(this).getAbsolutePath();
      File file =
            new File(path, (isOverWrite ? scannerDoc.realmGet$fileName() : customDoc.fileName) +
                  ".txt");
      // If writing fails the method returns with no toast, no record change and no finish.
      if (!DirUtils.writeText(content, file)) {
         return;
      }
      if (isOverWrite) {
         // Overwriting writes to the doc dir under the current name. The old file is removed once
         // the new one is written, so it is not left behind when its path differs from the new one.
         File oldFile = new File(scannerDoc.realmGet$filePath());
         if (oldFile.exists() && !oldFile.equals(file)) {
            oldFile.delete();
         }
      }
      ToastUtils.showShort(R.string.toast_save_success);
      //保存进realm
      if (isOverWrite) {
         // The matching record gets the new path and the trimmed content, and both createTime and
         // updateTime are reset to now. If no record matches nothing is stored, but finish still
         // runs.
         realm.executeTransaction(instance -> {
            RealmQuery<ScannerDoc> query = instance.where(ScannerDoc.class);
            query.equalTo("fileId", scannerDoc.realmGet$fileId());
            query.equalTo("fileType", scannerDoc.realmGet$fileType());
            ScannerDoc realmScannerDoc = query.findFirst();
            if (realmScannerDoc == null) return;
            realmScannerDoc.realmSet$filePath(file.getAbsolutePath());
            realmScannerDoc.realmSet$fileContent(content);
            realmScannerDoc.realmSet$createTime(System.currentTimeMillis());
            realmScannerDoc.realmSet$updateTime(System.currentTimeMillis());
            EventBus.getDefault().post(new UpdateDocEvent(true));
         });
         finish();
      } else {
         // The new copy gets its own record through saveRecord, which also posts the event and
         // finishes.
         saveRecord(file.getAbsolutePath(), "TXT", customDoc);
      }
   }

   // isOverWrite 为 true 时覆盖原文档，否则另存为新文档
   public final void saveAsWord(boolean isOverWrite) {
      // Any exception, from opening the asset through the Realm writes, is caught and printed. The
      // steps after it are then skipped, so no toast, record change or finish follows.
      try {
         CustomDoc customDoc = buildUniqueDoc(scannerDoc.realmGet$fileName(), "WORD");
         String content = etContentView.getText().toString().trim();
         // The .doc file is produced from the bundled template.doc asset. The editor text is
         // passed to DocTemplate.fill under the key $content$.
         InputStream is = getAssets().open("template.doc");
         String path = DirUtils.getDocDir(this).getAbsolutePath();
         File file =
               new File(path, (isOverWrite ? scannerDoc.realmGet$fileName() : customDoc.fileName) +
                     ".doc");
         Map<String, String> map = new HashMap<>();
         map.put("$content$", content);
         DocTemplate.fill(is, file.getAbsolutePath(), map);
         // The old file is removed only once the new one is written, and only when its path
         // differs, so a failed write leaves it and its record as they were.
         if (isOverWrite) {
            File oldFile = new File(scannerDoc.realmGet$filePath());
            if (oldFile.exists() && !oldFile.equals(file)) {
               oldFile.delete();
            }
         }
         ToastUtils.showShort(R.string.toast_save_success);
         //保存进realm
         if (isOverWrite) {
            // Same record update as in saveAsTxt, but with the path of the .doc file.
            realm.executeTransaction(instance -> {
               RealmQuery<ScannerDoc> query = instance.where(ScannerDoc.class);
               query.equalTo("fileId", scannerDoc.realmGet$fileId());
               query.equalTo("fileType", scannerDoc.realmGet$fileType());
               ScannerDoc realmScannerDoc = query.findFirst();
               if (realmScannerDoc == null) return;
               realmScannerDoc.realmSet$filePath(file.getAbsolutePath());
               realmScannerDoc.realmSet$fileContent(content);
               realmScannerDoc.realmSet$createTime(System.currentTimeMillis());
               realmScannerDoc.realmSet$updateTime(System.currentTimeMillis());
               EventBus.getDefault().post(new UpdateDocEvent(true));
            });
            finish();
         } else {
            saveRecord(file.getAbsolutePath(), "WORD", customDoc);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   @Override
   public int getLayoutResId() {
      return R.layout.activity_doc_detail;
   }
   
   @Override
   public void initViews(@Nullable Bundle savedInstanceState) {
      adjustTopHeight(iv_screen);

      getSwipeBackLayout().setEnableGesture(false);
      Intent intent = getIntent();
      // Without a document in the intent the activity finishes before the Realm is opened, which
      // is why onDestroy checks realm for null.
      scannerDoc = intent.getParcelableExtra("scannerDoc");
      if (scannerDoc == null) {
         finish();
         return;
      }
      Log.i("54661", "initView: "+scannerDoc.realmGet$fileContent());
      realm = Realm.getDefaultInstance();
      // photoPath holds a JSON array of strings, and Gson turns it into the list used for photo
      // sharing.
      photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(),
            new TypeToken<List<String>>() {}.getType());
      //页面标题
      tvPageTitle.setText(scannerDoc.realmGet$fileName());
      //页码
      tvPageCount.setText(
            String.format(getString(R.string.page_count), String.valueOf(scannerDoc.realmGet$pageCount())));
      //标签数
      tvTagCount.setText(String.valueOf(scannerDoc.realmGet$tagsCount()));
      //更新时间
      tvFileTime.setText(TimeUtils.millis2String(scannerDoc.realmGet$updateTime(), "yyyy.MM.dd HH:mm:ss"));
      //文件内容
      tvContent.setText(scannerDoc.realmGet$fileContent());
   
      // The read-only view and the editor both start from the stored content. Save compares the
      // editor text against that content to detect changes.
      etContentView.setText(scannerDoc.realmGet$fileContent());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (realm != null) {
         realm.close();
      }
   }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a successful result that carries data is handled. Request code 16 is the Pro purchase
      // started from the share dialog.
      if (resultCode != Activity.RESULT_OK) return;
      if (data == null) return;
      switch (requestCode) {
         case 16:
            boolean isVip = data.getBooleanExtra("isVip", false);
            // The share goes ahead only when the result reports isVip. The VIP tag is refreshed
            // first, then the callback given to AdUtils.showAd shares the document file at
            // filePath.
            if (!isVip) return;
            if (vipTag != null) {
               vipTag.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
            }
            AdUtils.showAd(this, () -> {
               if (shareDialog != null && shareDialog.l()) {
                  shareDialog.i();
               }
               MediaUtils.shareImage(this, UriUtils.file2Uri(new File(scannerDoc.realmGet$filePath())));
            });
            break;
         default:
            break;
      }
   }

   @OnClick({
         R.id.tvShareWord, R.id.ivDelete, R.id.tvCopyContent, R.id.tvEditorContent,
         R.id.tvSave, R.id.ivPageBack,R.id.ivEditorTitle
   })
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.ivPageBack: {
            KeyboardUtils.hideSoftInput(this);
            // While editing, back opens the exit confirmation instead of leaving at once.
            if (editing) {
               showExitDialog();
               break;
            }
            finish();
         }
         break;
         case R.id.tvShareWord: {
            showShareDialog();
         }
         break;
         case R.id.ivEditorTitle:
            showEditTitleDialog();
            break;
         case R.id.ivDelete: {
            showDeleteDialog();
         }

         break;

         case R.id.tvCopyContent: {
            copyContent();
         }
         break;
         case R.id.tvEditorContent: {
            // Switches to edit mode. The read-only view and the bottom menu give way to the editor
            // and the save button, and the title shows a fixed label. The title-edit icon is
            // hidden, so the rename dialog, which seeds its field from tvPageTitle, cannot pick up
            // that label.
            editing = true;
            slContentView.setVisibility(View.GONE);
            etContentView.setVisibility(View.VISIBLE);
            clBottomMenu.setVisibility(View.GONE);
            tvPageTitle.setText(R.string.editor_content);
            ivDelete.setVisibility(View.INVISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            ivEditorTitle.setVisibility(View.GONE);
         }
         break;
         case R.id.tvSave: {
            KeyboardUtils.hideSoftInput(this);
            // While editing, unchanged editor text only shows a toast; in every other case the
            // save dialog opens.
            if (editing && etContentView.getText().toString().equals(scannerDoc.realmGet$fileContent())) {
               ToastUtils.showShort(R.string.toast_no_change);
               return;
            }
            showSaveDialog();
         }
         break;
      }
   }

   public final void copyContent() {
      // Copies the stored content, not any unsaved editor text, under the label "copy". It returns
      // silently when there is no clipboard service.
      ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard == null) return;
      ClipData clip = ClipData.newPlainText("copy", scannerDoc.realmGet$fileContent());
      clipboard.setPrimaryClip(clip);
      ToastUtils.showShort(R.string.toast_copy_success);
   }

   // 同名文档已存在时，在文件名后追加递增序号
   public final CustomDoc buildUniqueDoc(String originName, String fileType) {
      // Names longer than 20 characters are cut to their first 18, so a 25-character name shrinks
      // to 18 while a 20-character name stays whole. The name is cut before the query, so it is
      // compared against originalFileName in its cut form.
      if (originName.length() > 20) {
         originName = originName.substring(0, 18);
      }
      RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
      query.equalTo("fileType", fileType);
      query.equalTo("originalFileName", originName);
      query.sort("repeatIndex", Sort.DESCENDING);
      // This local scannerDoc is the record of the same type and originalFileName with the highest
      // repeatIndex, and it hides the field. With no match the name comes back unchanged with
      // index 0. If the top index is 2, the result is "Name(3)" with index 3.
      ScannerDoc scannerDoc = query.findFirst();
      if (scannerDoc == null) {
         return new CustomDoc(originName, 0, originName);
      } else {
         return new CustomDoc(
               String.format("%s(%s)", originName, (scannerDoc.realmGet$repeatIndex() + 1)),
               scannerDoc.realmGet$repeatIndex() + 1, originName);
      }
   }

   public final void deleteDoc() {
      RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
      query.equalTo("fileId", scannerDoc.realmGet$fileId());
      query.equalTo("fileType", scannerDoc.realmGet$fileType());
      // Only the record matching fileId and fileType is removed. If none matches, the method
      // returns without posting an event or finishing.
      ScannerDoc realmScannerDoc = query.findFirst();
      if (realmScannerDoc == null) return;
      realm.executeTransaction(instance -> {
         realmScannerDoc.deleteFromRealm();
      });
   
      EventBus.getDefault().post(new UpdateDocEvent(true));
      finish();
   }
}
