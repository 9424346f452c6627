/*
 * Holds the outcome of checking a photo for AI hair processing: face count, hair and face shares,
 * a validity flag and an error code, plus the upload and hair-mask bitmaps. The bitmaps are
 * JsonIgnore, so Jackson leaves them out of serialization. release() recycles both bitmaps and
 * resets the scoring fields, but leaves faceNum and both rectangles unchanged.
 */
package com.dranonix.art.generator.detect.hair

import android.graphics.Bitmap
import android.graphics.RectF
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.utils.BitmapUtil

/**
 * Only this constructor property takes part in the data class's equals, hashCode, toString and
 * copy; the body fields do not.
 */
data class HairColoringDetectResultBean(
    val normalizedRectOfHeadAndHair : RectF = RectF()  //头部区域包含头发的最小外接矩形框
){
    var faceNum : Int = 0              //人脸数量
    val uploadBmNormalizedRect : RectF = RectF()      //源bitmap的归一化矩形框
    var hairPercent : Int = 0          //头发占比
    var facePercent : Int = 0          //人脸占比
    var isValidForAIHair : Boolean = false     //是否对ai头发合法
    var errCode : Int = 0              //错误码
    @JsonIgnore
    var uploadBm : Bitmap? = null      //原图
    @JsonIgnore
    var hairMask : Bitmap? = null       //头发mask

    companion object {
        /**
         * PASS is 0, which matches errCode's default, so a new bean reads as passed.
         */
        const val AI_HAIR_ERROR_CODE_PASS = 0
        const val AI_HAIR_ERROR_CODE_NO_FACE = 1
        const val AI_HAIR_ERROR_CODE_MULTI_FACE = 2
        const val AI_HAIR_ERROR_CODE_TINY_FACE = 3
        const val AI_HAIR_ERROR_CODE_NO_HAIR = 4
    }

    /**
     * Any unknown code falls back to the same text as PASS.
     */
    fun debug_getJudgeResult() : String {
        return when (errCode) {
            AI_HAIR_ERROR_CODE_PASS        -> "通过"
            AI_HAIR_ERROR_CODE_NO_FACE     -> "无人脸"
            AI_HAIR_ERROR_CODE_MULTI_FACE  -> "多人脸"
            AI_HAIR_ERROR_CODE_TINY_FACE   -> "人脸太小"
            AI_HAIR_ERROR_CODE_NO_HAIR     -> "无头发"
            else                           -> "通过"
        }
    }

    fun release() {
        BitmapUtil.recycle(uploadBm)
        BitmapUtil.recycle(hairMask)
        hairPercent = 0
        facePercent = 0
        isValidForAIHair = false
        errCode = 0
    }
}
