/*
 * Manages one GLES texture name for subclasses, which supply the bind target and the binding
 * query. init generates the name with retries, checks for a GL error and only then registers the
 * texture with a PhoneVerifyManager. destroy deletes the name, but it refuses while a framebuffer
 * still holds the texture. In debug mode, bind and unbind read the current binding first so that
 * unbind can restore whatever was bound before. The framebuffer side writes the
 * attached-framebuffer reference, and destroy reads it to decide whether it may proceed.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import app.render.DebugFlags;
import app.gl3.GlUtils;

import java.util.Arrays;

abstract class BaseTexture implements GlResource {

    /**
     * Simple name of the runtime subclass, used as the log tag in every message.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * One-element array so it can be passed directly to glGenTextures and glDeleteTextures; 0
     * means no texture name is held.
     */
    protected final int[] texId = new int[] {0};
    /**
     * Binding found by bind() in debug mode and restored by unbind(); it is not used otherwise.
     */
    private final int[] previousBindingId = new int[] {0};
    private FrameBuffer attachedFrameBuffer;
    private PhoneVerifyManager pool;

    BaseTexture() {
    }

    /**
     * Makes at most 100 glGenTextures calls. From the second call on, it runs glFinish and, if the
     * name is still 0, sleeps tryCount ms, so a complete failure sleeps 2+3+…+100 = 5049 ms in
     * total.
     */
    private boolean genTextureId(int[] buffer) {
        buffer[0] = 0;
        int tryCount = 0;
        // retry up to 100 times, flushing GL and sleeping between attempts
        while (buffer[0] == 0 && tryCount++ < 100) {
            GLES20.glGenTextures(1, buffer, 0);
            if (tryCount > 1) {
                Log.e(tag, "tryCreateTextureObj: " + buffer[0] + "---------- tryCount: " + tryCount);
                long startT = System.currentTimeMillis();
                GLES20.glFinish();
                Log.e(tag, "tryCreateTextureObj: cost: " + (System.currentTimeMillis() - startT));
                if (buffer[0] == 0) {
                    try {
                        Thread.sleep(tryCount);
                    } catch (InterruptedException e) {
                        Log.e(tag, "tryCreateTextureObj: ", e);
                        // Sets the interrupt flag again, since catching the exception cleared it,
                        // and stops retrying with the buffer still 0, so the method returns false.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        // After the last failed attempt, logs the current EGL context, draw surface and EGL error.
        if (buffer[0] == 0) {
            Log.e(tag, "tryCreateTextureObj: " + buffer[0]);
            EGLContext curCtx = EGL14.eglGetCurrentContext();
            // The current draw surface is queried and logged only.
            EGLSurface curSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            GlUtils.logError("AAA");
            Log.e(tag, "tryCreateTextureObj: " + EGL14.eglGetError() + " " + curCtx + " " + curSurface);
        }
        return buffer[0] != 0;
    }

    @Override
    public void destroy() {
        // Does nothing for an uninitialized or already destroyed texture, so destroy may be called
        // twice.
        if (!isInitialized()) {
            return;
        }
        // A framebuffer linked to this texture must detach it first, for example through
        // FrameBufferImpl.detachColor.
        if (isAttached()) {
            throw new IllegalStateException("texture has not detach from frame_bg.xml buf " + attachedFrameBuffer);
        }
        GLES20.glDeleteTextures(1, texId, 0);
        // The id goes back to 0, so isInitialized is false and init can generate a new name.
        clearId();
    }

    @Override
    public void bind() {
        // The debug path skips a bind that would change nothing and stores the old binding for
        // unbind.
        if (DebugFlags.debugLog) {
            final int[] curId = new int[] {0};
            GLES20.glGetIntegerv(getBindingQuery(), curId, 0);
            if (curId[0] == id()) {
                Log.e(tag, "bindToTarget: already bound");
                return;
            }
            previousBindingId[0] = curId[0];
            GLES20.glBindTexture(getTarget(), id());
        } else {
            GLES20.glBindTexture(getTarget(), id());
        }
    }

    @Override
    public void unbind() {
        // The debug path unbinds only when this texture is current and restores the stored
        // binding; the other path always binds 0.
        if (DebugFlags.debugLog) {
            final int[] curId = new int[] {0};
            GLES20.glGetIntegerv(getBindingQuery(), curId, 0);
            if (curId[0] != id()) {
                Log.e(tag, "unBindToTarget:" + this + " didn't bind");
                return;
            }
            GLES20.glBindTexture(getTarget(), previousBindingId[0]);
            previousBindingId[0] = 0;
        } else {
            GLES20.glBindTexture(getTarget(), 0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseTexture texture = (BaseTexture) o;
        // Equality follows the current id, so two uninitialized instances of the same class
        // compare equal, and equality changes after init or destroy.
        return Arrays.equals(texId, texture.texId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(texId);
    }

    @Override
    public int id() {
        return texId[0];
    }

    @Override
    public boolean isInitialized() {
        return texId[0] != 0;
    }

    @Override
    public boolean isAttached() {
        return AttachmentUtils.hasAttachment(this);
    }

    @Override
    public boolean init(PhoneVerifyManager manager) {
        // A repeated init returns true without registering with the given manager again.
        if (isInitialized()) {
            Log.e(tag, "init: has init");
            return true;
        }
        if (!genTextureId(texId)) {
            Log.e(tag, "init: create texture obj fail");
            return false;
        }
        // The texture registers with the pool only after the error check passes.
        if (GlUtils.hasGlError(tag + " after init")) {
            // Deletes the name just generated, so a failed init leaves no GL object and an id of
            // 0.
            GLES20.glDeleteTextures(1, texId, 0);
            clearId();
            return false;
        }
        setPool(manager);
        return true;
    }

    @Override
    public void setAttachedFrameBuffer(FrameBuffer frameBuffer) {
        attachedFrameBuffer = frameBuffer;
    }

    @Override
    public FrameBuffer getAttachedFrameBuffer() {
        return attachedFrameBuffer;
    }

    protected void clearId() {
        texId[0] = 0;
    }

    /**
     * A null pool is replaced with a new PhoneVerifyManager before registering.
     */
    public void setPool(PhoneVerifyManager pool) {
        if (pool == null) {
            pool = new PhoneVerifyManager();
        }
        this.pool = pool;
        pool.register(this);
    }

    @Override
    public String toString() {
        return "BaseTexture{" +
                "TAG='" + tag + '\'' +
                ", texId=" + Arrays.toString(texId) +
                ", attachingFrameBuf=" + attachedFrameBuffer +
                ", previousBindingTexId=" + Arrays.toString(previousBindingId) +
                '}';
    }

}
