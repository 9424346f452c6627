/*
 * Gives several names to the same shared quad, texture-coordinate and identity-matrix objects and
 * hands buffer, program and texture creation to GlUtils; only deleteTexture makes a GL call
 * itself.
 */
package glutil;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl3.GlUtils;

/**
 * The full-screen quad and identity matrix as GL buffers, and buffer, texture and program helpers
 * (the GL work is app.gl3.GlUtils').
 */
public class FloatBuffers {
    public static final float[] IDENTITY_MATRIX = GlUtils.IDENTITY_MATRIX;
    /**
     * IDENTITY, POSITION_BUFFER and TEXCOORD_BUFFER are the very objects of the constant above
     * each, so a position or entry changed through one name shows through the other.
     */
    public static final float[] IDENTITY = GlUtils.IDENTITY_MATRIX;
    public static final FloatBuffer VERTEX_COORDS = GlUtils.fullRectVertexBuffer;
    public static final FloatBuffer POSITION_BUFFER = GlUtils.fullRectVertexBuffer;
    public static final FloatBuffer TEXTURE_COORDS = GlUtils.texCoordBuffer;
    public static final FloatBuffer TEXCOORD_BUFFER = GlUtils.texCoordBuffer;

    public static FloatBuffer createFloatBuffer(float[] values) {
        return GlUtils.createFloatBuffer(values);
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        return GlUtils.createFloatBuffer(values);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return GlUtils.createProgram(vertexSource, fragmentSource);
    }

    public static int createTexture(Bitmap bitmap) {
        return GlUtils.createTexture(bitmap);
    }

    public static void deleteTexture(int textureId) {
        // Ids of zero or below are skipped, so passing 0 for a texture never made makes no GL
        // call.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
