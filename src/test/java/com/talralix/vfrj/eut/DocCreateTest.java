/*
 * Follows a document from the photo editor into a PDF, through naming and tagging on the creation
 * screen, and to the album save step, checking what lands in Realm, on disk, in the media store
 * and in the rendered PDF pages. Pages are PNGs drawn on the fly into the app's files directory.
 * storedPdf writes a matching ScannerDoc straight into the default Realm when a test needs a
 * document without going through the editor. Asynchronous work is waited out with await, which
 * alternates looper idling with real sleeps, and started drains queued intents until it finds the
 * wanted screen.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.view.EditTagView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class DocCreateTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** A page image of the given size, in one colour, with a line of text when text is not null. */
    File page(String name, int width, int height, int color, String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(60);
            // Text is drawn with the default black paint, with its baseline at y 200 and 40 pixels
            // in from the left.
            new Canvas(bitmap).drawText(text, 40, 200, paint);
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets the main looper and the workers run until the value is there (at most 60 s). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each round advances the looper 100 ms, checks the value, then sleeps 100 ms in real time
        // for the worker threads. Null means not yet, so a supplier can never report null as a
        // real answer.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        return await(() -> {
            Intent intent;
            // Every queued intent is drained each round and those for other screens are dropped,
            // so an earlier unwanted intent never blocks the wanted one. Dropped intents are gone
            // for later calls.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
            }
            return null;
        });
    }

    /** The shown view with this text, or null. */
    static View shown(View view, String text) {
        // A view matches only if it is a TextView with exactly this text and isShown is true, so
        // hidden copies are skipped. The search goes depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) return view;
        // The loop condition also acts as the type check, so a leaf ends the loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Goes home from the screen by the tap, finds the document in the list there and opens it. */
    static Intent openFromHome(Activity screen, int tap, String showType, String name, Class<?> docScreen) throws Exception {
        screen.findViewById(tap).performClick();
        Intent main = started(screen, MainActivity.class);
        // The home screen is told which list to show, such as pdf.
        assertEquals(showType, main.getStringExtra("showType"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = shown(home.getWindow().getDecorView(), name);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        return started(home, docScreen);
    }

    /** The colour in the middle of the page's row y, rendered at one pixel a point. */
    static int pixel(PdfRenderer renderer, int index, int y) {
        // try-with-resources closes the page, and PdfRenderer allows only one open page at a time.
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            // The bitmap is the page's size in points, so x and y address points one to one.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap.getPixel(page.getWidth() / 2, y);
        }
    }

    /** A PDF document as the editor stores it, with its pages. */
    ScannerDoc storedPdf(File... pages) throws Exception {
        // An empty file that follows the editor's naming. The tests read the document's name and
        // path, not the file's contents.
        File pdf = new File(app.getExternalFilesDir(null), "Scan-2026.12.14.pdf");
        pdf.createNewFile();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The primary key is 1. Tests later read the first ScannerDoc, which is this one because
        // the store starts empty.
        ScannerDoc doc = realm.createObject(ScannerDoc.class, 1);
        doc.realmSet$fileName("Scan-2026.12.14");
        doc.realmSet$originalFileName("Scan");
        doc.realmSet$fileType("PDF");
        doc.realmSet$filePath(pdf.getPath());
        doc.realmSet$pageCount(pages.length);
        String[] paths = new String[pages.length];
        for (int i = 0; i < pages.length; i++) paths[i] = pages[i].getPath();
        // Page paths are stored as a JSON array string, the same form as the editor's
        // photoPathJson.
        doc.realmSet$photoPath(new Gson().toJson(paths));
        realm.commitTransaction();
        return doc;
    }

    DocCreateActivity create(ScannerDoc doc) {
        // The document itself travels in the scannerDoc intent extra.
        return Robolectric.buildActivity(DocCreateActivity.class, new Intent(app, DocCreateActivity.class).putExtra("scannerDoc", doc)).setup().get();
    }

    static Dialog dialog() {
        // Idles first, so a dialog opened by a posted task is already shown when the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
    }

    @Test
    public void editorPagesBecomeAPdfListedOnTheDocumentTab() throws Exception {
        TestDevice.register();
        File portrait = page("portrait.png", 300, 400, Color.RED, null);
        File landscape = page("landscape.png", 400, 200, Color.BLUE, null);
        // One free PDF creation is stored before the export.
        SPUtils.getInstance().put("free_create_pdf", 1);
        Intent intent = new Intent(app, PhotoEditorActivity.class)
                .putExtra("photoPathJson", new Gson().toJson(Arrays.asList(portrait.getPath(), landscape.getPath())));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        editor.findViewById(R.id.tvExport).performClick();
        Intent create = started(editor, DocCreateActivity.class);

        // The export stored exactly one document, which is read back as the first ScannerDoc.
        ScannerDoc doc = Realm.getDefaultInstance().where(ScannerDoc.class).findFirst();
        assertEquals("PDF", doc.realmGet$fileType());
        assertEquals(2, doc.realmGet$pageCount());
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(doc.realmGet$filePath()), ParcelFileDescriptor.MODE_READ_ONLY))) {
            assertEquals(2, renderer.getPageCount());
            for (int i = 0; i < 2; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Every page is A4 in points, 595 by 842, whatever the image's shape.
                    assertEquals(595, page.getWidth());
                    assertEquals(842, page.getHeight());
                }
            }
            // Each image fills the A4 width at its own aspect ratio, centred: 300x400 is 793 points
            // high, 400x200 is 297; first page red, second blue.
            assertEquals(Color.WHITE, pixel(renderer, 0, 15));
            assertTrue(Color.red(pixel(renderer, 0, 40)) > 200);
            assertEquals(Color.WHITE, pixel(renderer, 1, 265));
            assertTrue(Color.blue(pixel(renderer, 1, 280)) > 200);
        }

        DocCreateActivity created = Robolectric.buildActivity(DocCreateActivity.class, create).setup().get();
        // Waits until the creation screen shows its album image, so the screen is settled before
        // done is tapped.
        await(() -> ((ImageView) created.findViewById(R.id.ivAlbum)).getDrawable());
        // Done returns home on the pdf list, where the new document's name must open the PDF
        // detail screen.
        openFromHome(created, R.id.tvDone, "pdf", doc.realmGet$fileName(), PdfDetailActivity.class);
    }

    @Test
    public void theDocumentIsNamedAndTagged() throws Exception {
        // Tags live in a separate Realm file, file_tag.realm. The tag home is stored beforehand so
        // that the tag dialog can offer it as a recommendation.
        Realm tagStore = Realm.getInstance(new RealmConfiguration.Builder().name("file_tag.realm").build());
        tagStore.beginTransaction();
        tagStore.createObject(TagResult.class).realmSet$tag("home");
        tagStore.commitTransaction();
        DocCreateActivity create = create(storedPdf(page("a.png", 100, 100, Color.WHITE, null)));
        create.findViewById(R.id.ivEditorTitle).performClick();
        Dialog title = dialog();
        ((EditText) title.findViewById(R.id.etFileTitle)).setText("Receipts");
        // The counter shows the title's length, and Receipts has 8 characters.
        assertEquals("8", ((TextView) title.findViewById(R.id.tvWordCount)).getText().toString());
        title.findViewById(R.id.ivSure).performClick();

        create.findViewById(R.id.flAddTag).performClick();
        Dialog tags = dialog();
        EditTagView editTagView = tags.findViewById(R.id.editTagView);
        // A recommended tag is picked, a new one typed.
        View recommended = shown(tags.findViewById(R.id.rvRecommendContent), "home");
        while (!recommended.isClickable()) recommended = (View) recommended.getParent();
        recommended.performClick();
        ((EditText) editTagView.getChildAt(editTagView.getChildCount() - 1)).setText("work");
        tags.findViewById(R.id.ivSure).performClick();

        ScannerDoc doc = Realm.getDefaultInstance().where(ScannerDoc.class).findFirst();
        assertEquals("Receipts", doc.realmGet$fileName());
        // Renaming also moves the PDF on disk to the new name plus .pdf, and the file must exist
        // under that name.
        assertTrue(new File(doc.realmGet$filePath()).getName().equals("Receipts.pdf") && new File(doc.realmGet$filePath()).exists());
        // Tags are stored as a JSON array in the order they were chosen, picked tag first, next to
        // a separate count.
        assertEquals("[\"home\",\"work\"]", doc.realmGet$tags());
        assertEquals(2, doc.realmGet$tagsCount());
        assertEquals("Receipts", ((TextView) create.findViewById(R.id.tvDocTitle)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown(create.findViewById(R.id.rvTagContent), "work"));
        // The typed tag is added to the tag store once, next to home, which gives 2.
        assertEquals(2, tagStore.where(TagResult.class).findAll().size());
        assertEquals("work", tagStore.where(TagResult.class).equalTo("tag", "work").findFirst().realmGet$tag());
    }

    @Test
    public void pagesAreSavedToTheAlbum() throws Exception {
        TestDevice.register();
        File page = page("a.png", 100, 100, Color.RED, null);
        // The save step receives one page path directly, without the camera or the editor.
        Intent intent = new Intent(app, AdProgressActivity.class).putExtra("page_value", 1)
                .putStringArrayListExtra("pathResult", new ArrayList<>(Arrays.asList(page.getPath())));
        AdProgressActivity progress = Robolectric.buildActivity(AdProgressActivity.class, intent).setup().get();
        // The page is in the device's album, published.
        try (Cursor album = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            assertEquals(1, album.getCount());
            album.moveToFirst();
            // Stored as the JPEG it is, under a name without a colon, which shared storage may refuse.
            assertTrue(album.getString(0).endsWith(".jpg"));
            assertFalse(new File(album.getString(0)).getName().contains(":"));
            // The saved page is read back at its centre, which must still be red.
            int pixel = BitmapFactory.decodeFile(album.getString(0)).getPixel(50, 50);
            assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        }
        // The step reports RESULT_OK and finishes itself once the page is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        assertTrue(progress.isFinishing());

        // With all-files access the page is copied into the Pictures folder.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A second run with the same intent. Only the copies named with the new_ prefix in
        // Pictures are checked.
        Robolectric.buildActivity(AdProgressActivity.class, intent).setup();
        File[] copies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("new_"));
        assertEquals(1, copies.length);
        // The copy has the same length as the source PNG, which shows it was copied rather than
        // re-encoded at another size.
        assertEquals(page.length(), copies[0].length());
    }
}
