/*
 * Firms skin in four render passes. First comes a downscaled two-direction blur. Next, a
 * BelleWrinkleFilter pass mixes the input with that blur. This filter's own shader then mixes the
 * input, that result and a face mask by strength, and finally a FaceShowProgram composite combines
 * the input with the shader output. Each pass draws into a texture obtained from the FBO adapter,
 * and intermediates go back through detach or release once they have been read.
 * setFaceMaskGenerator and setFboAdapter must be called before process, and
 * setVertexAndTextureCoords keeps the blur and blend passes on the same geometry as this filter.
 */
package com.weltetec.render.filter.belle

import android.opengl.GLES20
import app.filter.blur.GaussianBlur9Filter
import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter
import com.weltetec.render.shader.FaceShowProgram
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.max
import kotlin.math.min

class FirmSkinFilter : BaseFilter("format_fs_firm.glsl") {
    /**
     * Face size as a fraction of the frame. While either value is 0, process uses the 3px blur
     * offset.
     */
    private var faceHeightScale = 0.0f
    private var faceWidthScale = 0.0f
    private lateinit var fboAdapter: FboAdapter
    private lateinit var faceMaskGenerator: MaskRenderer
    private val directionalBlur = GaussianBlur9Filter()
    private val blendPass = BelleWrinkleFilter()
    private val compositePass = FaceShowProgram()

    // Vertical then horizontal blur, done at no more than 720px on the longer side.
    private fun blurTwoPass(inputTex: GLTexture, width: Int, height: Int, pixelOffset: Float): GLTexture {
        val maxSide = max(width, height).toFloat()
        // For a 1920x1080 frame, scale = 720/1920 = 0.375, which gives a 720x405 blur target.
        // Frames whose longer side is at most 720px keep a scale of 1.
        val scale: Float = if (maxSide > 720.0f) 720.0f / maxSide else 1.0f
        val scaledWidth = (width * scale).toInt()
        val scaledHeight = (height * scale).toInt()
        val tmp = fboAdapter.obtainTexture(scaledWidth, scaledHeight)
        val out = fboAdapter.obtainTexture(scaledWidth, scaledHeight)
        fboAdapter.attach(tmp)
        // Dividing by the scaled size makes pixelOffset count pixels of the downscaled texture.
        // The vertical result in tmp is detached once the horizontal pass has read it.
        directionalBlur.applyBlur(inputTex.texture, 0.0f, pixelOffset / scaledHeight)
        fboAdapter.unbind()
        fboAdapter.attach(out)
        directionalBlur.applyBlur(tmp.texture, pixelOffset / scaledWidth, 0.0f)
        fboAdapter.unbind()
        fboAdapter.detach(tmp)
        // The result stays at the scaled size, and the caller must detach it.
        return out
    }

    override fun destroy() {
        super.destroy()
        blendPass.destroy()
        directionalBlur.release()
        compositePass.release()
    }

    override fun setVertexAndTextureCoords(vertexes: FloatArray, textureCoords: FloatArray) {
        super.setVertexAndTextureCoords(vertexes, textureCoords)
        directionalBlur.setVertexAndTextureCoords(vertexes, textureCoords)
        blendPass.setVertexAndTextureCoords(vertexes, textureCoords)
    }

    fun process(inputTex: GLTexture, width: Int, height: Int, strength: Float): GLTexture {
        val faceTex = faceMaskGenerator.renderMask("enbf.png", width, height, 2)
        // Small faces get a finer blur offset.
        val pixelOffset =
            if (faceWidthScale > 0.0f && faceHeightScale > 0.0f &&
                min(faceWidthScale * width, faceHeightScale * height) <= 140.0f
            ) 1.0f else 3.0f
        val blurred = blurTwoPass(inputTex, width, height, pixelOffset)
        val blendTarget = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(blendTarget)
        blendPass.drawWithTextures(inputTex.texture, blurred.texture)
        fboAdapter.unbind()
        // The blurred texture can be smaller than the frame, and it is sampled up into blendTarget
        // before being detached.
        fboAdapter.detach(blurred)
        val renderTarget = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(renderTarget)
        renderPass(inputTex.texture, blendTarget.texture, faceTex.texture, strength)
        fboAdapter.unbind()
        fboAdapter.detach(faceTex)
        fboAdapter.detach(blendTarget)
        val result = fboAdapter.obtainTexture(width, height)
        fboAdapter.attach(result)
        compositePass.flip = false
        compositePass.draw(inputTex.texture, renderTarget.texture, null, null)
        fboAdapter.unbind()
        // Only result leaves the method, and the caller owns it.
        renderTarget.release()
        return result
    }

    /**
     * Binds the input, the blend result and the mask to texture units 0 to 2 and sets strength,
     * then draws into whatever FBO the caller attached. process attaches renderTarget first.
     */
    fun renderPass(inputTexture: Int, fineTexture: Int, maskTexture: Int, strength: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputTexture", inputTexture, 0)
        setTexture("fineTexture", fineTexture, 1)
        setTexture("maskTexture", maskTexture, 2)
        setUniform("strength", DrawableFilter.type1f, strength)
        super.draw()
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }
}
