/*
 * Puzzle cell that places its before, after and lineart images side by side at one shared height,
 * so together they fill the measured width while each keeps its aspect ratio. loadImages starts
 * the Glide loads through the base class. It then waits for the first layout pass with a non-zero
 * width, reads each image's pixel size via BitmapUtil and sets each view's layout params once.
 */
package com.dranonix.art.generator.view.puzzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.dranonix.art.generator.utils.BitmapUtil
import app.ui.binding.PuzzleViewBinding2

class PuzzleView4 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0
) : BasePuzzleView(context, attributeSet, defStyleAttr) {
    /**
     * Assigned by initLayout during base construction; having no initializer, it is not reset by
     * this class's own initialization.
     */
    private lateinit var binding: PuzzleViewBinding2

    override fun initLayout() {
        binding = PuzzleViewBinding2.inflate(LayoutInflater.from(context), this, true)
    }

    override val beforeView: ImageView
        get() = binding.beforeImage

    override val afterView: ImageView
        get() = binding.afterImage

    override val lineartView: ImageView
        get() = binding.lineartImage

    override val selectedView: ImageView
        get() = binding.selectedImage

    override fun loadImages(
        beforeImage: String, afterImage: String, lineartImage: String?
    ) {
        super.loadImages(beforeImage, afterImage, lineartImage)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val totalWidth: Int = getMeasuredWidth()
                // Before the first measure the width is 0; returning without removal keeps the
                // listener, which retries on the next layout pass.
                if (totalWidth == 0) {
                    return
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val beforeSize: IntArray = BitmapUtil.getImageSize(beforeImage)
                val afterSize: IntArray = BitmapUtil.getImageSize(afterImage)
                val lineSize: IntArray = BitmapUtil.getImageSize(lineartImage)
                // Width over height, taking index 0 as width and 1 as height; a zero height gives
                // 0, so that view gets zero width instead of a division by zero.
                val beforeWidthRatio: Float =
                    if (beforeSize[1] == 0) 0f else (beforeSize[0] * 1f) / beforeSize[1]
                val afterWidthRatio: Float =
                    if (afterSize[1] == 0) 0f else (afterSize[0] * 1f) / afterSize[1]
                val lineartWidthRatio: Float =
                    if (lineSize[1] == 0) 0f else (lineSize[0] * 1f) / lineSize[1]
                // Example: 400×300, 800×600 and 400×300 each give a ratio of 1.333, for a total of
                // 4.0; with totalWidth 1080 the scale is 270, so every view is 270 px tall and 360
                // px wide, 1080 in all.
                val totalRatio: Float = beforeWidthRatio + afterWidthRatio + lineartWidthRatio
                val scale: Float = if (totalRatio == 0f) 0f else totalWidth * 1f / totalRatio
                // The shared height; widths are ratio × scale, so they add up to totalWidth less a
                // few pixels lost to truncation, and all ratios being 0 collapses every size to 0.
                val height: Int = scale.toInt()
                val beforeLayoutParam: ViewGroup.LayoutParams =
                    binding.beforeImage.getLayoutParams()
                beforeLayoutParam.height = height
                beforeLayoutParam.width = (beforeWidthRatio * scale).toInt()
                binding.beforeImage.setLayoutParams(beforeLayoutParam)
                val afterLayoutParam: ViewGroup.LayoutParams =
                    binding.afterImage.getLayoutParams()
                afterLayoutParam.height = height
                afterLayoutParam.width = (afterWidthRatio * scale).toInt()
                binding.afterImage.setLayoutParams(afterLayoutParam)
                val lineartLayoutParam: ViewGroup.LayoutParams =
                    binding.lineartImage.getLayoutParams()
                lineartLayoutParam.height = height
                lineartLayoutParam.width = (lineartWidthRatio * scale).toInt()
                binding.lineartImage.setLayoutParams(lineartLayoutParam)
            }
        })
    }
}
