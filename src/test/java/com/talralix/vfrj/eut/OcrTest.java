/*
 * Drives the recognition flows end to end on generated page images. page() draws text into PNGs in
 * the cache folder, pdf() wraps their paths in an unsaved PDF ScannerDoc, and open() builds
 * screens and records their controllers in the shared screens list. Each test taps a control,
 * waits with resultScreen() for the OcrDetailActivity launch, and reads its per-page texts with
 * texts(). await() advances the paused main looper while background work runs. The free_ocr
 * preference, PayUtil.testPurchaseSucceeds and ShadowRecognizer.given are static state shared
 * between tests, so newUser() and billingRefusesAgain() reset them around every test.
 */
package com.talralix.vfrj.eut;

import static com.talralix.vfrj.eut.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldator.zh.bafenyipaylib.PayUtil;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.service.OcrService;
import com.youdao.ocr.online.ImageOCRecognizer;
import com.youdao.ocr.online.OCRListener;
import com.youdao.sdk.app.EncryptHelper;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Text recognition with made pages of printed text, read by tesseract behind the OCR stand-ins:
 * document creation, the PDF screens and the editor's title, the result screen's copy, edit and
 * saves, the background service, the Base64 size bound and the free-count and VIP gate.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /**
     * These are the texts expected back from page1() and page2(): each drawn line followed by a
     * newline, in drawing order.
     */
    static final String PAGE1 = "Quarterly Report\nSales grew strongly\n";
    static final String PAGE2 = "Second Page Notes\nMeeting on Monday\n";
    /** The screens the test opened. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void newUser() throws Exception {
        AccountTest.freshDevice();
        // Clearing the list here keeps the destroy loops in later tests from touching controllers
        // left over from earlier tests.
        screens.clear();
    }

    @After
    public void billingRefusesAgain() throws Exception {
        TestDevice.settle();
        // This runs even when a test fails, so a test that turns purchases on never leaks that
        // into the next test.
        PayUtil.testPurchaseSucceeds = false;
    }

    /** A white page with the lines printed large in black; an extra noisy band when noisy. */
    static String page(String name, boolean noisy, String... lines) throws Exception {
        // Noisy pages are 2000 by 1400 instead of 1000 by 1400, which makes them large enough for
        // their JPEG to overflow the Base64 bound at the top qualities.
        Bitmap bitmap = Bitmap.createBitmap(noisy ? 2000 : 1000, 1400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        if (noisy) {
            // Seed 1 gives the same noise on every run, so the JPEG sizes computed in the bound
            // test repeat. OR-ing 0xFF000000 makes each pixel opaque and keeps its random colour.
            // The band fills rows 700 to 1399, the lower half of the page.
            int[] noise = new Random(1).ints(2000 * 700).map(c -> c | 0xFF000000).toArray();
            bitmap.setPixels(noise, 0, 2000, 0, 700, 2000, 700);
        }
        paint.setColor(Color.BLACK);
        // The baseline of line i is at y = 200 + 120·i, so two lines sit at 200 and 320, well
        // above the noise band that starts at 700.
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 80, 200 + 120 * i, paint);
        // The file is named after name, so calling page again with the same name overwrites the
        // earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the pixels that
            // recognition reads.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Decoding once on the main thread readies the native graphics before worker threads use them.
        BitmapFactory.decodeFile(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    static String page1() throws Exception {
        return page("page1", false, "Quarterly Report", "Sales grew strongly");
    }

    static String page2() throws Exception {
        return page("page2", false, "Second Page Notes", "Meeting on Monday");
    }

    static String blank() throws Exception {
        // With no lines the page is plain white, and recognition returns an empty string for it,
        // as the first test shows.
        return page("blank", false);
    }

    static ScannerDoc pdf(String... pages) {
        // The document is built in memory and never written to the store. Its page paths go into
        // photoPath as a JSON list in page order, and pageCount matches their number.
        ScannerDoc doc = new ScannerDoc();
        doc.fileId = 1;
        doc.realmSet$fileName("Report-2026.01.01");
        doc.realmSet$fileType("PDF");
        doc.realmSet$photoPath(new Gson().toJson(Arrays.asList(pages)));
        doc.realmSet$pageCount(pages.length);
        return doc;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept so
        // that a test can later destroy every screen it opened and count the store handles
        // released.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms of real time and moves the main looper clock 100 ms between polls, so
        // callbacks that workers post get to run. The wait fails after 60 s of wall time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the screen to open the result screen; its intent. */
    static Intent resultScreen(Activity from) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        // Peeking first means the launch is consumed only once it exists. getNext then removes it,
        // so a second call waits for a later launch.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(OcrDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static List<String> texts(Intent resultScreen) {
        // The result screen receives the texts as a JSON list of strings, one per page in page
        // order.
        return new Gson().fromJson(resultScreen.getStringExtra("scannerResultJson"), new TypeToken<List<String>>() {
        }.getType());
    }

    /** Taps a view of the dialog shown last. */
    static void tapInDialog(int id) {
        // This takes the most recently created dialog, so it must run right after the tap that
        // shows it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(id));
    }

    @Test
    public void documentCreationRecognisesEveryPageKeepsABlankPagesPlaceAndSavesWord() throws Exception {
        // One free count covers a whole three-page document: recognising every page lowers the
        // count from 1 to 0.
        SPUtils.getInstance().put("free_ocr", 1);
        DocCreateActivity create = open(DocCreateActivity.class, new Intent().putExtra("scannerDoc", pdf(page1(), blank(), page2())));
        tap(create.tvOcrDocWord);
        Intent result = resultScreen(create);
        // The blank middle page keeps its place as an empty string instead of being dropped.
        assertEquals(Arrays.asList(PAGE1, "", PAGE2), texts(result));
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr", 0));

        OcrDetailActivity detail = open(OcrDetailActivity.class, result);
        // Each page appears under a numbered heading, followed by a blank line and then its text.
        // The empty page 2 keeps its heading and has only newlines after it.
        assertEquals("第1页\n\n" + PAGE1 + "\n\n\n第2页\n\n\n\n\n第3页\n\n" + PAGE2 + "\n\n\n\n\n", detail.etOcrContent.getText().toString());
        tap(detail.findViewById(R.id.tvSave));
        // The Word option of the save dialog stores the document and closes the screen with the
        // new document as its result.
        tapInDialog(R.id.clSaveDoc);
        ShadowActivity shadow = shadowOf(detail);
        assertTrue(detail.isFinishing());
        ScannerDoc word = shadow.getResultIntent().getParcelableExtra("scannerDoc");
        assertEquals("WORD", word.realmGet$fileType());
        assertEquals("Report-2026.01.01", word.realmGet$fileName());
        // The stored WORD record points at the same file as the document handed back.
        assertEquals(word.realmGet$filePath(), Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileType", "WORD").findFirst().realmGet$filePath());
        try (WordExtractor extractor = new WordExtractor(new FileInputStream(word.realmGet$filePath()))) {
            String text = extractor.getText();
            // The .doc file holds the recognised text but not the page headings shown in the
            // editor.
            assertTrue(text, text.contains("Quarterly Report") && text.contains("Meeting on Monday") && !text.contains("第1页"));
        }

        // Handing the result back switches the document screen to its saved state: the button
        // leads home, the title reports success and sharing is set to Word.
        shadowOf(create).receiveResult(result, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals(create.getString(R.string.back_home), create.tvOcrDocWord.getText().toString());
        assertEquals(create.getString(R.string.file_save_success), create.tvPageTitle.getText().toString());
        assertEquals(DocCreateActivity.ShareType.WORD, create.shareType);

        // Leaving both screens lets go of their handles on the documents, and on the tags.
        RealmConfiguration tags = new RealmConfiguration.Builder().name("file_tag.realm").build();
        // Counts are taken relative to now. The two screens hold two default-store instances and
        // one tag-store instance between them, so destroying them must lower each count by exactly
        // that much.
        List<Integer> open = List.of(Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()) - 2, Realm.getGlobalInstanceCount(tags) - 1);
        screens.forEach(ActivityController::destroy);
        assertEquals(open, List.of(Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()), Realm.getGlobalInstanceCount(tags)));
    }

    @Test
    public void theResultScreenCopiesTheTextsAndSavesTheEditedTextAsTxt() throws Exception {
        ScannerDoc doc = pdf(page1(), page2());
        doc.realmSet$fileName("Scan");
        // The texts are given directly, so no recognition runs and no free count is needed.
        Intent intent = new Intent().putExtra("scannerDoc", doc)
                .putExtra("scannerResultJson", new Gson().toJson(Arrays.asList("Quarterly Report\n", "Second Page Notes\n")));
        OcrDetailActivity detail = open(OcrDetailActivity.class, intent);
        tap(detail.findViewById(R.id.flCopyContent));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the page texts with a blank line after each and no page headings: "Quarterly
        // Report\n" becomes "Quarterly Report\n\n".
        assertEquals("Quarterly Report\n\nSecond Page Notes\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The edit goes through the text field, so the save uses the field's current content
        // rather than the recognised list.
        detail.etOcrContent.setText(detail.etOcrContent.getText().toString().replace("Notes", "Minutes"));
        tap(detail.findViewById(R.id.tvSave));
        tapInDialog(R.id.clSaveTxt);
        // The saved text keeps the field's spacing between pages but none of the page headings.
        String saved = "Quarterly Report\n\n\n\nSecond Page Minutes\n\n\n\n\n\n";
        // The .txt file is named after the document and written to the doc folder; the TXT record
        // holds both its content and its path.
        File txt = new File(DirUtils.getDocDir(detail), "Scan.txt");
        assertEquals(saved, new String(Files.readAllBytes(txt.toPath()), "UTF-8"));
        ScannerDoc record = Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileType", "TXT").findFirst();
        assertEquals(saved, record.realmGet$fileContent());
        assertEquals(txt.getAbsolutePath(), record.realmGet$filePath());
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // After a TXT save the screen opens the main screen with showType set to txt.
        assertEquals("txt", home.getStringExtra("showType"));
    }

    @Test
    public void thePdfScreensRecogniseTheirPages() throws Exception {
        // Two counts are set because each of the two screens uses exactly one for its two-page
        // document.
        SPUtils.getInstance().put("free_ocr", 2);
        Intent intent = new Intent().putExtra("scannerDoc", pdf(page1(), page2()));
        PdfDetailActivity detail = open(PdfDetailActivity.class, intent);
        tap(detail.findViewById(R.id.tvRecognizeWord));
        assertEquals(Arrays.asList(PAGE1, PAGE2), texts(resultScreen(detail)));
        assertEquals(1, SPUtils.getInstance().getInt("free_ocr", 0));

        // The preview starts on the second page yet still recognises every page in order.
        PdfPreviewActivity preview = open(PdfPreviewActivity.class, intent.putExtra("currentPosition", 1));
        tap(preview.findViewById(R.id.tvRecognizeWord));
        assertEquals(Arrays.asList(PAGE1, PAGE2), texts(resultScreen(preview)));
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr", 0));

        // Each PDF screen holds one default-store instance, and destroying it releases that
        // instance.
        int open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        screens.forEach(ActivityController::destroy);
        assertEquals(open - 2, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
    }

    /** Exports the pages in the editor; the new document handed to the document screen. */
    static ScannerDoc export(String... pages) throws Exception {
        PhotoEditorActivity editor = open(PhotoEditorActivity.class, new Intent().putExtra("photoPathJson", new Gson().toJson(Arrays.asList(pages))));
        // The test waits for ocrReady before tapping Export.
        await(() -> editor.ocrReady);
        tap(editor.findViewById(R.id.tvExport));
        ShadowActivity shadow = shadowOf(editor);
        // The launch arrives after the tap rather than at once, so the test polls for it.
        await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity().getParcelableExtra("scannerDoc");
    }

    @Test
    public void theEditorNamesThePdfFromItsFirstLineAndTheServiceStoresItsText() throws Exception {
        ScannerDoc doc = export(page1());
        // The name is the first six characters of the first recognised line ("Quarterly" gives
        // "Quarte"), then a dash and today's date as yyyy.MM.dd.
        assertEquals("Quarte-" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"), doc.realmGet$fileName());

        // Export also starts OcrService. It hands over the new document's id in scanner_fileId and
        // leaves scanner_done false until the service finishes.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OcrService.class.getName(), service.getComponent().getClassName());
        assertEquals(doc.realmGet$fileId(), SPUtils.getInstance().getInt("scanner_fileId"));
        assertFalse(SPUtils.getInstance().getBoolean("scanner_done"));
        int open = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        // Start id 1 runs the service's command. It recognises the stored document in the
        // background and sets scanner_done when it is done.
        Robolectric.buildService(OcrService.class, service).create().startCommand(0, 1);
        await(() -> SPUtils.getInstance().getBoolean("scanner_done"));
        // The service closes every store instance it opens, so the count is unchanged.
        assertEquals(open, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
        // The service writes the recognised text into the record's fileContent.
        assertEquals(PAGE1, Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", doc.realmGet$fileId()).findFirst().realmGet$fileContent());

        // A page without text gives no title: the default name.
        assertTrue(export(blank()).realmGet$fileName().startsWith(RuntimeEnvironment.getApplication().getString(R.string.new_create_file) + "-"));
    }

    @Test
    public void recognitionStaysBehindTheFreeCountAndTheVipGate() throws Exception {
        AccountTest.signIn();
        DocCreateActivity create = open(DocCreateActivity.class, new Intent().putExtra("scannerDoc", pdf(page1())));
        while (shadowOf(create).getNextStartedActivityForResult() != null) ; // the sign-in's screens
        // With no free count and no VIP, the tap shows the pay dialog instead of recognising.
        tap(create.tvOcrDocWord);
        assertTrue(create.payDialog.l());
        assertEquals(create.getString(R.string.no_ocr_free_count), create.payDialog.<TextView>j(R.id.tvContent).getText().toString());
        // No loading dialog means recognition never started.
        assertNull(create.ocrLoadingDialog);

        // The single purchase is refused: nothing is recognised.
        tap(create.payDialog.<View>j(R.id.flWatchAd));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertNull(create.ocrLoadingDialog);

        // A purchase made to succeed recognises without using a free count.
        PayUtil.testPurchaseSucceeds = true;
        // Resetting lastPayClickTime to 0 makes the second tap count as a fresh click.
        create.lastPayClickTime = 0;
        tap(create.payDialog.<View>j(R.id.flWatchAd));
        assertFalse(create.payDialog.l());
        assertEquals(Arrays.asList(PAGE1), texts(resultScreen(create)));
        // The purchased recognition leaves free_ocr untouched at 0.
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr", 0));

        // A VIP passes the gate without a free count.
        MediaUtils.setPro(true);
        // Clearing payDialog lets the check below show that a VIP's tap never builds a new pay
        // dialog.
        create.payDialog = null;
        tap(create.tvOcrDocWord);
        assertNull(create.payDialog);
        assertEquals(Arrays.asList(PAGE1), texts(resultScreen(create)));
    }

    /** Records the Base64 images handed to the Youdao recogniser, which then reads them as usual. */
    @Implements(ImageOCRecognizer.class)
    public static class ShadowRecognizer {
        /**
         * Holds every Base64 string passed to recognize, in call order. It is static and shared,
         * so a test clears it before use.
         */
        static final List<String> given = new ArrayList<>();
        @RealObject
        ImageOCRecognizer real;

        @Implementation
        protected void recognize(String base64, OCRListener listener) {
            given.add(base64);
            // The reflector calls the real, unshadowed recognize. Calling real.recognize directly
            // would re-enter this shadow and recurse.
            reflector(RecognizerReflector.class, real).recognize(base64, listener);
        }

        @ForType(ImageOCRecognizer.class)
        interface RecognizerReflector {
            @Direct
            void recognize(String base64, OCRListener listener);
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the Youdao package, so this shadow can
     * apply to ImageOCRecognizer.
     */
    @Test
    @Config(shadows = ShadowRecognizer.class, instrumentedPackages = "com.youdao.ocr.online")
    public void aLargePageIsSentAtTheFirstJpegQualityStepThatFitsTheBase64Bound() throws Exception {
        String noisy = page("noisy", true, "Quarterly Report", "Sales grew strongly");
        // The JPEG at each quality from 100 down in steps of 10, until its Base64 fits 1.4 MiB.
        Bitmap bitmap = BitmapUtils.decodeFile(noisy);
        List<String> steps = new ArrayList<>();
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The number of steps so far sets the quality: 100, then 90, then 80 and so on. The
            // loop ends at the first Base64 string no longer than 1.4 × 1024 × 1024 = 1,468,006.4
            // characters.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 10 * steps.size(), out);
            steps.add(EncryptHelper.getBase64(out.toByteArray()));
        } while (steps.get(steps.size() - 1).length() > 1.4 * 1024 * 1024);
        // More than two steps means both 100 and 90 overflow, so the test really exercises a
        // lowered quality.
        assertTrue("needs a lower quality", steps.size() > 2);

        SPUtils.getInstance().put("free_ocr", 1);
        ShadowRecognizer.given.clear();
        DocCreateActivity create = open(DocCreateActivity.class, new Intent().putExtra("scannerDoc", pdf(noisy)));
        tap(create.tvOcrDocWord);
        // startsWith is used because the noise band may add recognised characters after the
        // printed lines.
        assertTrue(texts(resultScreen(create)).get(0).startsWith("Quarterly Report\nSales grew strongly\n"));
        // Only the first fitting step reaches the recogniser, exactly once; larger encodings are
        // never sent.
        assertEquals(Arrays.asList(steps.get(steps.size() - 1)), ShadowRecognizer.given);
    }
}
