/*
 * CameraXConfig.Provider that calls CameraX.k with its stored config each time the config is
 * requested, then returns that same config.
 */
package app.camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraX;
import androidx.camera.core.CameraXConfig;

public final class CameraXDefaultProvider implements CameraXConfig.Provider {

    public final @NonNull CameraXConfig config;

    /**
     * Constructor that will assign the CameraXConfig to use for initialization.
     */
    public CameraXDefaultProvider(@NonNull CameraXConfig config) {

        this.config = config;
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        CameraXConfig cameraXConfig = config;
        // The call is made on every getCameraXConfig request, not once at construction.
        CameraX.k(cameraXConfig);
        return cameraXConfig;
    }
}
