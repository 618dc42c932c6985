package device.pdf;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;

/** The device's part (Robolectric host): copies pixels between an android Bitmap and a java.awt image. */
public class BitmapImages {

    /** A java.awt image of the bitmap's pixels, of the given BufferedImage type. */
    public static BufferedImage toImage(Bitmap bitmap, int type) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, type);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    /** Writes the image's pixels into the bitmap, which has the image's size. */
    public static void copyInto(BufferedImage image, Bitmap bitmap) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
