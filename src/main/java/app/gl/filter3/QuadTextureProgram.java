/*
 * Renders a quad from four textures, combined by a dedicated fragment shader over the shared
 * vertex shader. The base constructor links the program, and the linkProgram override stores the
 * location of each attribute and uniform. A draw call clears to transparent black and switches to
 * this program. It replays the base-class uniforms and binds the four textures to units 0 to 3.
 * Finally it uploads both matrices, draws the strip and unbinds.
 */
package app.gl.filter3;

import android.content.Context;
import android.opengl.GLES20;

import glutil.FloatBuffers;
import com.dranonix.art.generator.cn.R;

public class QuadTextureProgram extends ShaderProgram {
    /**
     * linkProgram writes these; -1 marks a name that the linked program does not use.
     */
    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int textureLocation;
    private int texture2Location;
    private int texture3Location;
    private int texture4Location;
    private int vertexMatrixLocation;

    public QuadTextureProgram(Context context) {
        super(context, R.raw.vertex_shader, R.raw.quad_texture_fragment_shader);
    }

    @Override
    public void linkProgram() {
        // Must run before the lookups, because they read programHandle.
        super.linkProgram();

        this.positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(programHandle, "texCoord");
        this.texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "texMatrix");
        this.vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "vertexMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
        this.texture2Location = GLES20.glGetUniformLocation(programHandle, "texture2");
        this.texture3Location = GLES20.glGetUniformLocation(programHandle, "texture3");
        this.texture4Location = GLES20.glGetUniformLocation(programHandle, "texture4");
    }

    /**
     * Passing null for a matrix selects the identity; for example, a null vertexMatrix leaves the
     * quad's positions as stored in POSITION_BUFFER.
     */
    public void draw(int texture, int texture2, int texture3, int texture4, float[] vertexMatrix, float[] texMatrix) {
        float[] texMatrix2;
        float[] vertexMatrix2;
        if (texMatrix == null) {
            texMatrix2 = FloatBuffers.IDENTITY_MATRIX;
        } else {
            texMatrix2 = texMatrix;
        }
        if (vertexMatrix == null) {
            vertexMatrix2 = FloatBuffers.IDENTITY_MATRIX;
        } else {
            vertexMatrix2 = vertexMatrix;
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(this.programHandle);
        // Done after glUseProgram so the stored uniforms land in this program.
        applyUniforms();
        // Units follow argument order, 0 to 3, and each sampler uniform receives the same index as
        // its unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(this.texture2Location, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
        GLES20.glUniform1i(this.texture3Location, 2);
        // Matching sampler index 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
        GLES20.glUniform1i(this.texture4Location, 3);
        // The texture matrix transforms the texture coordinates and the vertex matrix transforms
        // the positions, as named in the shared vertex shader.
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, texMatrix2, 0);
        GLES20.glUniformMatrix4fv(this.vertexMatrixLocation, 1, false, vertexMatrix2, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Two floats per vertex give the 8-byte stride.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.POSITION_BUFFER);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.TEXCOORD_BUFFER);
        // 4 vertices cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        // Only unit 3 is affected, since it is the active unit at this point.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
