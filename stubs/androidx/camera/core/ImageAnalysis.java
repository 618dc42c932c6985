package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's image analysis use case (not served; the camera is a device). The camera
 * provider binds only preview and capture, so an analysis use case is never bound and its analyzer
 * receives no frames.
 */
public class ImageAnalysis {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    ImageAnalysis() {
    }

    public void setTargetRotation(int rotation) {
    }

    /**
     * The executor and analyzer are discarded, where CameraX keeps them.
     */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static class Builder {

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
