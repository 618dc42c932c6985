/*
 * Drives PhotoEditorActivity under Robolectric on small generated PNG pages, and checks its
 * filters, rotation, crop, delete, export and paid gate by reading pixels. It reads both the
 * adapter's cached bitmaps and the files the editor writes. page writes a page and returns its
 * path, and open passes those paths as a JSON list in the intent. tapAndWait taps a control and
 * then waits until the current page's cached bitmap is replaced, because results arrive only after
 * the tap. createdDoc takes the ScannerDoc handed to the next screen after an export. The last
 * tests call BitmapUtils and MediaUtils directly to pin down their arithmetic.
 */
package com.talralix.vfrj.eut;

import static com.talralix.vfrj.eut.CameraTest.await;
import static com.talralix.vfrj.eut.CameraTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.interfaces.FilterType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BitmapUtils;
import app.ui.dialog.DirUtils;
import app.ui.dialog.MediaUtils;
import io.realm.Realm;

/**
 * The editor's jobs on made pages (as the camera hands them on), and the filters' and rotation's
 * results on a small made bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /**
     * Muted colours, so a filter visibly moves every channel; through the luma weights RED comes
     * to gray 87 and BLUE to 58.
     */
    static final int RED = Color.rgb(200, 40, 40);
    static final int BLUE = Color.rgb(40, 40, 200);
    static final int GREEN = Color.rgb(40, 200, 40);

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the same call is repeated mid-test after a direct performClick,
        // ahead of the next tap.
        CameraTest.readyTaps();
    }

    /** A 60x80 page: the given colour top left, white elsewhere, blue bottom right. */
    static String page(String name, int corner) throws Exception {
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        // Quadrants: x < 30 and y < 40 take the corner colour, x ≥ 30 and y ≥ 40 take BLUE, and
        // the other two stay white. For example, (5, 5) is the corner colour and (50, 5) is white.
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                if (x < 30 && y < 40) page.setPixel(x, y, corner);
                if (x >= 30 && y >= 40) page.setPixel(x, y, BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel reads back exactly and later checks can compare
            // colours with equals. A second call with the same name overwrites the file.
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    static PhotoEditorActivity open(String... pages) {
        // The page paths travel as one Gson-encoded list of absolute paths under "photoPathJson".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra("photoPathJson", new Gson().toJson(List.of(pages)));
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs whatever the editor posted while opening.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static Bitmap shown(PhotoEditorActivity editor, int page) {
        // The adapter's cached bitmap for a page index, which is what the editor shows and edits,
        // not a fresh read of the file.
        return editor.pageAdapter.getBitmaps().get(page);
    }

    /** Taps the view and waits until the page's cached bitmap is a new one. */
    static Bitmap tapAndWait(PhotoEditorActivity editor, int id) throws Exception {
        // The wait compares identity: it ends only once a different Bitmap object sits in the
        // cache. A filter that changed the cached bitmap in place would not satisfy it.
        Bitmap before = shown(editor, editor.currentPage);
        tap(editor.findViewById(id));
        await(() -> shown(editor, editor.currentPage) != before);
        return shown(editor, editor.currentPage);
    }

    static ScannerDoc createdDoc(PhotoEditorActivity editor) throws Exception {
        // The export completes later, so wait until some activity start is recorded before taking
        // it off the queue.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(DocCreateActivity.class.getName(), next.getComponent().getClassName());
        // The editor must close itself once it has handed the document on.
        assertTrue(editor.isFinishing());
        return next.getParcelableExtra("scannerDoc");
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
    }

    @Test
    public void eachFilterChangesThePage() throws Exception {
        PhotoEditorActivity editor = open(page("a", RED));
        Bitmap gray = tapAndWait(editor, R.id.ivGrayPic);
        // RED is (200, 40, 40). With the luma weights in thousandths, 59800 + 23480 + 4560 =
        // 87840, and integer division gives 87, the gray expected in the red corner.
        int y = (299 * 200 + 587 * 40 + 114 * 40) / 1000;
        assertEquals(Color.rgb(y, y, y), gray.getPixel(5, 5));
        assertEquals(Color.WHITE, gray.getPixel(50, 5));
        // Only the chosen filter's thumbnail border is shown; the original's is hidden.
        assertEquals(View.VISIBLE, editor.grayBorder.getVisibility());
        assertEquals(View.GONE, editor.originalBorder.getVisibility());

        Bitmap blackWhite = tapAndWait(editor, R.id.ivBlackWhitePic);
        // Red (luma 87) and BLUE at (50, 70) (luma 58) both end black, while white stays white.
        assertEquals(Color.BLACK, blackWhite.getPixel(5, 5));
        assertEquals(Color.WHITE, blackWhite.getPixel(50, 5));
        assertEquals(Color.BLACK, blackWhite.getPixel(50, 70));

        Bitmap enhanced = tapAndWait(editor, R.id.ivEnhancePic);
        // Still reddish, so enhancement starts from the original red and not from the black and
        // white result; each filter works on the page decoded anew.
        assertEquals(Color.rgb(215, 21, 21), enhanced.getPixel(5, 5));

        Bitmap sharpened = tapAndWait(editor, R.id.ivSharpenPic);
        // (5, 5) lies deep in the red block, with only red neighbours, so sharpening leaves it as
        // it is. (29, 5) borders white and changes.
        assertEquals(RED, sharpened.getPixel(5, 5));
        assertNotEquals(RED, sharpened.getPixel(29, 5));

        Bitmap original = tapAndWait(editor, R.id.ivOriginalPic);
        // Choosing the original brings back the unfiltered border pixel and resets filterType.
        assertEquals(RED, original.getPixel(29, 5));
        assertEquals(FilterType.ORIGINAL, editor.filterType);
    }

    @Test
    public void rotationTurnsThePage() throws Exception {
        PhotoEditorActivity editor = open(page("a", RED));
        Bitmap right = tapAndWait(editor, R.id.tvRotateRight);
        // Turning right makes the 60x80 page 80x60. The red top left moves to the top right (79,
        // 0), and the blue bottom right moves to the bottom left (0, 59).
        assertEquals(80, right.getWidth());
        assertEquals(60, right.getHeight());
        assertEquals(RED, right.getPixel(79, 0));
        assertEquals(BLUE, right.getPixel(0, 59));

        // Two left turns after one right turn leave the page a quarter turn left of the original:
        // red is now bottom left and blue top right.
        tapAndWait(editor, R.id.tvRotateLeft);
        Bitmap left = tapAndWait(editor, R.id.tvRotateLeft);
        assertEquals(RED, left.getPixel(0, 59));
        assertEquals(BLUE, left.getPixel(79, 0));

        // A new filter decodes the page again and keeps its turn.
        Bitmap gray = tapAndWait(editor, R.id.ivGrayPic);
        // The re-decoded page keeps the turn: the original's white bottom left has ended up at the
        // bottom right, (79, 59).
        assertEquals(80, gray.getWidth());
        assertEquals(Color.WHITE, gray.getPixel(79, 59));
    }

    /** Drags the crop point at from (bitmap pixels) to to. */
    static void drag(PhotoEditorActivity editor, float[] from, float[] to) {
        Matrix toView = new Matrix(editor.ivCropView.getImageMatrix());
        // mapPoints overwrites from and to with view coordinates, so the arrays hold view
        // positions afterwards.
        toView.mapPoints(from);
        toView.mapPoints(to);
        long now = SystemClock.uptimeMillis();
        // Down, a single move and up share one timestamp and go straight to onTouchEvent; the move
        // jumps directly to the target.
        editor.ivCropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        editor.ivCropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        editor.ivCropView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    @Test
    public void theCropKeepsThePartInsideItsPoints() throws Exception {
        PhotoEditorActivity editor = open(page("a", RED));
        // Turned first, so the crop has to work on the rotated pixels.
        tapAndWait(editor, R.id.tvRotateRight);
        tap(editor.findViewById(R.id.tvCrop));
        assertEquals(View.VISIBLE, editor.ivCropView.getVisibility());
        assertEquals(View.GONE, editor.viewPager2.getVisibility());
        // Of the turned 80x60 page, the top right 40x30 is the red part.
        drag(editor, new float[]{0, 0}, new float[]{40, 0});
        // The three drags move the corners at (0, 0), (0, 60) and (80, 60). The fourth stays at
        // (80, 0), so the points enclose x 40 to 80 and y 0 to 30, the red block.
        drag(editor, new float[]{0, 60}, new float[]{40, 30});
        drag(editor, new float[]{80, 60}, new float[]{80, 30});
        // Page 0's cached bitmap is already the cropped one when the tap returns; only the file is
        // written later.
        tap(editor.findViewById(R.id.tvDoneCrop));
        Bitmap cropped = shown(editor, 0);
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertEquals(RED, cropped.getPixel(20, 15));
        assertEquals(View.VISIBLE, editor.viewPager2.getVisibility());
        // The page's path changes to one containing "crop" once the file is ready, and that file
        // holds the same red block.
        await(() -> editor.photoPaths.get(0).contains("crop"));
        assertEquals(RED, BitmapFactory.decodeFile(editor.photoPaths.get(0)).getPixel(20, 15));

        // Decoded again for a filter, the cropped page is not turned a second time.
        Bitmap gray = tapAndWait(editor, R.id.ivGrayPic);
        // A second turn would give 30x40.
        assertEquals(40, gray.getWidth());
        assertEquals(30, gray.getHeight());
    }

    @Test
    public void aDeletedPageLeavesTheDocument() throws Exception {
        // One free use of the multi-page export. Without it, a two-page export would meet the gate
        // shown in onePageIsFreeAndSeveralStayBehindTheGate.
        SPUtils.getInstance().put("free_create_pdf", 1);
        PhotoEditorActivity editor = open(page("a", RED), page("b", GREEN), page("c", Color.BLACK));
        tap(editor.findViewById(R.id.ivNextPage));
        assertEquals(1, editor.currentPage);
        tap(editor.findViewById(R.id.tvDelete));
        // Deleting index 1 (page b) leaves a and c, and c becomes the current page, second of two.
        assertEquals(2, editor.photoPaths.size());
        assertTrue(editor.photoPaths.get(1).endsWith("c.png"));
        assertEquals("2/2" + editor.getString(R.string.page), editor.tvPageIndicator.getText().toString());
        // The page now second is the third one, and it is the one turned.
        Bitmap turned = tapAndWait(editor, R.id.tvRotateRight);
        // Page c's black corner, turned right, sits at the top right.
        assertEquals(Color.BLACK, turned.getPixel(79, 0));

        tap(editor.findViewById(R.id.tvExport));
        ScannerDoc doc = createdDoc(editor);
        // The export spends the free use, bringing it from 1 to 0.
        assertEquals(0, SPUtils.getInstance().getInt("free_create_pdf", 0));
        assertEquals(2, doc.realmGet$pageCount());
        assertTrue(new File(doc.realmGet$filePath()).length() > 0);
        List<String> saved = new Gson().fromJson(doc.realmGet$photoPath(), new TypeToken<ArrayList<String>>() {
        }.getType());
        // The saved pages come from the document's JSON list: a keeps its red corner and c keeps
        // its turn.
        assertEquals(RED, BitmapFactory.decodeFile(saved.get(0)).getPixel(5, 5));
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved.get(1)).getPixel(79, 0));
    }

    @Test
    public void aCropAndADeleteLandOnTheirPages() throws Exception {
        PhotoEditorActivity editor = open(page("a", RED), page("b", GREEN), page("c", Color.BLACK));
        // Done is clicked directly after the crop opens on page 0, so the crop's file is still
        // being written when the next page is chosen.
        tap(editor.findViewById(R.id.tvCrop));
        // The next page is chosen while the crop is still being written.
        editor.findViewById(R.id.tvDoneCrop).performClick();
        CameraTest.readyTaps();
        tap(editor.findViewById(R.id.ivNextPage));
        // The finished crop replaces page 0's path although page 1 is now current, and page 1
        // keeps its own file.
        await(() -> editor.photoPaths.get(0).contains("crop"));
        assertTrue(editor.photoPaths.get(1).endsWith("b.png"));

        tap(editor.findViewById(R.id.ivNextPage));
        // Deleting the last page from index 2 leaves two pages, and the indicator shows the new
        // last one as 2/2.
        editor.findViewById(R.id.tvDelete).performClick();
        assertEquals("2/2" + editor.getString(R.string.page), editor.tvPageIndicator.getText().toString());
    }

    @Test
    public void anExportAfterAFailedOneHoldsEachPageOnce() throws Exception {
        // Open Realm instances are counted first, so the end of the test can show that neither
        // export left one open.
        int handles = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        PhotoEditorActivity editor = open(page("a", RED));
        File pdfDir = DirUtils.getPdfDir(editor);
        // A plain file where the PDF directory should be makes the first export fail: a toast
        // appears and no screen is started.
        pdfDir.delete();
        assertTrue(pdfDir.createNewFile());
        tap(editor.findViewById(R.id.tvExport));
        await(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(editor).peekNextStartedActivity());

        assertTrue(pdfDir.delete());
        tap(editor.findViewById(R.id.tvExport));
        ScannerDoc doc = createdDoc(editor);
        // Exactly one path after the retry, so the failed run's page is not held twice.
        assertEquals(1, new Gson().fromJson(doc.realmGet$photoPath(), List.class).size());
        TestDevice.settle();
        assertEquals(handles, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void scalingKeepsTheWholeBitmapInItsBounds() throws Exception {
        Bitmap tall = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The smaller ratio wins: min(100/300, 200/400) = 1/3, so 300x400 becomes 100x133 (400/3 =
        // 133.3).
        Bitmap scaled = MediaUtils.scaleBitmap(tall, 100, 200);
        assertEquals(100, scaled.getWidth());
        assertEquals(133, scaled.getHeight());
        // Within the bounds, the 60x80 page keeps its size; halved and turned, all of it is there.
        Bitmap page = BitmapFactory.decodeFile(page("a", RED));
        // 90 degrees turns 60x80 into 80x60, which already fits in 100x100, so it is not enlarged.
        Bitmap turned = MediaUtils.scaleAndRotateBitmap(page, 100, 100, 90);
        assertEquals(80, turned.getWidth());
        assertEquals(60, turned.getHeight());
        // The turned 80x60 is halved to fit 40x30, with red at the top right and blue at the
        // bottom left as in the full-size turn.
        turned = MediaUtils.scaleAndRotateBitmap(page, 40, 30, 90);
        assertEquals(40, turned.getWidth());
        assertEquals(30, turned.getHeight());
        assertEquals(RED, turned.getPixel(38, 1));
        assertEquals(BLUE, turned.getPixel(1, 28));
    }

    @Test
    public void onePageIsFreeAndSeveralStayBehindTheGate() throws Exception {
        PhotoEditorActivity one = open(page("a", RED));
        // A single page passes no gate and goes straight to DocCreateActivity.
        tap(one.findViewById(R.id.tvExport));
        assertEquals(1, createdDoc(one).realmGet$pageCount());

        PhotoEditorActivity two = open(page("a", RED), page("b", GREEN));
        tap(two.findViewById(R.id.tvExport));
        assertTrue(two.vipDialog.l());
        // The buy button of the dialog opens ProVipActivity.
        tap(two.vipDialog.<View>j(R.id.flBuyVip));
        Intent vip = shadowOf(two).getNextStartedActivity();
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        // After the ad button, half a second and a drained main looper, nothing has started and no
        // page paths are saved.
        tap(two.vipDialog.<View>j(R.id.flWatchAd));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(two).peekNextStartedActivity());
        assertTrue(two.savedPaths.isEmpty());
    }

    @Test
    public void filtersComputeOnThePixels() {
        // A 3x1 row of one mixed colour, one dark gray and one light gray, to reach both sides of
        // the threshold and both clamping ends.
        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(200, 100, 50));
        bitmap.setPixel(1, 0, Color.rgb(30, 30, 30));
        bitmap.setPixel(2, 0, Color.rgb(230, 230, 230));

        // grayscale gets a mutable copy. (200, 100, 50) gives (59800 + 58700 + 5700) / 1000 = 124
        // after integer division, and a gray pixel keeps its value.
        Bitmap gray = BitmapUtils.grayscale(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        assertEquals(Color.rgb(124, 124, 124), gray.getPixel(0, 0));
        assertEquals(Color.rgb(30, 30, 30), gray.getPixel(1, 0));

        // The dark 30 falls to black and the light 230 to white.
        Bitmap blackWhite = BitmapUtils.binarize(bitmap);
        assertEquals(Color.BLACK, blackWhite.getPixel(1, 0));
        assertEquals(Color.WHITE, blackWhite.getPixel(2, 0));

        // The expected values fit a stretch by 1.5 about 128 with clamping: 128 + 72 × 1.5 = 236,
        // 128 − 28 × 1.5 = 86, 128 − 78 × 1.5 = 11. The grays give −19 and 281, clamped to 0 and
        // 255.
        Bitmap enhanced = BitmapUtils.enhance(bitmap, 1.5f);
        assertEquals(Color.rgb(236, 86, 11), enhanced.getPixel(0, 0));
        assertEquals(Color.rgb(0, 0, 0), enhanced.getPixel(1, 0));
        assertEquals(Color.rgb(255, 255, 255), enhanced.getPixel(2, 0));

        Bitmap spot = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        spot.eraseColor(Color.rgb(100, 100, 100));
        // 950 is the sum over a 3x3 block that holds the brighter centre (8 × 100 + 150), so 950 /
        // 9 ≈ 105.6 is that block's mean.
        spot.setPixel(2, 2, Color.rgb(150, 150, 150));
        Bitmap sharpened = BitmapUtils.sharpen(spot, 1f);
        // Centre: 150 + (150 - 950 / 9); beside it: 100 + (100 - 950 / 9); far from it: unchanged.
        assertEquals(Color.rgb(194, 194, 194), sharpened.getPixel(2, 2));
        // (1, 1) still has the centre in its 3x3 block; (0, 0) does not.
        assertEquals(Color.rgb(94, 94, 94), sharpened.getPixel(1, 1));
        assertEquals(Color.rgb(100, 100, 100), sharpened.getPixel(0, 0));
        // The source bitmap is unchanged, so sharpen writes its result to another bitmap.
        assertEquals(Color.rgb(150, 150, 150), spot.getPixel(2, 2));
    }

    @Test
    public void rotationTurnsThePixels() {
        // 1 2 3
        // 4 5 6
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Red channel i + 1 at column i % 3, row i / 3 numbers the pixels 1 to 6, so rows() can
        // show where each one lands.
        for (int i = 0; i < 6; i++) bitmap.setPixel(i % 3, i / 3, Color.rgb(i + 1, 0, 0));
        // 90 turns clockwise: the left column 1, 4 becomes the top row 4 1. −90 and 270 give the
        // same result, and 360 leaves the bitmap as it was.
        assertEquals("4 1 / 5 2 / 6 3", rows(BitmapUtils.rotateBitmap(bitmap, 90)));
        assertEquals("3 6 / 2 5 / 1 4", rows(BitmapUtils.rotateBitmap(bitmap, -90)));
        assertEquals("3 6 / 2 5 / 1 4", rows(BitmapUtils.rotateBitmap(bitmap, 270)));
        assertEquals("6 5 4 / 3 2 1", rows(BitmapUtils.rotateBitmap(bitmap, 180)));
        assertEquals("1 2 3 / 4 5 6", rows(BitmapUtils.rotateBitmap(bitmap, 360)));
    }

    static String rows(Bitmap bitmap) {
        // Each pixel is written as its red channel, with spaces inside a row and " / " between
        // rows, for example "4 1 / 5 2 / 6 3".
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (y > 0) text.append(" / ");
            for (int x = 0; x < bitmap.getWidth(); x++) {
                text.append(x > 0 ? " " : "").append(Color.red(bitmap.getPixel(x, y)));
            }
        }
        return text.toString();
    }
}
