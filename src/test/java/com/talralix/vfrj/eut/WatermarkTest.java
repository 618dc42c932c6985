package com.talralix.vfrj.eut;

import static com.talralix.vfrj.eut.AccountTest.tap;
import static com.talralix.vfrj.eut.PdfDetailTest.await;
import static com.talralix.vfrj.eut.PdfDetailTest.lay;
import static com.talralix.vfrj.eut.PdfDetailTest.pdfDoc;
import static com.talralix.vfrj.eut.PdfDetailTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talralix.vfrj.eut.adapter.SelectPdfAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import pdf.reader.PdfDocumentReader;

/** Picking a PDF document and saving it with a text watermark; the page-count reading. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Before
    public void newUser() throws Exception {
        AccountTest.freshDevice();
        TestDevice.register();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lay(list).getChildCount(); i++) names.add(PdfDetailTest.text(list.getChildAt(i), R.id.tvFileName));
        return names;
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
    }

    @Test
    public void selectListsThePdfsAndOpensTheWatermarkOnceFreeThenShowsTheGate() throws Exception {
        // The count of open Realm instances, to check that the empty screen closes everything it
        // opened.
        int before = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        ActivityController<SelectPdfActivity> empty = Robolectric.buildActivity(SelectPdfActivity.class).setup();
        SelectPdfActivity select = empty.get();
        assertTrue(ShadowToast.showedToast("无导入的PDF文件！"));
        assertTrue(select.isFinishing());
        empty.destroy();
        assertEquals(before, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));

        pdfDoc(1, "Old", 1);
        pdfDoc(2, "New", 3);
        Realm.getDefaultInstance().executeTransaction(r -> {
            // A WORD record, which must not be listed, and tags on Old only.
            r.createObject(ScannerDoc.class, 3).realmSet$fileType("WORD");
            stored(1).realmSet$tags("[\"work\"]");
        });
        select = Robolectric.buildActivity(SelectPdfActivity.class).setup().get();
        // Only PDFs are listed: New (id 2) before Old (id 1), and the WORD record is left out.
        assertEquals(List.of("New", "Old"), names(select.rvContent));
        // The untagged row's holder, reused for the tagged document, shows its count.
        SelectPdfAdapter.ViewHolder row = (SelectPdfAdapter.ViewHolder) select.rvContent.getChildViewHolder(select.rvContent.getChildAt(0));
        // Binds position 1, Old with its tag, into the holder first used for position 0.
        select.adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.tvTagCount.getVisibility());
        // Selects Old, the second row.
        tap(select.rvContent.getChildAt(1).findViewById(R.id.ivSelectState));
        tap(select.findViewById(R.id.tvImport));
        Intent watermark = shadowOf(select).getNextStartedActivity();
        assertEquals(AddWatermarkActivity.class.getName(), watermark.getComponent().getClassName());
        assertEquals("Old", ((ScannerDoc) watermark.getParcelableExtra("scannerDoc")).realmGet$fileName());

        // The free use is spent: the next pick meets the VIP gate, with no single buy.
        select = Robolectric.buildActivity(SelectPdfActivity.class).setup().get();
        // The import tap now shows the pay dialog instead of opening the watermark screen.
        tap(select.findViewById(R.id.tvImport));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals(View.GONE, pay.findViewById(R.id.flWatchAd).getVisibility());
        tap(pay.findViewById(R.id.flBuyVip));
        Intent vip = shadowOf(select).getNextStartedActivity();
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        // Choosing VIP leaves the pick screen open behind the VIP screen.
        assertFalse(select.isFinishing());
    }

    /** The watermark screen over the document, once its pages are rendered. */
    static AddWatermarkActivity watermark(ScannerDoc doc) throws Exception {
        return watermarkScreen(doc).get();
    }

    static ActivityController<AddWatermarkActivity> watermarkScreen(ScannerDoc doc) throws Exception {
        Intent intent = new Intent(PdfDetailTest.app, AddWatermarkActivity.class).putExtra("scannerDoc", doc);
        ActivityController<AddWatermarkActivity> screen = Robolectric.buildActivity(AddWatermarkActivity.class, intent).setup();
        // Waits until the adapter exists.
        await(() -> screen.get().adapter);
        return screen;
    }

    /** Saves through the save choice, and waits for the detail screen that follows. */
    static ScannerDoc save(AddWatermarkActivity screen, int choice) throws Exception {
        tap(screen.findViewById(R.id.tvSave));
        tap(ShadowDialog.getLatestDialog().findViewById(choice));
        // The detail screen may be started from background work, so it is awaited.
        Intent detail = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(PdfDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return detail.getParcelableExtra("scannerDoc");
    }

    /** How many of the page's pixels below its text are not white. */
    static int marked(String pdf, int index) throws IOException {
        // Opened read-only, so the original file is not changed.
        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdf), ParcelFileDescriptor.MODE_READ_ONLY));
        PdfRenderer.Page page = renderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // Starts white, so that areas the render leaves untouched read as white.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        page.close();
        renderer.close();
        int count = 0;
        // Rows from height / 2 to the bottom; for a 1080-pixel page, rows 540 to 1079.
        for (int y = bitmap.getHeight() / 2; y < bitmap.getHeight(); y++) {
            // A red channel below 250 counts as marked, so pixels that are almost white are
            // ignored.
            for (int x = 0; x < bitmap.getWidth(); x++) if (Color.red(bitmap.getPixel(x, y)) < 250) count++;
        }
        return count;
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void aTypedWatermarkIsShownOnThePagesAndSavedAsANewThreePagePdf() throws Exception {
        ScannerDoc doc = pdfDoc(1, "Report", 3);
        AddWatermarkActivity screen = watermark(doc);
        assertEquals(3, screen.pages.size());
        // The default watermark is rebuilt at 720 by 1080 for the comparison; the hdpi qualifier
        // fixes the density it is drawn at.
        assertTrue(screen.watermarkBitmap.sameAs(AddWatermarkActivity.createWatermarkBitmap(screen, "版权所有，侵权必究", 720, 1080, true)));

        tap(screen.findViewById(R.id.rl_add_bottom));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("自定义水印", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etFileTitle)).setText(" CONFIDENTIAL ");
        tap(dialog.findViewById(R.id.ivSure));
        // The spaces around the typed text are gone, as the comparison with the trimmed text
        // shows.
        assertTrue(screen.watermarkBitmap.sameAs(AddWatermarkActivity.createWatermarkBitmap(screen, "CONFIDENTIAL", 720, 1080, true)));
        RecyclerView pages = lay(screen.recyclerView);
        assertEquals(3, pages.getAdapter().getItemCount());
        ImageView mark = pages.getChildAt(0).findViewById(R.id.iv_watermark);
        // Every page row shows the same bitmap object the screen holds.
        assertSame(screen.watermarkBitmap, ((BitmapDrawable) mark.getDrawable()).getBitmap());

        ScannerDoc saved = save(screen, R.id.tvCreateNewDoc);
        // A new document gets the next id, 2, and the name Report(1).
        assertEquals(2, saved.realmGet$fileId());
        ScannerDoc record = stored(2);
        assertEquals(3, record.realmGet$pageCount());
        assertEquals("Report(1)", record.realmGet$fileName());
        assertTrue(record.realmGet$filePath().endsWith("/Report(1)_水印.pdf"));
        // The saved file is not left held.
        assertFalse(ImportFileTest.held(new File(record.realmGet$filePath())));
        assertEquals(3, new PdfDocumentReader(record.realmGet$filePath()).getPageCount());
        // One stored image path per page.
        assertEquals(3, new Gson().fromJson(record.realmGet$photoPath(), String[].class).length);
        for (int i = 0; i < 3; i++) {
            // The original pages stay at 0 marked pixels, while the copy's pages exceed 1000.
            assertEquals(0, marked(doc.realmGet$filePath(), i));
            assertTrue(marked(record.realmGet$filePath(), i) > 1000);
        }
        // The original record and file are untouched.
        assertEquals(doc.realmGet$filePath(), stored(1).realmGet$filePath());
        assertTrue(new File(doc.realmGet$filePath()).exists());
    }

    @Test
    public void saveOverTheOriginalRewritesItsRecordAndFile() throws Exception {
        ScannerDoc doc = pdfDoc(1, "Report", 3);
        int handles = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        ActivityController<AddWatermarkActivity> screen = watermarkScreen(doc);
        ScannerDoc saved = save(screen.get(), R.id.tvCoverDoc);
        screen.destroy();
        TestDevice.settle();
        // After destroy and settle, the Realm count is back to what it was before the screen.
        assertEquals(handles, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
        assertEquals(1, saved.realmGet$fileId());
        // Covering adds no record; the one record keeps id 1, its name and its path.
        assertEquals(1, Realm.getDefaultInstance().where(ScannerDoc.class).findAll().size());
        ScannerDoc record = stored(1);
        assertEquals("Report", record.realmGet$fileName());
        assertEquals(doc.realmGet$filePath(), record.realmGet$filePath());
        // Covering leaves no watermark file beside the original.
        assertFalse(new File(new File(doc.realmGet$filePath()).getParent(), "Report_水印.pdf").exists());
        assertEquals(3, new PdfDocumentReader(record.realmGet$filePath()).getPageCount());
        // The last page, index 2, is marked.
        assertTrue(marked(record.realmGet$filePath(), 2) > 1000);
    }

    @Test
    public void aPageThatFailsToRenderFreesTheFileAndAFailedWriteIsTold() throws Exception {
        // A 245-character name.
        ScannerDoc doc = pdfDoc(1, "R".repeat(245), 1);
        File file = new File(doc.realmGet$filePath());
        // A second page without size fails to render.
        try (PDDocument pdf = Loader.loadPDF(Files.readAllBytes(file.toPath()))) {
            // A page with a 0 by 0 box.
            pdf.addPage(new PDPage(new PDRectangle(0, 0)));
            pdf.save(file);
        }
        AddWatermarkActivity screen = watermark(doc);
        // Only the page that renders is kept, and the file is not left held afterwards.
        assertEquals(1, screen.pages.size());
        assertFalse(ImportFileTest.held(file));
        // The copy's name is too long for the folder: nothing is saved, and the user is told.
        save(screen, R.id.tvCreateNewDoc);
        assertEquals("PDF生成失败", DocumentsTest.toast());
        // Still only the original record.
        assertEquals(1, Realm.getDefaultInstance().where(ScannerDoc.class).findAll().size());
    }

    @Test
    public void thePageCountIsReadFromThePdfAndAFileThatIsNoPdfFails() throws Exception {
        assertEquals(3, new PdfDocumentReader(pdfDoc(1, "Report", 3).realmGet$filePath()).getPageCount());
        // A one-page file reads as 1, so the count is not fixed.
        assertEquals(1, new PdfDocumentReader(pdfDoc(2, "Letter", 1).realmGet$filePath()).getPageCount());
        File text = new File(PdfDetailTest.app.getFilesDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a pdf".getBytes());
        }
        // Plain text in a file ending in .pdf must raise IOException when it is opened.
        try {
            new PdfDocumentReader(text.getPath());
            fail();
        } catch (IOException expected) {
        }
    }
}
