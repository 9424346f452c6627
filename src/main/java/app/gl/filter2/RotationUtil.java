package app.gl.filter2;

/**
 * Texture coordinates for GlUtils' full-screen quad (corners (1,1), (-1,1), (1,-1), (-1,-1)),
 * turned and mirrored.
 */
public final class RotationUtil {
    private RotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = new float[8];
        float[][] corners = {{1, 1}, {0, 1}, {1, 0}, {0, 0}};
        int turns = rotation.ordinal();
        for (int i = 0; i < 4; i++) {
            float s = corners[i][0];
            float t = corners[i][1];
            // a clockwise quarter turn of the picture samples (s, t) from (1 - t, s)
            for (int k = 0; k < turns; k++) {
                float ns = 1 - t;
                t = s;
                s = ns;
            }
            coords[i * 2] = flipHorizontal ? 1 - s : s;
            coords[i * 2 + 1] = flipVertical ? 1 - t : t;
        }
        return coords;
    }
}
