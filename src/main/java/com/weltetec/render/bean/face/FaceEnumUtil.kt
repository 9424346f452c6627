/*
 * Manages face reshape intensities stored in float arrays indexed by FaceEnum ordinal, all on a 0
 * to 1 scale. The two features in unidirectionalIndexes are neutral at 0, and every other feature
 * is neutral at 0.5. The default, conversion and equality helpers all branch on that membership
 * check. It also maps text keys to FaceEnum by adding the RESHAPE_TYPE_ prefix, and converts
 * between shape-mode ordinals and 0-based shape indexes.
 */
package com.weltetec.render.bean.face

import app.geometry.GeometryUtils
import app.geometry.GeometryUtils2
import app.logging.LogUtil
import java.util.Arrays

object FaceEnumUtil {
    const val KEY_HEAD = "RESHAPE_TYPE_"
    private val unidirectionalIndexes = intArrayOf(
            FaceEnum.RESHAPE_TYPE_EYE_SMILEY.ordinal,
            FaceEnum.RESHAPE_TYPE_LIPS_BRIGHTEN.ordinal
    )

    /**
     * 将驱动传递的强度 转化为美颜需要的强度
     * 即，美颜所有参数范围都为0~1
     */
    fun convertFromProdParam(faceEnum: FaceEnum, param: Float): Float {
        return if (isUnidirectional(faceEnum.ordinal)) {
            param
        } else {
            // Bidirectional values are shifted to centre on 0.5: -1, 0 and 1 become 0, 0.5 and 1.
            param * 0.5f + 0.5f
        }
    }

    fun createDefIntensity(): FloatArray {
        val intensity = createIntensity()
        initDefault(intensity)
        return intensity
    }

    fun createIntensity(): FloatArray {
        return FloatArray(FaceEnum.values().size)
    }

    /**
     * unidirectional(单向调节) 标准化：0.实际完全未作用  1.实际范围
     */
    fun getDefValue(faceEnum: FaceEnum): Float {
        return getDefValue(faceEnum.ordinal)
    }

    fun getUnidirectionalIndexes(): IntArray {
        return unidirectionalIndexes
    }

    fun initDefault(intensity: FloatArray?, intensityTemp: FloatArray?) {
        initDefault(intensity)
        initDefault(intensityTemp)
    }

    /**
     * unidirectional(单向调节) 标准化：0.实际完全未作用  1.实际范围
     */
    fun isDefValue(faceEnum: FaceEnum, intensity: Float): Boolean {
        return isDefValue(faceEnum.ordinal, intensity)
    }

    fun isShape(faceEnum: FaceEnum): Boolean {
        return faceEnum == FaceEnum.RESHAPE_TYPE_SHAPE_NATURAL || faceEnum == FaceEnum.RESHAPE_TYPE_SHAPE_OVAL || faceEnum == FaceEnum.RESHAPE_TYPE_SHAPE_RECTANGLE || faceEnum == FaceEnum.RESHAPE_TYPE_SHAPE_ROUND || faceEnum == FaceEnum.RESHAPE_TYPE_SHAPE_JAWLINE
    }

    /**
     * unidirectional(单向调节的参数) 实际完全未作用值 0.f
     */
    fun isUnidirectional(faceEnum: FaceEnum): Boolean {
        return isUnidirectional(faceEnum.ordinal)
    }

    fun parseEnum(param: String): FaceEnum? {
        return try {
            // "eye_smiley" becomes RESHAPE_TYPE_EYE_SMILEY; an unknown name throws
            // IllegalArgumentException and yields null.
            FaceEnum.valueOf(KEY_HEAD + param.uppercase())
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            LogUtil.errorThrowable(e)
            null
        }
    }

    fun switchShapeIndex(shapeMode: Int): Int {
        // Subtracts the SHAPE_NATURAL ordinal and passes the result through clamp with bounds 0
        // and 5, so switchShapeMode reverses it for indexes 0 to 4.
        return GeometryUtils2.clamp((shapeMode - FaceEnum.RESHAPE_TYPE_SHAPE_NATURAL.ordinal)
                .toFloat(), 0f, 5f).toInt()
    }

    fun switchShapeMode(shapeMode: Int): Int {
        return if (shapeMode in 0..4) {
            shapeMode + FaceEnum.RESHAPE_TYPE_SHAPE_NATURAL.ordinal
        } else shapeMode
    }

    fun getDefValue(index: Int): Float {
        return if (isUnidirectional(index)) {
            0f
        } else 0.5f
    }

    fun isDefValue(enumIndex: Int, intensity: Float): Boolean {
        // The comparison is tolerant, so a value with small rounding error still counts as the
        // default.
        return GeometryUtils.FloatEquality.isNearlyEqual(intensity, getDefValue(enumIndex))
    }

    fun isUnidirectional(index: Int): Boolean {
        for (i in unidirectionalIndexes) {
            if (i == index) {
                return true
            }
        }
        return false
    }

    fun initDefault(buf: FloatArray?) {
        if (buf == null) {
            return
        }
        // Every slot starts at 0.5, then the unidirectional ones are set to 0; the size check
        // skips any index a short buffer lacks.
        Arrays.fill(buf, 0.5f)
        for (i in unidirectionalIndexes) {
            if (i < buf.size) {
                buf[i] = 0f
            }
        }
    }
}
