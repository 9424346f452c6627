/*
 * Draws one texture over a quad with a program built from the shared vertex shader and a chosen
 * fragment shader. linkProgram must run before draw, because draw uses the attribute and uniform
 * locations it stores. draw then clears the target, sets the uniforms and binds the texture,
 * draws, and unbinds the texture and program again.
 */
package app.gl.filter3;

import android.content.Context;
import android.opengl.GLES20;

import glutil.FloatBuffers;
import com.dranonix.art.generator.cn.R;

/**
 * One-texture effect program: the shared vertex shader with an effect's fragment shader (the
 * gradient, wave and shadertoy effects), drawn over a full quad with the stored uniforms.
 */
public class GradientRenderer extends ShaderProgram {
    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int textureLocation;
    private int vertexMatrixLocation;

    public GradientRenderer(Context context, int fragShader) {
        super(context, R.raw.vertex_shader, fragShader);
    }

    @Override
    public void linkProgram() {
        super.linkProgram();
        // Locations need the linked program handle, so they are read after super.linkProgram(); a
        // name missing from the shader gives -1.
        this.positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(programHandle, "texCoord");
        this.texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "texMatrix");
        this.vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "vertexMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
    }

    /**
     * Binds the texture to unit 0; null matrices become identity.
     */
    public void draw(int texture, float[] vertexMatrix, float[] texMatrix) {
        float[] texMatrix2 = texMatrix == null ? FloatBuffers.IDENTITY_MATRIX : texMatrix;
        float[] vertexMatrix2 = vertexMatrix == null ? FloatBuffers.IDENTITY_MATRIX : vertexMatrix;
        // The whole bound target is cleared to transparent black, so pixels the quad does not
        // cover stay empty.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.programHandle);
        // The stored uniforms are set after glUseProgram, because glUniform calls act on the
        // program in use.
        applyUniforms();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, texMatrix2, 0);
        GLES20.glUniformMatrix4fv(this.vertexMatrixLocation, 1, false, vertexMatrix2, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // A stride of 8 bytes is two floats per vertex, and the four vertices are drawn as one
        // triangle strip.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.POSITION_BUFFER);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.TEXCOORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        // Texture unit 0 and the program are unbound, so later GL code does not draw with this
        // state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
