/*
 * Wraps one offscreen GLES 2.0 render target: a framebuffer with an RGBA colour texture and, on
 * request, a 16-bit depth renderbuffer, all created on the first bind at a non-zero size.
 * bindResized compares the requested size with the one last recorded; when it differs it deletes
 * the GL objects so they are rebuilt at the new size, and otherwise it only rebinds. Each bind or
 * create first saves whichever framebuffer was bound, and restorePreviousFrameBuffer rebinds that
 * one, so drawing is bracketed by bind and restore.
 */
package app.gl3;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

public class GlFrameBuffer {
    /**
     * Size the current objects were built for; it starts at 0, so the first non-zero bind always
     * counts as a change.
     */
    private int width = 0;
    private int height = 0;
    // [0] framebuffer, [1] color texture, [2] depth renderbuffer, [3] previously bound framebuffer
    private int[] framebufferIds;

    public GlFrameBuffer() {
    }

    /**
     * Returns -1 before anything is created, otherwise glGetError, so 0 means success; an error
     * left by earlier unrelated GL calls also shows up here.
     */
    public int bindAndCheckError() {
        if (this.framebufferIds == null) {
            return -1;
        } else {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.framebufferIds, 3);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            return GLES20.glGetError();
        }
    }

    public int bind(int width, int height) {
        return this.bindResized(width, height, false);
    }

    public int bindResized(int width, int height, boolean useDepth) {
        if (this.width != width || this.height != height) {
            Log.e("GLFrameBuffer", this + "\tbindFrameBuffer: [" + this.width + " != " + width + " || " + this.height + " != " + height + " warning: do not frequently reconstruct frame_bg.xml buffer!!!!!!!!!!!!!!!!!!!!!!!!");
            // Releasing leaves framebufferIds null, which makes the return below take the create
            // path at the new size.
            this.release();
            this.width = width;
            this.height = height;
        }

        // useDepth only counts at creation, so passing true to a buffer already built without
        // depth adds none; a zero size reaches createFrameBuffer and gets Integer.MIN_VALUE.
        return this.framebufferIds == null ? this.createFrameBuffer(useDepth, width, height, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE) : this.bindAndCheckError();
    }

    public int createFrameBuffer(boolean useDepth, int width, int height, int textureTarget, int internalFormat, int minFilter, int magFilter, int wrapS, int wrapT) {
        if (width != 0 && height != 0) {
            int[] tmpBuffer = new int[]{-1};
            // Slot 2 stays 0 unless depth is requested, and release relies on that to skip the
            // renderbuffer.
            this.framebufferIds = new int[4];
            GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
            int tryCount = 0;

            // Retries glGenTextures while the name is still -1, at most 10 times, and the update
            // clause copies each result into slot 1. With a name on the first try tryCount ends at
            // 1, because the short-circuit skips its increment, so tryCount > 1 means at least one
            // retry.
            for(; tmpBuffer[0] == -1 && tryCount++ < 10; this.framebufferIds[1] = tmpBuffer[0]) {
                GLES20.glGenTextures(1, tmpBuffer, 0);
            }

            if (tryCount > 1) {
                Log.e("GLFrameBuffer", "createFrameBuffer: " + Arrays.toString(this.framebufferIds) + "-------------------------------------------------------------------------- tryCount: " + tryCount);
            }

            GLES20.glBindTexture(textureTarget, this.framebufferIds[1]);
            // Null data allocates storage without filling it; format and internal format are both
            // internalFormat, as ES 2.0 requires.
            GLES20.glTexImage2D(textureTarget, 0, internalFormat, width, height, 0, internalFormat, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, wrapT);
            // The method returns with this framebuffer still bound.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.framebufferIds, 3);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, textureTarget, this.framebufferIds[1], 0);
            if (useDepth) {
                GLES20.glGenRenderbuffers(1, this.framebufferIds, 2);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.framebufferIds[2]);
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.framebufferIds[2]);
            }

            return GLES20.glGetError();
        } else {
            Log.e("GLFrameBuffer", "createFrameBuffer:" + this + "\twidth " + width + " height " + height + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // MIN_VALUE keeps the zero-size case apart from GL error codes and from the -1 of
            // bindAndCheckError.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * The recorded width and height are kept, so only a size change or this call forces a rebuild.
     */
    public void release() {
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            GLES20.glDeleteTextures(1, this.framebufferIds, 1);
            if (this.framebufferIds[2] > 0) {
                GLES20.glDeleteRenderbuffers(1, this.framebufferIds, 2);
            }

            this.framebufferIds = null;
        }

    }

    public int getTextureId() {
        return this.framebufferIds != null ? this.framebufferIds[1] : -1;
    }

    /**
     * Rebinds the framebuffer saved by the latest bind or create; does nothing once released.
     */
    public void restorePreviousFrameBuffer() {
        if (this.framebufferIds != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[3]);
        }

    }
}
