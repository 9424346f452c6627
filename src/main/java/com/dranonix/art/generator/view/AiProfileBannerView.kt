package com.dranonix.art.generator.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The banner at the top of the AI-profile style page (AiProfileDisplayActivity): the style's
 * sample photos in a horizontally scrolling row with the style's name over their bottom edge.
 * It owns the bitmaps it is given and recycles them in recycle().
 */
class AiProfileBannerView(context: Context) : FrameLayout(context) {

    /** True once initViews has filled the banner; the page then skips a second build. */
    var init = false
        private set

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        setShadowLayer(4f, 0f, 1f, Color.BLACK)
        textSize = 18f
        gravity = Gravity.CENTER
    }
    private val bitmaps = mutableListOf<Bitmap>()

    init {
        addView(HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = (layoutHeight * 0.12f).toInt()
        })
    }

    /** Each photo is shown as a square as tall as the banner. */
    fun initViews(images: Array<Bitmap>, name: String) {
        row.removeAllViews()
        bitmaps.addAll(images)
        val side = layoutHeight.toInt()
        for (image in images) {
            row.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(image)
            }, LinearLayout.LayoutParams(side, side))
        }
        title.text = name
        init = true
    }

    fun recycle() {
        row.removeAllViews()
        bitmaps.forEach { if (!it.isRecycled) it.recycle() }
        bitmaps.clear()
        init = false
    }

    companion object {
        val screenWidth: Int
            get() = Resources.getSystem().displayMetrics.widthPixels

        /** The banner is a little shorter than the screen is wide. */
        val layoutHeight: Float
            get() = screenWidth * 0.8f
    }
}
