/*
 * Drives GalleryActivity under Robolectric over a temporary folder of three rendered PNG pages,
 * checking the album list, multi and single selection with its order numbers, and what the import
 * button does under the PDF, recognition, replace and no-flag extras. setUp writes the pages and
 * points the media.dir system property at the folder before any screen opens, and tearDown settles
 * TestDevice and then clears the property. open builds the activity with boolean extras and waits
 * for the grid to reach an exact tile count. grid, tapTile, numbers, tap and chooseAlbum then all
 * work on that one gallery field, draining the main looper after each click so posted adapter work
 * lands before the assertions.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.talralix.vfrj.eut.bean.GalleryPhoto;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * The gallery over a media folder of three printed pages: Camera/page1 "Invoice 2026",
 * Camera/page2 "Receipt Total 42" and Docs/page3 "Meeting Notes", newest last, so the "all photos"
 * grid shows page3, page2, page1.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Root of the fake media folder in the app cache; each subfolder that page writes into becomes
     * an album.
     */
    File media;
    /**
     * Screen under test, assigned by open; every view helper reads it, so open must run first, and
     * a second open replaces it.
     */
    GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
        // Minutes 1, 2 and 3 give each page a later modification time, which gives the newest-last
        // order the grid and album list depend on.
        page("Camera/page1.png", "Invoice 2026", 1);
        page("Camera/page2.png", "Receipt Total 42", 2);
        page("Docs/page3.png", "Meeting Notes", 3);
        // Set before TestDevice.register and before any activity starts, so the gallery reads this
        // folder instead of a real one.
        System.setProperty("media.dir", media.getAbsolutePath());
        TestDevice.register();
        // Granting the storage permission here lets the gallery load without stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
        System.clearProperty("media.dir");
    }

    /**
     * Draws text in the default black paint at 56px on a white 800x1000 bitmap and saves it as PNG
     * under media. The modification time is a fixed base plus minute*60000 ms, so minute 2 lands
     * 120000 ms after the base and after minute 1.
     */
    void page(String name, String text, int minute) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        canvas.drawText(text, 60, 200, paint);
        File file = new File(media, name);
        // The Camera and Docs folders do not exist yet, so the parent must be created before the
        // stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(1767261600000L + minute * 60000L);
    }

    /**
     * Checks done before each step and polls it at most 300 times. Each round advances the paused
     * main looper by 100 ms of virtual time and sleeps 20 ms of real time so background loaders
     * can run. The assignment inside the loop condition keeps the last result, and the test fails
     * if that result never became true.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** Opens the gallery with the extras and waits for its grid. */
    GalleryActivity open(int photos, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        for (String extra : extras) intent.putExtra(extra, true);
        gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Waits for exactly photos tiles; grid() lays the list out again on every poll, which is
        // what makes RecyclerView create the child views.
        waitFor(() -> grid() != null && grid().getChildCount() == photos);
        return gallery;
    }

    /**
     * Robolectric draws no frames, so the list is measured and laid out at 720x1000 on every call;
     * RecyclerView only creates or rebinds child views during layout. Returns null while the view
     * is absent.
     */
    RecyclerView grid() {
        RecyclerView grid = gallery.findViewById(R.id.rvContent);
        if (grid == null) return null;
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        return grid;
    }

    /**
     * Index i is a laid-out child, which is the same as adapter position i only while every tile
     * fits in the 720x1000 area, as it does with three or four photos.
     */
    void tapTile(int i) {
        grid().getChildAt(i).findViewById(R.id.clRootView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order number each tile shows, "" where none. */
    List<String> numbers() {
        // A hidden counter is recorded as an empty string, so ["1","","2"] means tiles 0 and 2
        // were picked first and second and tile 1 is not picked.
        List<String> numbers = new ArrayList<>();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView count = grid.getChildAt(i).findViewById(R.id.tvSelectCount);
            numbers.add(count.getVisibility() == View.VISIBLE ? count.getText().toString() : "");
        }
        return numbers;
    }

    String text(int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    void tap(int id) {
        gallery.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the album list and chooses its row. */
    void chooseAlbum(int row) throws Exception {
        tap(R.id.tvPageTitle);
        // The title tap must open the spinner first, or the popup would have no list to click.
        assertTrue(gallery.albumSpinner.isShowing());
        Field field = gallery.albumSpinner.getClass().getDeclaredField("listPopupWindow");
        field.setAccessible(true);
        ((ListPopupWindow) field.get(gallery.albumSpinner)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call pops one recorded activity start from the application shadow, so a second call
     * returns the next start or null.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ScannerDoc pdf() {
        // Returns null when no PDF record was saved, which the failure tests rely on.
        return Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileType", "PDF").findFirst();
    }

    @Test
    public void theAlbumShowsItsPhotosAndTheAlbumListTheirCoversAndCounts() throws Exception {
        open(3, "isMulti", "isPhotoToPDF");
        assertEquals("全部照片", text(R.id.tvPageTitle));
        assertEquals("0/导入", text(R.id.tvImport));
        waitFor(() -> {
            for (int i = 0; i < 3; i++) {
                if (((ImageView) grid().getChildAt(i).findViewById(R.id.ivGallery)).getDrawable() == null) return false;
            }
            return true;
        });
        List<String> rows = new ArrayList<>();
        List<ImageView> covers = new ArrayList<>();
        for (int i = 0; i < gallery.albumAdapter.getCount(); i++) {
            // Rows are built straight from the adapter with a throwaway parent because the spinner
            // popup is not open, then laid out so their images can bind.
            View row = gallery.albumAdapter.getView(i, null, new FrameLayout(gallery));
            row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(128, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 720, 128);
            rows.add(((TextView) row.findViewById(R.id.tvAlbumName)).getText().toString());
            covers.add(row.findViewById(R.id.ivAlbum));
        }
        assertEquals(List.of("全部照片 (3)", "Docs (1)", "Camera (2)"), rows);
        // The row views are kept in covers so the wait sees their images once the covers finish
        // loading.
        waitFor(() -> covers.stream().allMatch(cover -> cover.getDrawable() != null));
    }

    @Test
    public void switchingAlbumShowsItsPhotosAndKeepsTheSelection() throws Exception {
        open(3, "isMulti", "isPhotoToPDF");
        tapTile(0);
        chooseAlbum(2);
        assertEquals("Camera", text(R.id.tvPageTitle));
        waitFor(() -> grid().getChildCount() == 2);
        assertEquals("1/导入", text(R.id.tvImport));
        tapTile(1);
        assertEquals(List.of("", "2"), numbers());
        chooseAlbum(0);
        waitFor(() -> grid().getChildCount() == 3);
        assertEquals(List.of("1", "", "2"), numbers());
    }

    @Test
    public void unselectingClosesTheGapInTheOrderNumbers() throws Exception {
        open(3, "isMulti", "isPhotoToPDF");
        // With nothing picked, import only shows the select-photo toast.
        tap(R.id.tvImport);
        assertEquals(gallery.getString(R.string.toast_select_photo), DocumentsTest.toast());
        tapTile(2);
        tapTile(0);
        tapTile(1);
        assertEquals(List.of("2", "3", "1"), numbers());
        tapTile(2);
        assertEquals(List.of("1", "2", ""), numbers());
        tapTile(2);
        assertEquals(List.of("1", "2", "3"), numbers());
        // Two quick taps: the last selection still reaches the activity.
        View first = grid().getChildAt(0).findViewById(R.id.clRootView);
        View second = grid().getChildAt(1).findViewById(R.id.clRootView);
        // Both clicks happen before any idle: tiles 0 and 1 (numbers 1 and 2) are dropped, so tile
        // 2 moves from 3 to 1.
        first.performClick();
        second.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("", "", "1"), numbers());
        assertEquals("1/导入", text(R.id.tvImport));
        // The activity's own selection list agrees with the number drawn on the tile.
        assertEquals(1, gallery.selectedPhotos.get(0).txtIndicator);
    }

    @Test
    public void singleModeSelectsOnePhotoAndReplaceHandsItBack() throws Exception {
        open(3, "isReplace");
        tapTile(0);
        tapTile(1);
        assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.viewBg).getVisibility());
        assertEquals(View.GONE, grid().getChildAt(1).findViewById(R.id.viewBg).getVisibility());
        tapTile(0);
        tapTile(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, gallery.selectedPhotos.size());
        tap(R.id.tvImport);
        // The chosen photo travels back as the parcelable extra replaceGalleryPhoto, and the
        // screen finishes itself.
        GalleryPhoto photo = shadowOf(gallery).getResultIntent().getParcelableExtra("replaceGalleryPhoto");
        assertEquals(grid().getChildItemId(grid().getChildAt(1)), photo.id);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void twoSelectedMakeATwoPagePdfListedOnTheHomeTab() throws Exception {
        SPUtils.getInstance().put("free_create_pdf", 1);
        int handles = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        open(3, "isMulti", "isPhotoToPDF");
        tapTile(0);
        tapTile(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        waitFor(() -> gallery.isFinishing());
        assertEquals(handles, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
        ScannerDoc doc = pdf();
        assertEquals(0, SPUtils.getInstance().getInt("free_create_pdf"));
        assertEquals(2, doc.realmGet$pageCount());
        // Reopening the saved file with PdfRenderer checks that the PDF really has two pages, not
        // just the stored count.
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(doc.realmGet$filePath()), ParcelFileDescriptor.MODE_READ_ONLY))) {
            assertEquals(2, renderer.getPageCount());
        }
        assertEquals(DocCreateActivity.class.getName(), started().getComponent().getClassName());
        // A fresh MainActivity is built so its home tab's list reads the new record; its first row
        // must show the PDF's file name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView home = ((MainFragment) main.fragments[0]).rvContent;
        DocumentsTest.lay(home);
        assertEquals(doc.realmGet$fileName(), ((TextView) home.getChildAt(0).findViewById(R.id.tvFileName)).getText().toString());
    }

    @Test
    public void recognitionShowsTheTextsOfTheSelectedPhotos() throws Exception {
        SPUtils.getInstance().put("free_ocr", 1);
        open(3, "isMulti", "isFastOcr");
        tapTile(0);
        tapTile(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr"));
        // A one-element array holds the started intent because the lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(OcrDetailActivity.class.getName(), next[0].getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OcrDetailActivity.class, next[0]).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.etOcrContent)).getText().toString();
        assertTrue(shown, shown.matches("(?s).*Meeting Notes.*Invoice 2026.*"));
    }

    @Test
    public void aPhotoThatCannotBeDecodedFailsThePdfAndIsAnEmptyRecognition() throws Exception {
        File broken = new File(media, "Docs/broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        broken.setLastModified(1767261600000L + 4 * 60000L);
        SPUtils.getInstance().put("free_create_pdf", 1);
        SPUtils.getInstance().put("free_ocr", 1);
        open(4, "isMulti", "isPhotoToPDF");
        tapTile(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        waitFor(() -> gallery.getString(R.string.toast_create_pdf_fail).equals(DocumentsTest.toast()));
        assertNull(pdf());

        open(4, "isMulti", "isFastOcr");
        tapTile(0);
        tapTile(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        String texts = next[0].getStringExtra("scannerResultJson");
        // The result JSON keeps the selection order: the undecodable photo gives a blank entry,
        // followed by page3's text.
        assertTrue(texts, texts.matches("\\[\"    \",\"Meeting Notes.*"));
    }

    @Test
    public void withoutAFlagThePhotosGoToTheEditor() throws Exception {
        open(3, "isMulti");
        tapTile(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        Intent ad = started();
        assertEquals(AdProgressActivity.class.getName(), ad.getComponent().getClassName());
        shadowOf(gallery).receiveResult(ad, Activity.RESULT_OK, new Intent());
        Intent editor = started();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        Bundle bundle = editor.getBundleExtra("bundle");
        // The nested bundle needs the app's class loader before it can unparcel GalleryPhoto.
        bundle.setClassLoader(GalleryPhoto.class.getClassLoader());
        ArrayList<GalleryPhoto> photos = bundle.getParcelableArrayList("selectPhoto");
        assertEquals(1, photos.size());
        assertEquals(grid().getChildItemId(grid().getChildAt(1)), photos.get(0).id);
    }

    @Test
    public void aNewUserMeetsThePayDialogForThePdfAndTheRecognition() throws Exception {
        open(3, "isMulti", "isPhotoToPDF");
        tapTile(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing() && pay.findViewById(R.id.flBuyVip) != null);
        pay.findViewById(R.id.flWatchAd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(pdf());
        pay.findViewById(R.id.flBuyVip).performClick();
        // The VIP screen is started for a result, so it is taken from the activity shadow, not
        // from the application's queue that started() reads.
        Intent vip = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        shadowOf(gallery).receiveResult(vip, Activity.RESULT_OK, new Intent().putExtra("isVip", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(pdf());
        assertEquals(0, SPUtils.getInstance().getInt("free_create_pdf", 0));

        open(3, "isMulti", "isFastOcr");
        tapTile(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tap(R.id.tvImport);
        // The recognition flow shows its own, newer pay dialog, and no OcrDetailActivity start
        // follows within 2 s.
        assertTrue(ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().findViewById(R.id.flBuyVip) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = started();
        assertFalse(next != null && next.getComponent().getClassName().equals(OcrDetailActivity.class.getName()));
    }
}
