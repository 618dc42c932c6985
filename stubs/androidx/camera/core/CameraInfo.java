/*
 * A class here, whereas CameraX's CameraInfo is an interface.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/** Stand-in for CameraX's camera info (not served; the camera is a device): reports the torch state. */
public class CameraInfo {

    private final LiveData<Integer> torchState;

    CameraInfo(LiveData<Integer> torchState) {
        this.torchState = torchState;
    }

    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
