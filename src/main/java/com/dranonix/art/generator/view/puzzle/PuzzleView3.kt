/*
 * Sizes a before image, an after image and an optional line-art image so that all share one width
 * and their heights, each set by its image's aspect ratio, add up to this view's measured height.
 * loadImages passes loading to the base class and then waits for a global layout pass with a
 * nonzero measured height. It stores that height in literalViewHeight, detaches the listener and
 * calls layoutImages, which reads each file's size with BitmapUtil and writes the width and
 * heights into the three views' layout params.
 */
package com.dranonix.art.generator.view.puzzle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.dranonix.art.generator.utils.BitmapUtil
import app.ui.binding.PuzzleView3Binding

class PuzzleView3 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, def: Int = 0
) : BasePuzzleView(context, attributeSet, def) {

    private lateinit var binding: app.ui.binding.PuzzleView3Binding

    // 布局时使用的视图高度
    private var literalViewHeight: Int = 0

    override fun initLayout() {
        binding = PuzzleView3Binding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * 根据 literalViewHeight 和图片比例调整图片视图大小
     */
    private fun layoutImages(beforeImage: String, afterImage: String, lineartImage: String?) {
        // 确保 literalViewHeight 已经设置
        if (literalViewHeight <= 0) return

        // 获取图片尺寸
        val sourceSize = BitmapUtil.readImageSize(beforeImage)
        val afterSize = BitmapUtil.readImageSize(afterImage)
        // An absent or empty line-art path gets size 0,0, which gives it ratio 0 and so height 0.
        val lineartSize = if (!lineartImage.isNullOrEmpty())
            BitmapUtil.readImageSize(lineartImage)
        else
            intArrayOf(0, 0)

        // 计算图片宽高比
        val beforeRatio = if (sourceSize[0] != 0) sourceSize[1] * 1.0f / sourceSize[0] else 0f
        val afterRatio = if (afterSize[0] != 0) afterSize[1] * 1.0f / afterSize[0] else 0f
        val lineartRatio = if (lineartSize[0] != 0) lineartSize[1] * 1.0f / lineartSize[0] else 0f

        // 计算总比例
        val totalRatio = beforeRatio + afterRatio + lineartRatio
        // Dividing the height by the summed ratios gives the shared width: height 1200 with
        // entries 1000,500 (0.5), 1000,1000 (1.0) and no line art gives 800, so the heights are
        // 400 and 800, which add back to 1200 apart from toInt truncation; if every ratio is 0,
        // all sizes become 0.
        val equaliser = if (totalRatio == 0f) 0f else literalViewHeight / totalRatio

        // 应用比例到所有图片视图
        val width = equaliser.toInt()

        // 设置beforeImage尺寸
        val beforeParams = binding.ivBefore.layoutParams
        beforeParams.width = width
        beforeParams.height = (equaliser * beforeRatio).toInt()
        binding.ivBefore.layoutParams = beforeParams

        // 设置afterImage尺寸
        val afterParams = binding.ivAfter.layoutParams
        afterParams.width = width
        afterParams.height = (equaliser * afterRatio).toInt()
        binding.ivAfter.layoutParams = afterParams

        // 设置lineartImage尺寸
        val lineartParams = binding.ivLineart.layoutParams
        lineartParams.width = width
        lineartParams.height = (equaliser * lineartRatio).toInt()
        binding.ivLineart.layoutParams = lineartParams
    }

    override fun loadImages(beforeImage: String, afterImage: String, lineartImage: String?) {
        super.loadImages(beforeImage, afterImage, lineartImage)
        // The listener is registered on this view, not the binding root; the early return keeps it
        // attached until measuredHeight is nonzero, after which it runs layoutImages once per
        // loadImages call.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 使用measuredHeight作为布局高度
                (getMeasuredHeight()).also { literalViewHeight = it }

                // 如果高度为0，可能布局还未完成
                if (literalViewHeight == 0) return

                // 移除监听器
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 调整图片大小
                layoutImages(beforeImage, afterImage, lineartImage)
            }
        })
    }

    /**
     * These getters expose the binding views to the base class and are valid only after
     * initLayout.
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

    // 供外部设置literalViewHeight
    fun setLiteralViewHeightForLayout(height: Int) {
        // The stored value matters only on the next layoutImages call, and the layout listener
        // overwrites it with measuredHeight just before making that call.
        this.literalViewHeight = height
    }
}
