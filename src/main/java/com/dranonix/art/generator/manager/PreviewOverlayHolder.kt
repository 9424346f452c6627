/*
 * Holds a process-wide preview bitmap and overlay layout; clear recycles the bitmap through
 * BitmapUtil and detaches the overlay from any parent view before dropping its reference.
 */
package com.dranonix.art.generator.manager

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dranonix.art.generator.utils.BitmapUtil

@SuppressLint("StaticFieldLeak")
object PreviewOverlayHolder {
    private var bitmap: Bitmap? = null
    private var overlayLayout: FrameLayout? = null

    fun clear() {
        BitmapUtil.recycleBitmap(bitmap)

        overlayLayout?.let { layout ->
            (layout.parent as? ViewGroup)?.removeView(layout)
        }
        overlayLayout = null
    }
}
