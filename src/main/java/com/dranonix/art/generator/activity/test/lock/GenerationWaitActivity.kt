/*
 * Shows a full-screen waiting screen that can appear over the lock screen. A PAG loading animation
 * plays while no image is known, and an image card repeats a loop animation until the
 * animationFinished flag stops it. The image path comes from the launching intent or later from a
 * ProjectItem posted on EventBus, and both routes pass through applyImageData and showUiState.
 * Tapping the image card runs a 300 ms exit animation and then finishes the activity, while the
 * back key does nothing.
 */
package com.dranonix.art.generator.activity.test.lock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.ui.binding.TestLockBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtil
import event.ProjectItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile

class GenerationWaitActivity : BaseDialogActivity() {

    companion object {
        /**
         * Holds the current image path; it is replaced through copy when a ProjectItem event
         * arrives.
         */
        data class Data(
            val imagePath: String? = null
        )

        /**
         * showDefaultPag and showImage are always opposites as built by applyImageData.
         */
        data class UIState(
            val imagePath: String? = null,
            val showDefaultPag: Boolean = true,
            val showImage: Boolean = false
        )

        sealed interface UiEvent
        object AnimationDoneEvent : UiEvent
    }

    private val binding: TestLockBinding by lazy { TestLockBinding.inflate(layoutInflater) }

    /**
     * Holds the last applied Data so event updates can copy it and change only the path.
     */
    private var imageData: Data = Data()
    /**
     * Once true, startLoopAnimation stops restarting the image card loop; it is set by onDestroy,
     * by playExitAnimation and whenever the default PAG view is shown.
     */
    private var animationFinished: Boolean = false

    private var loopAnimator: Animator? = null
    /**
     * Reused buffer for the [width, height] returned by BitmapUtil.getImageSize.
     */
    private val imageSize = IntArray(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadImageFromIntent()
        bindListeners()
        // Registration here is paired with unregister in onDestroy; ProjectItem events are
        // delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Sets the flag before cancelling so a loop-end callback fired by the cancel does not
        // start a new loop.
        animationFinished = true
        loopAnimator?.cancel()
        binding.loadingView.stop()
    }


