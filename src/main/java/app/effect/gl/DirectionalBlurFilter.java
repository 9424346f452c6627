/*
 * Applies a directional blur by drawing the input texture through a blur fragment shader into an
 * offscreen frame buffer, then hands that buffer's texture to the next stage. setEffect takes the
 * blur direction from the effect's first static parameter. applyEffect sets the intensity from
 * keyframes at each frame time, and draw reads both fields when it sets the uniforms. prepare must
 * run before the first active renderFrame, because render uses the frame buffer that prepare
 * creates. release and releaseRes drop that buffer until prepare runs again.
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
 * 方向模糊特效
 */
public class DirectionalBlurFilter extends BaseEffectFilter {

    // 属性变量引用位置
    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int directionLoc;
    private int intensityLoc;
    private int resolutionLoc;
    // 参数
    private float direction;
    /**
     * Changed only through setIntensity, which applyEffect calls from the keyframe track; before
     * any call it holds the float default of 0.
     */
    private float intensity;

    // 动画参数数组: intensity
    private float[] intensityValues = new float[1];

    // 帧缓存
    private FrameBuffer frameBuffer;

    public DirectionalBlurFilter() {
        super("und/ae_gradientWipe_vs.glsl", "und/mn_directional_blur_fs.glsl");
    }

    @Override
    public void prepare(Semaphore eglWaitSemaphore) {
        super.prepare(eglWaitSemaphore);

        // 初始化帧缓存
        if (frameBuffer == null) {
            // The buffer is created only when absent, so repeated prepare calls reuse one buffer;
            // both release paths null the field so the next prepare builds a fresh one.
            frameBuffer = new FrameBuffer();
        }
    }

    // 每次特效发生改变时，重新分配特效参数
    @Override
    public void setEffect(EffectBean effectBean) {
        super.setEffect(effectBean);
        if (effectBean == null) {
            return;
        }
        float[] params = effectBean.getParams();
        // Only the first entry is read; a null or empty array leaves the previous direction in
        // place.
        if (params != null && params.length > 0) {
            setDirection(params[0]);
        }
    }

    @Override
    public int renderFrame(int textureId, long frameTimeUs) {
        // 判断特效是否为空和是否在时间范围内
        if (!isActive(frameTimeUs)) {
            // Returning the input id skips the frame buffer and the draw entirely, e.g. input
            // texture 7 comes back as 7.
            return textureId;
        }

        return render(textureId);
    }

    @Override
    public void applyEffect(EffectBean effectBean, long frameTimeUs) {
        // effectBean must be non-null here, unlike in setEffect; a missing params bean or keyframe
        // list leaves intensity unchanged.
        EffectParamsBean params = effectBean.getEffectParams();
        if (params != null) {
            List<KeyFrameValueBean> intensity = params.getIntensity();
            if (intensity != null) {
                // The bean's curFrameIndexes array is passed along with the frame time and
                // keyframe list; the result lands in slot 0 of intensityValues.
                KeyFrameInterpolator.advanceScalarKeyFrame(
                        intensityValues,
                        params.curFrameIndexes,
                        frameTimeUs,
                        intensity,
                        0
                );
                setIntensity(intensityValues[0]);
            }
        }
    }

    // 就绪时调用，用于获取属性位置
    @Override
    protected void onProgramReady() {
        // Locations are looked up by the shader's variable names; a name the linked program lacks
        // yields -1, and GL ignores uniform calls at location -1.
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        resolutionLoc = GLES20.glGetUniformLocation(programId,"iResolution");

        intensityLoc = GLES20.glGetUniformLocation(programId, "uIntensity");
        directionLoc = GLES20.glGetUniformLocation(programId, "uDirection");
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setIntensity(float intensity){
        this.intensity = intensity;
    }

    // 绘制到帧缓存，返回帧缓存的纹理id
    private int render(int srcTextureId) {
        // The result texture matches outputWidth x outputHeight, and the viewport must match too,
        // or the quad would cover only part of the buffer.
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        draw(srcTextureId, outputWidth, outputHeight);

        // Drawing into this buffer ends before its texture is returned as this filter's output.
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
        GLES20.glUniform1f(intensityLoc, intensity);
        GLES20.glUniform1f(directionLoc, direction);

        // Receives the output size passed by render, e.g. 1080 by 1920 becomes iResolution
        // (1080.0, 1920.0).
        GLES20.glUniform2f(resolutionLoc, inputTextureWidth, inputTextureHeight);
        // 传进输入纹理
        if (textureId != -1) {
            // An id of -1 skips this block, so the draw samples whatever texture unit 0 still
            // holds.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLoc, 0);
        }

        // Four vertices drawn as a triangle strip form one quad from the shared vertex and
        // texture-coordinate buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture binding and program are reset after the draw, so the next filter in
        // the chain starts without this filter's GL state.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Shared by release and releaseRes; the null check turns a second call into a no-op.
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
