/*
 * Builds an Android RectF from a four-element left, top, right, bottom array.
 */
package app.geometry

import android.graphics.RectF

object RectFactory {

    fun toRectF(ltrb: FloatArray): RectF =
        RectF(
            ltrb[0],
            ltrb[1],
            ltrb[2],
            ltrb[3]
        )

}
