/*
 * Adjusts exposure by drawing the input texture through an exposure fragment shader into an
 * offscreen frame buffer and returning that buffer's texture. The exposure value is set only
 * through setExposure, which applyEffect calls with the value of the effect's intensity keyframes
 * at the frame time. draw sends it together with a gamma uniform that keeps its initial 0 because
 * nothing here changes it. prepare creates the frame buffer that render depends on, so it must
 * come before the first active renderFrame. release and releaseRes free the buffer and null the
 * field.
 */
package app.effect.gl;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.EffectParamsBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;

import anim.keyframe.KeyFrameInterpolator;
import app.gl.effect.BaseEffectFilter;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 曝光特效
 */
public class ExposureFilter extends BaseEffectFilter {

    // 属性变量引用位置
    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int exposureLoc;
    private int gammaLoc;
    // 参数
    private float exposure;
    /**
     * Never reassigned in this class, so the gamma uniform is always sent as 0.0.
     */
    private float gamma = 0.0f;

    // 动画参数数组: exposure
    private float[] exposureValues = new float[1];

    // 帧缓存
    private FrameBuffer frameBuffer;

    public ExposureFilter() {
        super("und/ae_gradientWipe_vs.glsl", "und/ko_exposure_fs.glsl");
    }

    @Override
    public void prepare(Semaphore eglWaitSemaphore) {
        super.prepare(eglWaitSemaphore);

        // 初始化帧缓存
        if (frameBuffer == null) {
            // Created only when absent, so repeated prepare calls reuse one buffer; after a
            // release the next prepare builds a new one.
            frameBuffer = new FrameBuffer();
        }
    }

    @Override
    public int renderFrame(int textureId, long frameTimeUs) {
        // 判断特效是否为空和是否在时间范围内
        if (!isActive(frameTimeUs)) {
            // Returns the input id unchanged and skips the draw, e.g. texture 4 comes back as 4.
            return textureId;
        }

        return render(textureId);
    }

    @Override
    public void applyEffect(EffectBean effectBean, long frameTimeUs) {
        // effectBean must be non-null; a missing params bean or keyframe list leaves exposure at
        // its last value.
        EffectParamsBean params = effectBean.getEffectParams();
        if (params != null) {
            List<KeyFrameValueBean> intensity = params.getIntensity();
            if (intensity != null) {
                // The keyframe list comes from getIntensity yet drives exposure; the value at
                // frameTimeUs lands in slot 0 of exposureValues, with the bean's curFrameIndexes
                // passed along.
                KeyFrameInterpolator.advanceScalarKeyFrame(
                        exposureValues,
                        params.curFrameIndexes,
                        frameTimeUs,
                        intensity,
                        0
                );
                setExposure(exposureValues[0]);
            }
        }
    }

    // 就绪时调用，用于获取属性位置
    @Override
    protected void onProgramReady() {
        // Any name the linked program lacks yields location -1, and GL silently ignores uniform
        // calls made with -1.
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        exposureLoc = GLES20.glGetUniformLocation(programId, "exposure");
        gammaLoc = GLES20.glGetUniformLocation(programId, "gamma");
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }


    // 绘制到帧缓存，返回帧缓存的纹理id
    private int render(int srcTextureId) {
        // The buffer is bound at output size and the viewport set to the same size, so the quad
        // fills the whole result texture.
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        draw(srcTextureId, outputWidth, outputHeight);

        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }


    private void draw(int textureId, int inputTextureWidth, int inputTextureHeight) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);

        // 传进位置和坐标
        GLES20.glVertexAttribPointer(
                positionLoc, 2, GLES20.GL_FLOAT, false,
                0, GlUtils.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(
                texCoordLoc, 2, GLES20.GL_FLOAT, false,
                0, GlUtils.TEX_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // The default texture matrix is always used, so no per-frame texture transform reaches the
        // shader.
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GlUtils.DEFAULT_TEX_MATRIX, 0);

        // 传进特效参数
        GLES20.glUniform1f(exposureLoc, exposure);
        GLES20.glUniform1f(gammaLoc, gamma);


        // 传进输入纹理
        if (textureId != -1) {
            // An id of -1 skips binding, leaving whatever texture unit 0 already holds.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLoc, 0);
        }

        // One quad drawn as a four-vertex triangle strip; the calls after it undo this filter's
        // attribute, texture and program bindings.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Shared by both release paths; the null check makes repeat calls do nothing.
     */
    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    public void release() {
        super.release();
        releaseFrameBuffer();
    }

    @Override
    public void releaseRes() {
        super.releaseRes();
        releaseFrameBuffer();
    }
}
