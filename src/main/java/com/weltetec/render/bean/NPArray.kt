/*
 * Wraps a flat array of x,y pairs scaled to [0, 1], builds it from pixel coordinates and maps it
 * to OpenGL clip space.
 */
package com.weltetec.render.bean

import kotlin.jvm.JvmInline

/**
 * 2D number pair array, where the value are from [0, 1].
 * convert point (m, n) to array[2m + 0, 2m + 1]
 * */
@JvmInline
value class NPArray(val array: FloatArray) {

    /**
     * Maps x from [0, 1] to [-1, 1] and flips y, so (0, 0) becomes (-1, 1) and (1, 1) becomes (1,
     * -1).
     */
    fun toGL(): GLArray {
        val ga = FloatArray(array.size)
        for (i in array.indices step 2) {
            ga[i] = array[i] * 2.0F - 1.0F
            ga[i + 1] = 1.0F - array[i + 1] * 2.0F
        }
        return GLArray(ga)
    }

    companion object {

        fun build(array: IntArray, width: Int, height: Int): NPArray {
            val fa = FloatArray(array.size)
            // Multiplying by 1.0F forces float division, so with width 200 and height 400, (50,
            // 100) becomes (0.25, 0.25).
            for (i in array.indices step 2) {
                fa[i] = array[i] * 1.0F / width
                fa[i + 1] = array[i + 1] * 1.0F / height
            }
            return NPArray(fa)
        }

        fun build(array: FloatArray, width: Int, height: Int): NPArray {
            val fa = FloatArray(array.size)
            for (i in array.indices step 2) {
                fa[i] = array[i] / width
                fa[i + 1] = array[i + 1] / height
            }
            return NPArray(fa)
        }
    }
}
