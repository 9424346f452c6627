/*
 * Runs one full-frame colour pass into its own frame buffer and returns that buffer's texture.
 * prepare creates the buffer, onProgramReady looks up the shader locations, and renderFrame draws
 * the input texture through the shader. The params array from setParams is sent to the shader on
 * each draw. If the filter is not active at the frame's time, or is not ready yet, the input
 * texture is returned unchanged. releaseRes frees the buffer, and a later prepare makes a new one.
 */
package app.effect.fairyland;

import android.opengl.GLES20;

import java.util.concurrent.Semaphore;

import app.gl.effect.BaseEffectFilter;
import app.gl3.GlUtils;
import app.gl4.FrameBuffer;

/**
 * "Fairyland" colour grade (EffectFactory id 1005, MellaTia's colour pass): one full-frame pass of
 * the fairyland shader with the hue/saturation/lightness parameter set given by setParams, sent
 * as the uniform float array "params".
 */
public class FairylandFilter extends BaseEffectFilter {

    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;
    private int textureLoc;
    private int paramsLoc;

    private float[] params = new float[0];
    private FrameBuffer frameBuffer;

    public FairylandFilter() {
        super("und/ae_gradientWipe_vs.glsl", "fairyland/fairyland_fs.glsl");
    }

    public void setParams(float[] params) {
        // The array is cloned, so later changes by the caller do not reach the shader; null
        // becomes an empty array.
        this.params = params == null ? new float[0] : params.clone();
    }

    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        // The buffer is only created when missing, so calling prepare again keeps the one that
        // exists.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
    }

    @Override
    protected void onProgramReady() {
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        matrixLoc = GLES20.glGetUniformLocation(programId, "texMatrix");
        textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        paramsLoc = GLES20.glGetUniformLocation(programId, "params");
    }

    @Override
    public int renderFrame(int textureId, long timeUs) {
        // Returning the input texture lets the chain skip this pass when it is inactive, before
        // the program is built, or after its buffer has been released.
        if (!isActive(timeUs) || programId == 0 || frameBuffer == null) {
            return textureId;
        }
        frameBuffer.bind(outputWidth, outputHeight);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, GlUtils.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, GlUtils.TEX_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, GlUtils.DEFAULT_TEX_MATRIX, 0);
        // With no params the uniform is not written, and the shader uses whatever value the
        // uniform already holds.
        if (params.length > 0) {
            GLES20.glUniform1fv(paramsLoc, params.length, params, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // Unbinding the texture and program keeps this pass's state out of the next one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        releaseRes();
    }

    @Override
    public void releaseRes() {
        super.releaseRes();
        // The null check and the reset let releaseRes run more than once, and let prepare build a
        // new buffer afterwards.
        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }
    }
}
