/*
 * Blurs a texture in two rendering steps through two offscreen framebuffers. horizontalBlur draws
 * the source into the first framebuffer, verticalBlur draws that result into the second, and the
 * second one's texture is returned. init or initIfNeeded must run on the GL thread before blur,
 * because blur uses the framebuffers that init creates. Both passes share one sigma.
 */
package filters2;

import android.opengl.GLES20;
import android.util.Log;

import app.gl3.GlFrameBuffer;
import app.gl3.GlUtils;

public class GaussianBlurPipeline {
    /** 分两步模糊 */
    private GaussianBlurSecondPassFilter horizontalBlur = new GaussianBlurSecondPassFilter();
    private GaussianBlurFirstPassFilter verticalBlur = new GaussianBlurFirstPassFilter();
    private boolean initialized;
    /**
     * One buffer per step; created once by init and kept across blur calls until release.
     */
    private GlFrameBuffer[] framebuffers;

    /**
     * Both filters queue their size uniform here, to be uploaded as each renders. The returned id
     * belongs to framebuffers[1], so the next call draws over it.
     */
    public int blur(int sourceTextureId, int width, int height) {
        // 设置尺寸
        horizontalBlur.setSize(width, height);
        verticalBlur.setSize(width, height);

        // 处理
        // step 1
        framebuffers[0].bind(width, height);
        GLES20.glViewport(0, 0, width, height);

        horizontalBlur.renderFrame(sourceTextureId, GlUtils.VERTEX_BUFFER, GlUtils.TEXTURE_BUFFER);
        framebuffers[0].restorePreviousFrameBuffer();

        // step 2
        int textureId1 = framebuffers[0].getTextureId();
        // The first step's output texture is read as input while the second framebuffer is drawn
        // into.
        framebuffers[1].bind(width, height);
        verticalBlur.renderFrame(textureId1, GlUtils.VERTEX_BUFFER, GlUtils.TEXTURE_BUFFER);
        framebuffers[1].restorePreviousFrameBuffer();

        int textureBlur = framebuffers[1].getTextureId();
        return textureBlur;
    }

    public void initIfNeeded() {
        if(!initialized)
            init();
    }

    public final void init() {
        this.initialized = true;
        horizontalBlur.ensureInitialized();
        verticalBlur.ensureInitialized();
        if(framebuffers == null) {
            framebuffers = new GlFrameBuffer[2];
            // 创建FBO
            for (int i = 0; i < framebuffers.length; i++) {
                framebuffers[i] = new GlFrameBuffer();
            }
        }
    }

    public void release() {
        if(horizontalBlur != null) {
            horizontalBlur.destroy();
            horizontalBlur = null;
        }
        if(verticalBlur != null) {
            verticalBlur.destroy();
            verticalBlur = null;
        }
        if(framebuffers != null) {
            for (GlFrameBuffer f : framebuffers) {
                f.release();
            }
            framebuffers = null;
        }
        // Both filters are now null, so a later setSigma only logs.
        initialized = false;
    }

    /**
     * 设置模糊sigma
     * @param v blur
     */
    public void setSigma(float v) {
        if(verticalBlur != null && horizontalBlur != null) {
            verticalBlur.setSigma(v);
            horizontalBlur.setSigma(v);
        }

        Log.e("GaussianBlurFilter", "setSigma: sigma = " + v);
    }
}
