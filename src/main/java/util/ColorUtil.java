package util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * The ARGB color as red, green, blue, alpha, each from 0 to 1.
     */
    public static float[] toFloatArray(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f};
    }
}
