/*
 * Shows a secondary style list as an overlay that points at a tapped item. showAt loads the
 * composed style ids into a horizontal list and converts the item's screen rect into this view's
 * coordinates. It then places an arrow above or below the item, sets the list container beside the
 * arrow and plays an expand animation. One ValueAnimator running from 0 to 2 drives both
 * directions: played forward it fades the overlay in and then widens the container from first-item
 * width to full width, and reversed it undoes both steps. The animating and pending flags keep
 * show and hide from overlapping, and while attached the view copies the selected secondary style
 * from the style view model into the adapter.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleSimpleAdapter
import com.dranonix.art.generator.bean.aidream.dreamedit.UserIntent
import com.dranonix.art.generator.bean.aidream.dreamedit.style.StylePageUIState
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.vm.DreamEditViewModel2
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import host.IViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.binding.DreamSecondaryDetailBinding

/**
 * 二级风格列表详情
 */
class DreamSecondaryDetailViewV2(context: Context, private val viewModelProvider: IViewModelProvider) : FrameLayout(context) {
    private val binding = DreamSecondaryDetailBinding.inflate(LayoutInflater.from(getContext()), this, true)
    /**
     * Resolved on first use, so the provider's request state must already hold this view model
     * when an item is first clicked.
     */
    private val vm by lazy {
        viewModelProvider.getRequestState().value.get(DreamEditViewModel2::class.java)
    }
    private val vmStyle by lazy {
        viewModelProvider.getRequestState().value.get(DreamStyleSelectViewModel::class.java)
    }
    private val adapter = DreamStyleSimpleAdapter(context)

    /**
     * True from the start of a show or hide animation until its onAnimationEnd; showAt, hideView
     * and startAnimation do nothing while it is set.
     */
    private var animating = false
    /**
     * Set when an expand starts and cleared when a hide starts, so a second expand and a hide of a
     * list that was never shown are both ignored.
     */
    private var pending = false

    /**
     * Reused buffer for the root's on-screen position, filled in by positionViews.
     */
    private val location = IntArray(2)
    /**
     * The target item's rect in this view's coordinates; every position getter reads it, so
     * positionViews must set it before they are used.
     */
    private val screenRect = Rect()

    /**
     * Example with ARROW_WIDTH 42, PADDING 60, PADDING_SMALL 24 and a screen 1080 wide: an item
     * centred at x 50 gives 50 - 21 = 29, which is raised to 84, and the upper bound is 1080 - 84
     * - 42 = 954.
     */
    private val arrowActualX: Int
        /**
         * 得到箭头实际应该的x 坐标位置
         */
        get() = (screenRect.centerX() - ARROW_WIDTH / 2)
            //最小左边到屏幕 PADDING + PADDING_SMALL，保证箭头和列表不要紧贴着屏幕
            .coerceAtLeast(PADDING + PADDING_SMALL)
            //最右边到屏幕 PADDING + PADDING_SMALL，保证箭头和列表不要紧贴着屏幕
            .coerceAtMost(DensityUtil.screenWidth() - PADDING - PADDING_SMALL - ARROW_WIDTH)

    /**
     * Compares against the root's height, so the root must already be laid out; with a height of
     * 0, any item centred below the top edge gets TOP.
     */
    private val secondaryListDirection: Int
        /**
         * 获取二级列表应该在item 上面还是下面
         */
        get() {
            //当前item的Y 坐标如果大于 view 的一半，那么二级列表就是在item 的上面
            return if (screenRect.centerY() > binding.root.height / 2) {
                Gravity.TOP
            } else {
                Gravity.BOTTOM
            }
        }

    /**
     * Measures the items currently in the adapter, so it only has a meaningful value after
     * adapter.loadItems.
     */
    private val stylesContainerWidth: Int
        /**
         * @return  计算得到 二级列表的容器的实际宽度
         */
        get() = (adapter.measureTotalWidth() + STYLES_PADDING * 2)
            // 容器宽度最大不能超过 parent 宽度 -2 * PADDING
            .coerceAtMost(DensityUtil.screenWidth() - PADDING * 2)

    private val stylesTranslationX: Float
        /**
         * @return 二级列表容器在X 轴上的平移距离（尽量让容器中心和箭头对齐）
         */
        get() {
            val stylesContainerWidth = stylesContainerWidth
            // Example: a container 600 wide with arrowActualX 84 and ARROW_WIDTH 42 gives x = 84 +
            // 21 - 300 = -195, which is pinned to PADDING (60). On a screen 1080 wide, an x of 500
            // would end 40 past 1080 - 60 and is pulled back to 420.
            var x = arrowActualX + ARROW_WIDTH / 2 - stylesContainerWidth / 2
            //左边碰壁时贴着左边 PADDING，右边碰壁时贴着右边 PADDING
            if (x < PADDING) {
                x = PADDING
            } else if (x + stylesContainerWidth + PADDING > DensityUtil.screenWidth()) {
                x = DensityUtil.screenWidth() - PADDING - stylesContainerWidth
            }
            return x.toFloat()
        }

