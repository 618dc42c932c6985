package androidx.camera.core;

/**
 * Stand-in for CameraX's preview use case (not served; the camera is a device). The preview view
 * is a plain view that shows no frames, so the target shape, rotation and surface take no effect.
 */
public class Preview {

    /**
     * Declares no method, where CameraX's asks onSurfaceRequested for a surface.
     */
    public interface SurfaceProvider {
    }

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static class Builder {

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
