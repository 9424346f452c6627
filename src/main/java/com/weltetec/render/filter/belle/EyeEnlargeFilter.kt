/*
 * Enlarges eyes through three warp passes and a masked blend. The first pass uses the face size. A
 * second warp filter is given eye centres and radii computed from the landmark array, and it runs
 * twice, ping-ponging between fresh FBO textures. The warped result is merged with the untouched
 * input through an eye mask at the caller's intensity. Intermediate textures go back through
 * FboAdapter.restore. The mask generator and adapter must be injected before enlargeEyes is
 * called.
 */
package com.weltetec.render.filter.belle

import android.graphics.PointF
import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.bean.Vec2
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import app.filter.blur.BaseQuadFilter

class EyeEnlargeFilter {

    private lateinit var faceMaskGenerator: MaskRenderer
    private lateinit var fboAdapter: FboAdapter

    /**
     * These hold pixel-space eye centres and per-eye radii, written by computeEyeGeometry. They
     * are lateinit, so using them before any call with non-null landmarks throws.
     */
    private lateinit var leftEye: FloatArray
    private lateinit var rightEye: FloatArray
    private lateinit var eyeRadius: FloatArray

    private val baseFilter = BaseQuadFilter()
    private val leftEyeFilter = EyeWarpFilter(1)
    private val rightEyeFilter = EyeWarpFilter(2)
    private val eyeMaskMergeFilter = MaskMergeFilter()
    private val shaderRenderer = ShowProgram()


    /**
     * Returns the same texture with an extra retain instead of drawing a copy; width and height
     * are not used.
     */
    private fun copyTexture(srcTex: GLTexture, width: Int, height: Int): GLTexture {
        return srcTex.retain()
    }

    /**
     * Null landmarks leave the previous geometry in place. Example with width 800 and height 1000:
     * landmark 74 at normalized (0.4, 0.45) gives leftEye (320, 450), and a distance of 0.06 to
     * landmark 73 gives a radius of 0.03 × 1000 = 30. Both radii are scaled by height only.
     */
    private fun computeEyeGeometry(landmarks: FloatArray?, width: Int, height: Int) {
        if (landmarks == null) {
            return
        }
        val p0 = getLandmarkPoint(landmarks, 74)
        val p1 = getLandmarkPoint(landmarks, 77)
        val e0 = Vec2.getDistance(p0, getLandmarkPoint(landmarks, 73))
        val e1 = Vec2.getDistance(p1, getLandmarkPoint(landmarks, 76))
        leftEye = floatArrayOf(p0.x * width, p0.y * height)
        rightEye = floatArrayOf(p1.x * width, p1.y * height)
        eyeRadius = floatArrayOf(e0 * 0.5f * height, e1 * 0.5f * height)
    }


    /**
     * faceSize must be non-null or the !! throws. Null landmarks reuse the last eye geometry. The
     * returned texture belongs to the caller, and inputTex is not modified.
     */
    fun enlargeEyes(inputTex: GLTexture, width: Int, height: Int, intensity: Float, landmark106: FloatArray?, faceSize: FloatArray?): GLTexture {
        var scratchTex = copyTexture(inputTex, width, height)
        var lastTex = fboAdapter.createTexture(width, height)

        // 拷贝后 绑定到 lastTex 上
        fboAdapter.attach(lastTex)
        // First pass: EyeWarpFilter(1) reads the input both as its image and as its lookup input,
        // because scratchTex is the same texture. It writes into lastTex.
        leftEyeFilter.setImageSize(width, height)
        leftEyeFilter.setFaceSize(faceSize!!)
        leftEyeFilter.setFirstTexture(inputTex.texture)
        leftEyeFilter.setFirstLut(scratchTex.texture)
        leftEyeFilter.draw()
        fboAdapter.unbind()
        fboAdapter.restore(scratchTex)

        computeEyeGeometry(landmark106, width, height)
        rightEyeFilter.setImageSize(width, height)
        rightEyeFilter.setEyes(leftEye, rightEye, eyeRadius)

        // Each iteration draws lastTex into a new texture, hands the old lastTex back through
        // restore, and swaps them. The eye-geometry warp is therefore applied twice on top of the
        // first pass.
        for (t in 0 until 2) {
            scratchTex = fboAdapter.createTexture(width, height)
            fboAdapter.attach(scratchTex)
            rightEyeFilter.setFirstTexture(lastTex.texture)
            rightEyeFilter.draw()
            fboAdapter.unbind()
            fboAdapter.restore(lastTex)
            lastTex = scratchTex
        }

        // Merges the untouched input with the warped result through the eye mask at the caller's
        // intensity. The warped texture and the mask are then restored, leaving only mergedTex
        // live.
        val faceMask = faceMaskGenerator.renderMask("enbf.png", width, height, 1)
        val mergedTex = fboAdapter.createTexture(width, height)
        fboAdapter.attach(mergedTex)
        eyeMaskMergeFilter.drawMerge(inputTex.texture, lastTex.texture, faceMask.texture, intensity, 1)
        fboAdapter.unbind()
        fboAdapter.restore(lastTex)
        fboAdapter.restore(faceMask)
        return mergedTex
    }



    // 关键点坐标从 [-1, 1] 映射到 [0, 1]
    fun getLandmarkPoint(landmarks: FloatArray, position: Int): PointF {
        // Point n occupies indices 2n and 2n+1, so point 74 reads indices 148 and 149; a stored x
        // of -0.2 becomes 0.4.
        return PointF(landmarks[position * 2] * 0.5f + 0.5f, landmarks[position * 2 + 1] * 0.5f + 0.5f)
    }

    /**
     * Releases all five filters and programs owned here; the injected generator and adapter are
     * not touched.
     */
    fun release() {
        baseFilter.release()
        leftEyeFilter.release()
        rightEyeFilter.release()
        eyeMaskMergeFilter.release()
        shaderRenderer.release()
    }


    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /**
     * The same vertex and texture coordinates go to the base filter and to both warp filters.
     */
    fun setVertexData(vertexes: FloatArray, textureCoords: FloatArray) {
        baseFilter.setVertexCoords(vertexes)
        baseFilter.setTextureCoords(textureCoords)
        leftEyeFilter.setVertexCoords(vertexes)
        leftEyeFilter.setTextureCoords(textureCoords)
        rightEyeFilter.setVertexCoords(vertexes)
        rightEyeFilter.setTextureCoords(textureCoords)
    }

}
