/*
 * Blends two textures in one pass. Each draw clears to opaque black and activates the program,
 * then lets the subclass push its uniforms. It then feeds the caller's 2D position and
 * texture-coordinate buffers as a four-vertex triangle strip, with the first texture on unit 0 and
 * the second on unit 1.
 */
package filter.tone

import android.opengl.GLES20
import java.nio.FloatBuffer

open class ToningFilter : ToneFilterBase {
	
	private var secondTextureLocation = 0
	
	constructor(vsFile: String, fsFile: String) : super(vsFile, fsFile)
	
	/**
	 * Uses the shared toning vertex shader, so only the fragment shader varies.
	 */
	constructor(fsFile: String) : this("toning_vs.glsl", fsFile)
	
	open fun draw(textureId1: Int, textureId2: Int, vertexBuffer: FloatBuffer, texCoordBuffer: FloatBuffer) {
		
		GLES20.glClearColor(0f, 0f, 0f, 1f)
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
		
		GLES20.glUseProgram(programHandle)
		// Must come after glUseProgram, because glUniform calls set values on the current program.
		bindExtraUniforms()
		
		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
		GLES20.glEnableVertexAttribArray(positionLocation)
		
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
		GLES20.glEnableVertexAttribArray(texCoordLocation)
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1)
		GLES20.glUniform1i(this.inputTextureLocation, 0)
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2)
		GLES20.glUniform1i(this.secondTextureLocation, 1)
		
		// Four strip vertices make one quad, so each buffer needs at least eight floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
		GLES20.glDisableVertexAttribArray(this.positionLocation)
		GLES20.glDisableVertexAttribArray(this.texCoordLocation)
		// Only unit 1 is unbound here, because it is the active unit at this point.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
	}
	
	override fun initLocations() {
		super.initLocations()
		// Looks up the second sampler after the base lookups, using the same program handle.
		secondTextureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
	}
}
