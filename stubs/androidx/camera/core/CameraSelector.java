package androidx.camera.core;

/** Stand-in for CameraX's camera selector (not served; the camera is a device): names the lens asked for. */
public class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }

    public static class Builder {

        /**
         * Defaults to the back lens, where CameraX's builder sets no lens requirement unless
         * asked.
         */
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
