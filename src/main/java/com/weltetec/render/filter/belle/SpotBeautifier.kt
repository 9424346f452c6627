/*
 * Produces a spot-smoothed image. applySpotRemoval copies the spot mask through the blend shader
 * and runs three rounds of two-pass blur over the input. It runs an offset pass and a two-pass
 * blur over the mask copy, renders a face mask, and mixes all four in one final pass.
 * Intermediates come from the FboAdapter and are recycled or released; only the output is left to
 * the caller. The lateinit fields and blendShader must be set before applySpotRemoval. Masks from
 * getMaskTexture are cached per face index until releaseMaskCache.
 */
package com.weltetec.render.filter.belle

import android.graphics.Bitmap
import android.util.ArrayMap
import android.util.Size
import app.filter.blur.BaseQuadFilter
import app.filter.blur.GaussianBlur9Filter
import app.geometry.BitmapLoader
import melveria.Segmenter
import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.min

class SpotBeautifier {
    /**
     * Both scales default to 0, which makes ratio and blurRadius in applySpotRemoval 0 until
     * setScale is called.
     */
    private var heightScale = 0f
    private var widthScale = 0f
    private lateinit var fboAdapter: FboAdapter
    private lateinit var faceMaskGenerator: MaskRenderer
    private val blurX = GaussianBlur9Filter()

    private val blurY = BaseQuadFilter()
    private val bilateralBlur = TexelOffsetFilter()
    private val blendMixer = IntensityBlendFilter()
    private var blendShader: ShowProgram? = null
    private var viewSize: Size? = null
    /**
     * Cached textures are owned here and released by releaseMaskCache; the 4 is only the initial
     * capacity.
     */
    private val maskMap = ArrayMap<Int, GLTexture>(4)

    /**
     * 第一次模糊  Y方向
     */
    private fun blurPairWithBlurY(
        srcTex: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        // With radius fixed at 1, the temp textures match width and height exactly, and the
        // offsets are divided by that same size.
        val radius = 1.0f
        val adjustedWidth = (width * radius).toInt()
        val adjustedHeight = (height * radius).toInt()
        val tempA = fboAdapter.obtainTexture(adjustedWidth, adjustedHeight)
        val tempB = fboAdapter.obtainTexture(adjustedWidth, adjustedHeight)
        fboAdapter.attachTexture(tempA)
        // Pixel offsets become texture units, so 5 over 1000 rows gives 0.005; the vertical pass
        // runs first, then the horizontal one. tempA is recycled, and the caller owns the returned
        // tempB.
        blurY.applyBlur(srcTex.texture, 0.0f, pixelOffset / adjustedHeight)
        fboAdapter.detach()


        fboAdapter.attachTexture(tempB)
        blurY.applyBlur(tempA.texture, pixelOffset / adjustedWidth, 0.0f)
        fboAdapter.detach()
        fboAdapter.recycle(tempA)
        return tempB
    }

    private fun applyBilateral(
        srcTex: GLTexture,
        width: Int,
        height: Int
    ): GLTexture {
        val revision = 5.0f
        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(output)
        // The offset is 5 pixels scaled by width over viewSize width, so 5 × 540/1080 gives 2.5;
        // without viewSize the scale is 1.
        bilateralBlur.applyOffset(srcTex.texture, width, height, revision * scaleForWidth(width))
        fboAdapter.detach()
        return output
    }


    private fun blurPairWithBlurX(
        srcTex: GLTexture,
        width: Int,
        height: Int,
        pixelOffset: Float
    ): GLTexture {
        val radius: Float = 1.0f
        val adjustedWidth = (width * radius).toInt()
        val adjustedHeight = (height * radius).toInt()
        val tempA = fboAdapter.obtainTexture(adjustedWidth, adjustedHeight)
        val tempB = fboAdapter.obtainTexture(adjustedWidth, adjustedHeight)


        fboAdapter.attachTexture(tempA)
        // Same two-pass structure as blurPairWithBlurY but with blurX; the caller owns the
        // returned tempB.
        blurX.applyBlur(srcTex.texture, 0f, pixelOffset / adjustedHeight)
        fboAdapter.detach()


        fboAdapter.attachTexture(tempB)
        blurX.applyBlur(tempA.texture, pixelOffset / adjustedWidth, 0f)
        fboAdapter.detach()
        fboAdapter.recycle(tempA)
        return tempB
    }

    private fun scaleForWidth(width: Int): Float {
        var scale = 1.0f
        viewSize?.let { scale = width * 1.0f / it.width }
        return scale
    }


