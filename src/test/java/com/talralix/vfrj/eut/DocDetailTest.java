package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talralix.vfrj.eut.bean.ScannerDoc;

import org.apache.poi.hwpf.HWPFDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.dialog.DirUtils;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DocDetailTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<DocDetailActivity> screen;

    DocDetailActivity open(String type, String name, String content) throws Exception {
        File file = new File(DirUtils.getDocDir(app), name + (type.equals("WORD") ? ".doc" : ".txt"));
        DirUtils.writeText(content, file);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ScannerDoc doc = realm.createObject(ScannerDoc.class, 1);
        doc.realmSet$fileName(name);
        doc.realmSet$originalFileName(name);
        doc.realmSet$fileType(type);
        doc.realmSet$filePath(file.getPath());
        doc.realmSet$fileContent(content);
        doc.realmSet$pageCount(1);
        doc.realmSet$photoPath("[\"" + file.getPath() + "\"]");
        realm.commitTransaction();
        return (screen = Robolectric.buildActivity(DocDetailActivity.class, new Intent(app, DocDetailActivity.class).putExtra("scannerDoc", doc))).setup().get();
    }

    /** A tap; the main looper then runs, as between a user's taps (ButterKnife ignores a second click before). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
    }

    @Test
    public void aWordDocumentIsEditedAndSavedThroughTheTemplate() throws Exception {
        DocDetailActivity detail = open("WORD", "Letter", "Hello Scanner World");
        assertEquals("Hello Scanner World", text(detail, R.id.tvContent));
        assertEquals("Letter", text(detail, R.id.tvPageTitle));

        // Saving unchanged text only says so.
        tap(detail.findViewById(R.id.tvEditorContent));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.etContentView).getVisibility());
        tap(detail.findViewById(R.id.tvSave));
        // ToastUtils shows its text in its own view.
        assertEquals(app.getString(R.string.toast_no_change), ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) detail.findViewById(R.id.etContentView)).setText("First line\nSecond line\n");
        tap(detail.findViewById(R.id.tvSave));
        tap(DocCreateTest.dialog().findViewById(R.id.tvCoverDoc));

        ScannerDoc doc = Realm.getDefaultInstance().where(ScannerDoc.class).findFirst();
        assertEquals("First line\nSecond line", doc.realmGet$fileContent());
        assertEquals(new File(DirUtils.getDocDir(app), "Letter.doc").getPath(), doc.realmGet$filePath());
        // The template's one paragraph, $content$, is now the text, its lines as Word's line breaks.
        try (HWPFDocument word = new HWPFDocument(new FileInputStream(doc.realmGet$filePath()))) {
            assertEquals("First line\u000BSecond line\r", word.getRange().text());
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aWordOverwriteThatCannotBeWrittenKeepsTheOldFileAndLeavingLetsGoOfTheStore() throws Exception {
        DocDetailActivity detail = open("WORD", "Letter", "old");
        int open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        overwriteUnderAnUnwritableTitle(detail);
        assertTrue(new File(DirUtils.getDocDir(app), "Letter.doc").exists());

        screen.destroy();
        TestDevice.settle();
        assertEquals(open - 1, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void aTxtOverwriteThatCannotBeWrittenKeepsTheOldFile() throws Exception {
        overwriteUnderAnUnwritableTitle(open("TXT", "Notes", "old"));
        assertTrue(new File(DirUtils.getDocDir(app), "Notes.txt").exists());
    }

    /** A title with a slash renames the record only; a file of that name can't be written. */
    static void overwriteUnderAnUnwritableTitle(DocDetailActivity detail) {
        tap(detail.findViewById(R.id.ivEditorTitle));
        ((EditText) DocCreateTest.dialog().findViewById(R.id.etFileTitle)).setText("Q1/Q2");
        tap(DocCreateTest.dialog().findViewById(R.id.ivSure));
        tap(detail.findViewById(R.id.tvEditorContent));
        ((EditText) detail.findViewById(R.id.etContentView)).setText("new text");
        tap(detail.findViewById(R.id.tvSave));
        tap(DocCreateTest.dialog().findViewById(R.id.tvCoverDoc));
    }

    @Test
    public void aTxtDocumentIsSavedAsANewDocument() throws Exception {
        DocDetailActivity detail = open("TXT", "Notes", "old");
        tap(detail.findViewById(R.id.tvEditorContent));
        ((EditText) detail.findViewById(R.id.etContentView)).setText("new text");
        tap(detail.findViewById(R.id.tvSave));
        tap(DocCreateTest.dialog().findViewById(R.id.tvCreateNewDoc));

        ScannerDoc copy = Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", 2).findFirst();
        assertEquals("Notes(1)", copy.realmGet$fileName());
        assertEquals("TXT", copy.realmGet$fileType());
        assertEquals("new text", new String(Files.readAllBytes(new File(copy.realmGet$filePath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("old", Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", 1).findFirst().realmGet$fileContent());
    }

    @Test
    public void aDocumentIsSharedAfterThePurchase() throws Exception {
        DocDetailActivity detail = open("WORD", "Letter", "text");
        tap(detail.findViewById(R.id.tvShareWord));
        Dialog share = DocCreateTest.dialog();
        assertEquals(app.getString(R.string.share_by_word), ((TextView) share.findViewById(R.id.tvShareTypeOne)).getText().toString());
        tap(share.findViewById(R.id.clPdfShare));
        // A user without VIP is sent to the purchase first.
        Intent vip = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        assertNull(shadowOf(detail).getNextStartedActivity());

        shadowOf(detail).receiveResult(vip, Activity.RESULT_OK, new Intent().putExtra("isVip", true));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().endsWith("Letter.doc"));
        assertFalse(share.isShowing());
    }
}
