package geometry;

/**
 * Distances and directions between two points in view coordinates.
 */
public final class GeometryUtil {
    private GeometryUtil() {
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The direction from the first point to the second, in degrees (0 = along +x, 90 = along +y). */
    public static float getAngle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
