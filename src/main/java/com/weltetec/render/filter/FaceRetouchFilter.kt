/*
 * Retouches the face inside a full-frame GPU texture and returns a new full-frame texture. Before
 * applyBelleFilter runs, the caller must supply a framebuffer adapter, a mask renderer, a face
 * rectangle and a whole-skin mask. applyBelleFilter sizes a face crop from the rectangle and
 * smooths the skin mask into it. retouchFace then runs a chain inside that crop: acne removal,
 * spot mask, high-contrast overlay, glow, spot blend, low-frequency blend and detail overlay,
 * before drawing the crop back into the full frame. Every stage renders into a texture from
 * fboAdapter, and the caller releases intermediates once they are used. Filters are created on
 * first use and collected so release() can free them together.
 */
package com.weltetec.render.filter

import android.graphics.RectF
import android.opengl.GLES20
import app.filter.sep.ParsebackFilter
import app.filter.sep.SepCropSkinFilter
import app.filter.sep.SepEvenPhaseFilter
import app.filter.sep.SepExtractDetailFilter
import app.filter.sep.SepHighContrastFilter
import app.filter.sep.SepOverlayDetailFilter
import com.weltetec.render.aiprofile.MaskRenderer
import com.weltetec.render.filter.belle.MaskMergeFilter
import com.weltetec.render.helper.ReleaseHelper
import com.weltetec.render.shader.FilterShader
import com.weltetec.render.shader.ShowProgram
import gl.FboAdapter
import gl.GLTexture
import kotlin.math.abs

class FaceRetouchFilter {

    /**
     * Set through setFboAdapter before any render method is called, or the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fboAdapter: FboAdapter
    /**
     * Set through setFaceMaskGenerator before applyBelleFilter or retouchFace, since both render
     * masks with it.
     */
    private lateinit var faceMaskGenerator: MaskRenderer

    /**
     * Every filter created lazily below is appended here so release() frees it, while gaussianBlur
     * and boxBlurProgram are released on their own.
     */
    private val filters: MutableList<DrawableFilter> = ArrayList()
    /**
     * Scratch array reused by cropToRect to pass left, top, right and bottom to the crop filter.
     */
    private val rectBounds = FloatArray(4)
    private val drawState = ShowProgram()

    /**
     * Holds a retained reference, and while it is null applyBelleFilter returns the input
     * unchanged.
     */
    private var wholeSkinMask: GLTexture? = null
    /**
     * Stored with its vertical edges flipped by setFaceRect, so height() is usually negative and
     * callers wrap it in abs.
     */
    private var faceRect: RectF? = null

    private var acneFilter: AcneFilter? = null
    private var skinSmooth: SepCropSkinFilter? = null
    private var gaussianBlur: GaussianBlurFilter? = null
    private var directionalBlur: DirectionalBlurFilter? = null
    private var boxBlurProgram: FilterShader? = null
    private var detailBlendFilter: DetailBlendFilter? = null
    private var spotMaskFilter: SepHighContrastFilter? = null
    private var highContrastFilter: SepEvenPhaseFilter? = null
    private var skinMaskMixFilter: SepExtractDetailFilter? = null
    private var glowFilter: GlowFilter? = null
    private var spotBlendFilter: SpotBlendFilter? = null
    private var detailEnhanceFilter: SepOverlayDetailFilter? = null
    private var resBlendFilter: ResBlendFilter? = null
    private var faceRegionFilter: ParsebackFilter? = null
    private var belleFilter: MaskMergeFilter? = null
    private var cropFilter: CropFilter? = null

    /**
     * Pixel size of the face crop, computed in applyBelleFilter and read by cropToFace, the
     * 512-wide box blurs and the glow offsets, and zero until that first call.
     */
    private var maskWidth: Int = 0
    private var maskHeight: Int = 0