    private fun initView() {
        enableEdgeToEdge()
        // setContentView must run before findViewById(R.id.main) and the binding views are used
        // below.
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            onApplyInsets(v, insets)
        }
        hideSystemBars()
        binding.loadingView.apply {
            composition = PAGFile.Load(assets, "pag/loading_bmp1.pag")
            setRepeatCount(-1)
            play()
        }
        // The loop starts before the intent is read; if no image is found, the flag set in
        // showUiState stops it at its next restart.
        startLoopAnimation()
    }

    private fun hideSystemBars() {
        // The window null check guards the insets controller and the flag calls.
        if (window != null) {
            val insetsController = WindowCompat.getInsetsController(window, binding.root)
            //  隐藏状态栏和导航栏
            insetsController.hide(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.navigationBars())
            // 锁屏时显示并解除锁屏
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
    }

    /**
     * Pads the root by the system bar insets and returns them unconsumed, so child views still
     * receive them.
     */
    private fun onApplyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            systemBarsInsets.left, systemBarsInsets.top,
            systemBarsInsets.right, systemBarsInsets.bottom
        )
        return insets
    }

    private fun bindListeners() {
        binding.imageCard.setOnClickListener { onBackClicked(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClicked(view: View) {
        playExitAnimation()
    }

    override fun onBackPressed() {
       // 屏蔽返回
    }

    private fun loadImageFromIntent() {
        // Without an intent, the initial state from initView stays, with the PAG view running.
        val intent = intent ?: return
        val data = Data(
            imagePath = intent.getStringExtra("INTENT_KEY_USER_IMAGE_PATH")
        )
        applyImageData(data)
    }

    private fun applyImageData(data: Data) {
        imageData = data
        // Both a null path and an empty path count as no image.
        val hasImage = data.imagePath.isNullOrEmpty().not()
        showUiState(
            UIState(
                imagePath = data.imagePath,
                showDefaultPag = hasImage.not(),
                showImage = hasImage
            )
        )
    }


    private fun showUiState(state: UIState) {
        // With no image, the loop is marked done and only the PAG loading view stays visible.
        if (state.showDefaultPag) {
            markAnimationDone()
            binding.image.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            return
        }

        binding.loadingView.visibility = View.GONE
        BitmapUtil.getImageSize(state.imagePath).copyInto(imageSize)
        // A zero width or height would divide by zero in the height formula, so the image is
        // hidden instead.
        if (imageSize[0] == 0 || imageSize[1] == 0) {
            binding.image.visibility = View.GONE
            return
        }
        val layoutParams = binding.image.layoutParams
        val ivWidth = DensityUtil.dpToPx(200f)
        layoutParams.width = ivWidth
        // Keeps the aspect ratio at a fixed 200 dp width; for example a 1000x500 image and ivWidth
        // 600 px give height 600*500/1000 = 300. Multiplying before the integer division keeps
        // precision.
        layoutParams.height = ivWidth * imageSize[1] / imageSize[0]
        binding.image.layoutParams = layoutParams
        binding.image.visibility = View.VISIBLE
        Glide.with(binding.image).load(state.imagePath).into(binding.image)
    }


    private fun playExitAnimation() {
        // Stops the loop first and sets the flag so the loop callback does not restart it during
        // the exit.
        loopAnimator?.cancel()
        animationFinished = true
        // Start sizes are captured once, so each frame interpolates from the same base.
        val startWidth = binding.bgLayout.width
        val startHeight = binding.bgLayout.height
        val endWidth = DensityUtil.getScreenWidth()
        val endHeight = DensityUtil.getScreenHeight()
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        valueAnimator.addUpdateListener { onExitAnimationUpdate(startWidth, endWidth, startHeight, endHeight, it) }

        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Finishing happens only after the animation ends, so the full expansion is
                // visible.
                finish()
            }
        })
        valueAnimator.start()
    }

    private fun onExitAnimationUpdate(startWidth: Int, endWidth: Int, startHeight: Int, endHeight: Int, valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue
        // Skips any frame whose value is not a Float.
        if (value !is Float) {
            return
        }
        // Linear interpolation; for example start width 600, end 1080 and value 0.5 give 600 +
        // 480*0.5 = 840.
        val nWidth = (startWidth + (endWidth - startWidth) * value).toInt()
        val nHeight = (startHeight + (endHeight - startHeight) * value).toInt()
        val lp = binding.bgLayout.layoutParams
        lp.width = nWidth
        lp.height = nHeight
        binding.bgLayout.layoutParams = lp
        // Both cards fade out as the background grows, reaching alpha 0 at the end.
        val alpha = 1f - value
        binding.imageCard.alpha = alpha
        binding.appIconCard.alpha = alpha
    }


    /**
     * Each loop pass ends in onLoopAnimationEnd, which calls back here, so the loop repeats until
     * animationFinished is true.
     */
    private fun startLoopAnimation() {
        if (animationFinished) {
            AnimationUtils2.stop(binding.imageCard)
            return
        }
        loopAnimator = AnimationUtils2.startLoop(binding.imageCard) { onLoopAnimationEnd() }
    }

    private fun onLoopAnimationEnd() {
        startLoopAnimation()
    }


    private fun markAnimationDone() {
        animationFinished = true
    }

    private fun handleUiEvent(event: UiEvent) {
        when (event) {
            is AnimationDoneEvent -> markAnimationDone()
        }
    }

    /**
     * Only an item that is not selected and is still pending updates the screen; null items and
     * all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealAcceptDreamEnhanceEvent(item: ProjectItem?) {
        if (item == null) {
            return
        }
        if (item.selected || !item.pending) {
            return
        }
        // A null srcPath falls back to the default PAG view.
        applyImageData(imageData.copy(imagePath = item.project?.srcPath))
        handleUiEvent(AnimationDoneEvent)
    }

}
