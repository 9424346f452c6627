/*
 * Lets the user place an image for AI expansion in one of three modes selected by
 * expandTypeLiveData, and sends the chosen frame to expandImage. All editing state lives in
 * AiExpandViewModel LiveData: the image path and pixel size, the chosen ratio and scale, bgRect
 * and imgRect in container pixels for modes 0 and 1, and freeFrameRect with the image-view width
 * and height for mode 2. An image arrives from the intent, onNewIntent or a crop result. It is
 * decoded and saved as a new jpg on a background thread, then posted back to set
 * imagePathLiveData, whose observer reads the size, builds the rects for the current mode and
 * refreshes the preview. Mode switches animate the tab underline, the panel alpha and the frame
 * size, and vMask covers the screen while any of those animations runs. updateToolSelection and
 * updateRatioHint keep the create button's selected state, which gates requestExpand.
 */
package com.dranonix.art.generator.activity.aiexpand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.task5.FeatureType
import com.dranonix.art.generator.activity.BaseActivity
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.adapter.RatioSelectAdapter
import com.dranonix.art.generator.bean.aiexpand.AiExpandScaleType
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.TextMessageDialog
import com.dranonix.art.generator.dialog.UploadTipDialog
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.DreamEffectManager
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.ImageLocatorView
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBarListener
import com.dranonix.art.generator.vm.UserInfoManager
import app.gesture.SimpleTouchGestureDetector
import app.ui.binding.AiExpandEditBinding
import app.files.FileUtils
import viewmodel.AiExpandViewModel
import java.io.File
import kotlin.math.abs
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Expand types: 0 = ratio expand, 1 = free expand (scale), 2 = free crop
class AiExpandEditActivity : BaseActivity(){
    companion object{
        /**
         * A 10dp inset on each side of the display area, removed before fitting the viewport in
         * modes 0 and 1, so the frame never touches the container edge there.
         */
        private val padding = DensityUtils.dp2px(10f).toFloat()
    }

    private lateinit var binding: AiExpandEditBinding
    /**
     * Recycled both when replaced in applyBitmapResult and in onDestroy. hasImage checks its
     * validity, so touch handling, hints and create-button state all depend on it.
     */
    private var currentBitmap: Bitmap? = null
    /**
     * Read from preferences in initFromIntent. Together with hintDismissed it decides whether
     * updateRatioHint shows the move hint in mode 0.
     */
    private var isGuideEnabled = false
    /**
     * One-shot guard for the max-size toast. Both size paths set it to false after showing the
     * toast, and only initFromIntent sets it back to true.
     */
    private var shouldShowMaxSizeToast = true
    /**
     * Set the first time a mode 0 layout is applied. onDestroy then increments the fixed-ratio
     * counter once for this activity instance, however many times mode 0 was shown.
     */
    private var isGuideEnabled2 = false
    /**
     * Set by dispatchTouchEvent on the first touch release while the move hint is visible. It
     * keeps the hint hidden for the rest of this screen.
     */
    private var hintDismissed = false

    /**
     * The lazy delegate postpones the first read until after construction, so it can use
     * viewModelStoreLazy even though that field is declared further down.
     */
    private val viewModel: AiExpandViewModel by lazy {
        viewModelStoreLazy.value.get(AiExpandViewModel::class.java)
    }
    private val adapter = RatioSelectAdapter()
    /**
     * Read once at construction. The adapter, findOtherRatio and the ratio-selection bounds check
     * all index into this same list.
     */
    private val ratioItems: List<DreamCanvasItem> = ConfigManager2.getInstance().getBasicCanvasItems()
    /**
     * Non-null while a shrink runs. startFrameShrink returns early while it is set, and only
     * cancelFrameShrink clears it; the end listener does not. A finished shrink therefore still
     * blocks a new one until the locator reports a refresh, a snap reset or a zero border.
     */
    private var shrinkAnimator: ValueAnimator? = null

    /**
     * Filled by imageLocator.getImageUiBounds inside adjustAimScale and read straight afterwards;
     * it holds no state between calls.
     */
    private val imageViewRect = RectF()
    /**
     * Path of the most recently saved source file. The image-path observer deletes it when a newer
     * path arrives, and requestExpand clears it so the file just sent for expansion is not deleted
     * by the next image.
     */
    private var lastExpandPath = ""
    private val frameShrinkDuration = 2000L
    /**
     * True from the first shrink update until the animator ends or is cancelled. The first update
     * uses it to snapshot freeFrameRect exactly once per run.
     */
    private var isFrameResizing = false

    /**
     * Reused output buffer for the fitted expand-area size. animateFrameTo stores a reference to
     * it rather than a copy, so each animation frame reads whatever the buffer holds at that
     * moment.
     */
    private val viewportBuffer = FloatArray(2)

    /**
     * Reused output buffer for the image size inside the expand area. Like viewportBuffer, a later
     * layout pass rewrites the targets of an animation that is still running.
     */
    private val scaledViewportSize = FloatArray(2)

