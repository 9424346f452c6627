/*
 * Vibrance filter built on a seven-point tone curve. Intensity blends each output point from its
 * input value toward a brighter target curve, and the monotone spline tangents are then recomputed
 * on the CPU. bindExtraUniforms uploads the points, tangents and intensity to the shader each
 * draw.
 */
package filter.tone

import android.opengl.GLES20
import java.nio.FloatBuffer

class VibranceFilter : ToningFilter("filter_vibrance_pub_fs.glsl") {
	
	private var xsLocation = 0
	private var ysLocation = 0
	private var msLocation = 0
	private var intensityLocation = 0
	private val minIntensity = -1f
	private val maxIntensity = 1f
	private var xs = floatArrayOf(0f, 1f, 2f, 10f, 92f, 220f, 255f)
	private var ys = floatArrayOf(0f, 1f, 5f, 10f, 92f, 220f, 255f)
	private val targetYs = floatArrayOf(0f, 1f, 5f, 10f, 200f, 235f, 255f)
	private var ms = floatArrayOf(1f, 1f, 1f, 1f, 1f, 1f)
	private var initialIntensity = 0f
	private var intensity = initialIntensity
	
	// Monotone cubic spline tangents through the (xs, ys) control points
	private fun computeSpline(xs: FloatArray, ys: FloatArray) {
		val sz = xs.size
		val ms = FloatArray(sz)
		val ms2 = FloatArray(sz)
		
		for (i in 0 until sz - 1) {
			// Secant slope of each segment; xs must be strictly increasing, or this divides by
			// zero.
			ms[i] = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i])
			if (i > 0) {
				// Interior tangents start as the mean of the two neighbouring secants, and the
				// endpoints take their single adjacent secant.
				ms2[i] = (ms[i - 1] + ms[i]) / 2
			}
		}
		ms2[0] = ms[0]
		ms2[sz - 1] = ms[sz - 2]
		val zero_indexes = IntArray(sz)
		var zero_count = 0
		for (i in 0 until sz - 1) {
			if (ms[i] == 0f) {
				zero_indexes[zero_count] = i
				zero_count++
			}
		}
		// A flat segment gets zero tangents at both ends, so the curve cannot bulge inside it.
		for (i in 0 until zero_count) {
			val ind = zero_indexes[i]
			ms2[ind + 1] = 0f
			ms2[ind] = ms2[ind + 1]
		}
		val alpha = FloatArray(sz)
		val beta = FloatArray(sz)
		val t = FloatArray(sz)
		val s = FloatArray(sz)
		for (i in 0 until sz - 1) {
			alpha[i] = ms2[i] / ms[i]
			beta[i] = ms2[i + 1] / ms[i]
			t[i] =
				Math.pow(alpha[i].toDouble(), 2.0).toFloat() + Math.pow(beta[i].toDouble(), 2.0).toFloat()
			s[i] = 3 / Math.sqrt(t[i].toDouble()).toFloat()
		}
		val large_indexes = IntArray(sz)
		var large_count = 0
		for (i in 0 until sz - 1) {
			// If alpha² + beta² exceeds 9, both tangents are scaled by 3/sqrt(t) to stop
			// overshoot. For example, secant 1 with tangents 3 and 3 gives t = 18 and s ≈ 0.707,
			// so each tangent becomes ≈ 2.12.
			if (t[i] > 9f) {
				large_indexes[large_count] = i
				large_count++
			}
		}
		for (i in 0 until large_count) {
			val ind = large_indexes[i]
			ms2[ind] = s[ind] * alpha[ind] * ms[ind]
			ms2[ind + 1] = s[ind] * beta[ind] * ms[ind]
		}
		this.xs = xs
		this.ys = ys
		// After this, ms holds one tangent per control point, which is seven for the default
		// curve.
		this.ms = ms2
	}
	
	override fun bindExtraUniforms() {
		GLES20.glUniform1fv(xsLocation, xs.size, xs, 0)
		GLES20.glUniform1fv(ysLocation, ys.size, ys, 0)
		GLES20.glUniform1fv(msLocation, ms.size, ms, 0)
		GLES20.glUniform1f(intensityLocation, this.intensity)
	}
	
	override fun draw(textureId1: Int, textureId2: Int, vertexBuffer: FloatBuffer, texCoordBuffer: FloatBuffer) {
		super.draw(textureId1, textureId2, vertexBuffer, texCoordBuffer)
	}
	
	fun setIntensity(value : Float) {
		applyIntensity(value, true)
	}
	
	/**
	 * With interpolate set, inputs 0..1 map to -1..1, so 0.75 gives 0.5. Only non-negative values
	 * rebuild the curve, as ys = xs + (target − xs) · intensity; at index 4 and 0.5 this gives 92
	 * + 108 · 0.5 = 146. Each call starts from xs, so calls do not compound, and at 0 the curve is
	 * the identity, not the initial ys. Negative values change only the intensity uniform.
	 */
	fun applyIntensity(intensity: Float, interpolate: Boolean) {
		var mappedIntensity = intensity
		if (interpolate) {
			mappedIntensity = lerp(intensity, minIntensity, maxIntensity)
		}
		this.intensity = mappedIntensity
		if (mappedIntensity >= 0) {
			for (i in ys.indices) {
				ys[i] = xs[i] + (targetYs[i] - xs[i]) * this.intensity
			}
			computeSpline(xs, ys)
		}
	}
	
	override fun initLocations() {
		super.initLocations()
		xsLocation = GLES20.glGetUniformLocation(this.programHandle, "xs")
		ysLocation = GLES20.glGetUniformLocation(this.programHandle, "ys")
		msLocation = GLES20.glGetUniformLocation(this.programHandle, "ms")
		intensityLocation = GLES20.glGetUniformLocation(this.programHandle, "intensity")
	}
}