    // Two-pass box blur: vertical pass, then horizontal pass
    private fun boxBlur(texture: GLTexture, width: Int, height: Int, pixelOffset: Float): GLTexture {
        // Both passes render at the requested size, which may differ from the input size, so the
        // blur also rescales.
        val blurred1 = fboAdapter.obtainTexture(width, height)
        val blurred2 = fboAdapter.obtainTexture(width, height)
        if (boxBlurProgram == null) {
            boxBlurProgram = FilterShader("boxblur_2pt.vsh", "boxblur_2pt.fsh")
        }
        // The first pass samples the input vertically, and its step is pixelOffset over the target
        // height, e.g. 1/640 for a height of 640.
        fboAdapter.attachTexture(blurred1)

        boxBlurProgram!!.let { program ->
            program.sources.use()
            program.clear()
            program.sources.setTexture(FilterShader.textureName, 0, texture)
            program.sources.setUniform2f("blurStep", 0f, pixelOffset / height)
            program.sources.setAttribute("position", 2, GLES20.GL_FLOAT, program.positionBuffer)
            program.sources.setAttribute("inputTextureCoordinate", 2, GLES20.GL_FLOAT, program.texCoordBuffer)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        // Unbinding before attaching blurred2 lets the second pass sample blurred1 while writing
        // elsewhere.
        fboAdapter.unbind()
        fboAdapter.attachTexture(blurred2)

        boxBlurProgram!!.let { program ->
            program.sources.use()
            program.clear()
            program.sources.setTexture(FilterShader.textureName, 0, blurred1)
            program.sources.setUniform2f("blurStep", pixelOffset / width, 0f)
            program.sources.setAttribute("position", 2, GLES20.GL_FLOAT, program.positionBuffer)
            program.sources.setAttribute("inputTextureCoordinate", 2, GLES20.GL_FLOAT, program.texCoordBuffer)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        fboAdapter.unbind()
        // Only the intermediate is released, so the caller owns the returned texture and still
        // owns the input.
        blurred1.release()
        return blurred2
    }

    // Two-pass directional blur: vertical pass, then horizontal pass
    private fun stepBlur(input: GLTexture, pixelOffset: Float, width: Int, height: Int): GLTexture {
        if (directionalBlur == null) {
            directionalBlur = DirectionalBlurFilter()
            filters.add(directionalBlur!!)
        }
        val blurred1 = fboAdapter.obtainTexture(width, height)
        val blurred2 = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(blurred1)
        // Vertical pass, with the horizontal pass on blurred1 below.
        directionalBlur!!.renderOffsetBlur(input.texture, 0f, pixelOffset / height)
        fboAdapter.unbind()
        fboAdapter.attachTexture(blurred2)
        directionalBlur!!.renderOffsetBlur(blurred1.texture, pixelOffset / width, 0f)
        fboAdapter.unbind()
        blurred1.release()
        return blurred2
    }

    /**
     * The output matches the input size, blurred2 only serves as the blur's temporary target and
     * is freed here, and the result is blurred1.
     */
    private fun gaussianBlur(input: GLTexture, radius: Int, sigma: Float): GLTexture {
        if (gaussianBlur == null) {
            gaussianBlur = GaussianBlurFilter()
        }
        val width = input.width
        val height = input.height
        val blurred1 = fboAdapter.obtainTexture(width, height)
        val blurred2 = fboAdapter.obtainTexture(width, height)
        gaussianBlur!!.setSourceTexture(input)
        gaussianBlur!!.setTempTexture(blurred2)
        gaussianBlur!!.setOutputTexture(blurred1)
        gaussianBlur!!.setRadius(radius)
        gaussianBlur!!.setSigma(sigma)
        // Steps of one texel, e.g. 1/360 for a width of 360.
        gaussianBlur!!.setStepX(1f / width.toFloat())
        gaussianBlur!!.setStepY(1f / height.toFloat())
        gaussianBlur!!.blur()
        blurred2.release()
        return blurred1
    }


    /**
     * faceRect must already be set or the !! throws, and the input stays owned by the caller while
     * the returned crop is new.
     */
    fun cropToRect(input: GLTexture, width: Int, height: Int): GLTexture {
        if (cropFilter == null) {
            cropFilter = CropFilter()
            filters.add(cropFilter!!)
        }
        rectBounds[0] = faceRect!!.left
        rectBounds[1] = faceRect!!.top
        rectBounds[2] = faceRect!!.right
        rectBounds[3] = faceRect!!.bottom
        cropFilter!!.setTextureRect(rectBounds)
        val cropped = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(cropped)
        cropFilter!!.drawTexture(input.texture)
        fboAdapter.unbind()
        return cropped
    }

    /**
     * Without a skin mask the input is retained and returned, so the caller can release the result
     * the same way in both cases.
     */
    fun applyBelleFilter(input: GLTexture, acne: GLTexture, width: Int, height: Int, intensity: Float): GLTexture {
        if (wholeSkinMask == null) {
            return input.retain()
        }

        // abs undoes the sign from the flipped rectangle: a height of 1920 with stored top 0.8 and
        // bottom 0.4 gives abs(1920 × -0.4) = 768.
        maskWidth = abs(width *  faceRect!!.width()).toInt()
        maskHeight = abs(height * faceRect!!.height()).toInt()

        val smoothedSkin = smoothSkin(wholeSkinMask!!, faceRect!!, maskWidth, maskHeight)

        val skin = retouchFace(input, acne, smoothedSkin, width, height)
        smoothedSkin.release()

        // Intensity 1 draws the retouched crop back into the full frame.
        val result = blendWithRes(input, skin, 1f, width, height)
        skin.release()

        // The face mask is rendered at full frame size, so the merge below limits the result to
        // the face area.
        val faceMask = faceMaskGenerator.renderMask("setf.png", width, height)

        if (belleFilter == null) {
            belleFilter = MaskMergeFilter()
            filters.add(belleFilter!!)
        }

        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(output)
        // The merge draws the original, the retouched frame and the face mask together, with
        // intensity passed through as the caller's strength.
        belleFilter!!.drawMerge(input.texture, result.texture, faceMask.texture, intensity, 1)
        fboAdapter.unbind()
        result.release()
        faceMask.release()

        // The skin mask is dropped after each call, so setWholeSkinMask must run again before the
        // next call, or that call returns the input unchanged.
        releaseWholeSkinMask()
        return output
    }

    /**
     * Takes ownership of mask and releases it once the crop exists.
     */
    fun cropMask(mask: GLTexture): GLTexture {
        val result = cropToFace(mask)
        mask.release()
        return result
    }

    fun blendSpotLayers(
        spot: GLTexture,
        blur1: GLTexture,
        blur2: GLTexture,
        mask3: GLTexture,
        skin: GLTexture
    ): GLTexture {

        if (spotBlendFilter == null) {
            spotBlendFilter = SpotBlendFilter()
            filters.add(spotBlendFilter!!)
        }
        // The output is sized to the spot texture, so all five inputs are expected to match the
        // crop.
        val out = fboAdapter.obtainTexture(spot.width, spot.height)
        fboAdapter.attachTexture(out)
        spotBlendFilter!!.renderBlend(spot, blur1, blur2, mask3, skin)
        fboAdapter.unbind()
        return out
    }

    fun overlayHighContrast(input: GLTexture, blur: GLTexture, highContrast: GLTexture, width: Int, height: Int): GLTexture {
        if (highContrastFilter == null) {
            highContrastFilter = SepEvenPhaseFilter()
            filters.add(highContrastFilter!!)
        }
        // Renders the even-phase blend of the input, its box blur and the blurred spot mask into a
        // texture of the given size.
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        highContrastFilter!!.renderEvenPhase(input, blur, highContrast)
        fboAdapter.unbind()
        return out
    }

    fun smoothSkinMix(
        input: GLTexture,
        skinMask: GLTexture,
        width: Int,
        height: Int
    ): GLTexture {
        if (skinMaskMixFilter == null) {
            skinMaskMixFilter = SepExtractDetailFilter()
            filters.add(skinMaskMixFilter!!)
        }
        // Two Gaussian blurs of the same input, a narrow one (radius 1, sigma 0.8) and a wide one
        // (radius 6, sigma 2), are combined under the skin mask.
        val blurredA = gaussianBlur(input, 1, 0.8f)
        val blurredB = gaussianBlur(input, 6, 2f)
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        skinMaskMixFilter!!.renderDetail(blurredA, blurredB, skinMask)
        fboAdapter.unbind()
        blurredA.release()
        blurredB.release()
        return out
    }

    fun spotMask(spot: GLTexture, mask1: GLTexture, mask2: GLTexture): GLTexture {
        if (spotMaskFilter == null) {
            spotMaskFilter = SepHighContrastFilter()
            filters.add(spotMaskFilter!!)
        }

        // Radius 2 with sigma 1, then radius 8 with sigma 8/3 ≈ 2.67, so the wide kernel reaches
        // three sigma.
        val blurred1 = gaussianBlur(spot, 2, 1f)
        val blurred2 = gaussianBlur(spot, 8, 8f / 3f)

        val out = fboAdapter.obtainTexture(spot.width, spot.height)
        fboAdapter.attachTexture(out)
        spotMaskFilter!!.renderHighContrast(blurred1.texture, blurred2.texture, mask1.texture, mask2.texture)
        fboAdapter.unbind()

        blurred1.release()
        blurred2.release()
        return out
    }

    fun blendWithRes(input: GLTexture, res: GLTexture, intensity: Float, width: Int, height: Int): GLTexture {
        if (resBlendFilter == null) {
            resBlendFilter = ResBlendFilter()
            filters.add(resBlendFilter!!)
        }
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        // With intensity 1 only the res texture's mix is used, as applyBelleFilter requests.
        resBlendFilter!!.renderMix(input.texture, res.texture, intensity)
        fboAdapter.unbind()
        return out
    }

    fun enhanceDetail(input: GLTexture, detail: GLTexture, width: Int, height: Int): GLTexture {
        if (detailEnhanceFilter == null) {
            detailEnhanceFilter = SepOverlayDetailFilter()
            filters.add(detailEnhanceFilter!!)
        }
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        // The detail overlay strength is fixed at 0.3 here.
        detailEnhanceFilter!!.renderOverlay(input, detail, 0.3f)
        fboAdapter.unbind()
        return out
    }

    fun applyFaceRegion(input: GLTexture, width: Int, height: Int): GLTexture {
        if (faceRegionFilter == null) {
            faceRegionFilter = ParsebackFilter()
            filters.add(faceRegionFilter!!)
        }

        val output = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(output)
        // The face center and absolute size place the crop back into a full width×height frame.
        faceRegionFilter!!.renderParseback(
            input,
            faceRect!!.centerX(),
            faceRect!!.centerY(),
            abs(faceRect!!.width()),
            abs(faceRect!!.height()))
        fboAdapter.unbind()
        return output
    }

    /**
     * All intermediate stages work at crop size, the output is full frame, and input, acne and
     * skin stay owned by the caller.
     */
    fun retouchFace(input: GLTexture, acne: GLTexture, skin: GLTexture, width: Int, height: Int): GLTexture {
        // Crop and remove acne within the face region
        val processed = removeAcne(input, acne)


        val cropWidth = processed.width
        val cropHeight = processed.height

        // Load masks limited to the face
        val mask3 = faceMaskGenerator.renderMask("face_3.png", width, height)
        // cropMask frees the full-frame mask, so only the cropped copy remains.
        val cropMask3 = cropMask(mask3)
        val mask4 = faceMaskGenerator.renderMask("face_4.png", width, height)
        val cropMask4 = cropMask(mask4)
        // spot
        val spotMask = spotMask(processed, cropMask4, skin)
        val blurredMix = gaussianBlur(spotMask, 2, 1f)
        // 512 wide with the face's aspect: for a 432×768 crop, round(512 × 768 / 432) = 910.
        val boxBlurred = boxBlur(processed, 512, Math.round(512f * maskHeight / maskWidth), 1f)
        val highContrast = overlayHighContrast(
            processed,
            boxBlurred,
            blurredMix,
            cropWidth,
            cropHeight
        )
        // These intermediates are no longer read, but highContrast stays alive for the glow and
        // spot blend stages.
        processed.release()
        spotMask.release()
        blurredMix.release()
        boxBlurred.release()

        val yuyE = smoothSkinMix(highContrast, cropMask3, cropWidth, cropHeight)

        // eyeGlow is a second glow of the first glow's output, and both come out 360 wide.
        val spotGlow = applyGlow(highContrast, 60f, cropWidth, cropHeight)
        val eyeGlow = applyGlow(spotGlow, 10f, cropWidth, cropHeight)
        val blendedSpots = blendSpotLayers(
            highContrast, spotGlow, eyeGlow, cropMask3, skin)
        highContrast.release()
        spotGlow.release()
        eyeGlow.release()
        cropMask3.release()

        // cropMask4 is last used here, so it is released right after.
        val detailBlend = blendLowFrequency(blendedSpots, cropMask4, cropWidth, cropHeight)
        cropMask4.release()
        blendedSpots.release()

        val enhanced = enhanceDetail(detailBlend, yuyE, cropWidth, cropHeight)
        yuyE.release()
        detailBlend.release()

        // enhanced is in crop space and becomes full frame here.
        val output = applyFaceRegion(enhanced, width, height)
        enhanced.release()
        return output
    }

    /**
     * Frees the skin mask, each collected filter, then the Gaussian blur, the draw program and the
     * box blur shader.
     */
    fun release() {
        releaseWholeSkinMask()
        for (filter in filters) {
            filter.release()
        }
        gaussianBlur = ReleaseHelper.releaseAndNullify(gaussianBlur){ release() }
        drawState.release()
        boxBlurProgram = ReleaseHelper.releaseAndNullify(boxBlurProgram){ sources.release() }
    }

    fun releaseWholeSkinMask() {
        wholeSkinMask = ReleaseHelper.releaseAndNullify(wholeSkinMask){ release() }
    }

    fun setFaceMaskGenerator(faceMaskGenerator: MaskRenderer) {
        this.faceMaskGenerator = faceMaskGenerator
    }

    fun cropToFace(input: GLTexture): GLTexture {
        return cropToRect(input, maskWidth, maskHeight)
    }

    fun setFaceRect(faceRect: RectF) {
        // Copies the rectangle and mirrors it vertically in normalized coordinates, so a top of
        // 0.2 becomes 0.8 and later changes to the argument have no effect.
        this.faceRect = RectF(
            faceRect.left,
            1f - faceRect.top,
            faceRect.right,
            1f - faceRect.bottom)
    }

    fun setFboAdapter(fboAdapter: FboAdapter) {
        this.fboAdapter = fboAdapter
    }

    fun setWholeSkinMask(wholeSkinMask: GLTexture) {
        // Retained so the caller may drop its own reference, and released after applyBelleFilter
        // or by release().
        this.wholeSkinMask = wholeSkinMask.retain()
    }

    fun applyGlow(input: GLTexture, intensity: Float, width: Int, height: Int): GLTexture {
        if (glowFilter == null) {
            glowFilter = GlowFilter()
            filters.add(glowFilter!!)
        }
        val targetWidth = 360
        // The target keeps the input aspect, so a 432×768 input gives 360 × 768 / 432 = 640.
        val targetHeight = (targetWidth * 1.0f * height / width).toInt()
        // The vertical offset below is the horizontal one scaled by maskWidth/maskHeight, so a
        // 432×768 face gives 1/720 × 0.5625 ≈ 0.00078 and both directions span the same pixel
        // distance.
        val out = fboAdapter.obtainTexture(targetWidth, targetHeight)
        fboAdapter.attachTexture(out)
        // 0.0013888889f is 1/720, half a texel of the 360-wide target
        glowFilter!!.renderOffsetIntensity(
            input.texture,
            0.0013888889f,
            maskWidth * 0.0013888889f / maskHeight,
            intensity)
        fboAdapter.unbind()
        return out
    }

    /**
     * Renders the skin mask region selected by faceRect into a width×height texture, for use as
     * the skin input of retouchFace.
     */
    fun smoothSkin(skin: GLTexture, faceRect: RectF, width: Int, height: Int): GLTexture {
        if (skinSmooth == null) {
            skinSmooth = SepCropSkinFilter()
            filters.add(skinSmooth!!)
        }
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        skinSmooth!!.renderFaceCrop(skin.texture, faceRect)
        fboAdapter.unbind()
        return out
    }

    fun removeAcne(input: GLTexture, acne: GLTexture): GLTexture {
        if (acneFilter == null) {
            acneFilter = AcneFilter()
            filters.add(acneFilter!!)
        }
        // The crop is the base image, and it is box-blurred at 512 wide with the face aspect while
        // the acne texture is blurred at a fixed 320×320, before the three are combined.
        val cropped = cropToFace(input)
        val blurredA = boxBlur(cropped, 512, Math.round(512f * maskHeight / maskWidth), 1f)
        val blurredB = boxBlur(acne, 320, 320, 1f)
        val cropWidth = cropped.width
        val cropHeight = cropped.height
        val out = fboAdapter.obtainTexture(cropWidth, cropHeight)
        fboAdapter.attachTexture(out)
        acneFilter!!.renderThreeInputs(cropped.texture, blurredA.texture, blurredB.texture)
        fboAdapter.unbind()
        // Only intermediates are released, so input and acne stay with the caller.
        cropped.release()
        blurredA.release()
        blurredB.release()
        return out
    }

    fun blendLowFrequency(input: GLTexture, mask4: GLTexture, width: Int, height: Int): GLTexture {
        if (detailBlendFilter == null) {
            detailBlendFilter = DetailBlendFilter()
            filters.add(detailBlendFilter!!)
        }
        val writeWidth = 360
        val writeHeight = writeWidth
        // Two chained directional blurs at 360×360, stepping 0.25/360 and then 0.5/360 in texture
        // units, with the second blurring the first.
        val blurred1 = stepBlur(input, 0.25f, writeWidth, writeHeight)
        val blurred2 = stepBlur(blurred1, 0.5f, writeWidth, writeHeight)
        val out = fboAdapter.obtainTexture(width, height)
        fboAdapter.attachTexture(out)
        // The original input, both blur levels and the face mask feed the radial blend, rendered
        // at the caller's size.
        detailBlendFilter!!.renderRadial(input.texture, blurred1.texture, blurred2.texture, mask4.texture)
        fboAdapter.unbind()
        blurred1.release()
        blurred2.release()
        return out
    }
}
