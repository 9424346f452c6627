/*
 * Configures one of two shader passes, chosen by step. Step 1 samples two textures with a texel
 * offset derived from the face size, and any other step warps one texture around two eye centers
 * with per-eye radii. The setters only store values; onPreDraw pushes them as uniforms before each
 * draw.
 */
package com.weltetec.render.filter.belle

import com.weltetec.render.filter.BaseFilter
import com.weltetec.render.filter.DrawableFilter

class EyeWarpFilter(private val step: Int) : BaseFilter(if (step == 1) "xdwpgkmy" else "xdwpgkmx") {
    private var secondTexture = 0
    private var firstTexture = 0
    private val imageSize = FloatArray(2)
    private val texelSize = FloatArray(2)
    private var leftEye = FloatArray(2)
    private var rightEye = FloatArray(2)
    private var eyesRadius = FloatArray(2)

    init {
        initDefaults()
    }

    fun initDefaults() {
    }

    override fun onPreDraw() {
        if (step == 1) {
            setUniform("texelSize", DrawableFilter.type2f, texelSize)
            setTexture("inputImageTexture", secondTexture, 0)
            setTexture("inputImageTexture2", firstTexture, 1)
        } else {
                        setUniform("uImageSize", DrawableFilter.type2f, imageSize)
            setUniform("lefteye", DrawableFilter.type2f, leftEye)
            setUniform("righteye", DrawableFilter.type2f, rightEye)
            setUniform("leftradius", DrawableFilter.type1f, eyesRadius[0])
            setUniform("rightradius", DrawableFilter.type1f, eyesRadius[1])
            setTexture("inputImageTexture", secondTexture, 0)
        }
    }

    fun setEyes(leftEye: FloatArray, rightEye: FloatArray, eyesRadius: FloatArray) {
        // The arrays are stored by reference, so later changes to the caller's arrays reach the
        // next draw; eyesRadius[0] is the left radius and eyesRadius[1] the right.
        this.leftEye = leftEye
        this.rightEye = rightEye
        this.eyesRadius = eyesRadius
    }

    fun setFaceSize(faceSize: FloatArray) {
        // The offset is 5% of the face size, so a 200×240 face gives a texelSize of 10×12.
        texelSize[0] = faceSize[0] * 0.05f
        texelSize[1] = faceSize[1] * 0.05f
    }

    fun setImageSize(w: Int, h: Int) {
        imageSize[0] = w.toFloat()
        imageSize[1] = h.toFloat()
    }

    fun setFirstTexture(value: Int) {
        secondTexture = value
    }

    fun setFirstLut(value: Int) {
        firstTexture = value
    }

}
