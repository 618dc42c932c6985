/*
 * CameraXConfig.Provider that calls CameraX.p with its stored config each time the config is
 * requested, then returns that same config unchanged.
 */
package app.camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraX;
import androidx.camera.core.CameraXConfig;

public final class CameraXInitProvider implements CameraXConfig.Provider {

    public final @NonNull CameraXConfig config;

    /**
     * Constructor that will assign the CameraXConfig to use for initialization.
     */
    public CameraXInitProvider(@NonNull CameraXConfig config) {
        this.config = config;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        CameraXConfig cameraXConfig = config;
        CameraX.p(cameraXConfig);
        return cameraXConfig;
    }
}
