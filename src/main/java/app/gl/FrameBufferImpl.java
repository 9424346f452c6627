/*
 * Wraps one GLES framebuffer object with a single color texture attachment. init creates the
 * buffer, attachColor links it to an allocated texture, and it is then bound and unbound around
 * drawing or pixel reads; its width and height come from the attached texture. The texture and the
 * buffer hold links to each other through setAttachedFrameBuffer, and both refuse destruction
 * while linked. Teardown must therefore detach the color texture, destroy it, then destroy the
 * buffer, as destroyWithAttachments does. In debug mode bind2 records the previous binding and
 * unbind restores it.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.render.DebugFlags;
import app.gl3.GlUtils;

import java.util.Arrays;

public class FrameBufferImpl implements FrameBuffer {
    /**
     * -1 marks a buffer that has no GL name yet; isInitialized tests for this value.
     */
    private final int[] bufferId = new int[] {-1};
    /**
     * Binding found by bind2 in debug mode; unbind restores it and resets this to -1.
     */
    private final int[] previousBufferId = new int[] {-1};
    private Texture colorAttachment;
    private Texture depthAttachment;

    public FrameBufferImpl() {
    }

    /**
     * Checks in order that the buffer is initialized, no color attachment exists, and the texture
     * is initialized, has storage and is not attached elsewhere; each violation throws.
     */
    public void attachColor(Texture texture) {
        if (!isInitialized()) {
            throw new IllegalStateException("frame_bg.xml buffer not initialized");
        }
        if (colorAttachment != null) {
            throw new IllegalStateException("already has attachment!");
        }
        if (!texture.isInitialized()) {
            throw new IllegalArgumentException("color attachment not initialized.");
        }
        if (!texture.hasStorage()) {
            throw new IllegalArgumentException("color attachment storage not allocated.");
        }
        if (texture.isAttached()) {
            if (texture.getAttachedFrameBuffer() == this) {
                Log.e("FrameBuffer", "attachColor: try to attach the same attachment to frame_bg.xml buf again.");
                return;
            }
            throw new IllegalStateException("texture has been attached to another frame_bg.xml buf.");
        }

        // Both links are set before binding, because bind2 throws unless the color attachment
        // points back to this buffer.
        colorAttachment = texture;
        texture.setAttachedFrameBuffer(this);
        bind2();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                texture.getTarget(), texture.id(), 0);
        unbind();
        // On a GL error the links are undone on both sides and the method returns without
        // throwing; callers see the failure as getColorAttachment() returning null.
        if (GlUtils.hasGlError("after attach color")) {
            colorAttachment.setAttachedFrameBuffer(null);
            colorAttachment = null;
            return;
        }
    }

    public int getBufferId() {
        return bufferId[0];
    }

    @Override
    public int getHeight() {
        return FrameBufferUtils.heightOf(this);
    }

    @Override
    public int getWidth() {
        return FrameBufferUtils.widthOf(this);
    }

    @Override
    public Texture getColorAttachment() {
        return colorAttachment;
    }

    public boolean init() {
        if (isInitialized()) {
            // A second init throws, whereas texture init returns true in the same case.
            throw new IllegalStateException("frame_bg.xml buffer has initialized!");
        }
        GLES20.glGenFramebuffers(1, bufferId, 0);
        if (bufferId[0] == -1) {
            Log.e("FrameBuffer", "init: gen frame_bg.xml buffer fail!");
            GlUtils.logError("gen frame_bg.xml buffer");
            return false;
        }
        return true;
    }

    @Override
    public boolean isInitialized() {
        return bufferId[0] != -1;
    }

    /**
     * 1. check not bound (debug only)
     * 2. check attachments
     * 3. reset bufferId to -1
     */
    @Override
    public void destroy() {
        // In debug builds destroy refuses while the buffer is bound, and any attachment still
        // linked makes it throw, so detach attachments first.
        if (DebugFlags.debugLog && isBound()) {
            throw new IllegalStateException("frame_bg.xml buffer still in use!");
        }
        if (colorAttachment != null) {
            throw new IllegalStateException("color attachment not detached!");
        }
        if (depthAttachment != null) {
            throw new IllegalArgumentException("depth attachment not detached!");
        }
        GLES20.glDeleteFramebuffers(1, bufferId, 0);
        // Reset so that isInitialized is false and init may run again.
        bufferId[0] = -1;
    }

    @Override
    public void unbind() {
        // Debug unbind acts only when this buffer is current and restores the binding stored by
        // bind2; release builds bind 0, the default framebuffer.
        if (DebugFlags.debugLog) {
            final int[] curId = new int[] {-1};
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curId, 0);
            if (curId[0] != bufferId[0]) {
                Log.e("FrameBuffer", "unBind: " + this + " didn't bound " + curId[0] + ":" + GLES20.glIsFramebuffer(curId[0]) + " " + bufferId[0] + ":" + GLES20.glIsFramebuffer(bufferId[0]));
                return;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousBufferId[0]);
            previousBufferId[0] = -1;
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Queries GL on each call; true only when this buffer is the current GL_FRAMEBUFFER binding.
     */
    public boolean isBound() {
        final int[] curId = new int[] {-1};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curId, 0);
        return curId[0] == bufferId[0];
    }

    @Override
    public void bind2() {
        // Binding requires an initialized color attachment linked back to this buffer, so a buffer
        // without one cannot be bound.
        if (!isInitialized() || colorAttachment == null || !colorAttachment.isInitialized()
                || colorAttachment.getAttachedFrameBuffer() != this) {
            throw new IllegalStateException("FrameBuffer bind() " + isInitialized() + " " + colorAttachment);
        }
        if (DebugFlags.debugLog) {
            // remember the previous binding so unbind() can restore it
            final int[] binding = new int[] {-1};
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0);
            int curId = binding[0];
            // When this buffer is already bound, the stored previous binding is kept rather than
            // overwritten with this buffer's own id.
            if (curId != bufferId[0]) {
                previousBufferId[0] = curId;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bufferId[0]);
            }
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bufferId[0]);
        }
    }

    @Override
    public Bitmap readPixelsAsBitmap(int x, int y, int w, int h) {
        if (colorAttachment == null) {
            Log.e("FrameBuffer", "readColorAttachmentPixelsAsBitmap: no color attachment");
            return null;
        }
        // Binds so the read comes from this buffer's color attachment; the time the read takes is
        // logged and the binding is released afterwards.
        bind2();
        long timeMillis = System.currentTimeMillis();
        Bitmap bitmap = GlUtils.readPixelsAsBitmap(x, y, w, h);
        Log.e("FrameBuffer", "readColorAttachmentPixelsAsBitmap: " + (System.currentTimeMillis() - timeMillis));
        unbind();
        return bitmap;
    }

    @Override
    public Texture detachColor() {
        GlUtils.checkGlError("FrameBuffer before detach color");
        if (colorAttachment == null) {
            return null;
        }
        // Must bind while colorAttachment is still set, since bind2 throws without it; the
        // attachment point is then cleared with texture 0.
        bind2();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, colorAttachment.getTarget(), 0, 0);
        unbind();
        colorAttachment.setAttachedFrameBuffer(null);
        // The detached texture is returned with no link to this buffer; the caller now owns it and
        // is responsible for destroying it.
        Texture colorTex = colorAttachment;
        colorAttachment = null;
        GlUtils.checkGlError("FrameBuffer after detach color");
        return colorTex;
    }

    public static FrameBufferImpl createWithTexture(int width, int height) {
        // A width or height of zero or less returns null before any GL object is created.
        if (width <= 0 || height <= 0) {
            Log.e("FrameBuffer", "createInstanceWithTexAttached: illegal args " + width + " " + height);
            return null;
        }
        final FrameBufferImpl frameBuffer = new FrameBufferImpl();
        final Texture texture = new TextureUtils();
        // Allocates the color texture with GL_RGBA and GL_UNSIGNED_BYTE arguments and a null pool.
        if (!texture.allocate(width, height, null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
            Log.e("FrameBuffer", "createInstanceWithTexAttached: texture init fail");
            return null;
        }
        // Each failure destroys whatever was already created before returning null.
        if (!frameBuffer.init()) {
            texture.destroy();
            Log.e("FrameBuffer", "createInstanceWithTexAttached: framebuffer init fail");
            return null;
        }
        frameBuffer.attachColor(texture);
        // attachColor reports a GL failure only by leaving the attachment null, so that is what
        // this checks.
        if (frameBuffer.getColorAttachment() == null) {
            texture.destroy();
            frameBuffer.destroy();
            Log.e("FrameBuffer", "createInstanceWithTexAttached: attach color fail");
            return null;
        }
        return frameBuffer;
    }

    public static void destroyWithAttachments(FrameBuffer frameBuffer) {
        if (frameBuffer == null) return;
        // Destroys the color attachment only if one exists, since detachColor() returns null otherwise.
        final Texture colorTex = frameBuffer.detachColor();
        if (colorTex != null) {
            colorTex.destroy();
        }
        // The buffer is destroyed last, because destroy throws while a color attachment is still
        // linked.
        frameBuffer.destroy();
    }

    @Override
    public String toString() {
        // Width and height are read from the color attachment and are 0 when there is none.
        return "FrameBuffer{" +
                "id=" + Arrays.toString(bufferId) +
                ", w=" + getWidth() +
                ", h=" + getHeight() +
                '}';
    }
}
