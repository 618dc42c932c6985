/*
 * A concrete class with a public constructor, whereas CameraX's Camera is an interface.
 */
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for a CameraX camera (not served; the camera is a device): the back camera, whose torch
 * state is kept, set through its control and read through its info. Made on the main thread.
 */
public class Camera {

    private final CameraInfo cameraInfo;
    private final CameraControl cameraControl;

    public Camera() {
        MutableLiveData<Integer> torchState = new MutableLiveData<>();
        torchState.setValue(TorchState.OFF);
        cameraInfo = new CameraInfo(torchState);
        cameraControl = new CameraControl(torchState);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }
}
