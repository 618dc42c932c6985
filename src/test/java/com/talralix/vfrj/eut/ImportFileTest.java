/*
 * Runs ImportFileActivity under Robolectric over a temporary media folder, with PDFs made by
 * PdfDocument or PDFBox and .doc files built with POI from the app's template asset. The tests
 * check the tab counts, the newest-first rows with page counts, that unreadable or already
 * imported files are left out, that an import stores a ScannerDoc and opens the matching detail
 * screen, failure handling, and the one-file limit without VIP. held scans /proc/self/fd to show
 * file handles were released, and Store keeps every cursor the media provider returns so a test
 * can check they were all closed. Layout, idling, taps, toasts and start checks come from
 * DocumentsTest and DocCreateTest.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.hwpf.HWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import device.media.MediaStoreProvider;
import io.realm.Realm;

/** Importing the device's PDF and Word files (ImportFileActivity over the media store). */
@RunWith(RobolectricTestRunner.class)
public class ImportFileTest {
    File media;

    @Before
    public void device() throws Exception {
        // Each test starts from AccountTest.freshDevice's state and a new temp folder, so no files
        // from other tests are listed.
        AccountTest.freshDevice();
        media = Files.createTempDirectory("media").toFile();
        // Set before TestDevice.register and before any screen opens, so the listing reads this
        // folder.
        System.setProperty("media.dir", media.getPath());
        TestDevice.register();
    }

    @After
    public void noMedia() throws Exception {
        TestDevice.settle();
        System.clearProperty("media.dir");
    }

