package debug

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Debug label over a screen with the path of the image a task was given: show adds it to the
 * window's content (once), hide removes it.
 */
object ImagePathHelper {
    private const val TAG = "debug.ImagePathHelper"

    @JvmStatic
    fun show(activity: Activity, imagePath: String?) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val label = content.findViewWithTag<TextView>(TAG) ?: TextView(activity).also {
            it.tag = TAG
            it.setTextColor(Color.WHITE)
            it.setBackgroundColor(Color.argb(160, 0, 0, 0))
            it.textSize = 10f
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        label.text = imagePath ?: ""
    }

    @JvmStatic
    fun hide(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<TextView>(TAG)?.let { content.removeView(it) }
    }
}
