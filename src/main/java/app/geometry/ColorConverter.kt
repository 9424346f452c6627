/*
 * Splits a packed color int into red, green, blue and alpha, as 0–255 ints or, reusing that
 * result, as floats scaled to 0–1.
 */
package app.geometry

import android.graphics.Color

object ColorConverter {
    /**
     * 将{@link Color}转换为4个整型数的{int[]}<br/>
     * RGBA
     */
    fun toRgbaInts(color: Int): IntArray {
        val rgba = IntArray(4)
        rgba[0] = Color.red(color)
        rgba[1] = Color.green(color)
        rgba[2] = Color.blue(color)
        rgba[3] = Color.alpha(color)

        return rgba
    }

    /**
     * 将{@link Color}转换为4个0.0f~1.0f的浮点数的{float[]}<br/>
     * RGBA
     */
    fun toNormalizedFloats(color: Int): FloatArray {
        val rgba = FloatArray(4)
        toRgbaInts(color).forEachIndexed { index, i ->
            rgba[index] = i / 255.0f
        }
        return rgba
    }
}