    /**
     * Drives only mode 0, through vFixedExpandTouch. Touch down shows the edge and dot overlays, a
     * single-finger drag moves the image within bgRect, and touch up hides the overlays again.
     */
    private val gestureListener = object : SimpleTouchGestureDetector() {
        private var view: View? = null

        override fun onTouchDown(startX: Float, startY: Float) {
            super.onTouchDown(startX, startY)
            if (viewModel.expandTypeLiveData.value == 0) {
                binding.esvUserImageEdge.visibility = View.VISIBLE
                binding.vDotEdge.visibility = View.VISIBLE
            }
        }

        override fun onTouchUp(startX: Float, startY: Float, isClick: Boolean) {
            super.onTouchUp(startX, startY, isClick)
            if (isClick) {
                clickListener.onClick(view)
            }
            if (viewModel.expandTypeLiveData.value == 0) {
                binding.esvUserImageEdge.visibility = View.INVISIBLE
                binding.vDotEdge.visibility = View.INVISIBLE
            }
            // Cleared only after the click has been forwarded. While it is set, onViewClick
            // ignores every click, so buttons tapped mid-gesture do nothing.
            isGestureActive = false
        }

        override fun onSingleDrag(startX: Float, startY: Float, dx: Float, dy: Float) {
            super.onSingleDrag(startX, startY, dx, dy)
            if (viewModel.expandTypeLiveData.value == 0) {
                dragFrame(dx, dy)
            }
        }

        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // Remembers the touched view for the click forwarded on touch up, and marks the
                // gesture as active before the base detector handles the event.
                view = v
                isGestureActive = true
            }
            return super.onTouch(v, event)
        }
    }

    /**
     * Shows the loading overlay with a spinning animation. The empty click listener makes the
     * overlay consume taps, so controls underneath stay unreachable until hideProgress hides it.
     */
    private fun showLoading5() {
        binding.flLoading.visibility = View.VISIBLE
        val loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading)
        loadingAnimation.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(loadingAnimation)
        binding.flLoading.setOnClickListener {}
    }

    /**
     * Only mode 2 is checked. The toast fires when the free frame is within 0.0001 of three times
     * the image-view size on both axes; for example, a 200x150 image view with a 600x450 frame
     * triggers it, once per screen.
     */
    private fun checkMaxSizeReached() {
        val width = viewModel.imageViewWidthLiveData.value!!
        val height = viewModel.imageViewHeightLiveData.value!!
        val type = viewModel.expandTypeLiveData.value
        if (type == 2) {
            val currentRect = viewModel.freeFrameRectLiveData.value
            if (width != 0f && height != 0f && currentRect != null) {
                val expectedWidth = width * 3
                val expectedHeight = height * 3
                if (abs(expectedWidth - currentRect.width()) < 0.0001 && abs(
                        expectedHeight - currentRect.height()
                    ) < 0.0001 && shouldShowMaxSizeToast) {
                    ToastUtils.showResToast(R.string.free_expand_reached_max_size)
                    shouldShowMaxSizeToast = false
                }
            }
        }
    }

    /**
     * Fires in mode 2 when the new frame area is smaller than frameArea, which still holds the
     * area from the previous freeFrameRect change, and the frame now matches the image-view size.
     * For example, a previous frame of 300x200 (area 60000) shrinking to 200x150 over a 200x150
     * image view shows the min-size toast. Unlike the max check, this toast is not limited to
     * once.
     */
    private fun checkMinSizeReached() {
        val width = viewModel.imageViewWidthLiveData.value!!
        val height = viewModel.imageViewHeightLiveData.value!!
        val type = viewModel.expandTypeLiveData.value
        if (type == 2) {
            val currentRect = viewModel.freeFrameRectLiveData.value
            if (width != 0f && height != 0f && currentRect != null) {
                if (frameArea - currentRect.width() * currentRect.height() > 0.0001 && abs(
                        width - currentRect.width()
                    ) < 0.0001 && abs(
                        height - currentRect.height()
                    ) < 0.0001) {
                    ToastUtils.showResToast(R.string.free_expand_reached_min_size)
                }
            }
        }
    }

    // 动画相关变量
    private var isContentAnimating = false
    /**
     * The three animation flags together decide vMask visibility and whether a ratio tap is
     * accepted. Each is cleared by the end listener of its own animator.
     */
    private var isFrameAnimating = false
    private var isTabAnimating = false
    private val animDuration = 300L
    /**
     * The selected tab underline grows from tabWidthMin to tabWidthMax, while the other underlines
     * shrink by the same amount.
     */
    private val tabWidthMax = DensityUtils.dp2px(16f)
    private val tabWidthMin = DensityUtils.dp2px(2f)
    private var tabWidthAnimator: ValueAnimator? = null
    private var tabFadeAnimator: ValueAnimator? = null
    /**
     * Scratch rect reused by updateToolSelection in mode 2, so it is not allocated on every call.
     */
    private val tempRect = RectF()

    /**
     * One listener shared by all buttons. onViewClick tells them apart by view identity and
     * applies the throttle and the gesture check first.
     */
    private val clickListener = View.OnClickListener {
        onViewClick(it)
    }

    private var isGestureActive = false
    /**
     * Area of the free frame as of the previous freeFrameRect change. It is updated after the size
     * checks in that observer, which is what lets checkMinSizeReached see a shrink.
     */
    private var frameArea = 0f

    /**
     * Shared by the lazy viewModel and getViewModelHolder, so both resolve through the same
     * ViewModelProvider for this activity.
     */
    private val viewModelStoreLazy = Lazy<ViewModelProvider> {
        ViewModelProvider(this)
    }

    // Snapshot of the free frame rect taken when a shrink animation starts
    private var imageLocatorRect: RectF = RectF()

    /**
     * Animates the image-view width from its current value down to computeMaxFrameSize over
     * frameShrinkDuration, shrinking the free frame with it. borderDir names the edges held still
     * during scaling, and anchorDir names the edges pinned back to their starting position. The
     * frame is kept within three times the image-view size; if a step would break that on both
     * axes, only a one-time toast is shown.
     */
    private fun startFrameShrink(anchorDir: Int, borderDir: Int) {
        if (shrinkAnimator != null) return
        Log.e("frameShrink", "anchor=" + directionName(anchorDir))
        Log.e("frameShrink", "border=" + directionName(borderDir))
        val startSize = viewModel.imageViewWidthLiveData.value!! * 1.0f
        val endSize = computeMaxFrameSize()
        val animator = ValueAnimator.ofFloat(startSize, endSize).setDuration(
            frameShrinkDuration
        )
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Image height-to-width ratio in pixels, so animatedSize * minFirst is the image-view
            // height for a given width. For example, a 400x300 image gives 0.75. A zero width
            // gives 0, which makes the height limit below always pass.
            private val minFirst =
                if (viewModel.imgWidthLiveData.value != 0) viewModel.imgHeightLiveData.value!! * 1.0f / viewModel.imgWidthLiveData.value!!
                else 0f
            // Captured when the listener is created, before start, so it equals startSize. The
            // ratio below is measured against it.
            private val startScale = viewModel.imageViewWidthLiveData.value!!

            // The centre of the display area is captured once. A layout change during the shrink
            // does not move the scaling centre.
            private val cX = binding.flDisplayArea.width / 2f
            private val cY = binding.flDisplayArea.height / 2f
            private val rect = RectF()

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedSize = animation.animatedValue as? Float ?: return
                // Values above the starting width are skipped. If computeMaxFrameSize is larger
                // than the current width, the whole animation changes nothing.
                if (animatedSize > startScale) return
                // The first accepted update copies freeFrameRect into imageLocatorRect. Every
                // later step scales from this fixed snapshot rather than from the last step, so
                // rounding errors do not build up.
                if (!isFrameResizing) {
                    imageLocatorRect.set(RectF(viewModel.freeFrameRectLiveData.value))
                    rect.set(imageLocatorRect)
                    isFrameResizing = true
                }

                val aspectEnforce = animatedSize * minFirst
                // Edges not named in borderDir are scaled about the centre. For example, with
                // startScale 300, animatedSize 240 (ratio 0.8), cX 500 and a snapshot left edge of
                // 100, the new left is 500 + (100 − 500) * 0.8 = 180.
                val ratio = animatedSize / startScale
                if ((borderDir and Gravity.LEFT) != Gravity.LEFT) rect.left =
                    cX + (imageLocatorRect.left - cX) * ratio
                if ((borderDir and Gravity.RIGHT) != Gravity.RIGHT) rect.right =
                    cX + (imageLocatorRect.right - cX) * ratio
                if ((borderDir and Gravity.TOP) != Gravity.TOP) rect.top =
                    cY + (imageLocatorRect.top - cY) * ratio
                if ((borderDir and Gravity.BOTTOM) != Gravity.BOTTOM) rect.bottom =
                    cY + (imageLocatorRect.bottom - cY) * ratio

                // Anchor edges are then reset to the snapshot, overriding the scaling above for
                // those sides. LEFT wins over RIGHT and TOP wins over BOTTOM when both bits are
                // present.
                if ((anchorDir and Gravity.LEFT) == Gravity.LEFT) rect.left =
                    imageLocatorRect.left
                else if ((anchorDir and Gravity.RIGHT) == Gravity.RIGHT) rect.right =
                    imageLocatorRect.right
                if ((anchorDir and Gravity.TOP) == Gravity.TOP) rect.top =
                    imageLocatorRect.top
                else if ((anchorDir and Gravity.BOTTOM) == Gravity.BOTTOM) rect.bottom =
                    imageLocatorRect.bottom


                // The frame may be at most three times the image view on each axis. Both limits
                // within range: commit the rect as is. Only the height over: recompute the
                // vertical anchor edge from its opposite edge. Only the width over: recompute the
                // horizontal anchor edge likewise. Both over: commit nothing and show the max
                // toast once.
                if (animatedSize * 3 >= rect.width()) {
                    //调节高
                    if (aspectEnforce * 3 >= rect.height()) {
                        setZoomWidth(animatedSize)
                        viewModel.freeFrameRectLiveData.value?.apply {
                            set(rect)
                            // The rect is copied into the existing LiveData RectF and then set
                            // again, so observers fire with the same object they already hold.
                            viewModel.freeFrameRectLiveData.setValue(this)
                        }
                        updateToolSelection()
                        // In mode 2, applyExpandLayout only switches view visibility and the ratio
                        // hint, so this refresh runs on every animation frame without resizing
                        // views.
                        refreshExpandPreview(requestLayout = false, animateFrame = true)
                    } else {
                        setZoomWidth(animatedSize)
                        if ((anchorDir and Gravity.TOP) == Gravity.TOP) rect.top =
                            rect.bottom - aspectEnforce * 3
                        else if ((anchorDir and Gravity.BOTTOM) == Gravity.BOTTOM) rect.bottom =
                            rect.top + aspectEnforce * 3

                        viewModel.freeFrameRectLiveData.value?.apply {
                            set(rect)
                            viewModel.freeFrameRectLiveData.setValue(this)
                        }
                        updateToolSelection()
                        refreshExpandPreview(requestLayout = false, animateFrame = true)
                    }
                } else {
                    //调节宽
                    if (aspectEnforce * 3 >= rect.height()) {
                        setZoomWidth(animatedSize)
                        // For example, with animatedSize 240 and the LEFT anchor, the left edge is
                        // set to right − 720, so the width becomes exactly three times the
                        // image-view width.
                        Log.e("devtester 卡宽", "")
                        if ((anchorDir and Gravity.LEFT) == Gravity.LEFT) rect.left =
                            rect.right - animatedSize * 3
                        else if ((anchorDir and Gravity.RIGHT) == Gravity.RIGHT) rect.right =
                            rect.left + animatedSize * 3
                        viewModel.freeFrameRectLiveData.value?.apply {
                            set(rect)
                            viewModel.freeFrameRectLiveData.setValue(this)
                        }
                        updateToolSelection()
                        refreshExpandPreview(requestLayout = false, animateFrame = true)
                    } else {
                        // Neither axis can be fixed at this step, so freeFrameRect stays as it was
                        // and the animation keeps running.
                        if (shouldShowMaxSizeToast) {
                            ToastUtils.showResToast(R.string.free_expand_reached_max_size)
                            shouldShowMaxSizeToast = false
                        }
                    }
                }
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                // Cancel and end both clear the flag, so the next shrink takes a fresh snapshot of
                // the frame.
                isFrameResizing = false
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isFrameResizing = false
            }
        })
        animator.start()
        // Stored only after start. The guard at the top of this method relies on this field, not
        // on the animator's running state.
        shrinkAnimator = animator
    }

    /**
     * Converts the current frame into a rect normalized to the expand area, then calls expandImage
     * with the image path, mode, ratio code, scale code and that rect, plus a callback that runs
     * startSelectImage.
     */
    private fun requestExpand() {
        val cropRect = RectF()
        computeFrameRect(cropRect)
        expandImage(
            viewModel.imagePathLiveData.value,
            viewModel.expandTypeLiveData.value!!,
            viewModel.selectedRatioLiveData.value!!,
            viewModel.selectedScaleLiveData.value!!,
            cropRect
        ) {
            startSelectImage()
        }
        // Clearing the path means the image-path observer no longer treats the submitted file as a
        // stale copy, so it is not deleted when the next image arrives.
        lastExpandPath = ""
    }


    /**
     * Recomputes the create button's selected state, which onViewClick requires before calling
     * requestExpand. Mode 0 compares ratios, mode 1 checks the scale code, and mode 2 checks the
     * crop area. updateRatioHint can overwrite the result in mode 0.
     */
    private fun updateToolSelection() {
        when (viewModel.expandTypeLiveData.value!!) {
            0 -> {
                val type = RatioHelper.valueOf(viewModel.selectedRatioLiveData.value!!)
                val lp1 = binding.ivUserImage.layoutParams
                var nowType = 0f
                if(lp1.height != 0)
                    // The image view's current layout ratio. A zero height leaves it at 0. For
                    // example, a selected ratio of 1.0 against a 400x300 image view (1.333)
                    // differs by more than 0.01, so the button is selected when an image is
                    // loaded.
                    nowType = 1f * lp1.width / lp1.height
                binding.llBtnCreate.isSelected = (abs(type - nowType) > 0.01f) && hasImage()
            }

            1 -> {
                // Scale code 0 counts as "no expansion" here, whatever value AiExpandScaleType
                // gives it.
                binding.llBtnCreate.isSelected = (viewModel.selectedScaleLiveData.value != 0)  && hasImage()
            }

            2 -> {
                computeFrameRect(tempRect)
                // The normalized rect is the image's share of the frame, so an area of 1 means the
                // frame equals the image. For example, a frame three times the image width at the
                // same height gives width 1/3 and area 0.333, which selects the button. This
                // branch does not check hasImage.
                val cropArea = tempRect.width() * tempRect.height()
                binding.llBtnCreate.isSelected = abs(cropArea - 1) > 0.01
            }

            else -> {}
        }
    }

    private fun updateMaskVisibility() {
        // vMask is visible while any of the three animations runs. It carries clickListener but
        // matches no branch in onViewClick, so taps on it are swallowed.
        if (!isTabAnimating && !isFrameAnimating && !isContentAnimating) {
            binding.vMask.visibility = View.GONE
        } else {
            binding.vMask.visibility = View.VISIBLE
        }
    }

    private fun updateTouchAreaVisibility() {
        // The drag surface exists only in mode 0 with a loaded image. Other modes use the image
        // locator's own gestures.
        if (viewModel.expandTypeLiveData.value != 0 || !hasImage()) {
            binding.vFixedExpandTouch.visibility = View.GONE
        } else {
            binding.vFixedExpandTouch.visibility = View.VISIBLE
        }
    }

    /**
     * Runs at the end of every applyExpandLayout and overrides the create-button state in mode 0.
     * A selected ratio equal to the image's pixel ratio, within 0.01, shows the error hint and
     * disables create. For example, a 1024x1024 image with a selected ratio whose RatioHelper
     * value is 1.0 shows the hint. Any other ratio enables create and may show the move hint.
     */
    private fun updateRatioHint() {
        if (viewModel.expandTypeLiveData.value != 0 || !hasImage()) {
            binding.tvErrorRatioHint.visibility = View.INVISIBLE
            binding.tvFixedExpandMoveHint.visibility = View.INVISIBLE
            return
        }
        val imgW = viewModel.imgWidthLiveData.value!!
        val imgH = viewModel.imgHeightLiveData.value!!
        // A zero pixel height gives a ratio of 0 instead of dividing by zero, so such an image is
        // compared as 0.
        val imageRatio = if (imgH == 0) 0f else imgW * 1.0f / imgH
        if (abs(RatioHelper.valueOf(viewModel.selectedRatioLiveData.value!!) - imageRatio) < 0.01f) {
            binding.tvErrorRatioHint.visibility = View.VISIBLE
            binding.llBtnCreate.isSelected = false
            binding.tvFixedExpandMoveHint.visibility = View.INVISIBLE
        } else {
            binding.tvErrorRatioHint.visibility = View.INVISIBLE
            binding.llBtnCreate.isSelected = true
            if (isGuideEnabled && !hintDismissed) {
                binding.tvFixedExpandMoveHint.visibility = View.VISIBLE
            } else {
                binding.tvFixedExpandMoveHint.visibility = View.INVISIBLE
            }
        }
    }

    private fun deleteLastExpandFile() {
        // Nothing is deleted when no previous path is recorded, or when the recorded path is the
        // current image path.
        if (TextUtils.isEmpty(lastExpandPath) || lastExpandPath == viewModel.imagePathLiveData.value) return
        FileUtils.deleteFile(lastExpandPath)
        Log.e("expand delete", lastExpandPath)
    }

    /**
     * Entry point for every preview update. Without an image it only updates the hint. Otherwise
     * it computes the image's pixel ratio and runs applyExpandLayout, deferring through a post on
     * flDisplayArea while the container still measures zero.
     */
    private fun refreshExpandPreview(requestLayout: Boolean = false, animateFrame: Boolean = true) {
        if (!hasImage()) {
            updateRatioHint()
            return
        }
        val imgW = viewModel.imgWidthLiveData.value!!
        val imgH = viewModel.imgHeightLiveData.value!!
        val imageRatio = imgW * 1.0f / imgH
        val action = Runnable {
            applyExpandLayout(imageRatio, requestLayout, animateFrame)
        }
        if (binding.flDisplayArea.width == 0 || binding.flDisplayArea.height == 0) {
            binding.flDisplayArea.post { action.run() }
        } else {
            action.run()
        }
    }


    /**
     * The effect list and effect groups load together, but only when the effect list is not loaded
     * yet. The style list is checked separately.
     */
    private fun prepareResources() {
        if (!DreamEffectManager.getInstance().isEffectListLoaded()) {
            DreamEffectManager.getInstance().loadEffectList()
            DreamEffectManager.getInstance().loadEffectGroups()
        }
        if (!DreamEffectManager.getInstance().isStyleListLoaded()) {
            DreamEffectManager.getInstance().loadStyleList()
        }
    }

    private fun hasImage(): Boolean {
        return BitmapUtil.isValid(currentBitmap)
    }

    /**
     * Lays out the preview for the current mode. Mode 2 only switches visibility to the image
     * locator. Mode 1 fits the image ratio into the padded container as the expand area, then
     * divides it by the scale value to get the image size, so a scale value of 2 shows the image
     * at half the viewport on each axis. Mode 0 fits the selected ratio into the padded container,
     * then fits the image ratio inside that.
     */
    private fun applyExpandLayout(imageRatio: Float, requestLayout: Boolean, animateFrame: Boolean) {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        // Reached when the posted retry still finds a zero-sized container. In that case it shows
        // a toast and skips the layout.
        if (containerW <= 0 || containerH <= 0) {
            ToastUtils.showToast("还没算出尺寸")
            return
        }
        when (viewModel.expandTypeLiveData.value!!) {
            2 -> {
                binding.imageLocator.visibility = View.VISIBLE
                binding.vExpandArea.visibility = View.INVISIBLE
                binding.clReferenceLines.visibility = View.INVISIBLE
                binding.ivUserImage.visibility = View.INVISIBLE
            }

            1 -> {
                binding.imageLocator.visibility = View.INVISIBLE
                binding.ivUserImage.visibility = View.VISIBLE
                binding.vExpandArea.visibility = View.VISIBLE
                binding.clReferenceLines.visibility = View.VISIBLE
                val scale = viewModel.selectedScaleLiveData.value!!
                val scaleValue = AiExpandScaleType.valueOf(scale)

                val availableW = containerW - padding * 2
                val availableH = containerH - padding * 2
                RatioHelper.getViewportSize(availableW, availableH, imageRatio, viewportBuffer)
                scaledViewportSize[0] = viewportBuffer[0] / scaleValue
                scaledViewportSize[1] = viewportBuffer[1] / scaleValue
                animateFrameTo(viewportBuffer, scaledViewportSize)
            }

            0 -> {
                isGuideEnabled2 = true
                binding.imageLocator.visibility = View.INVISIBLE
                binding.ivUserImage.visibility = View.VISIBLE
                binding.vExpandArea.visibility = View.VISIBLE
                binding.clReferenceLines.visibility = View.VISIBLE
                val type = viewModel.selectedRatioLiveData.value!!
                val targetRatio = RatioHelper.valueOf(type)
                // When the selected ratio equals the image ratio and requestLayout is set, the
                // selection moves to another ratio and the method runs again with requestLayout
                // false, so this recursion goes at most one level deep.
                if (abs(targetRatio - imageRatio) < 0.01f && requestLayout) {
                    val otherRatio = findOtherRatio(targetRatio)
                    viewModel.selectedRatioLiveData.setValue(otherRatio)
                    refreshExpandPreview(requestLayout = false, animateFrame = true)
                } else {
                    RatioHelper.getViewportSize(
                        containerW - padding * 2,
                        containerH - padding * 2,
                        targetRatio,
                        viewportBuffer
                    )
                    // The second fit uses the expand-area size just computed as its bounds, so the
                    // image never exceeds the expand area.
                    RatioHelper.getViewportSize(viewportBuffer[0], viewportBuffer[1], imageRatio, scaledViewportSize)
                    // Without frame animation, only the translation is reapplied; the view sizes
                    // stay as they are.
                    if (animateFrame) animateFrameTo(viewportBuffer, scaledViewportSize)
                    else updateImageTranslation()
                }
            }
            else->{

            }
        }
        updateRatioHint()
    }

    // First ratio whose value differs from the target, or the first item if all match
    private fun findOtherRatio(targetRatio: Float): Int {
        for (item in ratioItems) {
            // Compares RatioHelper float values exactly, so items that differ only by float
            // rounding still count as different.
            if (RatioHelper.valueOf(item.ratio) != targetRatio) return item.ratio
        }
        // If no item differs, the first ratio is returned unchanged. An empty ratioItems makes
        // this index throw.
        return ratioItems[0].ratio
    }

    /**
     * Builds a log label from a Gravity mask, with left taking priority over right and top over
     * bottom. For example, LEFT or TOP gives "LeftTop".
     */
    private fun directionName(mask: Int): String {
        var name: String = ""
        if ((mask and Gravity.LEFT) == Gravity.LEFT
        ) name += "Left"
        else if ((mask and Gravity.RIGHT) == Gravity.RIGHT
        ) name += "Right"
        if ((mask and Gravity.TOP) == Gravity.TOP) name += "Top"
        else if ((mask and Gravity.BOTTOM) == Gravity.BOTTOM) name += "Bottom"
        return name
    }

    /**
     * Creates the two tab animators on first use. If a tab or content animation is already
     * running, it returns before restarting them or restyling the labels.
     */
    private fun highlightSelectedTab() {
        initTabWidthAnimator()
        initTabFadeAnimator()
        if (isTabAnimating || isContentAnimating) return
        isTabAnimating = true
        isContentAnimating = true
        // pause followed by start restarts each animator from its first frame, and the update
        // listeners read the new mode from the view model.
        tabWidthAnimator?.pause()
        tabWidthAnimator?.start()
        tabFadeAnimator?.pause()
        tabFadeAnimator?.start()
        updateMaskVisibility()

        // A fixed ARGB colour passed as both ends of the gradient, so the unselected labels are
        // drawn in a single flat colour.
        val unselectedColor = -7566196
        when (viewModel.expandTypeLiveData.value!!) {
            0 -> {
                // The selected mode's label gets the default gradient and the other two get the
                // flat colour. invalidate redraws each label with its new shader.
                TextViewUtil.applyDefaultGradient(binding.tvBtnFixedRatioExpand)
                binding.tvBtnFixedRatioExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFitRatioExpand, unselectedColor, unselectedColor)
                binding.tvBtnFitRatioExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFreeExpand, unselectedColor, unselectedColor)
                binding.tvBtnFreeExpand.invalidate()
            }

            1 -> {
                TextViewUtil.applyDefaultGradient(binding.tvBtnFitRatioExpand)
                binding.tvBtnFitRatioExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFixedRatioExpand, unselectedColor, unselectedColor)
                binding.tvBtnFixedRatioExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFreeExpand, unselectedColor, unselectedColor)
                binding.tvBtnFreeExpand.invalidate()
            }

            2 -> {
                TextViewUtil.applyDefaultGradient(binding.tvBtnFreeExpand)
                binding.tvBtnFreeExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFitRatioExpand, unselectedColor, unselectedColor)
                binding.tvBtnFitRatioExpand.invalidate()
                TextViewUtil.applyGradient(binding.tvBtnFixedRatioExpand, unselectedColor, unselectedColor)
                binding.tvBtnFixedRatioExpand.invalidate()
            }

            else -> {}
        }
    }

    /**
     * Writes the image's position relative to the expand frame, in units of the frame size, into
     * result. This is the rect requestExpand sends. If the needed LiveData values are null, result
     * keeps whatever it held before.
     */
    private fun computeFrameRect(result: RectF) {
        val frameWidth = viewModel.imageViewWidthLiveData.value!!
        val frameHeight = viewModel.imageViewHeightLiveData.value!!
        // In mode 2 the image view is always centred in the display area, so its left and top
        // edges follow from the container size alone.
        val left = (binding.flDisplayArea.width - frameWidth) / 2f
        val top = (binding.flDisplayArea.height - frameHeight) / 2f
        when (viewModel.expandTypeLiveData.value!!) {
            2 -> {
                viewModel.freeFrameRectLiveData.value?.let { currentRect ->
                    result.left = (left - currentRect.left) / currentRect.width()
                    result.top = (top - currentRect.top) / currentRect.height()
                    result.right = (left + frameWidth - currentRect.left) / currentRect.width()
                    result.bottom = (top + frameHeight - currentRect.top) / currentRect.height()
                }
            }

            1 -> {
                val scale = AiExpandScaleType.valueOf(viewModel.selectedScaleLiveData.value!!)
                // Mode 1 is symmetric about the centre. For example, a scale value of 2 gives left
                // and top 0.25 and right and bottom 0.75.
                result.top = (1f - 1f / scale) / 2f
                result.left = result.top
                result.bottom = (1f + 1f / scale) / 2f
                result.right = result.bottom
            }

            0 ->
                NullSafeInvoker.ifAllNonNull2(
                    viewModel.bgRectLiveData.value,
                    viewModel.imgRectLiveData.value
                ) { bgRect, imgRect ->
                    // Image rect relative to the background rect
                    result.left = (imgRect.left - bgRect.left) / bgRect.width()
                    result.top = (imgRect.top - bgRect.top) / bgRect.height()
                    result.right = (imgRect.right - bgRect.left) / bgRect.width()
                    result.bottom = (imgRect.bottom - bgRect.top) / bgRect.height()
                }

            else -> {}
        }
    }

    /**
     * Returns the smaller of one eighth of the container width, and the width whose matching
     * image-view height is one eighth of the container height. For example, a 800x1200 container
     * with a 300x200 image view gives min(100, 1200 * 300 / 8 / 200 = 225) = 100. This is the
     * shrink target and the lower bound for pinch zoom.
     */
    private fun computeMaxFrameSize(): Float {
        val frameHorizontal = binding.flDisplayArea.width / 8f
        val frameVertical = binding.flDisplayArea.height * viewModel.imageViewWidthLiveData.value!! / 8f
        return minOf(frameHorizontal, frameVertical / viewModel.imageViewHeightLiveData.value!!)
    }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelStoreLazy

    /**
     * A new, empty RelativeLayout is returned on each call, not a view from the inflated binding.
     */
    override fun getContentContainer(): ViewGroup = RelativeLayout(this)

    /**
     * Backed by the LiveData set in onResume and onPause. The !! fails if this is read before the
     * first onResume.
     */
    override fun isActivityActive(): Boolean = viewModel.activityOnFrontLiveData.value!!

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1001 is handled; every other result is
        // ignored.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1001 -> {
                val resultPath = data?.getStringExtra("imageCropResultBean")
                // The "imageCropResultBean" extra is treated as a file path. A missing path or a
                // missing file hides the display area instead of loading an image.
                if (resultPath != null && File(resultPath).exists()) {
                    val size = BitmapUtil.getImageSize(resultPath)
                    // An unreadable image, one whose width or height comes back as zero or less,
                    // shows a toast and leaves the current image in place.
                    if (size[0] <= 0 || size[1] <= 0) {
                        ToastUtils.showToast(getString(R.string.ai_expand_invalid_bitmap))
                        return
                    }
                    showLoading5()
                    ThreadUtils.runOnBackground { applyBitmapResultFromPath(resultPath) }
                } else {
                    binding.flDisplayArea.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onBackPressed() {
        // The result is set to OK before the default back handling finishes the activity, whatever
        // state the editor is in.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AiExpandEditBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Observers are registered before initFromIntent writes LiveData. Because the lifecycle is
        // not started yet, each observer receives only the latest value, once, when the activity
        // starts.
        observeViewModel()
        setupRatioList()
        bindClickListeners()
        initFromIntent()
        prepareResources()
    }

    private fun initFromIntent(){
        // Resets the per-screen guide and toast flags. An image path extra starts the background
        // decode. The mode, ratio and scale default to 1, 0 and 2 when their extras are missing.
        isGuideEnabled = UserPreferenceHelper.hasFixedRatioExpandUnderLimit()
        shouldShowMaxSizeToast = true
        isGuideEnabled2 = false
        hintDismissed = false
        adapter.setRatios(ratioItems)
        intent.getStringExtra("aiExpandImagePath")?.let { path ->
            showLoading5()
            ThreadUtils.runOnBackground { loadAndSaveBitmap(path) }
        }
        viewModel.expandTypeLiveData.setValue(intent.getIntExtra(
            "aiExpandTypeCode",
            1
        ))
        viewModel.selectedRatioLiveData.setValue(intent.getIntExtra(
            "aiExpandRatioTypeCode",
            0
        ))
        viewModel.selectedScaleLiveData.setValue(intent.getIntExtra(
            "aiExpandScaleTypeCode",
            2
        ))
        viewModel.showIllegalProjectDialogLiveData.setValue(intent.getBooleanExtra(
            "aiExpandFromIllegalProject",
            false
        ))

        // Runs after the container has been posted a layout pass. Collapsing both rects to the
        // centre point makes the first animateFrameTo grow the frame and the image outward from
        // the centre.
        binding.flDisplayArea.post {
            initRectsAtCenter()
        }
        // Runs right away, before the posted centring. refreshExpandPreview itself defers when the
        // container still measures zero.
        updateToolSelection()
        refreshExpandPreview(requestLayout = false, animateFrame = true)
    }

    /**
     * Runs on a background thread. It decodes the picked image with a 500 by 500 limit and saves
     * it as a new jpg named by the current time under the project source folder, so the original
     * file is never modified. It then posts the bitmap and new path to the main thread.
     */
    private fun loadAndSaveBitmap(originPath: String) {
        val bitmap = BitmapUtil.decodeFile(originPath, 500, 500)
        val imagePath = AiExpandProjectManager.getInstance().getSrcFilePath("${System.currentTimeMillis()}.jpg")
        BitmapUtil.saveBitmap(bitmap, "jpg", imagePath)
        Log.e("expand create", imagePath)

        ThreadUtils.postToMainThread {
            applyBitmapResultIfAlive(bitmap, imagePath)
        }
    }

    /**
     * Mutates the existing RectF objects in place without calling setValue, so no observer is
     * notified. If either LiveData holds null, that rect is skipped.
     */
    private fun initRectsAtCenter() {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        viewModel.imgRectLiveData.value?.apply {
            val centerX = containerW / 2f
            val centerY = containerH / 2f
            left = centerX
            top = centerY
            right = centerX
            bottom = centerY
        }
        viewModel.bgRectLiveData.value?.apply {
            val centerX = containerW / 2f
            val centerY = containerH / 2f
            left = centerX
            top = centerY
            right = centerX
            bottom = centerY
        }
    }

    /**
     * Builds the mode 0 start rects in full container pixels, without padding. For a 1000x800
     * container and a target ratio of 1.0, the container ratio 1.25 is wider, so the frame is
     * 800x800 at left 100. A 1200x600 image (ratio 2 > 1) then gets a height of 800 * 600 / 1200 =
     * 400, giving an image rect of 800x400 at top 200.
     */
    private fun initImageFrameRatio() {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        val imgW = viewModel.imgWidthLiveData.value!!
        val imgH = viewModel.imgHeightLiveData.value!!
        // A zero image or container size leaves both rects untouched and skips the refresh.
        if (imgW == 0 || imgH == 0 || containerW == 0 || containerH == 0) return

        val type = viewModel.selectedRatioLiveData.value!!
        val targetRatio = RatioHelper.valueOf(type)
        val containerRatio = containerW.toFloat() * 1f / containerH
        var frameW: Float
        var frameH: Float
        if (containerRatio > targetRatio) {
            frameH = containerH.toFloat()
            frameW = containerH * targetRatio
        } else {
            frameW = containerW.toFloat()
            frameH = containerW / targetRatio
        }
        viewModel.bgRectLiveData.value?.apply {
            left = (containerW.toFloat() - frameW) / 2f
            top = (containerH.toFloat() - frameH) / 2f
            right = (containerW.toFloat() + frameW) / 2f
            bottom = (containerH.toFloat() + frameH) / 2f
        }

        val currentRatio = imgW.toFloat() * 1f / imgH
        val expectedRatio = frameW / frameH
        if (currentRatio > expectedRatio) {
            frameH = frameW * imgH / imgW
        } else {
            frameW = frameH * imgW / imgH
        }
        viewModel.imgRectLiveData.value?.apply {
            left = (containerW.toFloat() - frameW) / 2f
            top = (containerH.toFloat() - frameH) / 2f
            right = (containerW.toFloat() + frameW) / 2f
            bottom = (containerH.toFloat() + frameH) / 2f
        }

        // The edge overlays stay hidden until a touch down in mode 0 shows them.
        binding.esvUserImageEdge.visibility = View.GONE
        binding.vDotEdge.visibility = View.GONE
        updateToolSelection()
        // The padded layout in applyExpandLayout then animates from these unpadded rects to their
        // final positions.
        refreshExpandPreview(requestLayout = false, animateFrame = true)
    }

    /**
     * Sets up mode 2 with the image view taking two thirds of the container along the image's
     * dominant axis, and the free frame exactly covering it. For example, a 900x1200 container
     * with a 1600x900 image gives a 600x337.5 image view. The crop area then starts at 1, so
     * create begins unselected.
     */
    private fun initCropRect() {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        val scaledW = viewModel.imgWidthLiveData.value!!
        val scaledH = viewModel.imgHeightLiveData.value!!

        if (scaledW == 0 || scaledH == 0 || containerW == 0 || containerH == 0) return

        val scaledRatio = scaledW.toFloat() * 1f / scaledH
        val containerRatio = containerW.toFloat() * 1f / containerH
        val frameW: Float
        val frameH: Float
        if (scaledRatio > containerRatio) {
            frameW = containerW.toFloat() * 2f / 3
            frameH = frameW * scaledH * 1f / scaledW
        } else {
            frameH = containerH.toFloat() * 2f / 3
            frameW = frameH * scaledW * 1f / scaledH
        }
        setZoomWidth(frameW)
        // A new RectF is set here, unlike most other paths, which edit the existing one in place.
        // Observers and the locator receive the new object.
        viewModel.freeFrameRectLiveData.setValue(RectF(
            (containerW.toFloat() - frameW) / 2f,
            (containerH.toFloat() - frameH) / 2f,
            (containerW.toFloat() + frameW) / 2f,
            (containerH.toFloat() + frameH) / 2f
        ))
        updateToolSelection()
        refreshExpandPreview(requestLayout = false, animateFrame = true)
    }
    private fun bindClickListeners() {
        val listener = clickListener
        binding.ivBtnBack.setOnClickListener(listener)
        binding.tvBtnReplace.setOnClickListener(listener)
        binding.llImportImg.setOnClickListener(listener)
        binding.llBtnCreate.setOnClickListener(listener)
        binding.tvBtnFixedRatioExpand.setOnClickListener(listener)
        binding.tvBtnFitRatioExpand.setOnClickListener(listener)
        binding.tvBtnFreeExpand.setOnClickListener(listener)
        binding.ivUserImage.setOnClickListener(listener)
        binding.vMask.setOnClickListener(listener)
        binding.rsbFitScale.setOnRangeChangedListener(object : RangeSeekBarListener {
            override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            // Dividing the progress by the size of one step gives the tick index. Indices 0 to 4
            // map to the same scale code, and anything else falls back to 0.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val position =
                    binding.rsbFitScale.leftSeekBar.progress / (binding.rsbFitScale.maxProgress / binding.rsbFitScale.steps)
                viewModel.selectedScaleLiveData.setValue(when (position.toInt()) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 0
                })
                refreshExpandPreview(requestLayout = false, animateFrame = true)
            }
        })

        binding.imageLocator.setImageLocatorViewOnGestureCb(object :
            ImageLocatorView.Companion.GestureCallback() {
            override fun onRefresh() {
                super.onRefresh()
                // Any locator refresh stops a running shrink and clears shrinkAnimator, allowing
                // the next one to start.
                cancelFrameShrink()
            }

            // Moves the dragged edge but never inside the image bounds, and caps the frame at
            // three times the image-view size on each axis. Any overshoot past the cap is passed
            // to onDrag, which shifts the whole frame instead.
            override fun onPositionChanged(dx: Float, dy: Float, corner: Int) {
                super.onPositionChanged(dx, dy, corner)
                viewModel.freeFrameRectLiveData.value?.apply {
                    val imageW = viewModel.imageViewWidthLiveData.value!!
                    val imageH = viewModel.imageViewHeightLiveData.value!!
                    val imageLeft = (binding.flDisplayArea.width - imageW) / 2f
                    val imageTop = (binding.flDisplayArea.height - imageH) / 2f

                    // Keep the frame around the image and at most 3 times its size
                    var adjustedX = 0f
                    if ((corner and Gravity.LEFT) == Gravity.LEFT) {
                        // For example, with an image width of 200, a right edge of 700 and left +
                        // dx = 50, the width of 650 exceeds 600. Left is set to 100 and adjustedX
                        // becomes 50 − 100 = −50, so the frame is then shifted 50 pixels left
                        // within the limits onDrag allows.
                        left = minOf(left + dx, imageLeft)
                        if (left < right - viewModel.imageViewWidthLiveData.value!! * 3) {
                            val oldLeft = left
                            left = right - 3 * viewModel.imageViewWidthLiveData.value!!
                            adjustedX = oldLeft - left
                        }
                    } else if ((corner and Gravity.RIGHT) == Gravity.RIGHT) {
                        right = maxOf(right + dx, imageLeft + imageW)
                        if (right > left + viewModel.imageViewWidthLiveData.value!! * 3) {
                            val oldRight = right
                            right = left + 3 * viewModel.imageViewWidthLiveData.value!!
                            adjustedX = oldRight - right
                        }
                    }

                    var adjustedY = 0f
                    if ((corner and Gravity.TOP) == Gravity.TOP) {
                        top = minOf(top + dy, imageTop)
                        if (top < bottom - viewModel.imageViewHeightLiveData.value!! * 3) {
                            val oldTop = top
                            top = bottom - 3 * viewModel.imageViewHeightLiveData.value!!
                            adjustedY = oldTop - top
                        }
                    } else if ((corner and Gravity.BOTTOM) == Gravity.BOTTOM) {
                        bottom = maxOf(bottom + dy, imageTop + imageH)
                        if (bottom > top + viewModel.imageViewHeightLiveData.value!! * 3) {
                            val oldBottom = bottom
                            bottom = top + 3 * viewModel.imageViewHeightLiveData.value!!
                            adjustedY = oldBottom - bottom
                        }
                    }

                    // This is where the in-place edits reach observers, because onDrag ends with
                    // setValue even when both offsets are zero.
                    onDrag(adjustedX, adjustedY)
                }
            }

            override fun onEdgeSnapped(anchor: Int, border: Int) {
                super.onEdgeSnapped(anchor, border)
                // A zero border cancels any running shrink. Otherwise a shrink starts, unless one
                // is already held in shrinkAnimator.
                if (border == 0) cancelFrameShrink() else startFrameShrink(
                    anchor,
                    border
                )
            }

            override fun onSnapReset() {
                super.onSnapReset()
                cancelFrameShrink()
            }

            // Clamps the offset so the frame keeps covering the image. For example, with a frame
            // from 100 to 700 and an image from 300 to 500, dx is limited to the range −200 to
            // 200.
            override fun onDrag(offsetX: Float, offsetY: Float) {
                super.onDrag(offsetX, offsetY)
                viewModel.freeFrameRectLiveData.value?.apply {
                    val imageW = viewModel.imageViewWidthLiveData.value!!
                    val imageH = viewModel.imageViewHeightLiveData.value!!
                    val imageLeft = (binding.flDisplayArea.width - imageW) / 2f
                    val imageTop = (binding.flDisplayArea.height - imageH) / 2f

                    offset(
                        minOf(maxOf(offsetX, imageW + imageLeft - right), imageLeft - left),
                        minOf(maxOf(offsetY, imageH + imageTop - bottom), imageTop - top)
                    )
                    viewModel.freeFrameRectLiveData.setValue(this)
                }
            }

            override fun onRelease() {
                super.onRelease()
                // Sets the same RectF again so observers run after the in-place edits, then
                // updates the create state and the preview.
                viewModel.freeFrameRectLiveData.setValue(viewModel.freeFrameRectLiveData.value)
                updateToolSelection()
                refreshExpandPreview(requestLayout = false, animateFrame = true)

            }

            // The locator's pinch factor is first clamped by adjustAimScale. Then the image-view
            // width and the free frame are both scaled by that same factor about the container
            // centre.
            override fun onScale(scale: Float) {
                super.onScale(scale)
                val aimScale = adjustAimScale(scale)
                zoomImageViewWidth(aimScale)
                setFrameWidth(aimScale)
                updateToolSelection()
                refreshExpandPreview(requestLayout = false, animateFrame = true)
            }

        })

        // Taps are ignored during any tab, content or frame animation and for out-of-range
        // positions, so the frame animation is never restarted partway through.
        adapter.setOnRatioSelectedListener { position ->
            if (!isTabAnimating && !isFrameAnimating && !isContentAnimating && position >= 0 && position < ratioItems.size) {
                val curItem = ratioItems[position]
                viewModel.selectedRatioLiveData.setValue(curItem.ratio)
                refreshExpandPreview(requestLayout = false, animateFrame = true)
            }
        }



        // The touch area passes every event to gestureListener and returns its result as the
        // consumed flag.
        binding.vFixedExpandTouch.setOnTouchListener { v, event -> gestureListener.onTouch(v, event) }
        binding.getRoot().setOnClickListener { }
    }

    /**
     * Builds the mode 1 start rects without padding. bgRect is the image-ratio viewport of the
     * whole container, and imgRect is that viewport divided by the scale value, both centred.
     * bgRect is edited in place, while imgRect receives a new RectF.
     */
    private fun initFrameForScale() {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        val imgW = viewModel.imgWidthLiveData.value!!
        val imgH = viewModel.imgHeightLiveData.value!!

        if (imgW == 0 || imgH == 0 || containerW == 0 || containerH == 0) return

        val scaleType = AiExpandScaleType.valueOf(viewModel.selectedScaleLiveData.value!!)
        val maxW = containerW.toFloat()
        val maxH = containerH.toFloat()
        val imageRatio = imgW * 1f / imgH
        // A local buffer, unlike the shared viewport arrays, so a frame animation that is running
        // keeps its own targets.
        val buffer = FloatArray(2)
        RatioHelper.getViewportSize(maxW, maxH, imageRatio, buffer)
        viewModel.bgRectLiveData.value?.apply {
            left = (maxW - buffer[0]) / 2f
            top = (maxH - buffer[1]) / 2f
            right = (buffer[0] + maxW) / 2f
            bottom = (buffer[1] + maxH) / 2f
        }
        val frameW = buffer[0] / scaleType
        val frameH = buffer[1] / scaleType
        viewModel.imgRectLiveData.setValue(
            RectF(
                (maxW - frameW) / 2f,
                (maxH - frameH) / 2f,
                (maxW + frameW) / 2f,
                (maxH + frameH) / 2f
            )
        )

        updateToolSelection()
        refreshExpandPreview(requestLayout = false, animateFrame = true)
    }

    /**
     * Built once and reused. On each frame the selected tab's underline width is the animated
     * value, growing from 2dp to 16dp, while the other two get 16dp minus that value. For example,
     * at 9dp the others are 7dp wide. At the end both unselected underlines are hidden.
     */
    private fun initTabWidthAnimator() {
        if (tabWidthAnimator != null) return
        tabWidthAnimator = ValueAnimator.ofInt(tabWidthMin, tabWidthMax).setDuration(animDuration).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                binding.vFixedRatioExpandSelector.layoutParams = (binding.vFixedRatioExpandSelector.layoutParams).apply {
                    width = if (viewModel.expandTypeLiveData.value == 0) value else
                        tabWidthMax - value
                }
                binding.vFitRatioExpandSelector.layoutParams = (binding.vFitRatioExpandSelector.layoutParams).apply {
                    width = if (viewModel.expandTypeLiveData.value == 1) value else
                        tabWidthMax - value
                }
                binding.vFreeExpandSelector.layoutParams = (binding.vFreeExpandSelector.layoutParams).apply {
                    width = if (viewModel.expandTypeLiveData.value == 2) value else
                        tabWidthMax - value
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    when (viewModel.expandTypeLiveData.value!!) {
                        0 -> binding.vFixedRatioExpandSelector.visibility = View.VISIBLE
                        1 -> binding.vFitRatioExpandSelector.visibility = View.VISIBLE
                        2 -> binding.vFreeExpandSelector.visibility = View.VISIBLE
                        else -> {}
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    isTabAnimating = false
                    // The flag is cleared first, and the mask update is posted so it runs after
                    // the listener returns.
                    ThreadUtils.postToMainThread {
                        updateMaskVisibility()
                    }
                    when (viewModel.expandTypeLiveData.value!!) {
                        0 -> binding.vFitRatioExpandSelector.visibility = View.INVISIBLE
                        1 -> binding.vFixedRatioExpandSelector.visibility = View.INVISIBLE
                        2 -> binding.vFixedRatioExpandSelector.visibility = View.INVISIBLE
                        else -> {}
                    }
                    when (viewModel.expandTypeLiveData.value!!) {
                        0 -> binding.vFreeExpandSelector.visibility = View.INVISIBLE
                        1 -> binding.vFreeExpandSelector.visibility = View.INVISIBLE
                        2 -> binding.vFitRatioExpandSelector.visibility = View.INVISIBLE
                        else -> {}
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        }
    }

    /**
     * Built once and reused. The selected mode's panel fades from alpha 0 to 1, while the other
     * two fade from 1 to 0 and turn invisible once below 0.01.
     */
    private fun initTabFadeAnimator() {
        if (tabFadeAnimator != null) return
        tabFadeAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration).apply {
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                binding.rvFixedExpandRatioList.alpha = if (viewModel.expandTypeLiveData.value == 0) animatedValue
                else 1 - animatedValue
                if (binding.rvFixedExpandRatioList.alpha < 0.01f) {
                    binding.rvFixedExpandRatioList.visibility = View.INVISIBLE
                } else if (viewModel.expandTypeLiveData.value == 0) {
                    binding.rvFixedExpandRatioList.visibility = View.VISIBLE
                }

                binding.rsbFitScale.alpha = if (viewModel.expandTypeLiveData.value == 1) animatedValue
                else 1 - animatedValue
                if (binding.rsbFitScale.alpha < 0.01f) {
                    binding.rsbFitScale.visibility = View.INVISIBLE
                } else if (viewModel.expandTypeLiveData.value == 1) {
                    binding.rsbFitScale.visibility = View.VISIBLE
                }

                binding.rlFreeExpandDesc.alpha = if (viewModel.expandTypeLiveData.value == 2) animatedValue
                else 1 - animatedValue
                if (binding.rlFreeExpandDesc.alpha < 0.01f) {
                    binding.rlFreeExpandDesc.visibility = View.INVISIBLE
                } else if (viewModel.expandTypeLiveData.value == 2) {
                    binding.rlFreeExpandDesc.visibility = View.VISIBLE
                }

            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    when (viewModel.expandTypeLiveData.value!!) {
                        0 -> binding.rvFixedExpandRatioList.visibility = View.VISIBLE
                        1 -> binding.rsbFitScale.visibility = View.VISIBLE
                        2 -> binding.rlFreeExpandDesc.visibility = View.VISIBLE
                        else -> {}
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Clearing this flag, together with the other two animation flags, lets the
                    // mask hide and ratio taps go through again.
                    isContentAnimating = false
                    ThreadUtils.postToMainThread {
                        updateMaskVisibility()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        }
    }

    private fun setupRatioList() {
        binding.rvFixedExpandRatioList.adapter = adapter
        binding.rvFixedExpandRatioList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // One tick label per AiExpandScaleType entry. The range runs from 0 to the last index with
        // one step per tick, and the thumb starts at index 2, which matches the default scale
        // code.
        val tempScaleList = AiExpandScaleType.scaleTypeList
        val textValues = Array<CharSequence?>(tempScaleList.size) { index ->
            AiExpandScaleType.descOf(tempScaleList[index])
        }
        binding.rsbFitScale.setTickMarkTextArray(textValues)
        binding.rsbFitScale.setRange(0f, (textValues.size - 1).toFloat(), 0f)
        binding.rsbFitScale.setSteps(textValues.size - 1)
        binding.rsbFitScale.setProgress(2f)
        binding.imageLocator.visibility = View.INVISIBLE
        binding.tvFixedExpandMoveHint.visibility = View.INVISIBLE

        binding.llBtnCreate.hideRewardPoints()
        // The create button is set to the point cost configured for the AI expand feature type.
        binding.llBtnCreate.setUseRewardPoints(BillingConfigManager.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI))
        updateRatioHint()

    }

    /**
     * Moves the mode 0 image inside bgRect. For example, with a bg from 0 to 1000, an image from
     * 200 to 700 and diffX 400, dx becomes min(400, 300) = 300, which is kept because it is above
     * −200. Only the view translation is updated, with no setValue.
     */
    private fun dragFrame(diffX: Float, diffY: Float) {
        if (viewModel.expandTypeLiveData.value == 0) {
            NullSafeInvoker.ifAllNonNull2(
                viewModel.bgRectLiveData.value,
                viewModel.imgRectLiveData.value
            ) { bgRect, imgRect ->
                // Move the image inside the background bounds
                val dx = maxOf(minOf(diffX, bgRect.right - imgRect.right), bgRect.left - imgRect.left)
                val dy = maxOf(minOf(diffY, bgRect.bottom - imgRect.bottom), bgRect.top - imgRect.top)
                imgRect.offset(dx, dy)
                updateImageTranslation()
            }
        }
    }

    private fun observeViewModel() {
        // Both the dream cost and the user state feed the same pro-badge refresh.
        BillingManager.DREAM_COST.observePoints(this) {
            updatePointsBadge()
        }
        UserInfoManager.getInstance().userStateLiveData.observe(this) { updatePointsBadge() }

        // A mode change restarts the tab animations. Mode 2 also rebuilds the crop rect first.
        // requestLayout true lets mode 0 move off a ratio that equals the image's.
        viewModel.expandTypeLiveData.observe(this) { type ->
            when (type) {
                0 -> {
                    // 从其他tab切换到RATIO_EXPAND，需要动画
                    highlightSelectedTab()
                }
                1 -> {
                    highlightSelectedTab()
                }
                2 -> {
                    initCropRect()
                    highlightSelectedTab()
                }
            }
            refreshExpandPreview(requestLayout = true)
            updateTouchAreaVisibility()
        }
        // Keeps the adapter highlight in sync with any change of the selected ratio, including the
        // automatic change made by findOtherRatio.
        viewModel.selectedRatioLiveData.observe(this) { ratioTypeCode ->
            adapter.highlightRatio(ratioTypeCode)
            updateToolSelection()
        }
        // Moves the seek-bar thumb to match the scale code. Codes outside 0 to 4 leave the thumb
        // where it is.
        viewModel.selectedScaleLiveData.observe(this) { type ->
            when (type) {
                0 -> binding.rsbFitScale.setProgress(0f)
                1 -> binding.rsbFitScale.setProgress(1f)
                2 -> binding.rsbFitScale.setProgress(2f)
                3 -> binding.rsbFitScale.setProgress(3f)
                4 -> binding.rsbFitScale.setProgress(4f)
            }
            updateToolSelection()
        }
        // By this point the LiveData already holds the new path, so deleteLastExpandFile removes
        // the previous copy unless the paths are equal. The observer then reads the pixel size,
        // rebuilds the rects for the current mode and relayouts.
        viewModel.imagePathLiveData.observe(this) { pendingPath ->
            // 进来一张新图
            deleteLastExpandFile()
            lastExpandPath = pendingPath
            // A missing file shows the import entry instead of the replace button. The size is
            // still read and the rects are still rebuilt.
            if (!File(pendingPath).exists()) {
                binding.tvBtnReplace.visibility = View.INVISIBLE
                binding.llImportImg.visibility = View.VISIBLE
            } else {
                binding.tvBtnReplace.visibility = View.VISIBLE
                binding.llImportImg.visibility = View.INVISIBLE
            }
            val size = BitmapUtil.getImageSize(viewModel.imagePathLiveData.value)
            viewModel.imgWidthLiveData.setValue(size[0])
            viewModel.imgHeightLiveData.setValue(size[1])
            when (viewModel.expandTypeLiveData.value!!) {
                2 -> initCropRect()
                1 -> initFrameForScale()
                0 -> initImageFrameRatio()
                else -> {}
            }
            refreshExpandPreview(requestLayout = true)
            updateToolSelection()
            updateTouchAreaVisibility()

        }
        //恶意图生成失败
        viewModel.showIllegalProjectDialogLiveData.observe(this) { show ->
            if (show) {
                TextMessageDialog(
                    this,
                    getString(R.string.ai_expand_fail_title),
                    getString(R.string.ai_expand_fail_mes)
                ).show()
            }
        }
        viewModel.imageViewWidthLiveData.observe(this){
            checkMinSizeReached()
            checkMaxSizeReached()
        }
        // The size checks run before frameArea is updated, so checkMinSizeReached compares the new
        // frame with the previous area.
        viewModel.freeFrameRectLiveData.observe(this){ freeFrameRect ->
            binding.imageLocator.setLocationRectF(freeFrameRect)
            checkMinSizeReached()
            checkMaxSizeReached()
            frameArea = freeFrameRect.width() * freeFrameRect.height()
        }

    }

    private fun updatePointsBadge() {
        // The pro badge is shown for every non-VIP user, whatever their point balance.
        val isVip = BillingManager.isVip()
        if (isVip) {
            binding.ivPro.visibility = View.INVISIBLE
        } else {
            binding.ivPro.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the image view at the image's pixel aspect. For example, with a 1600x900 image and a
     * width of 600, the height is 337.5. A zero pixel width gives a height of 0.
     */
    private fun setZoomWidth(frameWidth: Float) {
        val imgW = viewModel.imgWidthLiveData.value!!
        val imgH = viewModel.imgHeightLiveData.value!!
        val aspect = if (imgW == 0) 0f else imgH * 1.0f / imgW
        viewModel.imageViewWidthLiveData.setValue(frameWidth)
        viewModel.imageViewHeightLiveData.setValue(aspect * frameWidth)
        binding.imageLocator.setImageViewWidth(frameWidth)
    }

    private fun zoomImageViewWidth(scale: Float) {
        setZoomWidth(viewModel.imageViewWidthLiveData.value!! * scale)
    }

    // Scales the free frame rect around the container center
    private fun setFrameWidth(ratio: Float) {
        viewModel.freeFrameRectLiveData.value?.apply {
            val centerX = binding.flDisplayArea.width / 2f
            val centerY = binding.flDisplayArea.height / 2f

            // For example, with a centre of 500, a left edge of 300 and a ratio of 1.2, the new
            // left is (300 − 500) * 1.2 + 500 = 260.
            left = (left - centerX) * ratio + centerX
            right = (right - centerX) * ratio + centerX
            top = (top - centerY) * ratio + centerY
            bottom = (bottom - centerY) * ratio + centerY

            viewModel.freeFrameRectLiveData.setValue(this)
        }
    }

    /**
     * Only translations are applied, to the image and its edge view; their sizes come from the
     * last frame animation.
     */
    private fun updateImageTranslation() {
        viewModel.imgRectLiveData.value?.apply {
            binding.ivUserImage.setTranslationX(left)
            binding.ivUserImage.setTranslationY(top)
            binding.esvUserImageEdge.setTranslationX(left)
            binding.esvUserImageEdge.setTranslationY(top)
        }
    }

    /**
     * The whole flow runs inside checkAndRun. The upload tip is shown once, and then the album
     * opens with code 20, the expand tip and the view model's selection callback.
     */
    private fun startSelectImage() {
        val enterMediaSelectRunnable = Runnable { showAlbumTip() }
        checkAndRun {
            if (!UserPreferenceHelper.isUploadImageGuideShown()) {
                val dialog = UploadTipDialog(this)
                dialog.setCallback {
                    UserPreferenceHelper.setUploadImageGuideShown(true)
                    enterMediaSelectRunnable.run()
                }
                dialog.show()
            } else {
                enterMediaSelectRunnable.run()
            }
        }
    }

    private fun cancelFrameShrink() {
        // Cancelling triggers the animator's cancel listener, which clears isFrameResizing.
        // Nulling the field lets the next shrink start.
        if (shrinkAnimator != null) Log.e("frameShrink", "cancel")
        shrinkAnimator?.cancel()
        shrinkAnimator = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The first touch release anywhere while the move hint is visible hides it for the rest of
        // this screen. The event is still dispatched normally.
        if(ev?.let { binding.tvFixedExpandMoveHint.visibility == View.VISIBLE && it.action == MotionEvent.ACTION_UP && !hintDismissed } == true){
            binding.tvFixedExpandMoveHint.visibility = View.INVISIBLE
            hintDismissed = true
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun showAlbumTip() {
        MediaSelectLaunchBuilder(this, 20)
            .setTip(getString(R.string.album_tip_ai_expand))
            .setCallback(viewModel.mediaSelectCallback)
            .launch()
    }

    private fun onViewClick(view: View?) {
        // Taps within 500 ms of the previous one are dropped, and so are taps during a touch
        // gesture.
        if (ClickUtils.isThrottled(500L)) {
            return
        }
        if (isGestureActive) {
            return
        }
        if (view == binding.ivBtnBack) {
            onBackPressed()
        } else if ((view == binding.tvBtnReplace
                    || view == binding.llImportImg)
        ) {
            startSelectImage()
        } else if (view == binding.llBtnCreate) {
            // An unselected create button ignores taps, so requestExpand runs only after
            // updateToolSelection or updateRatioHint have selected it.
            if (!binding.llBtnCreate.isSelected) {
                return
            }
            requestExpand()
        } else if (view == binding.tvBtnFixedRatioExpand) {
            viewModel.expandTypeLiveData.setValue(0)
            updateToolSelection()
            refreshExpandPreview(requestLayout = false, animateFrame = true)
        } else if (view == binding.tvBtnFitRatioExpand) {
            viewModel.expandTypeLiveData.setValue(1)
            updateToolSelection()
            refreshExpandPreview(requestLayout = false, animateFrame = true)
        } else if (view == binding.tvBtnFreeExpand) {
            viewModel.expandTypeLiveData.setValue(2)
            updateToolSelection()
            refreshExpandPreview(requestLayout = false, animateFrame = true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BitmapUtil.recycle(currentBitmap)
        // Counts at most one fixed-ratio session per activity instance, and only if a mode 0
        // layout was applied.
        if (isGuideEnabled2) {
            UserPreferenceHelper.incrementFixedRatioExpandCount()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            it.getStringExtra("aiExpandImagePath")?.let { path ->
                showLoading5()
                ThreadUtils.runOnBackground { loadAndSaveBitmapForIntent(path) }
            }
            // Each missing extra falls back to the current value, so a new intent changes only the
            // settings it carries.
            viewModel.expandTypeLiveData.setValue(it.getIntExtra("aiExpandTypeCode", viewModel.expandTypeLiveData.value!!))
            viewModel.selectedRatioLiveData.setValue(
                it.getIntExtra("aiExpandRatioTypeCode", viewModel.selectedRatioLiveData.value!!))
            viewModel.selectedScaleLiveData.setValue(
                it.getIntExtra("aiExpandScaleTypeCode", viewModel.selectedScaleLiveData.value!!))
            viewModel.showIllegalProjectDialogLiveData.setValue(
                it.getBooleanExtra("aiExpandFromIllegalProject", viewModel.showIllegalProjectDialogLiveData.value ?: false))
            updateToolSelection()
            refreshExpandPreview(requestLayout = false, animateFrame = true)
        }
    }

    private fun loadAndSaveBitmapForIntent(imagePath: String) {
        val bitmap = BitmapUtil.decodeFile(imagePath, 500, 500)
        val pendingPath = AiExpandProjectManager.getInstance().getSrcFilePath("${System.currentTimeMillis()}.jpg")
        BitmapUtil.saveBitmap(bitmap, "jpg", pendingPath)
        Log.e("expand create", pendingPath)
        ThreadUtils.postToMainThread {
            applyBitmapResultIfAlive(bitmap, pendingPath)
        }
    }

    private fun applyBitmapResultFromPath(imagePath: String) {
        val bitmap = BitmapUtil.decodeFile(imagePath, 500, 500)
        val pendingPath = AiExpandProjectManager.getInstance().getSrcFilePath("${System.currentTimeMillis()}.jpg")
        BitmapUtil.saveBitmap(bitmap, "jpg", pendingPath)
        Log.e("expand create", pendingPath)
        ThreadUtils.postToMainThread {
            applyBitmapResultIfAlive(bitmap, pendingPath)
        }
    }

    private fun applyBitmapResultIfAlive(bitmap: Bitmap, pendingPath: String) {
        // A decode that finishes after the activity is finishing or destroyed is dropped, and the
        // view model is not touched.
        if (isDestroyed || isFinishing) return
        applyBitmapResult(bitmap, pendingPath)
    }

    private fun applyBitmapResult(bitmap: Bitmap, pendingPath: String) {
        hideProgress()
        // The previous bitmap is recycled before the new one takes its place. The views get the
        // new one only if it is valid, but the path is set either way, which triggers the
        // image-path observer.
        BitmapUtil.recycle(currentBitmap)
        currentBitmap = bitmap
        if (BitmapUtil.isValid(bitmap)) {
            binding.ivUserImage.setImageBitmap(currentBitmap)
            binding.imageLocator.setImageBitmap(currentBitmap)
        }
        viewModel.imagePathLiveData.setValue(pendingPath)
    }

    private fun hideProgress() {
        // Clears the background colour as well as hiding the overlay.
        binding.flLoading.setBackgroundColor(0)
        binding.flLoading.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        viewModel.activityOnFrontLiveData.setValue(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.activityOnFrontLiveData.setValue(true)
        AnimationUtils2.pulseScale(binding.llImportImg, 1.05f)
    }

    /**
     * Clamps a pinch factor. It is first raised so the width stays at or above
     * computeMaxFrameSize, then capped so the image view stays within three quarters of the
     * container on each axis. Each edge ratio divides the image bound's distance from the centre
     * by the matching frame edge's distance, for example (700 − 500) / (900 − 500) = 0.5. The caps
     * are applied last, so they win over the lower bound.
     */
    private fun adjustAimScale(ratio: Float): Float {
        var newRatio = ratio
        val rect = viewModel.freeFrameRectLiveData.value ?: return newRatio
        val midW = binding.flDisplayArea.width / 2f
        val midH = binding.flDisplayArea.height / 2f
        binding.imageLocator.getImageUiBounds(imageViewRect)
        val minFrameW = computeMaxFrameSize()
        newRatio = maxOf(newRatio, minFrameW / viewModel.imageViewWidthLiveData.value!!)
        val limitW = binding.flDisplayArea.width * 3 / 4f / viewModel.imageViewWidthLiveData.value!!
        val limitH = binding.flDisplayArea.height * 3 / 4f / viewModel.imageViewHeightLiveData.value!!
        val edgeRatios = floatArrayOf(
            limitH,
            (imageViewRect.right - midW) / (rect.right - midW),
            (imageViewRect.left - midW) / (rect.left - midW),
            (imageViewRect.bottom - midH) / (rect.bottom - midH),
            (imageViewRect.top - midH) / (rect.top - midH)
        )
        return minOf(newRatio, minOf(limitW, *edgeRatios))
    }

    /**
     * Takes copies of bgRect and imgRect as the start values, then animates from 0 to 1 over
     * animDuration. The target arrays are read by reference on every frame. isFrameAnimating shows
     * the mask until the end listener clears it.
     */
    private fun animateFrameTo(viewportSize: FloatArray, target: FloatArray) {
        val containerW = binding.flDisplayArea.width
        val containerH = binding.flDisplayArea.height
        val frameRect = RectF(viewModel.bgRectLiveData.value)
        val imageRect = RectF(viewModel.imgRectLiveData.value)
        val duration = animDuration
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration)
        animator.addUpdateListener {
            onFrameAnimationUpdate(frameRect, viewportSize, imageRect, target, containerW, containerH, it)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isFrameAnimating = false
                ThreadUtils.postToMainThread {
                    updateMaskVisibility()
                }
            }
        })
        isFrameAnimating = true
        updateMaskVisibility()
        animator.start()
    }

    private fun onFrameAnimationUpdate(
        frameStart: RectF,
        frameTarget: FloatArray,
        imageStart: RectF,
        imageTarget: FloatArray,
        containerW: Int,
        containerH: Int,
        animation: ValueAnimator
    ) {
        val focusLayoutParams = binding.vExpandArea.layoutParams
        // Each size moves linearly from start to target. For example, a start width of 0 after
        // centring, a target of 800 and t = 0.5 give 400. The reference lines and the dot edge are
        // given the expand area's size.
        focusLayoutParams.width = (frameStart.width() + (animation.animatedValue as Float) * (frameTarget[0] - frameStart.width())).toInt()
        focusLayoutParams.height =
            (frameStart.height() + (animation.animatedValue as Float) * (frameTarget[1] - frameStart.height())).toInt()
        binding.vExpandArea.layoutParams = focusLayoutParams

        val focusLayoutParams2 = binding.clReferenceLines.layoutParams
        focusLayoutParams2.width = focusLayoutParams.width
        focusLayoutParams2.height = focusLayoutParams.height
        binding.clReferenceLines.layoutParams = focusLayoutParams2

        val focusLayoutParams3 = binding.vDotEdge.layoutParams
        focusLayoutParams3.width = focusLayoutParams2.width
        focusLayoutParams3.height = focusLayoutParams2.height
        binding.vDotEdge.layoutParams = focusLayoutParams3

        // bgRect is re-centred from the new expand-area size on every frame, so it always
        // describes the frame being drawn.
        viewModel.bgRectLiveData.value?.apply {
            left = (containerW - focusLayoutParams2.width) / 2f
            top = (containerH - focusLayoutParams2.height) / 2f
            right = (focusLayoutParams2.width + containerW) / 2f
            bottom = (focusLayoutParams2.height + containerH) / 2f
        }

        val imageLayoutParams = binding.ivUserImage.layoutParams
        imageLayoutParams.width =
            (imageStart.width() + (animation.animatedValue as Float) * (imageTarget[0] - imageStart.width())).toInt()
        imageLayoutParams.height =
            (imageStart.height() + (animation.animatedValue as Float) * (imageTarget[1] - imageStart.height())).toInt()
        binding.ivUserImage.layoutParams = imageLayoutParams
        // The image moves from its start translation toward the centred position for its target
        // size. The offset is truncated to whole pixels before being scaled by the animated
        // fraction.
        binding.ivUserImage.translationX = imageStart.left +
                (animation.animatedValue as Float) * ((containerW.toFloat() - imageTarget[0]) / 2f - imageStart.left).toInt()
        binding.ivUserImage.translationY = imageStart.top +
                (animation.animatedValue as Float) * ((containerH.toFloat() - imageTarget[1]) / 2f - imageStart.top).toInt()

        val previewLayoutParams = binding.esvUserImageEdge.layoutParams
        previewLayoutParams.width =
            (imageStart.width() + (animation.animatedValue as Float) * (imageTarget[0] - imageStart.width())).toInt()
        previewLayoutParams.height =
            (imageStart.height() + (animation.animatedValue as Float) * (imageTarget[1] - imageStart.height())).toInt()
        binding.esvUserImageEdge.layoutParams = previewLayoutParams
        binding.esvUserImageEdge.translationX = imageStart.left +
                (animation.animatedValue as Float) * ((containerW.toFloat() - imageTarget[0]) / 2f - imageStart.left).toInt()
        binding.esvUserImageEdge.translationY = imageStart.top +
                (animation.animatedValue as Float) * ((containerH.toFloat() - imageTarget[1]) / 2f - imageStart.top).toInt()
        // imgRect is rebuilt from the edge view's translation and size, so drag clamping and
        // computeFrameRect see the animated position.
        viewModel.imgRectLiveData.value?.apply {
            left = binding.esvUserImageEdge.translationX
            top = binding.esvUserImageEdge.translationY
            right = left + previewLayoutParams.width
            bottom = top + previewLayoutParams.height
        }
    }

    /**
     * Adapts a Kotlin function to a LiveData Observer. Equality and hashing follow the wrapped
     * function, so two wrappers around the same lambda compare equal, for example when removing an
     * observer.
     */
    private class FunctionObserver(
        private val function: Function1<Any?, Unit>
    ) : Observer<Any?>,
        FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter &&
                    functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }
    }

    private class ExpandRatioCalculator(
        private val result: RectF
    ) : Function2<RectF, RectF, Unit> {
        /**
         * Writes the fixed frame's position relative to the expand area, in units of the expand
         * area's size, the same normalization computeFrameRect uses for mode 0.
         */
        override fun invoke(expandAreaRect: RectF, fixedFrameRect: RectF) {
            result.left = (fixedFrameRect.left - expandAreaRect.left) / expandAreaRect.width()
            result.top = (fixedFrameRect.top - expandAreaRect.top) / expandAreaRect.height()
            result.right = (fixedFrameRect.right - expandAreaRect.left) / expandAreaRect.width()
            result.bottom = (fixedFrameRect.bottom - expandAreaRect.top) / expandAreaRect.height()
        }
    }

    private inner class FixedFrameDragger(
        private val offsetX: Float,
        private val offsetY: Float
    ) : Function2<RectF, RectF, Unit> {
        override fun invoke(expandAreaRect: RectF, fixedFrameRect: RectF) {
            // Clamps the offset so the fixed frame stays inside the expand area. coerceAtMost runs
            // last, so it decides the result if the allowed range is inverted.
            fixedFrameRect.offset(
                offsetX
                    .coerceAtLeast(expandAreaRect.left - fixedFrameRect.left)
                    .coerceAtMost(expandAreaRect.right - fixedFrameRect.right),
                offsetY
                    .coerceAtLeast(expandAreaRect.top - fixedFrameRect.top)
                    .coerceAtMost(expandAreaRect.bottom - fixedFrameRect.bottom)
            )
            // The refresh runs without frame animation, so only the image translation is reapplied
            // after the move.
            refreshExpandPreview(animateFrame = false)
        }
    }

}
