package app.gl.filter3;

import android.content.Context;
import android.opengl.GLES20;

import glutil.FloatBuffers;
import com.dranonix.art.generator.cn.R;

/**
 * Draws five textures combined by its fragment shader. The textures are
 * bound before the matrices and vertex attributes are set.
 */
public class FiveTextureFilter extends ShaderProgram {
	/**
	 * Locations stay unset until linkProgram has run.
	 */
	private int texCoordLocation;
	private int positionLocation;
	private int texMatrixLocation;
	private int vertexMatrixLocation;
	private int textureLocation;
	private int texture2Location;
	private int texture3Location;
	private int texture4Location;
	private int texture5Location;

	/**
	 * Create filter
	 * 
	 * @param context
	 *            -- Android context
	 */
	public FiveTextureFilter(Context context) {
		super(context, R.raw.default_vertex_shader, R.raw.five_texture_fragment_shader);
	}

	/**
	 * Reads the locations of the shader's attributes, matrices and five samplers after the base
	 * class links the program.
	 */
	@Override
	public void linkProgram() {
		super.linkProgram();
		positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
		texCoordLocation = GLES20.glGetAttribLocation(programHandle, "texCoord");
		texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "texMatrix");
		vertexMatrixLocation = GLES20.glGetUniformLocation(programHandle, "vertexMatrix");
		textureLocation = GLES20.glGetUniformLocation(programHandle, "texture");
		texture2Location = GLES20.glGetUniformLocation(programHandle, "texture2");
		texture3Location = GLES20.glGetUniformLocation(programHandle, "texture3");
		texture4Location = GLES20.glGetUniformLocation(programHandle, "texture4");
		texture5Location = GLES20.glGetUniformLocation(programHandle, "texture5");
	}

	/**
	 * Draw five textures on frameBuffer
	 * 
	 * @param texture
	 *            -- first texture
	 * @param texture2
	 *            -- second texture
	 * @param texture3
	 *            -- third texture
	 * @param texture4
	 *            -- fourth texture
	 * @param texture5
	 *            -- fifth texture
	 * @param vertexMatrix
	 *            -- optional vertex matrix
	 * @param texMatrix
	 *            -- optional texture matrix
	 */
	public void drawFiveTexturesUnclear(int texture, int texture2, int texture3, int texture4, int texture5,
			float[] vertexMatrix, float[] texMatrix) {
		// A null matrix falls back to the shared identity matrix.
		final float[] texMtx = (texMatrix == null) ? FloatBuffers.IDENTITY_MATRIX : texMatrix;
		final float[] vertexMtx = (vertexMatrix == null) ? FloatBuffers.IDENTITY_MATRIX : vertexMatrix;

		// The target is not cleared, so the draw lands over what it already holds.
		GLES20.glUseProgram(programHandle);
		applyUniforms();

		// Textures go to units 0 to 4 in parameter order; each sampler uniform gets the matching
		// unit index.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(textureLocation, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
		GLES20.glUniform1i(texture2Location, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3);
		GLES20.glUniform1i(texture3Location, 2);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4);
		GLES20.glUniform1i(texture4Location, 3);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture5);
		GLES20.glUniform1i(texture5Location, 4);

		// Matrices are set after the textures; both only need the program to be in use.
		GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMtx, 0);
		GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMtx, 0);

		GLES20.glEnableVertexAttribArray(positionLocation);
		// Stride 8 is two floats per vertex; four vertices make the full-screen strip.
		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.VERTEX_COORDS);
		GLES20.glEnableVertexAttribArray(texCoordLocation);
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, FloatBuffers.TEXTURE_COORDS);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		// Unbinds only unit 4, the last one made active.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glUseProgram(0);

	}
}
