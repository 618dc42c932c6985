/*
 * Function that ignores its Void result, calls CameraX.l with the stored camera and that input,
 * and returns the stored camera.
 */
package app.camerax;

import androidx.arch.core.util.Function;
import androidx.camera.core.CameraX;

/**
 * Function to convert Void to CameraX.
 */
public final class CameraXShutdownFunction implements Function<Void, CameraX> {

    public final CameraX camera;

    public CameraXShutdownFunction(CameraX camera) {

        this.camera = camera;
    }

    @Override
    public CameraX apply(Void input) {
        CameraX.l(camera, input);
        return camera;
    }

}
