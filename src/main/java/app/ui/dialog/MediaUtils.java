/*
 * Static helpers used across the app's screens: writing and copying files, scaling and
 * PNG-encoding bitmaps, turning PDF pages into image files, share and media-scan intents, GL
 * texture limits, and membership state. Membership state lives in SPUtils under the keys isPro and
 * expireData. isProActive combines those keys with the BFYMethod review and ad states and the
 * session login. extendExpireTime builds on isProActive to move the stored expiry. pdfToImagePaths
 * chains page rendering through bitmapToPng and saveBytesToFile.
 */
package app.ui.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.request.BFYRequest;
import com.raldator.zh.bafenyilib.request.BFYRequestListener;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.app.MyApplication;

import app.account.cloud.SessionManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MediaUtils {
    /**
     * Writes the bytes to filePath, replacing any file already there. Exceptions are printed
     * rather than thrown, so a null path returns null while a failed write still returns the File.
     */
    public static File saveBytesToFile(byte[] imageBytes, String filePath) {
        File file = null;
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            file = new File(filePath);
            outputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(imageBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and also closes the FileOutputStream it
            // wraps.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static long getExpireTime() {
        // Milliseconds since the epoch, as stored by setExpireTime; 0 when nothing has been stored
        // yet.
        long res = SPUtils.getInstance().getLong("expireData", 0L);
        return res;
    }

    public static String formatDate(long time) {
        Date date = new Date(time);
        // A new formatter on each call keeps SimpleDateFormat from being shared between threads.
        // The default time zone decides which day is printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static int getMaxTextureSize() {
        int[] maxSize = new int[1];
        // Reads the limit from whatever GL context is current on the calling thread.
        // queryMaxTextureSize builds its own context for callers that have none.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Sets up a throwaway EGL display, a 64x64 pbuffer surface and a GLES 1 context. It makes them
     * current so glGetIntegerv has a context to query, then tears them down before returning the
     * limit.
     */
    public static int queryMaxTextureSize() {
        EGL10 mEgl = (EGL10) EGLContext.getEGL();
        EGLDisplay mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        mEgl.eglInitialize(mEglDisplay, version);
        int[] configSpec =
                new int[]{EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE,
                        EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Asks for one RGB config that supports pbuffers; the first match is used.
        mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, numConfig);
        EGLConfig mEglConfig = configs[0];

        //EGL10.EGL_NONE结尾
        int[] surAttr=new int[]{EGL10.EGL_WIDTH,64,EGL10.EGL_HEIGHT,64,EGL10.EGL_NONE};
        //创建eglSurface
        EGLSurface mEglSurface=mEgl.eglCreatePbufferSurface(mEglDisplay,mEglConfig,surAttr);

        int[] ctxAttr=new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        //创建上下文
        EGLContext mEglCtx=mEgl.eglCreateContext(mEglDisplay,mEglConfig,EGL10.EGL_NO_CONTEXT,ctxAttr);
        //绑定一下
        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglCtx);
        //---------------------------准备工作完成,开始拿到最大纹理尺寸
        int[]  maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // The context is released from the thread before the surface and context are destroyed and
        // the display is terminated.
        mEgl.eglMakeCurrent(mEglDisplay, mEgl.EGL_NO_SURFACE, mEgl.EGL_NO_SURFACE, mEgl.EGL_NO_CONTEXT);
        mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        mEgl.eglDestroyContext(mEglDisplay, mEglCtx);
        mEgl.eglTerminate(mEglDisplay);
        return maxSize[0];
    }

    public static boolean isProActive() {
        // Review state counts as active for everyone, and so does having ads turned off. Only
        // while ads show does the answer need a logged-in user who is Pro or whose stored expiry
        // is still in the future.
        if (BFYMethod.isReviewState()) {// 审核中
            return true;
        }
        if (BFYMethod.isShowAdState()) {// 显示广告中
            if (!SessionManager.getInstance().isLoggedIn()) return false;
            if (isPro()) return true;
            long expireTime = MediaUtils.getExpireTime();
            return expireTime > System.currentTimeMillis();
        } else {
            return true;
        }
    }

    public static boolean isPro() {
        boolean isPro = SPUtils.getInstance().getBoolean("isPro", false);
        return isPro;
    }

    public static void checkParams(ResultCallback callback) {
        // Read before the request, so it reflects the cached parameters, not the ones being
        // fetched.
        boolean versionEmpty = BFYConfig.getOtherParamsForKey("update_version", "").equals("");
        BFYRequest.getTimeStamp(new BFYRequestListener.TimeStampResult() {
            @Override
            public void onResult(boolean isSuccess, String time) {
                // The server timestamp is used when available; when that request fails, the device
                // clock in seconds takes its place.
                if (isSuccess) {
                    BFYRequest.getParams(time, BFYConfig.getLastUpdateTime(), new BFYRequestListener.GetParamsResult() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            Log.e("asfafa0", "asd= " + BFYConfig.getOtherParamsForKey("isNeedAmend", ""));
                            // The callback runs before isAudit is cleared.
                            callback.onResult(isSuccess);
                            if (versionEmpty) PreferenceUtil.put("isAudit", false);
                        }
                    });
                } else {
                    BFYRequest.getParams(String.valueOf(System.currentTimeMillis() / 1000), BFYConfig.getLastUpdateTime(), new BFYRequestListener.GetParamsResult() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            callback.onResult(isSuccess);
                            if (versionEmpty) PreferenceUtil.put("isAudit", false);
                        }
                    });
                }
            }
        });
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static boolean shouldShowAd() {
        // Ads are shown only outside review and only while the ad state is on.
        return !BFYMethod.isReviewState() && BFYMethod.isShowAdState();
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static ArrayList<String> pdfToImagePaths(Context context, File pdfFile) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            // Below Lollipop nothing is rendered and the list comes back empty. An exception
            // partway through keeps the paths already saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The renderer, its file descriptor and an open page are closed on an exception too.
                try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(descriptor)) {
                    int pageCount = renderer.getPageCount();
                    Log.e("test_sign", "图片de 张数： " + pageCount);
                    for (int i = 0; i < pageCount; i++) {
                        // PdfRenderer allows only one open page, so each page is closed before the
                        // next openPage.
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Integer division gives a whole-number scale of at least 1, applied
                            // to the page size in points. For example, 480 dpi gives 1, 560 dpi
                            // gives 2 and 160 dpi is raised to 1.
                            int density = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 256);
                            int width = page.getWidth() * density;
                            int height = page.getHeight() * density;
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(bitmap, 0, 0, null);
                            // The page is drawn in print mode over the white fill, so transparent
                            // areas of the page come out white in the PNG.
                            page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                            byte[] datas = bitmapToPng(bitmap);

                            // Each page gets its own new file, and its path is added in page
                            // order.
                            File imageFile = MediaUtils.saveBytesToFile(datas, DirUtils.newImageFile(context, "photo").getAbsolutePath());
                            paths.add(imageFile.getAbsolutePath());
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /*缩放bitmap*/
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) throws OutOfMemoryError {
        return scaleAndRotateBitmap(bitmap, maxWidth, maxHeight, 0);
    }

    /**
     * 缩放并旋转bitmap
     */
    public static Bitmap scaleAndRotateBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int rotate) throws OutOfMemoryError {
        int rotatedWidth, rotatedHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // For a quarter turn the bounds are swapped so the result fits maxWidth x maxHeight after
        // rotation. For example, 3000x4000 turned 90 degrees with bounds 1000x2000 is fitted to
        // 2000x1000, scaled to 750x1000, then rotated to 1000x750.
        if (rotate == 90 || rotate == 270) {
            rotatedWidth = maxHeight;
            rotatedHeight = maxWidth;
        } else {
            rotatedWidth = maxWidth;
            rotatedHeight = maxHeight;
        }

        // Fit the side that overflows its bound more to that bound and scale the other to keep
        // aspect ratio, e.g. 4000x3000 into 1000x2000 gives 1000x750 (3000 * 1000 / 4000). A
        // bitmap within the bounds keeps its size.
        if (bitmapWidth > rotatedWidth || bitmapHeight > rotatedHeight) {
            if ((float) bitmapWidth / rotatedWidth > (float) bitmapHeight / rotatedHeight) {
                rotatedHeight = (int) (bitmapHeight * ((float) rotatedWidth / bitmapWidth));
            } else {
                rotatedWidth = (int) (bitmapWidth * ((float) rotatedHeight / bitmapHeight));
            }
        } else {
            rotatedWidth = bitmapWidth;
            rotatedHeight = bitmapHeight;
        }
        // With no rotation a plain scaled copy is enough. Any other angle scales and then rotates
        // in a single pass through the matrix.
        if (rotate == 0)
            return Bitmap.createScaledBitmap(bitmap, rotatedWidth, rotatedHeight, true);
        Matrix matrix = new Matrix();
        matrix.postScale(rotatedWidth / (float) bitmapWidth, rotatedHeight / (float) bitmapHeight);
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }


    public static void setVip(boolean isVip) {
        SPUtils.getInstance().put("isVip", isVip);
    }


    /**
     * Shares the isPro key read by isPro and isProActive.
     */
    public static void setPro(boolean isPro) {
        SPUtils.getInstance().put("isPro", isPro);
    }

    public static void setExpireTime(long timestamp) {
        SPUtils.getInstance().put("expireData", timestamp);
    }

    /**
     * Type 1 adds a year and any other type adds three months. The base is the stored expiry while
     * isProActive holds, and the current time otherwise, so renewing while active stacks the new
     * period onto the old end date.
     */
    public static void extendExpireTime(int type) {
        Calendar cal = Calendar.getInstance();
        if (isProActive()) {
            Date date = new Date(getExpireTime());
            cal.setTime(date);
        }

        if (type == 1) {
            // 增加一年
            cal.add(cal.YEAR, 1);
        } else {
            // 增加3个月
            cal.add(cal.MONTH, 3);
        }

        Date newExpiryDate = cal.getTime();
        setExpireTime(newExpiryDate.getTime());
    }

    public static void copyFile(File src, File dst, boolean isReplace) {

        // A source that is missing, not a regular file or unreadable is ignored without any
        // report.
        if (!src.exists()) {
            return;
        }
        if (!src.isFile()) {
            return;
        }

        if (!src.canRead()) {
            return;
        }

        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (dst.exists() && isReplace) {
            dst.delete();
        }

        // From API 30 without all-files access, the image goes into the shared Pictures collection
        // instead of dst; only dst's name is used. Otherwise the file is copied to dst.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Bitmap bitmap = null;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, dst.getName());
            long currentTimeMillis = System.currentTimeMillis();
            values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
            values.put(MediaStore.Images.Media.DATE_EXPIRES, (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
            // The row is inserted as pending with an expiry one day ahead. A half-written image
            // stays hidden from other apps and is dropped if it is never finished.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            ContentResolver resolver = MyApplication.getSharedInstance().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                // The source is decoded and re-encoded as JPEG at quality 100 rather than copied
                // byte for byte.
                bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // Clearing the pending flag and the expiry publishes the finished image.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                resolver.update(uri, values, null, null);
            } catch (Exception e) {
                // On any failure the pending row is removed, so no empty entry is left behind.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resolver.delete(uri, null);
                }
                Log.d("Exception2222221", e.toString());
            }
        } else {
            try (FileInputStream fileInputStream = new FileInputStream(src);
                 FileOutputStream fileOutputStream = new FileOutputStream(dst)) {
                // Copies in 2048-byte chunks until read returns -1 at the end of the file.
                byte[] buf = new byte[2048];
                int len = 0;
                while ((len = fileInputStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void shareImage(Context context, Uri uri) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The share text is the share_content string formatted with the app's name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_content), AppUtils.getAppName()));
        sendIntent.setType("*/*");
        // Lets the chooser start even when context is not an Activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent shareIntent = Intent.createChooser(sendIntent, "");
        context.startActivity(shareIntent);
    }

    public static void shareImages(Context context, List<String> imagePaths) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uriList = new ArrayList<>();
        for (String imagePath : imagePaths) {
            File imageFile = new File(imagePath);
            // Paths whose file is missing are skipped.
            if (!imageFile.exists()) continue;
            Uri imageUri;
            // Below Android N a file URI is shared directly. From N each image is inserted into
            // MediaStore and its content URI is shared, which also adds a copy to the shared image
            // collection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(imageFile);
            } else {
                imageUri = null;
                try {
                    String imageUriStr = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
                    imageUri = Uri.parse(imageUriStr);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            uriList.add(imageUri);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read the content URIs in the list.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_content), AppUtils.getAppName()));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uriList);
        sharingIntent.setType("image/*");
        context.startActivity(Intent.createChooser(sharingIntent, ""));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void scanFile(Context context, File fileName) {
        // Asks the media scanner to index the file so that galleries show it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(fileName);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns a JSON object holding the keys gdt_id and tt_id, as text.
     */
    public static String getAdIdsJson() {
        JSONObject adIdsJson = new JSONObject();
        String gdt_id = "";
        String tt_id = "YOUR_TT_APP_ID";
        try {
            adIdsJson.put("gdt_id", gdt_id);
            adIdsJson.put("tt_id", tt_id);
        } catch (Exception e) {

        }
        return adIdsJson.toString();
    }
}
