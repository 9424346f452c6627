/*
 * Base for tone shader filters. The constructor has BaseFilter load shaders from the tone folder,
 * then looks up the position and texture-coordinate attributes and the input texture uniform,
 * which subclasses read through protected getters. Subclasses add their own lookups by extending
 * initLocations.
 */
package filter.tone

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter

open class ToneFilterBase : BaseFilter {
	
	/**
	 * Stays -1, the GL value for a location that was not found, until initLocations runs.
	 */
	private var positionAttribLocation = -1
	private var texCoordAttribLocation = -1
	private var inputTextureUniformLocation = -1
	private var programIdLocal = -1
	private var mIsInitialized = false
	
	// Subclasses that bind extra uniforms must override this
	protected open fun bindExtraUniforms() {
		throw NullPointerException()
	}
	
	/**
	 * Intensity 0 gives start and 1 gives end, so 0.5 between -1 and 1 gives 0; values outside
	 * 0..1 extrapolate.
	 */
	protected fun lerp(intensity: Float, start: Float, end: Float): Float =
		start + (end - start) * intensity
	
	protected val positionLocation: Int get() = positionAttribLocation
	
	protected val texCoordLocation: Int get() = texCoordAttribLocation
	
	protected val programHandle: Int get() = programIdLocal
	
	protected val inputTextureLocation: Int get() = inputTextureUniformLocation
	
	/**
	 * The GL lookups run right after the shaders load, so a GL context must be current when this
	 * constructor runs.
	 */
	constructor(vsFile: String, fsFile: String) : super(vsFile, fsFile, "shader/tone/") {
		initLocations()
	}
	
	protected open fun initLocations() {
		programIdLocal = programId
		
		positionAttribLocation = GLES20.glGetAttribLocation(programIdLocal, "position")
		inputTextureUniformLocation = GLES20.glGetUniformLocation(programIdLocal, "inputImageTexture")
		texCoordAttribLocation = GLES20.glGetAttribLocation(programIdLocal, "inputTextureCoordinate")
		
		mIsInitialized = true
	}
}
