/*
 * Turns dp into whole pixels at the system density and places indicator dots along a row, starting
 * from half the largest diameter.
 */
package app.indicator

import android.content.res.Resources
import kotlin.jvm.JvmStatic
import options.IndicatorOptions

object IndicatorMath {

    @JvmStatic
    fun dpToPx(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getIndicatorOffset(
        indicatorOptions: IndicatorOptions,
        maxDiameter: Float,
        index: Int
    ): Float {
        // For example, maxDiameter 10, dotDiameter 8, spacing 4 and index 2 give 5 + 12 * 2 = 29.
        return getHalfDiameter(maxDiameter) +
                (indicatorOptions.dotDiameter + indicatorOptions.spacing) * index
    }

    fun getHalfDiameter(maxDiameter: Float): Float {
        return maxDiameter / 2
    }
}
