/*
 * Extends ViewPager page-change callbacks with methods to configure and reset an indicator.
 */
package ui.pager

import androidx.viewpager.widget.ViewPager
import indicator.IndicatorOptions

interface  PagerIndicatorListener: ViewPager.OnPageChangeListener{
    fun setIndicatorOptions(options : IndicatorOptions)
    fun resetIndicator()
}
