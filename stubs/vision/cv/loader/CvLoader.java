package vision.cv.loader;

/** Stand-in for the OpenCV loader (not served): tries to load the opencv_java4 library and answers whether it loaded. */
public class CvLoader {

    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java4");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
