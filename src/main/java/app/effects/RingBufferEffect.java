/*
 * Base class for effects that render into a ring of frame buffers, two by default, so consecutive
 * passes write into different buffers. A subclass calls resize to bind the current buffer and set
 * the viewport, draws, reads getOutputTexture, and then calls advanceBuffer to unbind and move to
 * the next slot. The constructor allocates the buffers before calling createRenderer.
 */
package app.effects;

import android.opengl.GLES20;

import com.dranonix.art.generator.bean.camera.CameraTextureEffectParams;

import app.gl4.FrameBuffer;

public abstract class RingBufferEffect implements FrameEffect {
    private final int bufferCount;

    private final FrameBuffer[] buffers;

    /**
     * A value of -1 means no buffers exist yet; allocateBuffers sets it to 0.
     */
    private int currentIndex = -1;

    protected int width;

    protected int height;

    protected CameraTextureEffectParams params;

    public RingBufferEffect(CameraTextureEffectParams params) {
        this.params = params;
        // getBufferCount is overridable and is called from this constructor, so an override runs
        // before the subclass's own fields are initialized.
        this.bufferCount = getBufferCount();
        this.buffers = new FrameBuffer[bufferCount];
        allocateBuffers();
        createRenderer();
    }

    protected abstract void createRenderer();

    private void releaseBuffers() {
        for (FrameBuffer buffer : this.buffers) {
            if (buffer != null) {
                buffer.release();
            }
        }
    }

    private void allocateBuffers() {
        for (int i = 0; i < this.bufferCount; i++) {
            this.buffers[i] = new FrameBuffer();
        }
        this.currentIndex = 0;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // 绑定当前帧缓冲并设置视口；缓冲不可用时重新分配
    protected void resize(int width, int height) {
        FrameBuffer currentBuffer = this.currentIndex < 0 ? null : this.buffers[currentIndex];
        // An empty slot causes every buffer to be rebuilt. The method then returns without binding
        // anything, so that pass draws into whatever framebuffer is already bound.
        if (currentBuffer == null) {
            releaseBuffers();
            allocateBuffers();
            return;
        }
        currentBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    protected int getOutputTexture() {
        FrameBuffer buffer = this.buffers[this.currentIndex];
        return buffer == null ? -1 : buffer.getTexture();
    }

    protected int getBufferCount() {
        return 2;
    }

    protected void advanceBuffer() {
        FrameBuffer currentBuffer = this.buffers[this.currentIndex];
        if (currentBuffer == null) {
            // With two buffers the index cycles 0, 1, 0, 1, and so on.
            this.currentIndex = (this.currentIndex + 1) % this.bufferCount;
            return;
        }
        currentBuffer.unbind();
        this.currentIndex = (this.currentIndex + 1) % bufferCount;
    }

    @Override
    public void release() {
        for (FrameBuffer buffer : buffers) {
            if (buffer != null) {
                buffer.release();
            }
        }
    }
}
