/*
 * Blurs the input texture in two separable draws, each into its own framebuffer. The public
 * constructor builds a second instance of this class with the horizontal shader.
 * renderHorizontalPass draws with that instance's program, then renderPass draws the result with
 * this instance's own shader. setIntensity caps the value at 1 and copies it to the second
 * instance, and each draw uploads it as the stride uniform. prepare sets up the second instance, a
 * LUT filter and three framebuffers; release frees all of them, while releaseRes frees only the
 * framebuffers and keeps the sub-filter objects.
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
import lut.LutFilter;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import static android.opengl.GLES20.*;

// 高斯模糊（垂直 + 水平两次绘制）
public class GaussianBlurFilter extends BaseEffectFilter {

    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int matrixLocation;

    private int strideLocation;
    private int resolutionLocation;

    /**
     * Three framebuffers allocated together by initPasses; applyPasses renders into entries 1 and
     * 2.
     */
    private FrameBuffer[] passes;

    /**
     * Built with the private constructor, so its own horizontalFilter, extraFilter and passes stay
     * null and its ownsPasses is false; this keeps prepare and setIntensity from recursing.
     */
    private GaussianBlurFilter horizontalFilter;
    private LutFilter extraFilter;

    /**
     * Stride sent to the shader, starting at 1; setIntensity caps it at 1 but sets no lower bound.
     */
    private float intensity = 1f;

    /**
     * True only for instances made by the public constructor; it lets prepare rebuild the
     * horizontal instance after release has cleared it.
     */
    private boolean ownsPasses;

    private GaussianBlurFilter(String vsName, String fsName) {
        super(vsName, fsName);
    }

    public GaussianBlurFilter() {
        this("gausblur/blur_vs", "gausblur/blur_v_fs_zxy_11_2");
        horizontalFilter = new GaussianBlurFilter("gausblur/blur_vs", "gausblur/blur_h_fs_zxy_11_2");
        extraFilter = new LutFilter();
        ownsPasses = true;
    }

    private void initPasses() {
        passes = new FrameBuffer[3];
        passes[0] = new FrameBuffer();
        passes[1] = new FrameBuffer();
        passes[2] = new FrameBuffer();
    }

    private void drawQuad(int texture, int width, int height) {
        // Clears to opaque black before the quad is drawn.
        glClearColor(0f, 0f, 0f, 1f);
        glClear(GL_COLOR_BUFFER_BIT);
        glUseProgram(programId);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 0, GlUtils.vertexBuffer);
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, GlUtils.texCoordBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glUniformMatrix4fv(matrixLocation, 1, false, GlUtils.defaultTexMatrix, 0);
        glUniform1f(strideLocation, intensity);
        Log.e("BaseEffectFilter", "bindEffectParams: "+intensity);
        // Resolution in pixels for the shader's sampling offsets.
        glUniform2f(resolutionLocation, width, height);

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

    private void releasePasses() {
        if (passes != null) {
            for (FrameBuffer pass : passes) {
                pass.destroy();
            }
            passes = null;
        }
    }

    private int renderPass(int texture, int width, int height, FrameBuffer framebuffer) {
        framebuffer.bind(width, height);
        glViewport(0, 0, width, height);
        drawQuad(texture, width, height);
        framebuffer.unbind();
        return framebuffer.getTextureId();
    }


    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        if (extraFilter != null) {
            extraFilter.prepare(semaphore);
        }
        // After release nulls horizontalFilter, a later prepare rebuilds it here and copies the
        // current intensity, because a new instance starts at 1.
        if (ownsPasses && horizontalFilter == null) {
            horizontalFilter = new GaussianBlurFilter("gausblur/blur_vs", "gausblur/blur_h_fs_zxy_11_2");
            horizontalFilter.setIntensity(intensity);
        }
        // Only an instance that has a horizontal partner gets framebuffers, so the nested instance
        // allocates none.
        if (horizontalFilter != null) {
            horizontalFilter.prepare(semaphore);
            if (passes == null) {
                initPasses();
            }
        }
    }

    @Override
    public void setEffect(EffectBean bean) {
        super.setEffect(bean);

        if (bean == null) {
            return;
        }

        float[] params = bean.getParams();

        if (params != null && params.length > 0) {
            float amount = params[0];
            // The first param is square-rooted before the cap: amount 0.25 gives 0.5, while amount
            // 4 gives 2, which setIntensity caps to 1.
            setIntensity((float) Math.sqrt(amount));
        }
    }

    @Override
    public int renderFrame(int inTexId, long curTimeUs) {
        if (!isActive(curTimeUs)) {
            return inTexId;
        }
        // Skips the blur for any intensity below 0.01 and returns the input as is; exactly 0.01
        // still blurs.
        if (Float.compare(intensity, 0.01f) == -1) {
            return inTexId;
        }

        int outTexId = applyBlur(
                inTexId,
                outputWidth,
                outputHeight
        );

        return outTexId;
    }

    private float[] intensityValue = new float[1];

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
        // Interpolates the intensity keyframes at curTimeUs into intensityValue[0], then forwards
        // it through setIntensity so both passes share it.
        KeyFrameInterpolator.advanceScalarKeyFrame(intensityValue, params.curFrameIndexes, curTimeUs, curValue, 0);
        setIntensity(intensityValue[0]);
    }

    @Override
    protected void onProgramReady() {
        positionLocation = glGetAttribLocation(programId, "aPosition");
        texCoordLocation = glGetAttribLocation(programId, "aTexCoord");
        textureLocation = glGetUniformLocation(programId, "inputImageTexture");
        resolutionLocation = glGetUniformLocation(programId, "iResolution");
        matrixLocation = glGetUniformLocation(programId, "texMatrix");

        strideLocation = glGetUniformLocation(programId, "stride");
    }

    public int applyBlur(
            int inTexId,
            int width,
            int height) {
        // Requires prepare to have allocated passes; otherwise the array is null and indexing it
        // throws.
        return applyPasses(inTexId, width, height, passes);
    }

    public int applyPasses(
            int inTexId,
            int width,
            int height,
            FrameBuffer[] passes) {
        // The horizontal draw writes into passes[1]; this instance's shader then reads that
        // texture and draws into passes[2], whose texture is returned.
        inTexId = renderHorizontalPass(inTexId, width, height, passes[1]);
        inTexId = renderPass(inTexId, width, height, passes[2]);
        return inTexId;
    }

    public int renderHorizontalPass(int inTexId, int width, int height, FrameBuffer framebuffer) {
        framebuffer.bind(width, height);
        glViewport(0, 0, width, height);
        // drawQuad is private but can be called on the other instance from inside this class; it
        // runs with that instance's program, uniform locations and intensity.
        horizontalFilter.drawQuad(inTexId, width, height);
        framebuffer.unbind();
        return framebuffer.getTextureId();
    }

    public void setIntensity(float intensity) {
        // e.g. 1.5 becomes 1, while 0.3 stays 0.3.
        intensity = Math.min(1, intensity);
        this.intensity = intensity;
        if (horizontalFilter != null)
            horizontalFilter.setIntensity(intensity);// 水平方向同步 stride
    }

    @Override
    public void release() {
        super.release();
        if (horizontalFilter != null) {
            horizontalFilter.release();
            horizontalFilter = null;
        }

        if (extraFilter != null) {
            extraFilter.release();
            extraFilter = null;
        }

        // After this, passes and horizontalFilter are null, so another prepare is needed before
        // renderFrame.
        releasePasses();
    }

    @Override
    public void releaseRes() {
        super.releaseRes();
        if (horizontalFilter != null) {
            horizontalFilter.releaseRes();
        }

        if (extraFilter != null) {
            extraFilter.releaseRes();
        }

        // horizontalFilter is kept here, so the next prepare prepares the same instance again and
        // reallocates the passes.
        releasePasses();
    }
}
