/*
 * Whitens teeth by recoloring the whole frame through a lookup-table texture, then mixing the
 * original and recolored images through a rendered mask at the given strength. The table is loaded
 * and uploaded in init, so a GL context must be current when the object is built. release deletes
 * the table and resets its handle to -1. setFboAdapter and setFaceMaskGenerator must be called
 * before process, otherwise the !! or lateinit access throws.
 */
package com.weltetec.render.filter.belle

import com.weltetec.render.aiprofile.MaskRenderer
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil

class TeethWhitenFilter {
    private var fboAdapter: FboAdapter? = null
    private lateinit var faceMaskGenerator: MaskRenderer
    private var smoothChain = MaskMergeFilter()
    private var lutChain = LookupFilter()
    private var lutTexture = -1
    private var lutAvailable = true

    init {
        val helper = GlUtil.helper
        val bitmap = helper.loadRenderBitmap("shader/texture/teeth_lut.jpg")
        // Records whether the table source exists, and this flag is forwarded to every lookup
        // draw.
        lutAvailable =
            helper.hasRenderSource("shader/texture/teeth_lut.jpg")
        lutTexture = helper.createTexture(bitmap)
        // The bitmap is recycled right after upload, since only the GL texture is used from then
        // on.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    fun release() {
        lutChain.destroy()
        smoothChain.destroy()
        if (lutTexture != -1) {
            GlUtil.helper.deleteTexture(lutTexture)
            lutTexture = -1
        }
    }

    fun process(
        texture: GLTexture,
        width: Int,
        height: Int,
        strength: Float
    ): GLTexture {
        val maskTex = faceMaskGenerator.renderMask("setf.png", width, height, 3)
        val blended = fboAdapter!!.obtainTexture(width, height)
        fboAdapter!!.attach(blended)
        // The lookup pass receives fixed arguments, so the caller's strength applies only in the
        // mask merge below.
        lutChain.drawLookup(
            texture.texture,
            lutTexture,
            1.0f,
            0.0f,
            lutAvailable
        )
        fboAdapter!!.unbind()
        val result = fboAdapter!!.obtainTexture(width, height)
        fboAdapter!!.attach(result)
        smoothChain.drawMerge(texture.texture, blended.texture, maskTex.texture, strength, 3)
        fboAdapter!!.unbind()
        maskTex.release()
        // The mask and the recolored texture are freed, and result is returned for the caller to
        // release.
        blended.release()
        return result
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter?) {
        this.fboAdapter = fboAdapter
    }

    fun setCoordinates(vertexes: FloatArray?, textureCoords: FloatArray?) {
        lutChain.setVertexAndTextureCoords(vertexes!!, textureCoords!!)
    }
}
