/*
 * Shows a before image, an optional lineart image and an after image, all sized from the
 * container's measured dimensions. loadImages first fixes the container's aspect ratio from the
 * after image, then waits for a layout pass with a non-zero size to set the thumbnails' sizes,
 * margins and corner radii and the bottom strip's size. That listener removes itself after the
 * first pass that applies these sizes, so the work runs once per call.
 */
package com.dranonix.art.generator.view.puzzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import app.ui.binding.Puzzle1Binding
import app.logging.LogUtil

class PuzzleView1 constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int
) : BasePuzzleView(context, attributeSet, defStyleAttr) {

    /**
     * Set only by initLayout; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: Puzzle1Binding

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )


    override fun initLayout() {
        binding = Puzzle1Binding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun loadImages(beforeImage: String, afterImage: String, lineartImage: String?) {
        super.loadImages(beforeImage, afterImage, lineartImage)
        val viewTreeObserver = binding.clContainer.viewTreeObserver
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val viewWidth = binding.clContainer.width
                val viewHeight = binding.clContainer.height
                LogUtil.debug(
                    "PuzzleView1",
                    "$viewWidth,$viewHeight,${binding.clContainer.layoutParams.width}," + binding.clContainer.layoutParams.height
                )
                // Passes before the container is measured are skipped and the listener stays
                // registered for the next one.
                if (viewWidth != 0 && viewHeight != 0) {
                    val beforeSize = BitmapUtil.getImageSize(beforeImage)
                    val ratio = with(beforeSize) {
                        // Width over height of the before image; a zero height gives 0, which
                        // makes both thumbnails zero wide.
                        if (get(1) == 0) 0f else get(0) * 1.0f / get(1)
                    }

                    // Sizes are proportions of a 325-unit reference layout
                    val imgHeight = viewHeight * 86 / 325
                    // With viewHeight 650, imgHeight is 650 * 86 / 325 = 172, and a ratio of 0.75
                    // gives imgWidth 129.
                    val imgWidth = (imgHeight * ratio).toInt()
                    // The margin is 2/325 of the value coerceAtMost returns for the container's size, so
                    // it is 4 when that value is 650.
                    val margin = viewWidth.coerceAtMost(viewHeight) * 2 / 325

                    binding.ivBefore.layoutParams = binding.ivBefore.layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).apply {
                            width = imgWidth
                            height = imgHeight
                            marginStart = margin
                            topMargin = margin
                            bottomMargin = margin
                            // With a lineart image beside it, the gap between the two comes only
                            // from the lineart's own margins.
                            marginEnd = if (lineartImage == null) margin else 0
                        }
                    }
                    binding.ivBefore.setCornerRadius((DensityUtils.dpToPx(5f) - margin).toFloat())

                    binding.ivLineart.layoutParams = binding.ivLineart.layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).apply {
                            width = imgWidth
                            height = imgHeight
                            topMargin = margin
                            bottomMargin = margin
                            marginEnd = margin
                        }
                    }
                    // For a smaller side of 650 this radius is 10.
                    binding.ivLineart.setCornerRadius(viewWidth.coerceAtMost(viewHeight) * 5f / 325)

                    // For a smaller side of 650 this margin is 20.
                    val selectedMargin = viewWidth.coerceAtMost(viewHeight) * 10 / 325
                    binding.slBottom.layoutParams =
                        binding.slBottom.layoutParams.apply {
                            (this as ConstraintLayout.LayoutParams).apply {
                                // Fits one thumbnail plus its top and bottom margins, e.g. 172 + 2
                                // * 4 = 180.
                                height = margin * 2 + imgHeight
                                leftMargin = selectedMargin
                                bottomMargin = selectedMargin
                            }
                        }
                    binding.clContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)

        val size = BitmapUtil.getImageSize(afterImage)
        binding.clContainer.layoutParams =
            binding.clContainer.layoutParams.apply {
                (this as ConstraintLayout.LayoutParams).apply {
                    // Uses the first size element over the second, the same order the before-image
                    // ratio uses.
                    dimensionRatio = "${size[0]}:${size[1]}"
                }
            }
    }

    /**
     * Each getter hands one of the binding's image views to BasePuzzleView.
     */
    override val afterView: ImageView get() {
        return binding.ivAfter
    }

    override val beforeView: ImageView get() {
        return binding.ivBefore
    }

    override val lineartView: ImageView get() {
        return binding.ivLineart
    }

    override val selectedView: ImageView get() {
        return binding.ivSelected
    }
}