    /** A PDF whose pages are 200x300 points, the first white, the others black. */
    File pdf(String name, int pages, long time) throws Exception {
        File file = new File(media, name + ".pdf");
        PdfDocument pdf = new PdfDocument();
        for (int i = 0; i < pages; i++) {
            PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(200, 300, i + 1).create());
            page.getCanvas().drawColor(i == 0 ? Color.WHITE : Color.BLACK);
            pdf.finishPage(page);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        }
        pdf.close();
        file.setLastModified(time);
        return file;
    }

    /** A .doc made from the app's template, holding the text and the page count. */
    File doc(String name, String text, int pages, long time) throws Exception {
        File file = new File(media, name + ".doc");
        HWPFDocument doc = new HWPFDocument(RuntimeEnvironment.getApplication().getAssets().open("template.doc"));
        doc.getRange().replaceText("$content$", text);
        doc.getSummaryInformation().setPageCount(pages);
        try (FileOutputStream out = new FileOutputStream(file)) {
            doc.write(out);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Creates, starts and resumes the screen, then idles so its asynchronous file scan has
     * finished before the caller asserts.
     */
    static ImportFileActivity open() {
        ImportFileActivity screen = Robolectric.buildActivity(ImportFileActivity.class).setup().get();
        DocumentsTest.idle();
        return screen;
    }

    /** The rows' names and page counts, top to bottom. */
    static List<String> rows(RecyclerView list) {
        // Appends each row's page-count text to its name, giving entries like "scan" plus its
        // count, in top-to-bottom order.
        List<String> rows = DocumentsTest.names(list);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tvPageCount)).getText());
        }
        return rows;
    }

    /** Taps the row of the file. */
    static void check(ImportFileActivity screen, String name) {
        // Fails the test when no laid-out row carries the name.
        assertTrue(DocumentsTest.tap(DocumentsTest.lay(screen.rvContent), name));
    }

    static void tap(View view) {
        view.performClick();
        DocumentsTest.idle();
    }

    /** Whether the process still holds the file open. */
    static boolean held(File file) throws Exception {
        Path path = file.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException gone) {
                    return false;
                }
            });
        }
    }

    /** The media store, keeping the cursors it hands out. */
    public static class Store extends MediaStoreProvider {
        /**
         * Static so the test can read the cursors of the provider instance Robolectric creates.
         */
        static List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void filesAreListedByTypeNewestFirstWithTheirPageCounts() throws Exception {
        pdf("old", 1, 1_000_000L);
        pdf("scan", 2, 3_000_000L);
        doc("letter", "Dear reader", 3, 2_000_000L);
        File imported = pdf("imported", 1, 4_000_000L);
        new File(media, "photo.png").createNewFile();
        Realm.getDefaultInstance().executeTransaction(r -> {
            ScannerDoc stored = r.createObject(ScannerDoc.class, 1);
            stored.realmSet$fileName("imported");
            stored.realmSet$filePath(imported.getAbsolutePath());
        });
        // Realm's instance count is taken before the screen opens, so after destroy it shows the
        // screen closed every instance it opened.
        int open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        ActivityController<ImportFileActivity> controller = Robolectric.buildActivity(ImportFileActivity.class).setup();
        ImportFileActivity screen = controller.get();
        assertEquals("PDF(2)", screen.tvPdfTab.getText().toString());
        assertEquals("Word(1)", screen.tvWordTab.getText().toString());
        assertEquals(Arrays.asList("scan 共2页", "old 共1页"), rows(screen.rvContent));
        tap(screen.tvWordTab);
        assertEquals(Arrays.asList("letter 共3页"), rows(screen.rvContent));
        assertEquals(View.GONE, screen.tvEmpty.getVisibility());
        // Leaving the screen closes its store.
        controller.destroy();
        assertEquals(open, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void unreadableFilesAreLeftOutAndTheRestListed() throws Exception {
        new File(media, "empty.doc").createNewFile();
        Files.write(new File(media, "broken.pdf").toPath(), "not a pdf".getBytes());
        new File(media, "empty.doc").setLastModified(9_000_000L);
        doc("letter", "Dear reader", 1, 1_000_000L);
        ImportFileActivity screen = open();
        assertFalse(held(new File(media, "empty.doc")));
        assertEquals("PDF(0)", screen.tvPdfTab.getText().toString());
        assertEquals("Word(1)", screen.tvWordTab.getText().toString());
        assertEquals(View.VISIBLE, screen.tvEmpty.getVisibility());
        tap(screen.tvWordTab);
        assertEquals(Arrays.asList("letter 共1页"), rows(screen.rvContent));
        assertEquals(View.GONE, screen.tvEmpty.getVisibility());
    }

    @Test
    public void aPdfAndAWordFileAreImportedAndOpenedFromTheirTab() throws Exception {
        File scan = pdf("scan", 2, 2_000_000L);
        File letter = doc("letter", "Dear reader", 1, 1_000_000L);
        ImportFileActivity screen = open();
        check(screen, "scan");
        assertEquals("1/导入", screen.tvImport.getText().toString());
        Intent detail = DocCreateTest.openFromHome(screen, R.id.tvImport, "pdf", "scan", PdfDetailActivity.class);
        assertEquals("导入成功", DocumentsTest.toast());
        ScannerDoc pdf = detail.getParcelableExtra("scannerDoc");
        assertEquals("PDF", pdf.realmGet$fileType());
        assertEquals(2, pdf.realmGet$pageCount());
        assertEquals(scan.getAbsolutePath(), pdf.realmGet$filePath());
        String[] pages = new Gson().fromJson(pdf.realmGet$photoPath(), String[].class);
        assertEquals(2, pages.length);
        Bitmap second = BitmapFactory.decodeFile(pages[1]);
        assertEquals(200, second.getWidth());
        assertEquals(300, second.getHeight());
        assertEquals(Color.BLACK, second.getPixel(100, 150));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(pages[0]).getPixel(100, 150));

        // The PDF is no longer offered; the Word file is, and opens on the Word tab with its text.
        screen = open();
        assertEquals("PDF(0)", screen.tvPdfTab.getText().toString());
        tap(screen.tvWordTab);
        check(screen, "letter");
        detail = DocCreateTest.openFromHome(screen, R.id.tvImport, "word", "letter", DocDetailActivity.class);
        ScannerDoc word = detail.getParcelableExtra("scannerDoc");
        assertEquals("WORD", word.realmGet$fileType());
        assertEquals(letter.getAbsolutePath(), word.realmGet$filePath());
        // A Word import renders no page images, so its photoPath is the empty JSON array.
        assertEquals("[]", word.realmGet$photoPath());
        DocDetailActivity shown = Robolectric.buildActivity(DocDetailActivity.class, detail).setup().get();
        assertEquals("Dear reader", ((TextView) shown.findViewById(R.id.tvContent)).getText().toString().trim());
    }

    @Test
    public void aFileThatFailsAtImportIsToldAndTheScreenStillCloses() throws Exception {
        File broken = new File(media, "broken.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage(new PDRectangle(0, 0)));
            pdf.save(broken);
        }
        File letter = doc("letter", "Dear reader", 1, 1_000_000L);
        ImportFileActivity screen = open();
        check(screen, "broken");
        screen.tvImport.performClick();
        DocCreateTest.started(screen, MainActivity.class);
        assertEquals("导入失败", DocumentsTest.toast());
        assertFalse(held(broken));

        // A Word file emptied after it was listed.
        screen = open();
        tap(screen.tvWordTab);
        check(screen, "letter");
        // Truncating the Word file after it was listed makes only the import step fail; no
        // ScannerDoc is left in Realm.
        Files.write(letter.toPath(), new byte[0]);
        screen.tvImport.performClick();
        DocCreateTest.started(screen, MainActivity.class);
        assertEquals("导入失败", DocumentsTest.toast());
        assertTrue(screen.isFinishing());
        assertFalse(held(letter));
        assertEquals(0, Realm.getDefaultInstance().where(ScannerDoc.class).findAll().size());

        // With nothing to list, the media store's answer is closed too.
        broken.delete();
        letter.delete();
        // Registering Store under the media authority puts it in place of the provider for the
        // next screen. The non-empty check makes sure the provider was actually queried before all
        // its cursors are checked as closed.
        Robolectric.setupContentProvider(Store.class, "media");
        open();
        assertTrue(!Store.cursors.isEmpty() && Store.cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void anEmptySelectionIsRefusedAndWithoutVipOneFileIsChosen() throws Exception {
        pdf("scan", 1, 2_000_000L);
        pdf("other", 1, 1_000_000L);
        ImportFileActivity screen = open();
        assertEquals(View.VISIBLE, screen.tvImportTip.getVisibility());
        // With nothing picked, import shows a toast and starts no screen.
        tap(screen.tvImport);
        assertEquals("请选择文件", DocumentsTest.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        check(screen, "scan");
        check(screen, "other");
        assertEquals("非会员每次只能导入一个文件", DocumentsTest.toast());
        assertEquals("1/导入", screen.tvImport.getText().toString());
        // A second tap lets the file go again; another tab starts a new selection.
        check(screen, "scan");
        assertEquals("0/导入", screen.tvImport.getText().toString());
        check(screen, "other");
        tap(screen.tvWordTab);
        tap(screen.tvPdfTab);
        assertEquals("0/导入", screen.tvImport.getText().toString());
        assertTrue(screen.selectedFiles.isEmpty());
    }
}
