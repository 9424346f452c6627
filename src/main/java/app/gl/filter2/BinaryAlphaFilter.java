/*
 * Single-input filter whose vertex and fragment shader text are read from raw resources once, when
 * the class is first initialized, so GlUtil.helper must be usable by then. drawFrame clears the
 * currently bound framebuffer to transparent black, draws the given texture on unit 0 across the
 * quad described by the caller's position and texture coordinate buffers, and returns the input id
 * unchanged.
 */
package app.gl.filter2;

import gl.GlUtil;
import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;

import java.nio.FloatBuffer;

public class BinaryAlphaFilter extends BaseFilter {

    public static final String toningVertexSource = GlUtil.helper.loadShaderFromRaw(R.raw.toning_vs);
    public static final String binaryAlphaShaderSource = GlUtil.helper.loadShaderFromRaw(R.raw.binary_by_alpha_fs);

    public BinaryAlphaFilter(){
        super(toningVertexSource,binaryAlphaShaderSource);
    }


    @Override
    public void release() {
        super.release();
    }


    @Override
    public int drawFrame(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {

        //Clear the screen
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Use our shader program
        GLES20.glUseProgram(program);
        // Set the vertex positions.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        //绘制纹理
        if (texCoordAttrib != -1  && textureLocation != -1) {
            GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            //绘制 texture0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            //绑定需要绘制的纹理id
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            //set the fragment shader's texture sampler to use texture unit 0
            GLES20.glUniform1i(textureLocation, 0);
        }
        // 绘制顶点坐标
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disable vertex arrays.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        if (texCoordAttrib != -1) {
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
        }
        // Disable textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The input id is returned, not a new texture; the result is in whatever framebuffer the
        // caller had bound.
        return textureId;
    }

}
