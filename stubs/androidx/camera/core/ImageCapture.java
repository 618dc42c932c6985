package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's image capture use case (not served; the camera is a device). A picture is
 * the frame read from the image file named by the system property {@code camera.frame} (a plain
 * white 1200x1600 frame when unset), written as a JPEG at full quality to the output file. The frame
 * file fixes the picture's shape and orientation, so target ratio and rotation take no effect.
 */
public class ImageCapture {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;

    ImageCapture() {
    }

    public void setTargetRotation(int rotation) {
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor,
                            OnImageSavedCallback callback) {
        executor.execute(() -> {
            File file = outputFileOptions.file;
            try (OutputStream out = new FileOutputStream(file)) {
                if (!readFrame().compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("The frame could not be encoded as JPEG");
                }
            } catch (IOException e) {
                // Carries no error code, unlike CameraX's exception, which reports one such as
                // ERROR_FILE_IO through getImageCaptureError.
                callback.onError(new ImageCaptureException("Cannot save capture result to " + file, e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(file)));
        });
    }

    private static Bitmap readFrame() throws IOException {
        String path = System.getProperty("camera.frame");
        if (path == null) {
            Bitmap white = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            return white;
        }
        // Read as bytes: Robolectric's BitmapFactory.decodeFile needs java.io opened to it.
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw new IOException("Cannot read the frame " + path);
        }
        return frame;
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class Metadata {
    }

    public static class OutputFileOptions {

        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {

            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            /**
             * Metadata is ignored here, where CameraX applies it, such as mirroring or location,
             * to the saved picture.
             */
            public Builder setMetadata(Metadata metadata) {
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {

        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static class Builder {

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