    /**
     * Only called for hides that start from an item click.
     */
    private var cb: Callback2? = null

    init {
        // Picking a style reports it to the edit view model as a user choice with source 2, then
        // collapses the list so that onHidden fires once it is hidden.
        adapter.setListener(object : DreamStyleSimpleAdapter.OnSimpleItemClickListener {
            override fun onItemClick(dreamStyleItem: DreamStyleItem?) {
                vm.sendIntent(
                    UserIntent.SelectDreamStyleIntent(
                        dreamStyleItem = dreamStyleItem,
                        fromUser = true,
                        from = 2
                    )
                )
                hideView(true)
            }
        })
        binding.rvStyle.adapter = adapter
        binding.rvStyle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Starts hidden, and the first expand animation makes it visible.
        visibility = INVISIBLE
    }

    private var uiStateJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collector, so repeated attaches never run two collections at once.
        uiStateJob?.cancel()
        // Collects on the main thread because applyUiState touches the adapter and the
        // RecyclerView; the job ends only through cancel.
        uiStateJob = CoroutineScope(Dispatchers.Main).launch {
            vmStyle.uiState.collect {
                applyUiState(it.stylePageUIState)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the collector before the view leaves the window.
        uiStateJob?.cancel()
        uiStateJob = null
        super.onDetachedFromWindow()
    }

    /**
     * 隐藏二级列表
     */
    private fun hideView(animated: Boolean = false) {
        // Only hides a list that is expanded and idle; animated only decides whether onHidden is
        // called at the end.
        if (!animating && pending) {
            animating = true
            pending = false
            // Builds a new animator from the current widths and positions and plays it from 2 down
            // to 0, so the container first shrinks to first-item width and then fades out.
            createAnimator(animated).reverse()
        }
    }

    /**
     * 播放展开二级列表 的动画
     */
    private fun startAnimation() {
        // Ignored while an animation runs or while the list is already expanded.
        if (!animating && !pending) {
            animating = true
            pending = true
            createAnimator().start()
        }
    }

    /**
     * 变换view 的位置
     */
    private fun positionViews(rect: Rect) {
        // Subtracting the root's screen position turns the item's screen rect into local
        // coordinates for the translations below; for example, a root at (0, 80) and an item top
        // of 500 give a local top of 420.
        binding.root.getLocationOnScreen(location)
        screenRect.set(rect)
        screenRect.offset(-location[0], -location[1])
        //这里容器背景的挖孔,让下层的成员可以展示到屏幕上
        binding.hollowMaskView.setHollowScreenRect(rect)
        when (secondaryListDirection) {
            Gravity.TOP -> {
                //visible bottom arrow
                binding.vArrowDown.translationX = arrowActualX.toFloat()
                // The down arrow sits ARROW_OFFSET + ARROW_GAP above the item's top, and the
                // container's top is placed ARROW_HEIGHT above the arrow's top.
                binding.vArrowDown.translationY = (screenRect.top - ARROW_OFFSET - ARROW_GAP).toFloat()
                binding.flStylesContainer.translationX = stylesTranslationX
                binding.flStylesContainer.translationY = binding.vArrowDown.translationY - ARROW_HEIGHT
            }

            Gravity.BOTTOM -> {
                //visible top arrow
                binding.vArrowUp.translationX = arrowActualX.toFloat()
                // ARROW_TOP_OFFSET is negative, so the up arrow starts (ARROW_HEIGHT + ARROW_GAP)
                // / 2 above the item's bottom, and the container starts ARROW_GAP below the
                // arrow's top.
                binding.vArrowUp.translationY = (screenRect.bottom + ARROW_TOP_OFFSET).toFloat()
                binding.flStylesContainer.translationX = stylesTranslationX
                binding.flStylesContainer.translationY = binding.vArrowUp.translationY + ARROW_GAP
            }
        }
    }

    /**
     * 创建展开和关闭动画
     */
    private fun createAnimator(animated: Boolean = false): ValueAnimator {
        // Collapsed container: one item plus STYLES_PADDING wide and centred on the arrow.
        // Expanded container: the full clamped width at stylesTranslationX. All four values are
        // fixed when the animator is built, so each call reflects the current items and position.
        val listWidth1 = adapter.measureFirstItemWidth() + STYLES_PADDING
        val listWidth2 = stylesContainerWidth
        val listX1 = (arrowActualX + ARROW_WIDTH / 2 - listWidth1 / 2)
        val listX2 = stylesTranslationX

        // Values from 0 to 1 drive alpha and values from 1 to 2 drive the container, each over
        // half of the 600 ms. For example, at 1.5 the width is listWidth1 + 0.5 * (listWidth2 -
        // listWidth1).
        return ValueAnimator.ofFloat(0f, 2f)
            .setDuration(600)
            .apply {
                addUpdateListener {
                    val value = it.animatedValue
                    if (value is Float) {
                        if (value <= 1) {
                            alpha = value
                        } else {
                            binding.flStylesContainer.translationX = listX1 + (listX2 - listX1) * (value - 1f)
                            // A width change in layoutParams only takes effect after the
                            // requestLayout that follows.
                            binding.flStylesContainer.layoutParams.width = ((value - 1f) * (listWidth2 - listWidth1) + listWidth1).toInt()
                            binding.flStylesContainer.requestLayout()
                        }
                    }
                }
                // 动画状态监听回调
                addListener(object : AnimatorListenerAdapter() {
                    // Records whether the view was already visible when the run started; this
                    // tells a hide from a show, since showAt sets INVISIBLE just before starting.
                    private var wasVisible = false
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        wasVisible = visibility == VISIBLE
                        visibility = VISIBLE
                        when (secondaryListDirection) {
                            Gravity.TOP -> {
                                binding.vArrowDown.visibility = VISIBLE
                                binding.vArrowUp.visibility = INVISIBLE
                            }

                            Gravity.BOTTOM -> {
                                binding.vArrowDown.visibility = INVISIBLE
                                binding.vArrowUp.visibility = VISIBLE
                            }
                        }
                        // On a show, the container is reset to its collapsed width and position
                        // before the first frame; on a hide, alpha is forced to 1 so the reversed
                        // run begins fully opaque.
                        if (!wasVisible) {
                            binding.flStylesContainer.layoutParams = binding.flStylesContainer.layoutParams.apply {
                                width = listWidth1
                            }
                            binding.flStylesContainer.translationX = listX1.toFloat()
                        } else {
                            alpha = 1f
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Only a hide ends with the view INVISIBLE; both directions reset alpha to
                        // 1 and clear animating, which lets the next showAt or hideView run.
                        if (wasVisible) {
                            visibility = INVISIBLE
                            if (animated) cb?.onHidden()
                        }
                        // Re-applies the adapter's selection after every show and hide.
                        refreshAdapterSelection()
                        alpha = 1f
                        animating = false
                    }
                })
            }
    }

    private fun refreshAdapterSelection() {
        // Skipped while the RecyclerView is computing layout, because RecyclerView does not allow
        // adapter change notifications at that point.
        if (binding.rvStyle.isComputingLayout) {
            return
        }
        adapter.refreshSelection()
    }

    fun setCb(cb: Callback2?) {
        this.cb = cb
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showAt(composedDreamStyleItem: DreamStyleItem, itemViewScreenPosition: Rect) {
        // A call made during an animation is dropped, not queued.
        if (animating) {
            return
        }
        // Items are loaded before positioning because the container width getters measure the
        // loaded items.
        adapter.loadItems(composedDreamStyleItem.composeStyleIds)
        positionViews(itemViewScreenPosition)
        // Set to INVISIBLE right before starting, so onAnimationStart treats the run as a show.
        visibility = View.INVISIBLE
        startAnimation()
        // Tapping the root hides the list without calling onHidden; throttled taps and taps during
        // an animation are ignored.
        binding.root.setOnClickListener { view: View ->
            if (!ClickUtils.isThrottledDefault() && !animating) {
                hideView()
            }
        }
    }

    private fun applyUiState(uiState: StylePageUIState) {
        // If the RecyclerView is in the middle of layout, this update is dropped and not retried.
        if (binding.rvStyle.isComputingLayout) {
            return
        }
        adapter.setSelected(uiState.selectedSecondaryDreamStyle)
    }

    companion object {
        private val ARROW_HEIGHT = DensityUtil.dp(77f)
        private val ARROW_GAP = DensityUtil.dp(8f)
        private val ARROW_WIDTH = DensityUtil.dp(14f)
        private val ARROW_OFFSET = DensityUtil.dp(3f)
        /**
         * Negative: half of ARROW_HEIGHT + ARROW_GAP using integer division; only the BOTTOM
         * placement uses it.
         */
        private val ARROW_TOP_OFFSET = -(ARROW_HEIGHT + ARROW_GAP) / 2
        private val PADDING = DensityUtil.dp(20f)
        private val PADDING_SMALL = DensityUtil.dp(8f)
        private val STYLES_PADDING = DensityUtil.dp(7f)

        interface Callback2 {
            /**
             * 二级列表被隐藏后回调
             */
            fun onHidden()
        }
    }
}
