package androidx.camera.core;

/** Stand-in for CameraX's analysis frame (not served; the camera is a device). */
public interface ImageProxy {
    /**
     * CameraX's ImageProxy also gives size, format and planes.
     */
    void close();
}
