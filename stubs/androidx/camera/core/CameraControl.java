package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

/** Stand-in for CameraX's camera control (not served; the camera is a device): switches the torch. */
public class CameraControl {

    private final MutableLiveData<Integer> torchState;

    CameraControl(MutableLiveData<Integer> torchState) {
        this.torchState = torchState;
    }

    /** Call on the main thread. */
    public void enableTorch(boolean torch) {
        // Returns nothing, unlike CameraX's enableTorch, which returns a ListenableFuture.
        torchState.setValue(torch ? TorchState.ON : TorchState.OFF);
    }
}
