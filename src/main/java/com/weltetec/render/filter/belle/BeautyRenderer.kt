/*
 * Renders a smoothed frame in three steps: a glow pipeline makes a processed copy of the input, a
 * face-aware mask is rendered, and the two are merged so the processed copy shows through only
 * where the mask allows. setFboAdapter stores the adapter and also initializes the glow pipeline
 * with it, so it and setFaceMaskGenerator must run before render. Textures taken from the adapter
 * are recycled after the merge that reads them, and the merged result is returned to the caller.
 */
package com.weltetec.render.filter.belle

import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.helper.ReleaseHelper
import app.filter.effects.GlowPipeline
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import com.dranonix.art.generator.detect.FaceDetector
import vision.MatteSegmenter

class BeautyRenderer {
    private lateinit var fboAdapter: FboAdapter
    private lateinit var faceMaskGenerator: MaskRenderer

    private var faceDetector: FaceDetector? = null
    private var matteSegmenter: MatteSegmenter? = null
    private val smoothFilter = GlowPipeline()
    private val mergeFilter = MaskMergeFilter()
    private val highlightFilter = BeautyMaskMergeFilter()

    /**
     * -1 marks that no GL texture is held, and release deletes only ids other than -1.
     */
    private var lookupTextureId = -1
    private var mergeTextureId = -1

    fun render(
        inputTexture: GLTexture,
        width: Int,
        height: Int,
        matteIntensity: Float,
        highlightIntensity: Float,
    ): GLTexture {
        val smoothedTexture = smoothFilter.process(
            inputTexture,
            width,
            height,
            matteIntensity,
            highlightIntensity,
        )
        val maskTexture = faceMaskGenerator.renderMaskWithFace("setf.png", width, height)

        val finalResult = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(finalResult)
        // The merge runs at full intensity with maskChannel 1, which channelMask maps through its
        // default branch to the mask's first component.
        mergeFilter.drawMerge(
            colorA = inputTexture.texture,
            colorB = smoothedTexture.texture,
            maskTex = maskTexture.texture,
            intensity = 1.0f,
            maskChannel = 1
        )
        fboAdapter.unbind()

        // Both textures are recycled only after unbind, because the merge draw above samples them.
        fboAdapter.recycleTexture(maskTexture)
        fboAdapter.recycleTexture(smoothedTexture)
        return finalResult

    }

    fun release() {
        mergeFilter.release()
        highlightFilter.release()
        smoothFilter.release()
        matteSegmenter = ReleaseHelper.releaseAndNullify(matteSegmenter) { release() }
        faceDetector = ReleaseHelper.releaseAndNullify(faceDetector) { release() }
        // Resetting the id to -1 after deletion makes a second release call skip the delete.
        if (lookupTextureId != -1) {
            GlUtil.helper.deleteTexture(lookupTextureId)
            lookupTextureId = -1
        }
        if (mergeTextureId != -1) {
            GlUtil.helper.deleteTexture(mergeTextureId)
            mergeTextureId = -1
        }
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
        // The glow pipeline needs the adapter before its first process call, so this setter must
        // precede render.
        smoothFilter.init(fboAdapter)
    }

    fun setVertexData(vertexData: FloatArray, textureCoords: FloatArray) {
        smoothFilter.setVertexData(vertexData, textureCoords)
    }


}
