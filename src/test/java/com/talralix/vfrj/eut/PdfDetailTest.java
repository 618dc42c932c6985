/*
 * Builds real PDF documents with pdfDoc(): page PNGs in the photo folder, a PDF with one 600 by
 * 800 page per image, and a ScannerDoc row in the default Realm. open() then starts the detail or
 * preview screen on that document at a given page. await() and recognized() advance the main
 * looper while workers run, and lay() forces a RecyclerView to measure and lay out so its rows
 * exist for lookups. Each test starts on a fresh, registered device and ends with
 * TestDevice.settle().
 */
package com.talralix.vfrj.eut;

import static com.talralix.vfrj.eut.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.ui.dialog.DirUtils;
import io.realm.Realm;

/** A PDF document's detail screen and its preview, over a three-page PDF made in the store. */
@RunWith(RobolectricTestRunner.class)
public class PdfDetailTest {
    static final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newUser() throws Exception {
        AccountTest.freshDevice();
        TestDevice.register();
    }

    /**
     * A PDF document as the app's editor makes one: page images in the photo folder, a PDF with a
     * page per image, and its record in the default store.
     */
    static ScannerDoc pdfDoc(int id, String name, int pages) throws Exception {
        List<String> paths = new ArrayList<>();
        PdfDocument pdf = new PdfDocument();
        for (int i = 1; i <= pages; i++) {
            Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(60);
            // Each page carries "Page i of name", so recognised text shows which page and document
            // it came from.
            new Canvas(page).drawText("Page " + i + " of " + name, 40, 200, paint);
            File png = DirUtils.newImageFile(app, "photo");
            try (FileOutputStream out = new FileOutputStream(png)) {
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(png.getPath());
            // PdfDocument page numbers start at 1 here, matching i.
            PdfDocument.Page pdfPage = pdf.startPage(new PdfDocument.PageInfo.Builder(600, 800, i).create());
            pdfPage.getCanvas().drawBitmap(page, 0, 0, null);
            pdf.finishPage(pdfPage);
        }
        File file = new File(DirUtils.getPdfDir(app), name + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        }
        // close() runs only after writeTo, because the pages must still be open to be written.
        pdf.close();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            // createObject with a primary key value fails if that id already exists, so each call
            // needs a new id.
            ScannerDoc doc = r.createObject(ScannerDoc.class, id);
            doc.realmSet$fileName(name);
            doc.realmSet$originalFileName(name);
            doc.realmSet$fileType("PDF");
            doc.realmSet$filePath(file.getPath());
            doc.realmSet$pageCount(pages);
            doc.realmSet$photoPath(new Gson().toJson(paths));
            // Adding id gives each document its own create and update time, with higher ids newer.
            doc.realmSet$createTime(System.currentTimeMillis() + id);
            doc.realmSet$updateTime(System.currentTimeMillis() + id);
        });
        // Returns the managed record read back from the store rather than the object built inside
        // the transaction.
        return stored(id);
    }

    static ScannerDoc stored(int id) {
        // Answers null when no record has that id, which the delete test relies on.
        return Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", id).findFirst();
    }

    static <T extends Activity> T open(Class<T> screen, ScannerDoc doc, int position) {
        // currentPosition is the zero-based page the screen starts on.
        Intent intent = new Intent(app, screen).putExtra("scannerDoc", doc).putExtra("currentPosition", position);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main looper and the workers run until the value is there (at most 60 s). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 600 rounds, each with 100 ms of looper time and 100 ms of real sleep, so about 60
        // s of wall time; the first non-null value ends the wait.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RecyclerView lay(RecyclerView list) {
        // At 720 by 4000 pixels the list is tall enough to bind every row of these small documents
        // at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
    }

    @Test
    public void detailShowsThePagesAndAPageOpensThePreviewThere() throws Exception {
        PdfDetailActivity detail = open(PdfDetailActivity.class, pdfDoc(1, "Report", 3), 0);
        assertEquals("Report", text(detail.getWindow().getDecorView(), R.id.tvPageTitle));
        assertEquals(String.format(detail.getString(R.string.page_count), "3"), detail.tvPageCount.getText().toString());
        RecyclerView grid = lay(detail.rvContent);
        // Three pages give three grid children, and page numbers start at 1, so child 1 shows 2.
        assertEquals(3, grid.getChildCount());
        assertEquals("2", text(grid.getChildAt(1), R.id.tvPageNumber));
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped zero-based position and the same document by its id.
        assertEquals(1, preview.getIntExtra("currentPosition", -1));
        assertEquals(1, ((ScannerDoc) preview.getParcelableExtra("scannerDoc")).realmGet$fileId());
    }

    @Test
    public void previewMovesBetweenThePagesWithTheStrip() throws Exception {
        PdfPreviewActivity preview = open(PdfPreviewActivity.class, pdfDoc(1, "Report", 3), 1);
        // The title is the position plus one over the page count: position 1 of 3 shows 2/3.
        assertEquals("2/3", preview.tvPageTitle.getText().toString());
        assertEquals(1, preview.viewPager2.getCurrentItem());
        RecyclerView strip = lay(preview.rvPdfContent);
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vSelected).getVisibility());
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One second of looper time lets the pager's move, started from the strip, settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, preview.viewPager2.getCurrentItem());
        assertEquals("1/3", preview.tvPageTitle.getText().toString());
        // Without smooth scrolling the page changes at once, so the title updates immediately.
        preview.viewPager2.setCurrentItem(2, false);
        assertEquals("3/3", preview.tvPageTitle.getText().toString());
        // Laying out again rebinds the strip rows so their selection marks reflect page 3.
        lay(strip);
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.vSelected).getVisibility());
        assertEquals(View.INVISIBLE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vSelected).getVisibility());
    }

    @Test
    public void renameRenamesTheRecordAndTheFileAndRefusesABlankOrTakenName() throws Exception {
        // A stored document named Taken makes that name collide.
        pdfDoc(2, "Taken", 1);
        ScannerDoc doc = pdfDoc(1, "Report", 3);
        File file = new File(doc.realmGet$filePath());
        PdfDetailActivity detail = open(PdfDetailActivity.class, doc, 0);
        tap(detail.findViewById(R.id.ivEditorTitle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.etFileTitle);
        // A title of only spaces counts as blank.
        title.setText("  ");
        tap(dialog.findViewById(R.id.ivSure));
        assertEquals(detail.getString(R.string.toast_input_title), DocumentsTest.toast());
        title.setText("Taken");
        tap(dialog.findViewById(R.id.ivSure));
        assertEquals(detail.getString(R.string.toast_exist_record), DocumentsTest.toast());
        title.setText("Invoice");
        tap(dialog.findViewById(R.id.ivSure));
        assertFalse(dialog.isShowing());
        assertEquals("Invoice", detail.tvPageTitle.getText().toString());
        assertEquals("Invoice", stored(1).realmGet$fileName());
        // The file is renamed within its folder to the new name plus .pdf, and the old path no
        // longer exists.
        assertEquals(new File(file.getParent(), "Invoice.pdf").getPath(), stored(1).realmGet$filePath());
        assertTrue(new File(stored(1).realmGet$filePath()).exists());
        assertFalse(file.exists());
    }

    @Test
    public void deleteRemovesTheRecordFromTheDetailAndThePreview() throws Exception {
        PdfDetailActivity detail = open(PdfDetailActivity.class, pdfDoc(1, "Report", 3), 0);
        tap(detail.findViewById(R.id.ivDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        assertNull(stored(1));
        assertTrue(detail.isFinishing());

        PdfPreviewActivity preview = open(PdfPreviewActivity.class, pdfDoc(2, "Other", 2), 0);
        tap(preview.findViewById(R.id.ivDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        assertNull(stored(2));
        // Deleting from the preview also opens the main screen; the detail screen only finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void shareSendsThePageImagesAndThePdfOnlyToAVip() throws Exception {
        PdfDetailActivity detail = open(PdfDetailActivity.class, pdfDoc(1, "Report", 3), 0);
        tap(detail.findViewById(R.id.tvShareWord));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.clPhotoShare));
        // The started intent wraps the send in EXTRA_INTENT; it carries one stream URI per page
        // image.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(3, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        tap(detail.findViewById(R.id.tvShareWord));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.clPdfShare));
        ShadowActivity.IntentForResult vip = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ProVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // For a non-VIP, the PDF share opens the VIP screen for a result with request code 2 and
        // sends nothing.
        assertEquals(2, vip.requestCode);
    }

    @Test
    public void savePhotosPutsThePagesInTheAlbum() throws Exception {
        PdfDetailActivity detail = open(PdfDetailActivity.class, pdfDoc(1, "Report", 3), 0);
        tap(detail.findViewById(R.id.tvSavePhoto));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdProgressActivity.class.getName(), intent.getComponent().getClassName());
        // Saving goes through AdProgressActivity; building it runs the save, which inserts one
        // album image per page.
        Robolectric.buildActivity(AdProgressActivity.class, intent).setup();
        try (Cursor album = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(3, album.getCount());
        }
    }

    /** Waits for the recognition's result screen and answers its texts. */
    static String recognized(Activity screen) throws InterruptedException {
        return await(() -> {
            Intent intent;
            // Each poll drains every launch so far and skips all but the result screen, such as
            // the VIP screen opened earlier.
            while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(OcrDetailActivity.class.getName())) return intent.getStringExtra("scannerResultJson");
            }
            return null;
        });
    }

    @Test
    public void withoutFreeUsesRecognitionIsBehindTheGateAndASingleBuyUnlocksIt() throws Exception {
        PdfDetailActivity detail = open(PdfDetailActivity.class, pdfDoc(1, "Report", 2), 0);
        tap(detail.findViewById(R.id.tvRecognizeWord));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The fresh device has no free count, so the tap shows the pay dialog instead of
        // recognising.
        assertEquals(detail.getString(R.string.no_ocr_free_count), text(pay.getWindow().getDecorView(), R.id.tvContent));
        tap(pay.findViewById(R.id.flBuyVip));
        assertEquals(ProVipActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The single buy: its purchase is refused, then made to succeed.
        AccountTest.signIn();
        // lastClickTime is cleared and a second passes before each buy tap, so the taps are not
        // dropped as too close together.
        BaseActivity.lastClickTime = 0;
        Thread.sleep(1000);
        tap(pay.findViewById(R.id.flWatchAd));
        assertTrue(ShadowToast.showedToast("支付失败"));
        // A refused purchase leaves the dialog open.
        assertTrue(pay.isShowing());
        PayUtil.testPurchaseSucceeds = true;
        try {
            Thread.sleep(1000);
            tap(pay.findViewById(R.id.flWatchAd));
        } finally {
            // The flag is reset in finally, so a failing tap cannot leave purchases succeeding for
            // the steps after it.
            PayUtil.testPurchaseSucceeds = false;
        }
        assertFalse(pay.isShowing());
        // One buy recognises the whole document, so page 2's text appears too.
        assertTrue(recognized(detail).contains("Page 2 of Report"));

        PdfPreviewActivity preview = open(PdfPreviewActivity.class, stored(1), 0);
        tap(preview.findViewById(R.id.tvRecognizeWord));
        pay = ShadowDialog.getLatestDialog();
        PayUtil.testPurchaseSucceeds = true;
        try {
            tap(pay.findViewById(R.id.flWatchAd));
        } finally {
            PayUtil.testPurchaseSucceeds = false;
        }
        assertFalse(pay.isShowing());
        assertTrue(recognized(preview).contains("Page 1 of Report"));
        // Neither buy used a free count; it stays at 0.
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr", 0));
    }
}
