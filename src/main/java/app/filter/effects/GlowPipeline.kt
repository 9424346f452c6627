/*
 * Builds a glow and highlight effect from an input texture. It shrinks the input to quarter size,
 * runs two chained glow passes, and composites all the results at full size with the matte
 * highlight shader. Every intermediate pass follows one pattern: obtain a texture from the shared
 * FboAdapter, bind it as the target, draw one filter, then unbind. Inputs are recycled once
 * nothing later reads them. init must run before process because fboAdapter is lateinit.
 * setVertexData passes the shared geometry to the filters, and release frees each filter's GL
 * resources.
 */
package app.filter.effects

import app.filter.blur.BaseQuadFilter
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.floor

class GlowPipeline {

    private val directionalBlur = BaseQuadFilter()
    private val texelBlur = TexelStepFilter()
    private val sourceFilter = SourceCopyFilter()
    private val smoothFilter = EpsilonFilter()
    private val mixFilter = MixFilter()
    private val tripleMixFilter = ThreeInputFilter()
    private val highlightFilter = MatteHighlightFilter()
    private val lightEffectFilter = LightEffectFilter()

    /**
     * Hands out and takes back render targets. It is set only by init, so any pass run before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fboAdapter: FboAdapter

    // Separable blur: vertical pass into the first texture, then horizontal pass into the second
    private fun blurPass(srcTex: GLTexture, width: Int, height: Int) =
        (1.0f * 8.0f).let { intensity ->
            val h = (floor(height.toFloat() * intensity / 720.0f) / 2.0f).coerceAtLeast(1.0f)
            // As for h above, the step in texels is floor(size × 8 / 720) / 2, clamped to at least
            // one texel; for a 135-pixel side, floor(1.5)=1, 1/2=0.5, raised to 1.
            val w = (floor(width.toFloat() * intensity / 720.0f) / 2.0f).coerceAtLeast(1.0f)
            val outTex = fboAdapter.obtainTexture(width, height)
            val outTex1 = fboAdapter.obtainTexture(width, height)
            fboAdapter.bindTexture(outTex)
            // Turns the texel step into a normalized texture-coordinate offset, so this first pass
            // moves only along y.
            val distance1 = h / height.toFloat()
            directionalBlur.applyBlur(srcTex.texture, 0.0f, distance1)
            fboAdapter.unbind()
            fboAdapter.bindTexture(outTex1)
            val distance = w / width.toFloat()
            directionalBlur.applyBlur(outTex.texture, distance, 0.0f)
            fboAdapter.unbind()
            // The vertical intermediate goes back to the adapter here; the caller owns outTex1 and
            // must recycle it.
            fboAdapter.recycle(outTex)
            outTex1
        }

    private fun mixTextures(texture1: GLTexture, texture2: GLTexture, width: Int, height: Int) =
        fboAdapter.obtainTexture(width, height).let {
            fboAdapter.bindTexture(it)
            smoothFilter.render(texture1.texture, texture2.texture)
            fboAdapter.unbind()
            it
        }

    private fun blendTextures(texture1: GLTexture, texture2: GLTexture, width: Int, height: Int) =
        fboAdapter.obtainTexture(width, height).let {
            fboAdapter.bindTexture(it)
            mixFilter.render(texture1.texture, texture2.texture)
            fboAdapter.unbind()
            it
        }

    /**
     * Works at half the given size, then writes its result at the full given size. Each
     * intermediate is recycled right after its last reader, so reordering these calls can free a
     * texture that is still in use.
     */
    private fun glowPass(srcTex: GLTexture, width: Int, height: Int): GLTexture {
        val halfWidth = width / 2
        val halfHeight = height / 2
        val blurTex1 = blurPass(srcTex, halfWidth, halfHeight)
        val copyPass = copyPass(srcTex, halfWidth, halfHeight)
        val smoothTex = blurPass(copyPass, halfWidth, halfHeight)
        fboAdapter.recycle(copyPass)
        val mixTex1 = mixTextures(blurTex1, smoothTex, halfWidth, halfHeight)
        fboAdapter.recycle(smoothTex)
        // blurTex1 is still read here, so its recycle must come after this blend.
        val mixTex2 = blendTextures(blurTex1, mixTex1, halfWidth, halfHeight)
        fboAdapter.recycle(blurTex1)
        val sharpenTex1 = blurPass(mixTex1, halfWidth, halfHeight)
        fboAdapter.recycle(mixTex1)
        val sharpenTex2 = blurPass(mixTex2, halfWidth, halfHeight)
        fboAdapter.recycle(mixTex2)
        // Combines at full width and height, sampling the un-halved source plus the two blurred
        // half-size results.
        val finalTex = combineThree(srcTex, sharpenTex1, sharpenTex2, width, height)
        fboAdapter.recycle(sharpenTex1)
        fboAdapter.recycle(sharpenTex2)
        return finalTex
    }

