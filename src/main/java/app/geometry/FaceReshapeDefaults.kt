/*
 * Keeps one reshape strength per FaceEnum constant, indexed by ordinal. Every strength defaults to
 * 0.5 except two types that default to 0. adjustStrength uses the same split: ordinary types are
 * mapped around a 0.5 midpoint, while zero-default types keep the value as given.
 */
package app.geometry

import com.weltetec.render.bean.face.FaceEnum

object FaceReshapeDefaults {

    private val DEFAULT_ZERO_INDICES = intArrayOf(
        FaceEnum.RESHAPE_TYPE_EYE_SMILEY.ordinal,
        FaceEnum.RESHAPE_TYPE_LIPS_BRIGHTEN.ordinal
    )

    fun createDefaultValues(): FloatArray {
        return createEmptyValues().also(::fillDefaults)
    }

    fun createEmptyValues(): FloatArray = FloatArray(FaceEnum.values().size)

    fun fillDefaults(values: FloatArray?) {
        if (values == null) return
        values.fill(0.5f)
        for (index in DEFAULT_ZERO_INDICES) {
            // Guards against arrays shorter than the number of FaceEnum constants.
            if (index < values.size) {
                values[index] = 0f
            }
        }
    }

    fun isZeroIndex(index: Int): Boolean = DEFAULT_ZERO_INDICES.any { it == index }

    fun adjustStrength(faceEnum: FaceEnum, param: Float): Float {
        return if (!isZeroIndex(faceEnum.ordinal)) {
            // For example a param of 0.2 gives 0.6, and -1 gives 0.
            0.5f + param * 0.5f
        } else {
            param
        }
    }

    fun parseFaceEnum(param: String): FaceEnum? {
        return try {
            // valueOf is case-sensitive, so "eye_smiley" resolves to RESHAPE_TYPE_EYE_SMILEY; a
            // name with no match yields null.
            FaceEnum.valueOf("RESHAPE_TYPE_" + param.uppercase())
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            null
        }
    }
}
