/*
 * Drives the camera screen under Robolectric with a generated 600 by 800 page whose path is
 * published as the camera.frame system property for the camera's frame. setUp resets the device
 * through AccountTest.freshDevice, registers TestDevice and grants the camera and storage
 * permissions; tearDown lets TestDevice settle and removes the property. Work that ends on other
 * threads is waited for with await, which polls a condition while advancing the main looper. open
 * builds the screen and waits out its album-cover load. shoot and editorPages then carry a capture
 * through the ad step to the editor intent, whose page paths assertIsThePage checks pixel by
 * pixel.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.TorchState;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * The camera's jobs with a made page as the camera's frame: one shot and several shots reach the
 * editor with their pages, the strip, torch, grid, tabs, album button, and text recognition behind
 * its free count.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() throws Exception {
        // The account test's reset is reused, so preferences, login state and the tap guard start
        // the same way in every camera test.
        AccountTest.freshDevice();
        TestDevice.register();
        // The camera and storage permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The page goes into the app's cache directory, and its absolute path stays set until
        // tearDown.
        File frame = makePage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png"));
        System.setProperty("camera.frame", frame.getAbsolutePath());
    }

    /**
     * ButterKnife's tap guard is a static flag lifted by a task it posts; a test that ended before
     * that task ran leaves it down, so it is lifted here.
     */
    static void readyTaps() throws Exception {
        // Reflection reaches the private static field, and null works as the target because the
        // field is static.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A user's tap: the click, then the main thread runs what it posted. */
    static void tap(View view) {
        view.performClick();
        // Unlike AccountTest.tap, this runs only the tasks due now and leaves the click timestamp
        // alone, so throttled controls need their own reset, as shoot does with lastTakeTime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        TestDevice.settle();
        // Clearing the property keeps the frame path from reaching test classes that run later in
        // the same JVM.
        System.clearProperty("camera.frame");
    }

    /** A white page, red top left and blue bottom right, with a line of text in the bottom left. */
    static File makePage(File file) throws Exception {
        // The layout gives assertIsThePage fixed points to check. (100,100) lies in the red
        // rectangle 0..300 by 0..400, (500,700) lies in the blue one 300..600 by 400..800, and
        // (500,100) stays white.
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 300, 400, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(300, 400, 600, 800, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        // The text recognition test looks for this exact string in its result.
        canvas.drawText("Scan 123", 30, 620, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Decoding once on the main thread readies the native graphics before worker threads use them.
        BitmapFactory.decodeFile(file.getAbsolutePath());
        return file;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 30 seconds of wall time. Each round sleeps 20 ms so other threads can
        // progress, then advances the main looper 50 ms so the results they posted are delivered.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // Fails the test with the message "timed out" instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static CameraActivity open(boolean isMulti, boolean isFastOcr) throws InterruptedException {
        // isMulti picks the multi-shot tab and isFastOcr the text recognition mode, as the tests
        // below observe.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("isMulti", isMulti).putExtra("isFastOcr", isFastOcr);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Runs what setup posted before the album-cover wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        awaitAlbumCover(camera);
        return camera;
    }

    /**
     * The album button's cover loads once, from a task posted to iv_screen: after it, the loader's
     * result is awaited, so that it reaches this test and not the next.
     */
    static void awaitAlbumCover(CameraActivity camera) throws InterruptedException {
        AtomicBoolean posted = new AtomicBoolean();
        // This marker is posted to the same view after the cover task, so it is set only after
        // that task has run. The wait also needs loaderManager to be null.
        camera.iv_screen.post(() -> posted.set(true));
        await(() -> posted.get() && camera.loaderManager == null);
    }

    /** Taps the shutter (a second apart, past its double-tap guard) and waits for the picture. */
    static void shoot(CameraActivity camera, BooleanSupplier saved) throws InterruptedException {
        camera.lastTakeTime -= 1000;
        tap(camera.ivTakePicture);
        // The condition is polled because the picture is saved while this thread sleeps inside
        // await; a single idle would not be enough.
        await(saved);
    }

    /** A shot on the multi-shot tab, waiting for the strip to show the count of pages. */
    static void shoot(CameraActivity camera, int count) throws InterruptedException {
        // After the third shot, the next button's text ends in "(3)", and the check ignores
        // whatever label comes before the bracket.
        shoot(camera, () -> camera.tvNext.getText().toString().endsWith("(" + count + ")"));
    }

    /** The ad step before the editor ends; the editor's intent with its pages. */
    static List<String> editorPages(CameraActivity camera) throws InterruptedException {
        ShadowActivity shadow = shadowOf(camera);
        // The ad screen is started for a result. Peeking waits without consuming it, so the get on
        // the next line still finds it.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ad = shadow.getNextStartedActivityForResult();
        assertEquals(AdProgressActivity.class.getName(), ad.intent.getComponent().getClassName());
        // The editor intent is read only after RESULT_OK is reported back from the ad screen.
        shadow.receiveResult(ad.intent, Activity.RESULT_OK, new Intent());
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // photoPathJson holds a JSON array of file paths, which is read back as a list of strings.
        return new Gson().fromJson(editor.getStringExtra("photoPathJson"), new TypeToken<List<String>>() {
        }.getType());
    }

    static void assertIsThePage(String path) {
        Bitmap shot = BitmapFactory.decodeFile(path);
        assertEquals(600, shot.getWidth());
        assertEquals(800, shot.getHeight());
        // Margins are used instead of exact values, so small colour changes in the saved page
        // still pass. (100,100) must be strongly red and (500,700) strongly blue.
        assertTrue(Color.red(shot.getPixel(100, 100)) > 200 && Color.blue(shot.getPixel(100, 100)) < 60);
        assertTrue(Color.blue(shot.getPixel(500, 700)) > 200 && Color.red(shot.getPixel(500, 700)) < 60);
        // OR-ing in 0x030303 sets the low two bits of red, green and blue, so any opaque pixel
        // within 3 of white on each channel becomes exactly white. For example, 0xFFFDFCFE |
        // 0x030303 = 0xFFFFFFFF, while a channel at 0xFB stays 0xFB and fails.
        assertEquals(Color.WHITE, shot.getPixel(500, 100) | 0x030303);
    }

    @Test
    public void oneShotReachesTheEditorWithThePage() throws Exception {
        CameraActivity camera = open(false, false);
        // Without isMulti, the first tab, single shots, is selected.
        assertEquals(0, camera.cameraTabView.getSelectedTabPosition());
        // In single-shot mode the shot goes straight on to the ad step, so the started-for-result
        // intent is the sign that the shot is done.
        shoot(camera, () -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        List<String> pages = editorPages(camera);
        assertEquals(1, pages.size());
        assertIsThePage(pages.get(0));
        // The single shot is not kept in capturedPaths once it has gone on to the editor.
        assertTrue(camera.capturedPaths.isEmpty());
    }

    @Test
    public void threeShotsReachTheEditorWithTheirPages() throws Exception {
        CameraActivity camera = open(true, false);
        shoot(camera, 1);
        shoot(camera, 2);
        shoot(camera, 3);
        // While shots are held, the strip replaces the album button, and nothing is started until
        // next is tapped.
        assertEquals(View.VISIBLE, camera.clMultiPreview.getVisibility());
        assertEquals(View.GONE, camera.lnAlbum.getVisibility());
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());

        tap(camera.tvNext);
        List<String> pages = editorPages(camera);
        assertEquals(3, pages.size());
        // Each shot is saved under its own path, so three shots give three distinct files.
        assertEquals(3, pages.stream().distinct().count());
        pages.forEach(CameraTest::assertIsThePage);
    }

    @Test
    public void theStripShowsTheShotsAndRemovesOne() throws Exception {
        CameraActivity camera = open(true, false);
        shoot(camera, 1);
        shoot(camera, 2);
        // The second path is kept to check that removing the first item leaves exactly this one.
        String second = camera.capturedPaths.get(1);
        ImageView thumbnail = camera.rvPhotoContent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPhoto);
        // Waits for the thumbnail to load so the strip is settled before an item is removed.
        await(() -> thumbnail.getDrawable() != null);
        tap(camera.rvPhotoContent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove));
        assertEquals(List.of(second), camera.capturedPaths);
        assertTrue(camera.tvNext.getText().toString().endsWith("(1)"));

        // Removing the last shot hides the strip and brings back the album button.
        tap(camera.rvPhotoContent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove));
        assertEquals(View.GONE, camera.clMultiPreview.getVisibility());
        assertEquals(View.VISIBLE, camera.lnAlbum.getVisibility());
    }

    @Test
    public void torchAndGridLinesSwitchOnAndOff() throws Exception {
        CameraActivity camera = open(false, false);
        tap(camera.ivFlash);
        // getTorchState is a LiveData of ints, and its value is unboxed before it is compared with
        // the TorchState constants.
        assertEquals(TorchState.ON, (int) camera.camera.getCameraInfo().getTorchState().getValue());
        assertEquals(camera.getString(R.string.flash_on), camera.tvSwitchTip.getText().toString());
        tap(camera.ivFlash);
        assertEquals(TorchState.OFF, (int) camera.camera.getCameraInfo().getTorchState().getValue());
        assertEquals(camera.getString(R.string.flash_off), camera.tvSwitchTip.getText().toString());

        tap(camera.ivGrid);
        assertEquals(View.VISIBLE, camera.gridLineView.getVisibility());
        // The preview and its grid lie between the top bar and the menu at the bottom.
        assertEquals(((View) camera.clBottomMenu.getParent()).getHeight(), camera.clBottomMenu.getBottom());
        assertTrue(camera.viewFinder.getHeight() > 0);
        assertEquals(camera.getString(R.string.grid_on), camera.tvSwitchTip.getText().toString());
        tap(camera.ivGrid);
        assertEquals(View.GONE, camera.gridLineView.getVisibility());
        // Idling 1.6 seconds lets the delayed hide of the switch tip run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, camera.tvSwitchTip.getVisibility());
    }

    @Test
    public void theTabsChooseTheShotsAndTheTextRecognitionMode() throws Exception {
        CameraActivity camera = open(true, false);
        // With isMulti, the second tab is selected from the start.
        assertEquals(1, camera.cameraTabView.getSelectedTabPosition());
        shoot(camera, 1);
        // The tab view's first child holds the tab views. Index 0 is the single-shot tab, which is
        // confirmed by its text before it is tapped.
        View singleTab = ((ViewGroup) camera.cameraTabView.getChildAt(0)).getChildAt(0);
        assertEquals(camera.getString(R.string.single_shooting), ((TextView) singleTab).getText().toString());
        tap(singleTab);
        assertEquals(0, camera.cameraTabView.getSelectedTabPosition());
        // Switching to single shots drops the shot already taken and hides the strip.
        assertTrue(camera.capturedPaths.isEmpty());
        assertEquals(View.GONE, camera.clMultiPreview.getVisibility());

        // A second screen in text recognition mode hides the tabs and shows the recognition and
        // import buttons instead, with the shutter placed below them.
        CameraActivity ocr = open(true, true);
        assertEquals(View.GONE, ocr.cameraTabView.getVisibility());
        assertEquals(View.VISIBLE, ocr.tvTextOcr.getVisibility());
        assertEquals(View.VISIBLE, ocr.tvImportDoc.getVisibility());
        assertTrue(ocr.ivTakePicture.getTop() >= ocr.tvTextOcr.getBottom());
        assertEquals(ocr.getString(R.string.import_photo_from_gallery), ocr.tvAlbum.getText().toString());
    }

    @Test
    public void theAlbumButtonOpensTheGallery() throws Exception {
        CameraActivity camera = open(true, true);
        tap(camera.lnAlbum);
        ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is started for a result with request code 1, and both mode flags are passed
        // on as true.
        assertEquals(1, gallery.requestCode);
        assertTrue(gallery.intent.getBooleanExtra("isMulti", false));
        assertTrue(gallery.intent.getBooleanExtra("isFastOcr", false));
    }

    @Test
    public void anUnreadablePdfPageIsAnEmptyTextAndTheScreenReleasesTheSensorAndThePdfList() throws Exception {
        ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // An accelerometer is added so the screen has a sensor to register a listener on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // One free recognition is stored, as in the recognition test further down.
        SPUtils.getInstance().put("free_ocr", 1);
        // The stored PDF document's only page path, /gone.png, does not exist, so its page cannot
        // be read.
        Realm.getDefaultInstance().executeTransaction(r -> {
            ScannerDoc doc = r.createObject(ScannerDoc.class, 1);
            doc.realmSet$fileName("Gone");
            doc.realmSet$fileType("PDF");
            doc.realmSet$photoPath("[\"/gone.png\"]");
        });
        // The number of open Realm instances is taken before the screen exists, so the end of the
        // test can show that the screen closed every instance it opened.
        int handles = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("isFastOcr", true)).setup();
        CameraActivity camera = controller.get();
        awaitAlbumCover(camera);
        await(() -> camera.camera != null);
        assertEquals(1, sensors.getListeners().size());
        // Pausing unregisters the listener and resuming registers it again, so there is only ever
        // one listener at a time.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sensors.getListeners().size());
        tap(camera.tvImportDoc);
        // The first row of the dialog's list is the one stored document.
        RecyclerView docs = DocumentsTest.lay(camera.pdfDialog.j(R.id.rvContent));
        tap(docs.getChildAt(0).findViewById(R.id.clRootView));
        await(() -> shadowOf(camera).peekNextStartedActivity() != null);
        // The unreadable page gives one text entry of four spaces rather than an error.
        assertEquals("[\"    \"]", shadowOf(camera).getNextStartedActivity().getStringExtra("scannerResultJson"));
        // After the full teardown, the listener must be gone and the Realm instance count must be
        // back at its earlier value.
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(handles, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void textRecognitionOfTheShotsOpensItsResult() throws Exception {
        // One free recognition is stored, and using it leaves 0.
        SPUtils.getInstance().put("free_ocr", 1);
        CameraActivity camera = open(true, true);
        shoot(camera, 1);
        tap(camera.tvNext);
        await(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent result = shadowOf(camera).getNextStartedActivity();
        assertEquals(OcrDetailActivity.class.getName(), result.getComponent().getClassName());
        List<String> texts = new Gson().fromJson(result.getStringExtra("scannerResultJson"), new TypeToken<List<String>>() {
        }.getType());
        assertEquals(1, texts.size());
        // If the check fails, the message shows the recognised text. contains allows extra text to
        // be recognised around the line.
        assertTrue(texts.get(0), texts.get(0).contains("Scan 123"));
        assertEquals(0, SPUtils.getInstance().getInt("free_ocr", 0));
    }

    @Test
    public void textRecognitionWithoutFreeCountStaysBehindItsGate() throws Exception {
        CameraActivity camera = open(true, true);
        shoot(camera, 1);
        tap(camera.tvNext);
        // Two seconds of looper time let the gate appear, and no result screen is started without
        // a free count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The test expects payDialog.l() to be true here and again after both choices below.
        assertTrue(camera.payDialog.l());
        assertNull(shadowOf(camera).peekNextStartedActivity());

        // The pay buttons have their own click throttle, and zeroing lastPayClickTime before each
        // tap lets the tap through.
        camera.lastPayClickTime = 0;
        tap(camera.payDialog.<View>j(R.id.flBuyVip));
        Intent vip = shadowOf(camera).getNextStartedActivity();
        assertEquals(ProVipActivity.class.getName(), vip.getComponent().getClassName());
        // The membership screen answers with isVip false, so the gate stays in place.
        shadowOf(camera).receiveResult(vip, Activity.RESULT_OK, new Intent().putExtra("isVip", false));

        camera.lastPayClickTime = 0;
        tap(camera.payDialog.<View>j(R.id.flWatchAd));
        // After the ad choice the gate still holds: nothing is started and payDialog.l() is still
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(camera).peekNextStartedActivity());
        assertTrue(camera.payDialog.l());
    }
}
