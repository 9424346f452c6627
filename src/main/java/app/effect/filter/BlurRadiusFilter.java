/*
 * Renders a radial blur of the input texture into an offscreen framebuffer, with the blur strength
 * driven by keyframed intensity. applyEffect interpolates the intensity for the current time and
 * stores it as a whole-pixel radius. drawQuad later uploads that radius with a fixed centre and an
 * aspect-ratio height. prepare must run before rendering, since it creates the framebuffer that
 * renderToFramebuffer binds; release destroys it and clears the field so a later prepare makes a
 * new one. renderFrame returns the input texture untouched when the effect is not active at the
 * given time.
 */
package app.effect.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import java.util.List;
import java.util.concurrent.Semaphore;

import anim.keyframe.KeyFrameInterpolator;
import app.gl.effect.BaseEffectFilter;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import static android.opengl.GLES20.*;

// 局部放射模糊
public class BlurRadiusFilter extends BaseEffectFilter {

    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int matrixLocation;

    private FrameBuffer framebuffer;

    private int radiusLocation;
    private int centerLocation;
    private int widthLocation;
    private int heightLocation;

    /**
     * Radius in whole pixels, written only by setRadius; it stays 0 until the first keyframe
     * update.
     */
    private int radiusPx;

    private BlurRadiusFilter(String vsName, String fsName) {
        super(vsName, fsName);
    }

    public BlurRadiusFilter() {
        this("gausblur/blur_vs", "gausblur/blur_radius_fs");
    }

    private void drawQuad(int texture, int width, int height) {
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT);
        glUseProgram(programId);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 0, GlUtils.vertexBuffer);
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, GlUtils.texCoordBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glUniformMatrix4fv(matrixLocation, 1, false, GlUtils.defaultTexMatrix, 0);
        // Uploaded as an integer uniform, matching the truncation done in setRadius.
        glUniform1i(radiusLocation, radiusPx);
        // The blur centre is fixed at the middle of the texture coordinate space; nothing in this
        // class changes it.
        glUniform2fv(centerLocation, 1, new float[]{0.5f, 0.5f}, 0);
        glUniform1f(widthLocation, 1f);
        // Width is normalised to 1 and height is sent as the aspect ratio, e.g. 1080x1920 gives
        // 1920/1080 ≈ 1.78; the 1f factor forces float division so the ratio is not truncated to
        // an integer.
        glUniform1f(heightLocation, height * 1f / width);
        // -1 means no input texture, so nothing is bound to unit 0, but the quad is still drawn.
        if (texture != -1) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, texture);
            glUniform1i(textureLocation, 0);
        }
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        // The framebuffer is created once and kept across repeated prepare calls, so a second
        // prepare does not replace it.
        if (framebuffer == null) {
            framebuffer = new FrameBuffer();
        }
    }

    @Override
    public int renderFrame(int inTexId, long curTimeUs) {
        if (!isActive(curTimeUs)) {
            return inTexId;
        }

        // Output goes to this filter's single framebuffer, so the returned texture is overwritten
        // by the next rendered frame.
        int outTexId = renderToFramebuffer(inTexId, outputWidth, outputHeight);

        return outTexId;
    }

    private float[] intensityValue = new float[1];

    // 关键帧动画更新
    @Override
    public void applyEffect(EffectBean effect, long curTimeUs) {
        EffectParamsBean params = effect.getEffectParams();
        if (params == null) {
            return;
        }
        List<KeyFrameValueBean> curValue = params.getIntensity();
        if (curValue == null) {
            return;
        }
        // Interpolates the intensity keyframes at curTimeUs into intensityValue[0]; the
        // one-element array is reused on every update instead of allocating a new one.
        KeyFrameInterpolator.advanceScalarKeyFrame(intensityValue, params.curFrameIndexes, curTimeUs, curValue, 0);
        setRadius(intensityValue[0]);
    }

    @Override
    protected void onProgramReady() {
        positionLocation = glGetAttribLocation(programId, "aPosition");
        texCoordLocation = glGetAttribLocation(programId, "aTexCoord");
        textureLocation = glGetUniformLocation(programId, "inputImageTexture");
        matrixLocation = glGetUniformLocation(programId, "texMatrix");
        radiusLocation = glGetUniformLocation(programId, "radius");
        centerLocation = glGetUniformLocation(programId, "center");
        widthLocation = glGetUniformLocation(programId, "width");
        heightLocation = glGetUniformLocation(programId, "height");
    }

    public int renderToFramebuffer(int inTexId, int width, int height) {
        Log.e("BaseEffectFilter", "draw: "+width+"  "+height);
        // Requires prepare to have run; before that, or after release, framebuffer is null and
        // this call throws. The viewport is set to the same size so the quad fills the whole
        // output.
        framebuffer.bind(width, height);
        glViewport(0, 0, width, height);
        drawQuad(inTexId, width, height);
        framebuffer.unbind();
        return framebuffer.getTextureId();
    }

    // 强度乘以 20 后取整作为半径
    public void setRadius(float radius) {
        // e.g. intensity 0.37 gives 7.4, truncated to 7; the cast rounds toward zero, so any
        // intensity below 0.05 yields radius 0.
        radius = (int) (radius * 20);
        radiusPx = (int) radius;
    }

    @Override
    public void release() {
        super.release();

        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
    }
}
