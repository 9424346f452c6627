/*
 * Draws a texture as a four-vertex strip through a GL program with an exposure uniform. Releasable
 * compiles the program in its constructor and calls bindLocations, which caches the handles
 * applyExposure uses on each draw; release deletes the program.
 */
package app.gl.filter4;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

import com.dranonix.art.generator.cn.R;

import gl.GlUtil;
import app.gl3.GlUtils;

public class ExposureRenderer extends Releasable{
    /**
     * These fields must keep no initializers: bindLocations sets them inside the superclass
     * constructor, and an initializer would run afterwards and overwrite them.
     */
    private int inputTextureLocation;
    private int exposureLocation;
    private int positionLocation;
    private int texCoordLocation;

    public ExposureRenderer() {
        super(GlUtil.helper.loadShaderFromRaw(R.raw.od_exposure_vs),
                GlUtil.helper.loadShaderFromRaw(R.raw.od_filter_expoture_fs));
    }


    @Override
    protected void bindLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texCoord");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        exposureLocation = GLES20.glGetUniformLocation(programId, "exposure");
    }

    /**
     * 渲染逻辑
     *
     * @param textureId   纹理id
     * @param exposureVal 曝光值
     */
    public void applyExposure(final int textureId, final float exposureVal) {
        //使用着色器
        GLES20.glUseProgram(programId);
        //激活纹理GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        //指定uniform数据inputImageTexture，面向纹理
        GLES20.glUniform1i(inputTextureLocation, 0);
        //指定曝光值
        GLES20.glUniform1f(exposureLocation, exposureVal);

        // Load the vertex position
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex is two floats, so the stride is 2 times 4 bytes; texture coordinates use the
        // same layout.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2*4, GlUtils.vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2*4, GlUtils.texCoordBuffer);

        //顶点数为4
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes, texture and program are reset so later GL calls do not inherit this state.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);


        // Errors are only logged, checked once after the whole pass.
        int glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e("ExposureFilter", "error code=" + glError + ", " + GLU.gluErrorString(glError));
        }
    }
}
