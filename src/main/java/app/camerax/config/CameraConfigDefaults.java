/*
 * Reads the camera filter from a CameraConfig and falls back to CameraFilters.ANY when the option
 * is not set.
 */
package app.camerax.config;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraFilters;

public final class CameraConfigDefaults {

    @NonNull
    public static CameraFilter getCameraFilter(CameraConfig config) {
        return config.retrieveOption(CameraConfig.OPTION_CAMERA_FILTER, CameraFilters.ANY);
    }
}