    fun releaseMaskCache() {
        // Every cached texture is released before clearing, so a texture returned earlier by
        // getMaskTexture must not be used afterwards.
        for (texture in maskMap.values) {
            texture?.release()
        }
        maskMap.clear()
    }

    fun getMaskTexture(
        faceIndex: Int,
        inputTexture: GLTexture,
        width: Int,
        height: Int
    ): GLTexture {
        // A cache hit ignores inputTexture and returns the stored texture as is, so a new image
        // under the same index still gets the old mask.
        val cached = maskMap[faceIndex]
        if (cached != null) return cached

        // The input is drawn into a temporary target and read back as a bitmap for the segmenter;
        // the target and bitmap are freed right after use.
        val target = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(target)
        blendShader?.drawFrame(inputTexture.texture, null, null)
        fboAdapter.detach()
        val bitmap = target.toBitmap(false)
        target.release()
        var mask: Bitmap? = Segmenter.createMask(bitmap)
        BitmapLoader.recycleBitmap(bitmap)
        // When no mask comes back, the input is returned through retain() and nothing is cached,
        // so the next call for this index segments again.
        if (mask == null) {
            return inputTexture.retain()
        }
        // The mask bitmap is uploaded before it is recycled, and the cache owns the new texture.
        val maskTexture = GLTexture(mask)
        BitmapLoader.recycleBitmap(mask)
        maskMap[faceIndex] = maskTexture
        return maskTexture
    }

    fun release() {
        blurX.destroy()
        blurY.destroy()
        bilateralBlur.destroy()
        blendMixer.destroy()
        releaseMaskCache()
    }


    fun applySpotRemoval(
        inputTexture: GLTexture,
        oriSpotMaskTex: GLTexture,
        width: Int,
        height: Int,
        intensity: Float
    ): GLTexture {
        val expandedMask = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(expandedMask)
        // blendShader must be non-null here or this throws; the spot mask is copied full size into
        // expandedMask.
        blendShader!!.drawFrame(oriSpotMaskTex.texture, null, null)
        fboAdapter.detach()

        // Blur sizes scale with the smaller scaled side. With both scales 1, a 1080-wide,
        // 1490-tall image gives min 1080 and ratio 1080/2980 × 2.76 ≈ 1.0, so blurRadius is about
        // 5 pixels.
        val ratio = min(heightScale * height, widthScale * width).let { min ->
            min / 2980f * 2.76f
        }
        val blurRadius = 5.0f * ratio
        // Three chained rounds widen the input blur; each intermediate is recycled once the next
        // round has read it.
        val firstBlur = blurPairWithBlurY(inputTexture, width, height, blurRadius)
        val secondBlur = blurPairWithBlurY(firstBlur, width, height, blurRadius)
        fboAdapter.recycle(firstBlur)
        val blurred = blurPairWithBlurY(secondBlur, width, height, blurRadius)
        fboAdapter.recycle(secondBlur)
        val bilateralTexture = applyBilateral(expandedMask, width, height)
        fboAdapter.recycle(expandedMask)
        // The mask copy's blurX offset is 2.6 × ratio pixels, which is about 2.6 when ratio is 1.
        val xBlurred = blurPairWithBlurX(bilateralTexture, width, height, 1.3f * ratio * 2.0f)
        fboAdapter.recycle(bilateralTexture)
        // The face mask is rendered at the output size from the named asset, with the last
        // argument passed as given.
        val faceMask = faceMaskGenerator.renderMask(
            "mask_face_track.png",
            width,
            height,
            1
        )
        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(output)
        // Input, blurred input, processed mask and face mask are mixed in that texture order;
        // afterwards the three intermediates are released and only output is returned.
        blendMixer.renderBlend(
            inputTexture.texture,
            blurred.texture,
            xBlurred.texture,
            faceMask.texture,
            width,
            height,
            intensity
        )
        fboAdapter.detach()
        blurred.release()
        xBlurred.release()
        faceMask.release()
        return output
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    /**
     * Height comes first and width second.
     */
    fun setScale(height: Float, width: Float) {
        heightScale = height
        widthScale = width
    }

    internal fun setBlendShader(shader: ShowProgram?) {
        blendShader = shader
    }

    /**
     * The same geometry goes to all four filters, so every pass draws the same quad.
     */
    fun setCoordinates(vertexes: FloatArray, textureCoords: FloatArray) {
        blurX.setVertexAndTextureCoords(vertexes, textureCoords)
        blurY.setVertexAndTextureCoords(vertexes, textureCoords)
        bilateralBlur.setVertexAndTextureCoords(vertexes, textureCoords)
        blendMixer.setVertexAndTextureCoords(vertexes, textureCoords)
    }
}
