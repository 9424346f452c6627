/*
 * Draws a gradient wipe by rendering the input texture through a wipe fragment shader into an
 * offscreen frame buffer, driven by a single progress value. setEffect takes progress from the
 * effect's first static parameter. Where an intensity keyframe track exists, applyEffect replaces
 * that value at each frame time. The frame buffer is built in the constructor and rebuilt by
 * prepare only after release or releaseRes has nulled it. renderFrame returns either the untouched
 * input id or the buffer's texture.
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
 * 渐变擦除特效
 */
public class GradientWipeFilter extends BaseEffectFilter {

    // 属性变量引用位置
    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int progressLoc;

    // 参数
    private float progress;
    // 动画参数数组: progress
    private float[] progressValues = new float[1];
    // 帧缓存
    private FrameBuffer frameBuffer;

    public GradientWipeFilter() {
        // 片段着色器用渐变擦除
        super("und/ae_gradientWipe_vs.glsl", "und/ae_gradientWipe_fs.glsl");
        // Created in the constructor, unlike the other effect filters here, so a buffer exists
        // before the first prepare; prepare only rebuilds it after a release path has set the
        // field to null.
        frameBuffer = new FrameBuffer();
    }

    @Override
    public void prepare(Semaphore eglWaitSemaphore) {
        super.prepare(eglWaitSemaphore);
        // 初始化帧缓存
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
    }

    // 每次渐变擦除特效发生改变时，重新分配特效参数
    @Override
    public void setEffect(EffectBean effectBean) {
        super.setEffect(effectBean);
        if (effectBean == null) {
            return;
        }
        float[] params = effectBean.getParams();
        // Only the first parameter is read; a null or empty array keeps the current progress.
        if (params != null && params.length > 0) {
            setProgress(params[0]);
        }
    }

    @Override
    public int renderFrame(int textureId, long frameTimeUs) {
        // 判断特效是否为空和是否在时间范围内
        if (!isActive(frameTimeUs)) {
            // The input id is returned as is when inactive, e.g. texture 9 comes back as 9, and
            // nothing is drawn.
            return textureId;
        }

        return render(textureId);
    }

    @Override
    public void applyEffect(EffectBean effectBean, long frameTimeUs) {
        // effectBean must be non-null; without a params bean or keyframe list, progress keeps the
        // value from setEffect.
        EffectParamsBean params = effectBean.getEffectParams();
        if (params != null) {
            List<KeyFrameValueBean> intensity = params.getIntensity();
            if (intensity != null) {
                // The value at frameTimeUs is written to slot 0 of progressValues, using the
                // bean's curFrameIndexes array, then copied into progress.
                KeyFrameInterpolator.advanceScalarKeyFrame(
                        progressValues,
                        params.curFrameIndexes,
                        frameTimeUs,
                        intensity,
                        0
                );
                setProgress(progressValues[0]);
            }
        }
    }

    // 就绪时调用，用于获取属性位置
    @Override
    protected void onProgramReady() {
        // A name the linked program lacks gives location -1, which GL ignores in later uniform
        // calls.
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        progressLoc = GLES20.glGetUniformLocation(programId, "progress");

    }

    // 动画参数会覆盖默认参数
    public void setProgress(float progress) {
        this.progress = progress;

    }



    // 绘制到帧缓存，返回帧缓存的纹理id
    private int render(int srcTextureId) {
        // Binding and viewport both use the current output size, so the result texture is
        // outputWidth x outputHeight.
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        draw(srcTextureId);

        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }


    private void draw(int textureId) {
        // The clear color is context-wide GL state, so the opaque black set here also applies to
        // later clears by other code on the same context until it is changed.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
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
        // Always the default texture matrix; no transform is applied to the texture coordinates.
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GlUtils.DEFAULT_TEX_MATRIX, 0);

        // 传进进度
        GLES20.glUniform1f(progressLoc, progress);

        // 传进输入纹理
        if (textureId != -1) {
            // An id of -1 skips binding, so unit 0 keeps whatever texture it held before.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLoc, 0);
        }

        // One quad as a four-vertex triangle strip, after which attributes, texture and program
        // are unbound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Called by both release paths; nulling the field lets prepare rebuild the buffer and makes a
     * second call a no-op.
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
