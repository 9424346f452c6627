package app.gl.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.gl3.GlUtils;
import egl.EglCore;
import gl.GlUtil;

/**
 * Runs one filter over a bitmap off screen: an own EGL context, the bitmap as the input texture,
 * the filter drawn into a framebuffer of the bitmap's size and the pixels read back into a new
 * bitmap. The context lives until clear(), which also frees the filter's GL objects.
 */
public class ImageProcessor {
    private static final String TAG = "ImageProcessor";

    private BaseFilter filter;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private EglCore eglCore;
    private EGLSurface surface;

    public ImageProcessor(Context context) {
    }

    public void setFilter(BaseFilter filter) {
        this.filter = filter;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /**
     * The filtered picture, or null when there is no filter, no usable bitmap or no GL context.
     */
    public Bitmap applyFilter(Bitmap bitmap) {
        if (filter == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        try {
            if (eglCore == null) {
                eglCore = new EglCore(null, 0);
                surface = eglCore.createOffscreenSurface(1, 1);
            }
            eglCore.makeCurrent(surface);
        } catch (RuntimeException e) {
            Log.e(TAG, "applyFilter: no GL context", e);
            clear();
            return null;
        }

        int inputTexture = GlUtil.helper.createTexture(bitmap);
        int[] framebuffer = new int[1];
        int[] outputTexture = new int[1];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenTextures(1, outputTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture[0], 0);
        GLES20.glViewport(0, 0, width, height);

        filter.init();
        FloatBuffer texCoords = GlUtils.createFloatBuffer(RotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
        filter.drawFrame(inputTexture, GlUtils.fullRectVertexBuffer, texCoords);

        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, outputTexture, 0);
        GlUtil.helper.deleteTexture(inputTexture);

        // glReadPixels starts at the bottom row; the rows are turned back over for the bitmap.
        ByteBuffer rows = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        byte[] row = new byte[width * 4];
        for (int y = height - 1; y >= 0; y--) {
            pixels.position(y * width * 4);
            pixels.get(row);
            rows.put(row);
        }
        rows.position(0);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(rows);
        return result;
    }

    /**
     * Frees the filter's GL objects while the context is still current, then the context.
     */
    public void clear() {
        if (eglCore != null) {
            try {
                eglCore.makeCurrent(surface);
                if (filter != null) {
                    filter.release();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "clear", e);
            }
            eglCore.makeNothingCurrent();
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
        eglCore = null;
        surface = null;
        filter = null;
    }
}
