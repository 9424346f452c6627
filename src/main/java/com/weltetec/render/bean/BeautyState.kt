/*
 * Render state holding skin-beauty intensities, all defaulting to 0, plus an optional makeup
 * effect. getDetectType turns the nonzero values among acne, mole and skin into detection type
 * codes.
 */
package com.weltetec.render.bean

import app.geometry.GeometryUtils

data class BeautyState(
    val smooth: Float = 0f,
    val even: Float = 0f,
    val teeth: Float = 0f,
    val eyebag: Float = 0f,
    val nasolabial: Float = 0f,
    val lightEye: Float = 0f,
    val lightLips: Float = 0f,
    val matte: Float = 0f,
    val highlight: Float = 0f,
    val skin: Float = 0f,
    val acne: Float = 0f,
    val mole: Float = 0f,
    val texture: Float = 0f,
    val Rfadeedness: Float = 0f,
    var makeupEffect: MakeUpEffect? = null
) : RenderState() {

    /**
     * Codes are added in the fixed order 2, 3, 4 for acne, mole and skin, each only when its value
     * is not nearly zero. For example, acne 0.3, mole 0 and skin 0.5 give [2, 4], while all zeros
     * give an empty list.
     */
    override fun getDetectType(): List<Int> {
        val detectType = arrayListOf<Int>()
        GeometryUtils.FloatEquality.run {
            if (!isNearlyEqual(acne, 0f)) {
                detectType.add(2)
            }
            if (!isNearlyEqual(mole, 0f)) {
                detectType.add(3)
            }
            if (!isNearlyEqual(skin, 0f)) {
                detectType.add(4)
            }
        }
        return detectType
    }
}
