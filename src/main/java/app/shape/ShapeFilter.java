/*
 * Draws a full-screen quad with the given fragment shader into its own frame buffer, optionally
 * sampling an input texture, and returns that buffer's texture. prepare creates the frame buffer,
 * onProgramReady looks up the attribute and uniform locations, and renderFrame binds, draws and
 * unbinds. release and releaseRes both free the frame buffer after the base resources.
 */
package app.shape;

import android.opengl.GLES20;
import android.util.Log;

import java.util.concurrent.Semaphore;

import app.gl.effect.BaseEffectFilter;
import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

public class ShapeFilter extends BaseEffectFilter {

    /**
     * Offscreen target created in prepare; renderFrame expects prepare to have run.
     */
    private FrameBuffer renderer;
    private int aPositionLocation;
    private int aTexCoordLocation;
    private int inputTextureLocation;
    private int iResolutionLocation;

    public ShapeFilter(String frag) {
        this("prism_vs", frag);
    }

    private ShapeFilter(String vs, String fs) {
        super(vs, fs, "glsltp/effect/prism/");
    }

    private void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    @Override
    protected void onProgramReady() {
        aPositionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        aTexCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        iResolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    public void prepare(Semaphore semaphore) {
        super.prepare(semaphore);
        if (renderer == null) {
            renderer = new FrameBuffer();
        }
    }

    /**
     * Clears to transparent and feeds the shared full-rect vertex and texture-coordinate buffers.
     * iResolution is set only if the shader declares it, and the texture is bound to unit 0 only
     * when it is not -1. Program and texture are unbound afterwards, and any GL error is logged,
     * not thrown.
     */
    public void drawShape(int texture) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);

        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, GlUtils.fullRectVertexBuffer);
        GLES20.glEnableVertexAttribArray(aPositionLocation);

        GLES20.glVertexAttribPointer(aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, GlUtils.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoordLocation);

        if (iResolutionLocation != -1) {
            GLES20.glUniform2f(iResolutionLocation, outputWidth, outputHeight);
        }

        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTexCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("ShapeFilter", "onDraw: " + err);
        }
    }

    /**
     * Outside its active time the input texture passes through unchanged; otherwise the result is
     * this filter's own texture, sized outputWidth by outputHeight.
     */
    @Override
    public int renderFrame(int texture, long time) {
        if (!isActive(time)) {
            return texture;
        }
        renderer.bind(this.outputWidth, this.outputHeight);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        drawShape(texture);
        renderer.unbind();
        return renderer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        releaseRenderer();
    }

    @Override
    public void releaseRes() {
        super.releaseRes();
        releaseRenderer();
    }

}
