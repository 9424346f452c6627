package gles;

import android.opengl.GLES20;

/**
 * GL state of the template layers: a layer in 3D mode draws depth-tested, so the faces of its
 * model hide each other; every other draw runs without a depth test.
 */
public final class GLStateUtils {

    private GLStateUtils() {
    }

    public static void setup3DState() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
    }

    public static void resetGlState() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
}