    private fun combineThree(
        texture1: GLTexture,
        texture2: GLTexture,
        texture3: GLTexture,
        width: Int,
        height: Int
    ) = fboAdapter.obtainTexture(width, height).let {
        fboAdapter.bindTexture(it)
        tripleMixFilter.render(texture1.texture, texture2.texture, texture3.texture)
        fboAdapter.unbind()
        it
    }

    private fun texelBlurPass(texture: GLTexture, width: Int, height: Int) =
        fboAdapter.obtainTexture(width, height).let {
            fboAdapter.bindTexture(it)
            texelBlur.render(texture.texture, width, height)
            fboAdapter.unbind()
            it
        }

    private fun copyPass(texture: GLTexture, width: Int, height: Int) =
        fboAdapter.obtainTexture(width, height).let {
            fboAdapter.bindTexture(it)
            sourceFilter.render(texture.texture)
            fboAdapter.unbind()
            it
        }

    fun release() {
        directionalBlur.release()
        texelBlur.release()
        sourceFilter.release()
        smoothFilter.release()
        mixFilter.release()
        tripleMixFilter.release()
        highlightFilter.release()
        lightEffectFilter.release()
    }

    /**
     * A 1080×1920 input runs its texel blur at 270×480 and its glow blurs at 135×240 (integer
     * division), then composites at 1080×1920; the returned texture is the caller's to recycle.
     */
    fun process(
        inputTexture: GLTexture,
        width: Int,
        height: Int,
        matteIntensity: Float,
        highlightIntensity: Float
    ): GLTexture {
        val quarterWidth = width / 4
        val quarterHeight = height / 4
        val texelBlurred = texelBlurPass(inputTexture, quarterWidth, quarterHeight)
        val highlightTex1 = glowPass(texelBlurred, quarterWidth, quarterHeight)
        // Reads the first glow pass's output, so it must run after that pass and before
        // highlightTex1 is recycled.
        val highlightTex2 = glowPass(highlightTex1, quarterWidth, quarterHeight)
        val tex = fboAdapter.obtainTexture(width, height).let {
            fboAdapter.bindTexture(it)
            highlightFilter.render(
                inputTexture.texture,
                texelBlurred.texture,
                highlightTex1.texture,
                highlightTex2.texture,
                matteIntensity,
                highlightIntensity
            )
            fboAdapter.unbind()
            it
        }
        fboAdapter.recycle(texelBlurred)
        fboAdapter.recycle(highlightTex1)
        fboAdapter.recycle(highlightTex2)
        return tex
    }

    fun init(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setVertexData(vertexData: FloatArray, textureCoords: FloatArray) {
        directionalBlur.setVertexAndTextureCoords(vertexData, textureCoords)
        texelBlur.setVertexAndTextureCoords(vertexData, textureCoords)
        sourceFilter.setVertexAndTextureCoords(vertexData, textureCoords)
        smoothFilter.setVertexAndTextureCoords(vertexData, textureCoords)
        mixFilter.setVertexAndTextureCoords(vertexData, textureCoords)
        tripleMixFilter.setVertexAndTextureCoords(vertexData, textureCoords)
        highlightFilter.setVertexAndTextureCoords(vertexData, textureCoords)
    }
}
