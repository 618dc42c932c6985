package androidx.camera.core;

/** Stand-in for CameraX's capture failure (not served; the camera is a device). */
public class ImageCaptureException extends Exception {

    /**
     * Takes no error code, unlike CameraX's.
     */
    ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
