package com.weltetec.moledetect

import android.graphics.Bitmap
import java.io.File

/**
 * Stand-in for the native mole detection library's YOLOX net (not served). It runs no net: a
 * net loads when its parameter file is there, and detection finds no mole, the result
 * app.skin.SkinAnalyzer's callers already handle for skin without moles.
 */
object YOLOXDetector {
    private var loaded = false

    @JvmStatic
    fun initNet(paramPath: String?): Boolean {
        loaded = paramPath != null && File(paramPath).isFile
        return loaded
    }

    @JvmStatic
    fun detectMole(bitmap: Bitmap?): Array<DetectedObj>? {
        if (!loaded || bitmap == null || bitmap.isRecycled) return null
        return emptyArray()
    }

    @JvmStatic
    fun releaseNet() {
        loaded = false
    }
}
