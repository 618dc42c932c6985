/*
 * Image routines for scanned pages that work on int pixel arrays. decodeFile reads a file at a
 * bounded size. Each filter copies the pixels out, changes them in Java and writes them back. The
 * filters share luminance and clamp, and every one except grayscale builds its result as a fresh
 * ARGB_8888 bitmap through fromPixels.
 */
package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding of page photos and the editor's filters and rotation, each computed on the pixels
 * and returned as a new bitmap (the input is left as it is), except grayscale, which grays the
 * bitmap itself.
 */
public class BitmapUtils {

    /**
     * Longest side a page is decoded at; bigger photos are read with a power-of-two subsample.
     */
    public static final int MAX_SIDE = 2048;

    /**
     * Decodes the file into a mutable ARGB bitmap, subsampled so its longest side is at most
     * MAX_SIDE; null when the file is not an image.
     */
    public static Bitmap decodeFile(String path) {
        // The bounds-only pass reads the size without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Example: a 5000x3000 image gives 5000 > 2048, so sample 2; then 2500 > 2048, so sample
        // 4; then 1250 fits, and the decoded size is about 1250x750. A non-image leaves the bounds
        // at -1, so sample stays 1 and the second decode returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Mutable so that grayscale can write its result back into the decoded bitmap.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Luminance (0.299 R + 0.587 G + 0.114 B) in all three channels of the bitmap itself, which is
     * returned; alpha is kept.
     */
    public static Bitmap grayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int y = luminance(c);
            // Keeps alpha and puts the same grey in R, G and B. Example: pure red gives 299 * 255
            // / 1000 = 76.
            pixels[i] = (c & 0xFF000000) | (y << 16) | (y << 8) | y;
        }
        // setPixels needs a mutable bitmap, such as one from decodeFile.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A black and white page: the luminance split at the Otsu threshold of its histogram.
     */
    public static Bitmap binarize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int y = luminance(pixels[i]);
            // The array is reused to hold the grey value of each pixel until the threshold pass.
            pixels[i] = y;
            histogram[y]++;
        }
        int threshold = otsuThreshold(histogram, pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            // Only levels strictly above the threshold turn white; the threshold level itself
            // turns black, and alpha becomes opaque.
            pixels[i] = pixels[i] > threshold ? 0xFFFFFFFF : 0xFF000000;
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Unsharp mask: each channel becomes v + level * (v - mean of its 3x3 neighbourhood), edges
     * using the nearest pixels.
     */
    public static Bitmap sharpen(Bitmap bitmap, float level) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Results go to a separate array, because writing in place would feed already sharpened
        // values into later neighbourhoods.
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sumR = 0, sumG = 0, sumB = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    // Clamped coordinates repeat the border pixels at the edges.
                    int row = Math.min(height - 1, Math.max(0, y + dy)) * width;
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = pixels[row + Math.min(width - 1, Math.max(0, x + dx))];
                        sumR += (c >> 16) & 0xFF;
                        sumG += (c >> 8) & 0xFF;
                        sumB += c & 0xFF;
                    }
                }
                int c = pixels[y * width + x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Example: v = 200 with a neighbourhood mean of 150 gives 250 at level 1 and 300
                // at level 2, clamped to 255; level 0 leaves v unchanged.
                r = clamp(Math.round(r + level * (r - sumR / 9f)));
                g = clamp(Math.round(g + level * (g - sumG / 9f)));
                b = clamp(Math.round(b + level * (b - sumB / 9f)));
                out[y * width + x] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
        return fromPixels(out, width, height);
    }

    /**
     * Contrast stretched by the factor level around the middle grey 128.
     */
    public static Bitmap enhance(Bitmap bitmap, float level) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            // The table is built once for all 256 values. Example at level 1.5: 200 becomes 236
            // and 50 becomes 11; level 1 changes nothing and level 0 gives flat grey.
            table[v] = clamp(Math.round((v - 128) * level + 128));
        }
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | (table[(c >> 16) & 0xFF] << 16)
                    | (table[(c >> 8) & 0xFF] << 8) | table[c & 0xFF];
        }
        return fromPixels(pixels, width, height);
    }

    /**
     * Turns the bitmap clockwise by degrees, a multiple of 90 (negative turns counter-clockwise);
     * a quarter turn swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Normalises to 0 to 3 clockwise quarter turns: -90 gives 3 and 450 gives 1. Division
        // truncates, so 100 counts as one turn.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (turns == 0) {
            // No turn still copies the pixels, so the caller always gets a new bitmap.
            return fromPixels(pixels, width, height);
        }
        int outWidth = turns == 2 ? width : height;
        int outHeight = turns == 2 ? height : width;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx, ny;
                if (turns == 1) {
                    // Clockwise: in a 4x2 image the top-left pixel moves to column 1, row 0 of the
                    // 2x4 output, its top right.
                    nx = height - 1 - y;
                    ny = x;
                } else if (turns == 2) {
                    nx = width - 1 - x;
                    ny = height - 1 - y;
                } else {
                    nx = y;
                    ny = width - 1 - x;
                }
                out[ny * outWidth + nx] = pixels[y * width + x];
            }
        }
        return fromPixels(out, outWidth, outHeight);
    }

    private static int luminance(int c) {
        // Integer weights in thousandths; white gives (299 + 587 + 114) * 255 / 1000 = 255.
        return (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * The grey level that best separates the histogram into two classes (largest between-class
     * variance).
     */
    private static int otsuThreshold(int[] histogram, int total) {
        // Computes the total of level times count once, so the foreground sum comes from a
        // subtraction at every t.
        long sumAll = 0;
        for (int i = 0; i < 256; i++) {
            sumAll += (long) i * histogram[i];
        }
        long sumBack = 0;
        int weightBack = 0;
        double best = -1;
        int threshold = 127;
        for (int t = 0; t < 256; t++) {
            weightBack += histogram[t];
            // Levels below the darkest pixel form an empty background and are skipped.
            if (weightBack == 0) continue;
            int weightFore = total - weightBack;
            // Once every pixel is in the background there is nothing left to split. An image with
            // a single grey level reaches this point first and keeps the default of 127.
            if (weightFore == 0) break;
            sumBack += (long) t * histogram[t];
            double meanBack = (double) sumBack / weightBack;
            double meanFore = (double) (sumAll - sumBack) / weightFore;
            // The cast makes the whole product double, so large pixel counts cannot overflow int.
            double between = (double) weightBack * weightFore * (meanBack - meanFore) * (meanBack - meanFore);
            // Strict greater keeps the lowest t when several levels tie.
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold;
    }

    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
