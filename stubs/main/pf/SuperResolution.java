package pf;

import android.graphics.Bitmap;

/**
 * Stand-in for the app's on-device super-resolution (a native MNN model run through the remini
 * library, whose model file can't be had here): the image is enlarged to twice its width and
 * height with bilinear filtering.
 */
public final class SuperResolution {
    private static final int SCALE = 2;

    private SuperResolution() {
    }

    /** The enlarged copy, or null when the input is unusable. */
    public static Bitmap enhance(Bitmap input) {
        if (input == null || input.isRecycled()) {
            return null;
        }
        return Bitmap.createScaledBitmap(input, input.getWidth() * SCALE, input.getHeight() * SCALE, true);
    }
}
