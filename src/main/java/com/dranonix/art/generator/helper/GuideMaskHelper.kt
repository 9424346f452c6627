package com.dranonix.art.generator.helper

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * The dim layer laid over the whole main screen while a guide bubble points at something; it
 * swallows touches so only the guide can be used.
 */
object GuideMaskHelper {
    private const val MASK_TAG = "guide_mask"

    @JvmStatic
    fun show(root: View, show: Boolean) {
        val group = root as? ViewGroup ?: return
        val existing = group.findViewWithTag<View>(MASK_TAG)
        if (show) {
            if (existing != null) return
            val mask = View(group.context)
            mask.tag = MASK_TAG
            mask.setBackgroundColor(Color.parseColor("#99000000"))
            mask.isClickable = true
            group.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } else if (existing != null) {
            group.removeView(existing)
        }
    }
}
