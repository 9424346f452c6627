/*
 * Shows a popup listing the styles that make up a tapped style item, with an arrow pointing at
 * that item, and passes the item's screen rectangle to a mask view. showAt loads the style ids
 * into the horizontal list. It then converts the item's screen rectangle into local coordinates,
 * places the arrow and list above or below the item, and starts one animator. Hiding builds a
 * fresh copy of that animator and plays it in reverse. isAnimating and isShowRequested together
 * reject overlapping show and hide requests. Picking a style updates the view model and hides with
 * a dismiss callback; tapping the backdrop hides without one.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter2
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.vm.DreamStyleViewModel
import app.ui.binding.DreamSecondaryDetailBinding

class DreamStyleBubbleView(
    context: Context,
    private val vmBase: DreamStyleViewModel,
) : FrameLayout(context) {

    companion object {
        private val ITEM_WIDTH = DensityUtil.dpToPx(77f)
        private val ITEM_MARGIN = DensityUtil.dpToPx(8f)
        private val ARROW_WIDTH = DensityUtil.dpToPx(14f)
        private val ARROW_HEIGHT = DensityUtil.dpToPx(3f)
        /**
         * This is the negative of half of ITEM_WIDTH plus ITEM_MARGIN. positionBubble adds it to
         * the item's bottom edge, so the upward arrow sits that far above the bottom.
         */
        private val ARROW_OFFSET_Y = -(ITEM_WIDTH + ITEM_MARGIN) / 2
        private val SIDE_PADDING = DensityUtil.dpToPx(20f) //左右间距，即display窗口侧边距
        private val ARROW_PADDING = DensityUtil.dpToPx(8f) //箭头距离窗口侧边的最小距离
        private val STYLES_PADDING = DensityUtil.dpToPx(7f) // 插图距离水波纹侧边的距离

        interface DismissListener {
            fun onDismiss()
        }
    }

    private val binding = DreamSecondaryDetailBinding.inflate(LayoutInflater.from(context), this, true)
    private val styleAdapter = DreamStyleAdapter2(context, vmBase)
    private val locationInWindow = IntArray(2)
    private val itemRect = Rect()
    /**
     * The single dismiss listener is replaced by each setCb call and is only called after a hide
     * that was started with notifyDismiss.
     */
    private var dismissListener: Companion.DismissListener? = null
    /**
     * This is true from an accepted show or hide call until that animator's onAnimationEnd; while
     * it is set, showAt, backdrop taps and further show or hide calls are ignored.
     */
    private var isAnimating = false
    /**
     * This records whether the last accepted request was a show. It flips before the animation
     * runs, so it reflects the target state rather than what is on screen.
     */
    private var isShowRequested = false

    init {
        styleAdapter.setListener(object : DreamStyleAdapter2.OnItemClickListener {
            override fun onItemClick(dreamStyleItem: DreamStyleItem?) {
                // Choosing a style applies it through the view model and hides with notifyDismiss,
                // so the dismiss callback fires once the hide animation ends.
                vmBase.setStyle(dreamStyleItem, true)
                animateHide(true)
            }
        })
        binding.rvStyle.setAdapter(styleAdapter)
        binding.rvStyle.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        // The view starts invisible. The animator's start handler treats an invisible view as a
        // show and a visible one as a hide.
        visibility = INVISIBLE
        // Selection changes are observed only when the context is a LifecycleOwner; otherwise the
        // selection refreshes only at the end of each animation.
        getLifeCycleOwner()?.let { vmBase.observeSecondaryStyle(it) { item: DreamStyleItem ->
            onStyleItemChanged(item)
        } }
    }

    private fun getLifeCycleOwner(): LifecycleOwner? {
        val owner = context
        if (owner is LifecycleOwner) {
            return owner
        }
        return null
    }

    private fun getSecondaryListDirection(): Int {
        // The list opens toward the roomier side. An item centred below the root's vertical middle
        // gets the list above it (TOP); otherwise it goes below. For example, with a root height
        // of 2000, a centre of 1500 gives TOP and a centre of exactly 1000 gives BOTTOM. This
        // reads itemRect, so positionBubble must set it first.
        if (itemRect.centerY() > binding.root.height / 2) {
            return Gravity.TOP
        }
        return Gravity.BOTTOM
    }

    /**
     * 箭头实际X坐标：
     * 以点击项 itemRect.centerX 为准，
     * 如果距离左右侧不足 PADDING 的距离+箭头宽度，则箭头取极限位置
     */
    private fun getArrowActualX(): Int {
        // At density 1 on a 360 px screen the allowed range is 28..318, so an item centred at 10
        // gives 10 - 7 = 3, which is raised to 28. Because coerceAtMost runs last, the upper bound
        // wins if the screen is too narrow for both limits.
        return (itemRect.centerX() - ARROW_WIDTH / 2)
            .coerceAtLeast(SIDE_PADDING + ARROW_PADDING)
            .coerceAtMost(DensityUtil.getScreenWidthCached() - SIDE_PADDING - ARROW_PADDING - ARROW_WIDTH)
    }

    /**
     * 插图TranslationX:
     * 插图容器以箭头中心居中，
     * 如果超出左右侧边距 SIDE_PADDING，则贴边
     */
    private fun getStylesTranslationX(): Float {
        val currentStyleContainerWidth = getStylesContainerWidth()
        // The container is centred on the arrow's centre and then pushed inside the side padding.
        // For example, at density 1 on a 360 screen, a 200 wide container with the arrow at 300
        // gives 300 + 7 - 100 = 207. Since 207 + 200 + 20 exceeds 360, it becomes 360 - 20 - 200 =
        // 140.
        var x = getArrowActualX() + ARROW_WIDTH / 2 - currentStyleContainerWidth / 2
        if (x < SIDE_PADDING) {
            x = SIDE_PADDING
        } else if (x + currentStyleContainerWidth + SIDE_PADDING > DensityUtil.getScreenWidthCached()) {
            x = DensityUtil.getScreenWidthCached() - SIDE_PADDING - currentStyleContainerWidth
        }
        return x.toFloat()
    }

    /**
     * 插图容器宽度:
     * 如果插图项目宽度 < 窗口宽度，则取插图总宽度
     * 如果插图项目宽度 > 窗口宽度，则填满窗口(左右侧边距 SIDE_PADDING)
     */
    private fun getStylesContainerWidth(): Int {
        // At density 1 on a 360 screen, items measuring 500 give 500 + 14 = 514, which is capped
        // to 360 - 40 = 320.
        return (styleAdapter.measureTotalWidth() + STYLES_PADDING * 2)
            .coerceAtMost(DensityUtil.getScreenWidthCached() - SIDE_PADDING * 2)
    }

    private fun animateHide(notifyDismiss: Boolean = false) {
        // Requests are ignored mid-animation or when already hidden. Clearing isShowRequested
        // before reversing lets a later show pass its guard once this animation ends.
        if (isAnimating || !isShowRequested) {
            return
        }
        isAnimating = true
        isShowRequested = false
        // Reversing runs the value from 2 down to 0. The list first shrinks back to the first
        // item's width and slides to its starting offset, and only then does the view fade out.
        createAnimator(notifyDismiss).reverse()
    }

    private fun createAnimator(notifyDismiss: Boolean = false): ValueAnimator {
        // These are the start state of the second phase: one first item wide plus one
        // STYLES_PADDING, centred on the arrow. The end state is the full width with the clamped
        // offset. All four values are computed now, so they follow itemRect and the loaded items
        // at creation time.
        val initStyleContainerWidth = styleAdapter.measureFirstItemWidth() + STYLES_PADDING
        val stylesWidth = getStylesContainerWidth()
        val initStylesTranslationX = getArrowActualX() + ARROW_WIDTH / 2 - initStyleContainerWidth / 2
        val stylesTranslationX = getStylesTranslationX()

        // One 600 ms run over 0..2. Values up to 1 drive the view's alpha. Values above 1
        // interpolate the container's translationX and width linearly, re-laying it out on each
        // frame.
        return ValueAnimator.ofFloat(0f, 2f)
            .setDuration(600L).apply {
                addUpdateListener {
                    val animatedValue = it.animatedValue
                    if (animatedValue is Float) {
                        if (animatedValue <= 1f) {
                            alpha = animatedValue
                        } else {
                            binding.flStylesContainer.translationX =
                                initStylesTranslationX + (stylesTranslationX - initStylesTranslationX) * (animatedValue - 1f)
                            binding.flStylesContainer.layoutParams.width =
                                (initStyleContainerWidth + (stylesWidth - initStyleContainerWidth) * (animatedValue - 1f)).toInt()
                            binding.flStylesContainer.requestLayout()
                        }
                    }
                }
                addListener(object : AnimatorListenerAdapter() {

                    private var wasVisible = false
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // wasVisible tells the two directions apart: invisible at start means a
                        // show, visible means a hide.
                        wasVisible = this@DreamStyleBubbleView.visibility == VISIBLE
                        this@DreamStyleBubbleView.visibility = VISIBLE
                        // Only the arrow that points at the item is shown. A list below the item
                        // (BOTTOM) uses the up arrow, and a list above it uses the down arrow.
                        when (getSecondaryListDirection()) {
                            Gravity.BOTTOM -> {
                                binding.vArrowDown.visibility = INVISIBLE
                                binding.vArrowUp.visibility = VISIBLE
                            }
                            Gravity.TOP -> {
                                binding.vArrowDown.visibility = VISIBLE
                                binding.vArrowUp.visibility = INVISIBLE
                            }
                        }
                        // On show, the container is reset to its start width and offset before the
                        // first frame, and reassigning layoutParams applies the width. On hide,
                        // alpha is set to 1 because the fade only happens in the final half.
                        if (!wasVisible) {
                            binding.flStylesContainer.layoutParams.width = initStyleContainerWidth
                            binding.flStylesContainer.layoutParams = binding.flStylesContainer.layoutParams
                            this@DreamStyleBubbleView.binding.flStylesContainer.translationX = initStylesTranslationX.toFloat()
                        } else {
                            alpha = 1f
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Only a hide ends by making the view invisible and, if requested, calling
                        // the dismiss listener. Both directions then refresh the selection,
                        // restore alpha to 1 and clear isAnimating.
                        if (wasVisible) {
                            this@DreamStyleBubbleView.visibility = INVISIBLE
                            if (notifyDismiss) {
                                dismissListener?.onDismiss()
                            }
                        }
                        refreshStyles()
                        this@DreamStyleBubbleView.alpha = 1f
                        isAnimating = false
                    }
                })
            }
    }

    private fun onStyleItemChanged(item: DreamStyleItem) {
        // The item argument is unused; the adapter reads the current selection itself.
        refreshStyles()
    }

    private fun refreshStyles() {
        // RecyclerView does not allow adapter change notifications while it computes a layout. A
        // skipped refresh is made up by the next style change or the next animation end.
        if (binding.rvStyle.isComputingLayout) {
            // 如果正在计算布局，则不执行刷新
            return
        }
        styleAdapter.refreshSelection()
    }

    /**
     * 根据点击项的屏幕位置摆放箭头与插图容器
     */
    private fun positionBubble(
        rect: Rect
    ) {
        // The incoming rect is in screen coordinates. Subtracting the root's screen position gives
        // root-local coordinates in itemRect, which the direction and arrow helpers read. The mask
        // still receives the unconverted screen rect.
        binding.root.getLocationOnScreen(locationInWindow)
        itemRect.set(rect)
        itemRect.offset(-locationInWindow[0], -locationInWindow[1])
        binding.hollowMaskView.setHollowScreenRect(rect)
        when (getSecondaryListDirection()) {
            Gravity.BOTTOM -> {
                // The up arrow is lifted from the item's bottom by ARROW_OFFSET_Y, and the list
                // starts ITEM_MARGIN below the arrow.
                binding.vArrowUp.translationX = getArrowActualX().toFloat()
                binding.vArrowUp.translationY = (itemRect.bottom + ARROW_OFFSET_Y).toFloat()
                binding.flStylesContainer.translationX = getStylesTranslationX()
                binding.flStylesContainer.translationY = binding.vArrowUp.translationY + ITEM_MARGIN
            }
            Gravity.TOP -> {
                // The down arrow sits ARROW_HEIGHT plus ITEM_MARGIN above the item's top, and the
                // list starts ITEM_WIDTH above the arrow.
                binding.vArrowDown.translationX = getArrowActualX().toFloat()
                binding.vArrowDown.translationY = (itemRect.top - ARROW_HEIGHT - ITEM_MARGIN).toFloat()
                binding.flStylesContainer.translationX = getStylesTranslationX()
                binding.flStylesContainer.translationY = binding.vArrowDown.translationY - ITEM_WIDTH
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showAt(
        composedDreamStyleItem: DreamStyleItem,
        itemViewScreenPosition: Rect
    ) {
        if (isAnimating) {
            return
        }
        // Items are loaded before positioning because the container's width and offset come from
        // the measured item widths. Forcing INVISIBLE next makes the animator treat the run as a
        // show.
        styleAdapter.loadItems(composedDreamStyleItem.composeStyleIds)
        positionBubble(itemViewScreenPosition)
        visibility = INVISIBLE
        show()
        binding.root.setOnClickListener (this::onContainerClick)
    }

    private fun onContainerClick(view: View) {
        // Backdrop taps are throttled and ignored mid-animation. They hide without notifying the
        // dismiss listener.
        if (ClickUtil.isThrottledDefault()) return
        if (isAnimating ) return
        animateHide()
    }

    private fun show() {
        // A show is refused mid-animation or while a show is already in effect. Setting both flags
        // before starting blocks a second request until onAnimationEnd.
        if (isAnimating || isShowRequested) {
            return
        }
        isAnimating = true
        isShowRequested = true
        createAnimator().start()
    }

    fun setCb(listener: Companion.DismissListener) {
        this.dismissListener = listener
    }
}
