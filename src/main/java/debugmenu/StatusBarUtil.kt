package debugmenu

import android.view.View
import com.dranonix.art.generator.utils.DensityUtils

/** Sizes a spacer view to the status bar, for screens drawn under a transparent status bar. */
object StatusBarUtil {
    @JvmStatic
    fun fitStatusBar(spacer: View) {
        val params = spacer.layoutParams ?: return
        params.height = DensityUtils.getStatusBarHeight()
        spacer.layoutParams = params
        spacer.visibility = View.VISIBLE
    }
}
