package color;

import android.graphics.Color;

import app.geometry2.PointF2;
import app.geometry2.Size2;

/**
 * Colour and size arithmetic for the renderers: fitting sizes, distances and angles, and float
 * comparisons with a tolerance.
 */
public class ColorUtil {

    /** Float comparisons that ignore rounding noise; times (in microseconds) within 1 ms match. */
    public static class Tolerance {
        public static final float EPSILON = 1e-5f;
        public static final long TIME_US = 1000L;

        public static boolean isEqual(float a, float b) {
            return Math.abs(a - b) < EPSILON;
        }

        public static boolean nearlyEqual(float a, float b) {
            return isEqual(a, b);
        }

        public static boolean isApproxZero(float value, float zero) {
            return isEqual(value, zero);
        }

        public static boolean isNearZero(float value, float zero) {
            return isEqual(value, zero);
        }

        public static boolean isDifferent(float a, float b) {
            return !isEqual(a, b);
        }

        public static boolean greaterThan(float a, float b) {
            return a - b > EPSILON;
        }

        public static boolean isClose(long aUs, long bUs) {
            return Math.abs(aUs - bUs) < TIME_US;
        }
    }

    /** Opaque grays by level, 0 black to 1 white. */
    public static class Gray {
        public static int of(float level) {
            int v = Math.round(clamp(level, 0f, 1f) * 255);
            return Color.argb(255, v, v, v);
        }
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float min(float... values) {
        float m = values[0];
        for (float v : values) {
            m = Math.min(m, v);
        }
        return m;
    }

    public static float max(float... values) {
        float m = values[0];
        for (float v : values) {
            m = Math.max(m, v);
        }
        return m;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float colorDistance(float x1, float y1, float x2, float y2) {
        return distance(x1, y1, x2, y2);
    }

    /** The direction from the first point to the second, in degrees. */
    public static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** The colour with its alpha replaced by alpha (0 to 1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(clamp(alpha, 0f, 1f) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** {r, g, b, a}, each 0 to 1. */
    public static float[] toFloatArray(int color) {
        float[] rgba = new float[4];
        intToRgba(rgba, color);
        return rgba;
    }

    public static void intToRgba(float[] out, int color) {
        out[0] = Color.red(color) / 255f;
        out[1] = Color.green(color) / 255f;
        out[2] = Color.blue(color) / 255f;
        out[3] = Color.alpha(color) / 255f;
    }

    /** The largest size of content's aspect that fits inside the container. */
    public static Size2 fitSize(int containerWidth, int containerHeight, int contentWidth, int contentHeight) {
        if (containerWidth <= 0 || containerHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return new Size2(Math.max(containerWidth, 0), Math.max(containerHeight, 0));
        }
        float scale = Math.min(containerWidth * 1f / contentWidth, containerHeight * 1f / contentHeight);
        return new Size2(Math.round(contentWidth * scale), Math.round(contentHeight * scale));
    }

    /** A size whose longer side is longSide, with height / width = ratio. */
    public static Size2 fitSize(int longSide, float ratio) {
        if (ratio >= 1f) {
            return new Size2(Math.round(longSide / ratio), longSide);
        }
        return new Size2(longSide, Math.round(longSide * ratio));
    }

    /** The size as seen after a rotation in degrees: sides swap for 90 and 270. */
    public static Size2 fitSize(int rotation, Size2 size) {
        int r = ((rotation % 360) + 360) % 360;
        return r == 90 || r == 270 ? new Size2(size.height, size.width) : new Size2(size);
    }

    /** A size of about area pixels with width / height = aspect. */
    public static Size2 fitToAspect(int area, float aspect) {
        int height = Math.max(1, Math.round((float) Math.sqrt(area / aspect)));
        int width = Math.max(1, Math.round(height * aspect));
        return new Size2(width, height);
    }

    public static void fillSize(PointF2 out, int area, double aspect) {
        Size2 size = fitToAspect(area, (float) aspect);
        out.setX(size.width);
        out.setY(size.height);
    }
}
