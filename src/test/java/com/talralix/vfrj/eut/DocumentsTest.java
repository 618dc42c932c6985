/*
 * Robolectric tests that seed documents into the default Realm store, start MainActivity and drive
 * its home and documents tabs through taps, swipe-menu buttons and dialogs. They then check the
 * rows the lists show, the files on disk, the stored records, the tag store and the toasts. The
 * helpers seed a record and its file (doc), start or restart the activity (start, restart), lay a
 * RecyclerView out so its rows exist (lay, names), and find views or toast text by their words
 * (tap, toastText). Each test seeds first and then calls start, and close in @After needs the
 * controller that start set.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.vfrj.eut.adapter.ScannerDocAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.fragment.DocumentFragment;
import com.talralix.vfrj.eut.fragment.MainFragment;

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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

/** The home and documents tabs over documents made in the default store. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Set only by start; close pauses, stops and destroys it, so every test must have called start
     * before it ends.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    /**
     * Also called from restart and from closingTheAppClosesTheTabsStores in the middle of a test,
     * so the same teardown runs between tests and within one.
     */
    @After
    public void close() throws Exception {
        TestDevice.settle();
        controller.pause().stop().destroy();
    }

    /** Makes a document of the type, updated at time, with a file of its name. */
    static File doc(int id, String name, String type, long time) throws Exception {
        // The file is named after the record plus its lowercased type, e.g. "Scan" and "PDF" give
        // Scan.pdf in the app's files dir; createNewFile leaves it empty, so only its existence
        // and name are tested.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + "." + type.toLowerCase());
        file.createNewFile();
        // The id is the primary key, the fileId that stored queries; Realm refuses a second object
        // with the same key, so each test seeds distinct ids.
        Realm.getDefaultInstance().executeTransaction(r -> {
            ScannerDoc doc = r.createObject(ScannerDoc.class, id);
            doc.realmSet$fileName(name);
            doc.realmSet$originalFileName(name);
            doc.realmSet$fileType(type);
            doc.realmSet$filePath(file.getAbsolutePath());
            // The lists order by this time, newest first, so a larger time puts a row higher.
            doc.realmSet$updateTime(time);
            doc.realmSet$pageCount(1);
        });
        return file;
    }

    void start() {
        // setup creates, starts and resumes the activity; idling afterwards lets queued
        // main-looper work fill the lists before any assertion.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** The app ends and starts again: its stores are read anew from their files. */
    void restart() throws Exception {
        close();
        // The static map OPEN in io.realm.RealmStore is cleared after close, so the following
        // start opens the stores again instead of reusing what the map held.
        Field open = Class.forName("io.realm.RealmStore").getDeclaredField("OPEN");
        open.setAccessible(true);
        ((Map<?, ?>) open.get(null)).clear();
        start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainFragment home() {
        // Index 0 of the activity's fragments is the home tab.
        return (MainFragment) main.fragments[0];
    }

    DocumentFragment documents() {
        // The documents fragment is read only after the tab tap has been processed by the looper.
        main.findViewById(R.id.tvTabDoc).performClick();
        idle();
        return main.documentFragment;
    }

    /** The names a list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        // Rows exist as children only after a layout pass, and getChildCount counts just the
        // laid-out rows; the 20000-pixel height leaves room for every row these tests create.
        lay(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        return names;
    }

    /** Lays the list out tall enough for all its rows. */
    static RecyclerView lay(RecyclerView list) {
        // Both specs are EXACTLY, so the list takes 720 by 20000 pixels no matter what its layout
        // params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** Taps the view showing text (or its clickable parent) in root. */
    static boolean tap(View root, String text) {
        // A depth-first search for the first TextView whose whole text equals the given text; the
        // walk goes up to the nearest clickable ancestor because the text itself is often not the
        // view that handles the click.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!view.isClickable()) view = (View) view.getParent();
            view.performClick();
            idle();
            return true;
        }
        // Children are searched in order and the search stops at the first hit; false means
        // nothing matched, which callers assert on.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a swipe-menu button of the row at position. */
    static Dialog menu(RecyclerView list, int position, String button) {
        // names lays the list out first, because findViewHolderForAdapterPosition returns null for
        // a row that has not been laid out.
        names(list);
        assertTrue(tap(list.findViewHolderForAdapterPosition(position).itemView, button));
        // Returns the latest dialog shown, which for a button that opens none (delete) may be an
        // earlier one, so callers of delete ignore it.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so an assertion fails with a
        // message instead of a NullPointerException.
        return String.valueOf(ShadowToast.getLatestToast() == null ? null : toastText(ShadowToast.getLatestToast().getView()));
    }

    static String toastText(View view) {
        // Gives the text of the first TextView found depth-first, or null if the view holds none.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    static ScannerDoc stored(int id) {
        // Null when no record has that fileId, for example after a delete.
        return Realm.getDefaultInstance().where(ScannerDoc.class).equalTo("fileId", id).findFirst();
    }

    @Test
    public void homeListsTheFiveNewestPdfs() throws Exception {
        // Six PDFs with times 1000 to 6000 and a WORD document at 9000: home shows only the five
        // newest PDFs, Scan6 down to Scan2, so Scan1 is cut and Report is left out even though it
        // is newer.
        for (int i = 1; i <= 6; i++) doc(i, "Scan" + i, "PDF", i * 1000L);
        doc(7, "Report", "WORD", 9000L);
        start();
        assertEquals(Arrays.asList("Scan6", "Scan5", "Scan4", "Scan3", "Scan2"), names(home().rvContent));
        assertEquals(View.GONE, home().clEmpty.getVisibility());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        start();
        // With the permissions granted, the camera and import entries start their screens
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ids and screens are parallel arrays: the entry at index i must start the screen at index
        // i.
        int[] ids = {R.id.tvMultiScanner, R.id.tvTakePhotoOcr, R.id.tvPhotoToPdf, R.id.tvImportDoc, R.id.ivSetting, R.id.flSearch, R.id.clAddWatermark};
        Class<?>[] screens = {CameraActivity.class, CameraActivity.class, GalleryActivity.class, ImportFileActivity.class, SettingActivity.class, SearchActivity.class, SelectPdfActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Both of the first two entries open CameraActivity, and only isFastOcr tells them
            // apart: false for multi-scan, true for photo OCR.
            if (i < 2) assertEquals(i == 1, intent.getBooleanExtra("isFastOcr", false));
        }
        // This entry starts no activity; it switches to the documents tab.
        main.findViewById(R.id.flRecentScanner).performClick();
        idle();
        assertTrue(main.documentFragment.isVisible());
    }

    @Test
    public void documentsTabListsOneTypeNewestFirst() throws Exception {
        doc(1, "Old", "PDF", 1000L);
        doc(2, "New", "PDF", 3000L);
        doc(3, "Report", "WORD", 2000L);
        start();
        DocumentFragment documents = documents();
        // The PDF tab is the default: New (3000) comes before Old (1000). The WORD tab holds only
        // Report, and the empty TXT tab shows tvEmpty.
        assertEquals(Arrays.asList("New", "Old"), names(documents.rvContent));
        documents.tvWordTab.performClick();
        idle();
        assertEquals(Arrays.asList("Report"), names(documents.rvContent));
        documents.tvTxtTab.performClick();
        idle();
        assertTrue(names(documents.rvContent).isEmpty());
        assertEquals(View.VISIBLE, documents.tvEmpty.getVisibility());
        documents.tvPdfTab.performClick();
        idle();
        // ivArrange switches the list to a grid and keeps the same order.
        documents.ivArrange.performClick();
        idle();
        assertTrue(documents.rvContent.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("New", "Old"), names(documents.rvContent));
    }

    @Test
    public void openingADocumentOpensTheScreenOfItsType() throws Exception {
        doc(1, "Scan", "PDF", 1000L);
        doc(2, "Report", "WORD", 2000L);
        start();
        names(home().rvContent);
        // Home lists PDFs only, so row 0 is Scan, whose record goes into the intent as the
        // scannerDoc extra.
        home().rvContent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clRootView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((ScannerDoc) intent.getParcelableExtra("scannerDoc")).realmGet$fileId());
        DocumentFragment documents = documents();
        documents.tvWordTab.performClick();
        idle();
        names(documents.rvContent);
        documents.rvContent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clRootView).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Report", ((ScannerDoc) intent.getParcelableExtra("scannerDoc")).realmGet$fileName());
    }

    @Test
    public void renameChangesTheStoreTheFileAndBothLists() throws Exception {
        File file = doc(1, "Scan", "PDF", 1000L);
        doc(2, "Other", "PDF", 2000L);
        start();
        // Row 1 of the documents tab is Scan, since Other (2000) is newer; the counter shows the
        // title length, 4 for "Scan" and 7 for "Invoice".
        Dialog dialog = menu(documents().rvContent, 1, main.getString(R.string.rename));
        EditText title = dialog.findViewById(R.id.etFileTitle);
        assertEquals("4", ((TextView) dialog.findViewById(R.id.tvWordCount)).getText().toString());
        title.setText("Invoice");
        assertEquals("7", ((TextView) dialog.findViewById(R.id.tvWordCount)).getText().toString());
        click(dialog, R.id.ivSure);
        // The rename moves the file itself on disk, from Scan.pdf to Invoice.pdf in the same
        // directory.
        assertFalse(file.exists());
        assertTrue(new File(file.getParent(), "Invoice.pdf").exists());
        // After the rename, Invoice is listed ahead of Other even though its seeded time was
        // older.
        assertEquals(Arrays.asList("Invoice", "Other"), names(home().rvContent));
        // restart proves that the new name and path were written to the store, not kept only in
        // memory.
        restart();
        assertEquals("Invoice", stored(1).realmGet$originalFileName());
        assertEquals(new File(file.getParent(), "Invoice.pdf").getPath(), stored(1).realmGet$filePath());
        assertEquals(Arrays.asList("Invoice", "Other"), names(documents().rvContent));
    }

    @Test
    public void renameRefusesABlankNameAndANameOfTheSameType() throws Exception {
        doc(1, "Scan", "PDF", 1000L);
        doc(2, "Other", "PDF", 2000L);
        doc(3, "Report", "WORD", 3000L);
        start();
        // Home shows PDFs only, so row 0 is Other (2000); the title "   " counts as blank, and
        // "Scan" clashes with an existing PDF, so both are refused and the record keeps its name.
        Dialog dialog = menu(home().rvContent, 0, main.getString(R.string.rename));
        EditText title = dialog.findViewById(R.id.etFileTitle);
        title.setText("   ");
        click(dialog, R.id.ivSure);
        assertEquals(main.getString(R.string.toast_input_title), toast());
        title.setText("Scan");
        click(dialog, R.id.ivSure);
        assertEquals(main.getString(R.string.toast_exist_record), toast());
        assertEquals("Other", stored(2).realmGet$fileName());
        // Report already exists, but as a WORD document, so a PDF may take that name.
        title.setText("Report");
        click(dialog, R.id.ivSure);
        assertEquals("Report", stored(2).realmGet$fileName());
    }

    @Test
    public void tagsAreAddedFromTheSeededOnesAndTypedAndRemoved() throws Exception {
        doc(1, "Scan", "PDF", 1000L);
        start();
        names(documents().rvContent);
        Dialog dialog = menu(home().rvContent, 0, main.getString(R.string.tag));
        RecyclerView recommended = dialog.findViewById(R.id.rvRecommendContent);
        // The recommended list shows exactly one item per entry of recommend_tag.
        assertEquals(main.getResources().getStringArray(R.array.recommend_tag).length, recommended.getAdapter().getItemCount());
        String first = main.getResources().getStringArray(R.array.recommend_tag)[0];
        // Tapping a seeded tag adds it at once, while the typed "Tax" is added on confirm; the
        // tags are stored as a JSON array in the order they were added, with a count of 2.
        tap(lay(recommended), first);
        ((EditText) dialog.findViewById(R.id.etTagInput)).setText("Tax");
        click(dialog, R.id.ivSure);
        assertEquals("[\"" + first + "\",\"Tax\"]", stored(1).realmGet$tags());
        assertEquals(2, stored(1).realmGet$tagsCount());
        names(home().rvContent);
        assertEquals("2", ((TextView) home().rvContent.getChildAt(0).findViewById(R.id.tvTagCount)).getText().toString());
        assertEquals(View.VISIBLE, lay(documents().rvContent).getChildAt(0).findViewById(R.id.tvTagCount).getVisibility());

        restart();
        dialog = menu(documents().rvContent, 0, main.getString(R.string.tag));
        // A chip shows its tag followed by two spaces and ×; tapping it removes the tag, leaving 1
        // of 10.
        tap(dialog.findViewById(R.id.editTagView), first + "  ×");
        assertEquals("1/10", ((TextView) dialog.findViewById(R.id.tvWordCount)).getText().toString());
        recommended = lay(dialog.findViewById(R.id.rvRecommendContent));
        // A long press shows the delete button on a recommended item, and a fresh layout is needed
        // before that button can be found and clicked.
        recommended.getChildAt(0).performLongClick();
        idle();
        lay(recommended).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        click(dialog, R.id.ivSure);
        assertEquals("[\"Tax\"]", stored(1).realmGet$tags());
        // Recommended and typed tags live in a separate store, file_tag.realm; ordered by
        // createTime, the deleted seeded tag is gone and the typed Tax comes last.
        Realm tags = Realm.getInstance(new RealmConfiguration.Builder().name("file_tag.realm").build());
        List<String> stored = new ArrayList<>();
        for (TagResult tag : tags.where(TagResult.class).sort("createTime", Sort.ASCENDING).findAll()) stored.add(tag.realmGet$tag());
        assertFalse(stored.contains(first));
        assertEquals("Tax", stored.get(stored.size() - 1));
    }

    @Test
    public void theTagDialogRefusesAnEleventhTagAndATagTwice() throws Exception {
        doc(1, "Scan", "PDF", 1000L);
        start();
        Dialog dialog = menu(home().rvContent, 0, main.getString(R.string.tag));
        EditText input = dialog.findViewById(R.id.etTagInput);
        input.setText("a");
        // IME_ACTION_DONE adds the typed tag; the second "a" is refused as a duplicate with
        // toast_exist_tag.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        input.setText("a");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(main.getString(R.string.toast_exist_tag), toast());
        String[] seeded = main.getResources().getStringArray(R.array.recommend_tag);
        RecyclerView recommended = lay(dialog.findViewById(R.id.rvRecommendContent));
        tap(recommended, seeded[0]);
        // A seeded tag tapped twice is refused in the same way.
        tap(recommended, seeded[0]);
        assertEquals(main.getString(R.string.toast_exist_tag), toast());
        // "a", seeded[0] and these eight typed tags make ten, the limit shown as 10/10.
        for (int i = 0; i < 8; i++) {
            input.setText("t" + i);
            input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        }
        assertEquals("10/10", ((TextView) dialog.findViewById(R.id.tvWordCount)).getText().toString());
        // An eleventh tag is refused both by a seeded tap and by typed text on confirm, yet the
        // ten already chosen are still saved.
        tap(recommended, seeded[1]);
        assertEquals(main.getString(R.string.toast_most_tag), toast());
        input.setText("x");
        click(dialog, R.id.ivSure);
        assertEquals(main.getString(R.string.toast_most_tag), toast());
        assertEquals(10, stored(1).realmGet$tagsCount());
    }

    @Test
    public void aRowReusedForAPdfWithoutPagesDropsTheOldCover() throws Exception {
        // Cover is newer, so it is row 0; only Cover gets a real PNG as its page, while Bare has
        // no photo path.
        doc(1, "Cover", "PDF", 2000L);
        doc(2, "Bare", "PDF", 1000L);
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Realm.getDefaultInstance().executeTransaction(r -> r.where(ScannerDoc.class).equalTo("fileId", 1).findFirst().realmSet$photoPath("[\"" + page + "\"]"));
        start();
        DocumentFragment documents = documents();
        names(documents.rvContent);
        // After settling, the cover image has been loaded into row 0's ivAlbum.
        TestDevice.settle();
        ScannerDocAdapter.ViewHolder row = (ScannerDocAdapter.ViewHolder) documents.rvContent.findViewHolderForAdapterPosition(0);
        assertNotNull(row.ivAlbum.getDrawable());
        // Binding position 1 (Bare) into the same holder acts like recycling the row; its old
        // cover must then be cleared.
        documents.docAdapter.onBindViewHolder(row, 1);
        TestDevice.settle();
        assertNull(row.ivAlbum.getDrawable());
    }

    @Test
    public void closingTheAppClosesTheTabsStores() throws Exception {
        RealmConfiguration tags = new RealmConfiguration.Builder().name("file_tag.realm").build();
        // The instance counts from before start must come back after close, which shows the tabs
        // closed every store instance they opened.
        int documents = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        int tagStores = Realm.getGlobalInstanceCount(tags);
        start();
        documents();
        close();
        assertEquals(documents, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
        assertEquals(tagStores, Realm.getGlobalInstanceCount(tags));
        // Started again so that the @After close has a live controller to tear down.
        start();
    }

    @Test
    public void deleteRemovesTheDocumentFromBothListsAndKeepsItsFile() throws Exception {
        File scan = doc(1, "Scan", "PDF", 1000L);
        // Other is newer, so it is row 0 on both tabs.
        File file = doc(2, "Other", "PDF", 2000L);
        start();
        DocumentFragment documents = documents();
        assertEquals(Arrays.asList("Other", "Scan"), names(documents.rvContent));
        // Back to home so its list is tapped while the documents fragment already exists; deleting
        // there must update both lists.
        main.selectTab(0);
        idle();
        menu(home().rvContent, 0, main.getString(R.string.delete));
        assertTrue(file.exists());
        assertEquals(Arrays.asList("Scan"), names(home().rvContent));
        assertEquals(Arrays.asList("Scan"), names(documents.rvContent));
        // Deleting the last record empties both tabs, and restart confirms the deletions were
        // stored.
        menu(documents().rvContent, 0, main.getString(R.string.delete));
        assertTrue(scan.exists());
        assertEquals(View.VISIBLE, documents.tvEmpty.getVisibility());
        assertEquals(View.VISIBLE, home().clEmpty.getVisibility());
        restart();
        assertTrue(names(documents().rvContent).isEmpty());
    }
}
