package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's process camera provider (not served; the camera is a device). The device
 * has one back camera; binding returns it, and unbinding everything closes it, which turns its torch
 * off. The provider is made at once, so its future is complete when it is returned.
 */
public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;

    private final Camera camera = new Camera();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        ProcessCameraProvider provider = instance;
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return provider;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return provider;
            }
        };
    }

    /**
     * Takes exactly one preview and one capture, where CameraX accepts any use cases as varargs;
     * the lifecycle owner and use cases are ignored, so the camera does not close when the
     * lifecycle ends.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                  Preview preview, ImageCapture imageCapture) {
        if (cameraSelector.getLensFacing() != CameraSelector.LENS_FACING_BACK) {
            throw new IllegalArgumentException("No camera facing " + cameraSelector.getLensFacing());
        }
        return camera;
    }

    public void unbindAll() {
        camera.getCameraControl().enableTorch(false);
    }
}
