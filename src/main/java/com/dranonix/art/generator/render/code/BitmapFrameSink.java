/*
 * Converts each presentation time into a frame index, uploads that frame's bitmap into one GL
 * texture only when the index changes, and draws the texture into the exporter's render target.
 * onEncodeFrame must run first, since onFrame uses the renderer and texture it creates; release
 * frees the texture and clears the shown index.
 */
package com.dranonix.art.generator.render.code;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.prilaren.vavcomposition.export.ExportConfig;

import java.util.function.IntFunction;

import app.gl.RenderTarget;
import app.gl5.TextureRenderer;
import app.video.FrameSink;
import egl.EglCore;

/**
 * Feeds the mp4 exporter (app.video.DualRendererBase) with bitmaps: frame n of the video, at the
 * frame rate, is the picture the provider gives for n (the last one past its end), drawn over the
 * whole frame. The provider's bitmaps are recycled here.
 */
public class BitmapFrameSink implements FrameSink {
    private final IntFunction<Bitmap> frames;
    private final int frameCount;
    private final int frameRate;
    private TextureRenderer renderer;
    private int texture = -1;
    /**
     * Index of the frame now held in the texture, or -1 before any upload.
     */
    private int shown = -1;

    public BitmapFrameSink(IntFunction<Bitmap> frames, int frameCount, int frameRate) {
        this.frames = frames;
        this.frameCount = frameCount;
        this.frameRate = frameRate;
    }

    @Override
    public void onEncodeFrame(EglCore eglcore, ExportConfig config, int width, int height) {
        renderer = new TextureRenderer();
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        texture = tex[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onFrame(ExportConfig config, RenderTarget target, long ptsUs) {
        // Index is time × rate, clamped to the last frame: 1,500,000 µs at 30 fps gives 45, and
        // with 40 frames that clamps to 39; with frameCount 0 it stays 0.
        int index = (int) Math.min(Math.max(0, frameCount - 1), ptsUs * frameRate / 1000000L);
        // Asks the provider only for a new index, so repeated timestamps reuse the uploaded
        // texture.
        if (index != shown) {
            Bitmap frame = frames.apply(index);
            // A null bitmap keeps the previous texture and leaves shown unchanged, so the same
            // index is asked for again on the next call.
            if (frame != null) {
                // GL reads a bitmap's first row as the bottom one: the frame goes in upside down.
                Matrix flip = new Matrix();
                flip.setScale(1f, -1f);
                Bitmap flipped = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), flip, false);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // The check keeps one bitmap from being recycled twice.
                if (flipped != frame) {
                    flipped.recycle();
                }
                frame.recycle();
                shown = index;
            }
        }
        target.bind2();
        // Nothing is drawn until a first bitmap has been uploaded.
        if (shown >= 0) {
            renderer.drawTexture(texture);
        }
    }

    @Override
    public void release() {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = -1;
        }
        // Resetting forces a fresh upload if frames come again.
        shown = -1;
    }
}
