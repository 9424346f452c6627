/*
 * Recolours both irises in two passes of one shared MeitongFilter. The left eye is drawn first
 * with the first material texture and intensity2, then the right eye with the second material and
 * secondIntensity. Positions, radii, masks and mask boxes come from an EyeIrisGeometry. That
 * geometry is built lazily from landmarks normalised by setFacePoints and cached until new points
 * arrive or release. setFacePoints must run before applyFilter, because facePoints is lateinit.
 */
package com.weltetec.render.makeup

import android.util.Log
import com.weltetec.render.helper.BlendShaderSource
import com.weltetec.render.helper.ReleaseHelper
import com.weltetec.render.meitong.EyeIrisGeometry
import gl.GLTexture

class MakeupMeitongFilter(
        private val vFlip: Boolean
) : BaseMakeupFilter() {

    private var sucaiTexture: GLTexture? = null
    private var secondSucaiTexture: GLTexture? = null

    /**
     * Per-eye strength for the left pass; secondIntensity plays the same role for the right pass.
     */
    var intensity2 = 0.0f
    var secondIntensity = 0.0f

    private var faceRenderer: EyeIrisGeometry? = null
    private var meitongFilter: MeitongFilter? = null

    private lateinit var facePoints: FloatArray
    /**
     * Reused buffer holding the current input width and height, refreshed on every applyFilter.
     */
    private val textureSize: FloatArray = FloatArray(2)

    private var meitongType: Int = 0
    private var mouthPoints: FloatArray? = null

    /**
     * Configures the shared filter for one eye and draws into a new framebuffer texture. It then
     * releases inputTexture, so each call consumes the reference it is given and returns a new
     * one.
     */
    private fun renderMeitong(
            filter: MeitongFilter,
            inputTexture: GLTexture,
            width: Int, height: Int,
            irisPos: FloatArray, irisRadius: Float, sucaiTexture: GLTexture?,
            maskTexture: GLTexture?, maskRect: FloatArray, intensity: Float
    ): GLTexture {
        filter.sucaiTexture =sucaiTexture
        filter.maskTexture =maskTexture
        filter.maskRect = maskRect
        filter.irisPos = irisPos
        filter.vFlip = vFlip
        // A horizontal axis (r, 0) and a vertical axis (0, r) of equal length describe a circle of
        // radius r.
        filter.irisRadiusH = floatArrayOf(irisRadius, 0f)
        filter.irisRadiusV = floatArrayOf(0f, irisRadius)
        // Overall strength times alpha times the per-eye value, e.g. 1, 1 and 0.6 give 0.6.
        filter.sucaiOpacity = this.intensity * alpha * intensity

        val outputTexture = fboAdapter.obtainTexture(width, height)
        fboAdapter.bindTexture(outputTexture)
        filter.draw(inputTexture, width, height)
        fboAdapter.unbind()
        inputTexture.release()
        return outputTexture
    }

    override fun applyFilter(inputTexture: GLTexture): GLTexture {
        // With no points, an empty array or a first value of exactly 0, the pass is skipped and a
        // retained input is returned.
        if (mouthPoints == null || mouthPoints!!.isEmpty() || mouthPoints!![0] == 0F) {
            return inputTexture.retain()
        }
        Log.e("MakeupMeitongFilter", "renderImpl: ", )
        val width: Int
        val height: Int
        run {
            width = inputTexture.width
            height = inputTexture.height
        }

        // Retained because renderMeitong releases its input, which leaves the caller's own
        // reference valid.
        val outputTexture = inputTexture.retain()
        textureSize[0] = inputTexture.width.toFloat()
        textureSize[1] = inputTexture.height.toFloat()

        // Reused across frames; setFacePoints and release set it back to null so it is rebuilt.
        val faceRenderer = this.faceRenderer ?: EyeIrisGeometry(facePoints, mouthPoints!!, textureSize, vFlip).also { faceRenderer = it }
        val meitongFilter = this.meitongFilter ?: MeitongFilter().also { meitongFilter = it }
        meitongFilter.meitongType = meitongType

        val intermediateTexture = renderMeitong(
                meitongFilter,
                outputTexture, width, height,
                faceRenderer.getLeftEyePos(),
                faceRenderer.getLeftEyeScale(),
                sucaiTexture,
                faceRenderer.getLeftEyeMask(),
                faceRenderer.getLeftEyeIrisBounds(),
                intensity2
        )
        // Takes the left-eye result, which this call releases once the right eye is drawn on top.
        val intermediateOutputTexture = renderMeitong(
                meitongFilter,
                intermediateTexture, width, height,
                faceRenderer.getRightEyePos(),
                faceRenderer.getRightEyeScale(),
                secondSucaiTexture,
                faceRenderer.getRightEyeMask(),
                faceRenderer.getRightEyeIrisBounds(),
                secondIntensity
        )

        return intermediateOutputTexture
    }

    private fun releaseSucaiTexture() {
        sucaiTexture = ReleaseHelper.releaseAndNullify(sucaiTexture) {
            release()
        }
    }

    private fun releaseSecondSucaiTexture() {
        secondSucaiTexture = ReleaseHelper.releaseAndNullify(secondSucaiTexture) {
            release()
        }
    }

    override fun release() {
        super.release()
        releaseSucaiTexture()
        releaseSecondSucaiTexture()

        meitongFilter = ReleaseHelper.releaseAndNullify(meitongFilter) {
            release()
        }
        // The geometry's masks are freed through releaseMasks.
        faceRenderer = ReleaseHelper.releaseAndNullify(faceRenderer) {
            releaseMasks()
        }
    }

    fun setMeitongType(type: String?) {
        // Uses the same name-to-index mapping as the blend modes.
        meitongType = BlendShaderSource.getBlendModeIndex(type)
    }

    /**
     * Divides by width and height into the 0 to 1 range, e.g. x 540 at width 1080 becomes 0.5.
     * Landmarks must have an even length.
     */
    fun setFacePoints(landmarks: FloatArray, mouthPoints: FloatArray?, width: Int, height: Int) {
        facePoints = FloatArray(landmarks.size)
        for (i in landmarks.indices step 2) {
            facePoints[i] = landmarks[i] / width
            facePoints[i + 1] = landmarks[i + 1] / height
        }
        if (mouthPoints == null) {
            this.mouthPoints = null
        } else {
            // Copies the pairs into a fixed 80-float array, so input longer than 80 floats or of
            // odd length throws, while shorter input leaves trailing zeros.
            this.mouthPoints = FloatArray(80).also { result ->
                var idx = 0
                var i = 0
                while (i < mouthPoints.size) {
                    result[idx++] = mouthPoints[i]
                    result[idx++] = mouthPoints[i + 1]
                    i += 2
                }
            }
        }

        // Drops the cached geometry so the next applyFilter rebuilds it from these points.
        faceRenderer = ReleaseHelper.releaseAndNullify(faceRenderer) {
            releaseMasks()
        }
    }

    /**
     * Takes ownership and releases the previous material texture.
     */
    fun setSucaiTexture(bitmap: GLTexture?) {
        releaseSucaiTexture()

        sucaiTexture = bitmap
    }

    fun setSecondSucaiTexture(bitmap: GLTexture?) {
        releaseSecondSucaiTexture()

        secondSucaiTexture = bitmap
    }
}
