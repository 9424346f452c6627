/*
 * Provides a skin tone picker panel that slides in and out at the bottom of this layout. Tapping
 * one of four tone items first slides the panel away, then reports a tone code to the single
 * listener registered with setCb. Tapping the content frame only hides the panel. animatePanel
 * moves containLayout between an offset of its own height and 0 over 150 ms. It makes the whole
 * view visible when a show starts and invisible when a hide ends or is cancelled.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiProfileViewModel2
import app.ui.binding.ChangeSkinToneBinding

class SkinSelectorView2 @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attributeSet, defStyle) {

    private lateinit var binding: ChangeSkinToneBinding

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This listener is
     * therefore built before the init block hands it to the items in initViews.
     */
    val onClickListener: View.OnClickListener = View.OnClickListener { onSkinItemClick(it) }

    init {
        initViews()
        setupListeners()
    }

    private val lifecycleOwner: LifecycleOwner
        get() = context as LifecycleOwner

    //UI视图的加载，以及view的点击事件
    private fun initViews() {
        // Inflating with attachToRoot true adds the layout as a child of this view. Binding must
        // be set here before any click handler compares views against it.
        binding = ChangeSkinToneBinding.inflate(LayoutInflater.from(context), this, true)
        Glide.with(binding.skinItem1.ivIcon).load(R.drawable.icon_skin_yellow_small)
            .into(binding.skinItem1.ivIcon)
        Glide.with(binding.skinItem2.ivIcon).load(R.drawable.icon_skin_white_small)
            .into(binding.skinItem2.ivIcon)
        Glide.with(binding.skinItem3.ivIcon).load(R.drawable.icon_skin_black_small)
            .into(binding.skinItem3.ivIcon)
        Glide.with(binding.skinItem4.ivIcon).load(R.drawable.icon_skin_brown_small)
            .into(binding.skinItem4.ivIcon)
        binding.skinItem1.root.setOnClickListener(onClickListener)
        binding.skinItem2.root.setOnClickListener(onClickListener)
        binding.skinItem3.root.setOnClickListener(onClickListener)
        binding.skinItem4.root.setOnClickListener(onClickListener)
        binding.contentFrame.setOnClickListener(onClickListener)
    }

    private fun setupListeners() {
    }

    //选择肤色类型
    private fun onSkinItemClick(view: View) {
        if (ClickUtils.isThrottledDefault()) return
        // Views are matched by identity against the bound items. Item 1 reports 0, and items 2 to
        // 4 report the tone constants of AiProfileViewModel2.
        if (view == binding.skinItem1.root) {
            setSelectorSkinType(0)
        } else if (view == binding.skinItem2.root) {
            setSelectorSkinType(AiProfileViewModel2.toneLight)
        } else if (view == binding.skinItem3.root) {
            setSelectorSkinType(AiProfileViewModel2.toneDefault)
        } else if (view == binding.skinItem4.root) {
            setSelectorSkinType(AiProfileViewModel2.toneBrown)
        } else if (view == binding.cancelIcon) {
            setPanelVisible(false)
        } else if (view == binding.contentFrame) {
            setPanelVisible(false)
        }
    }


    //选择肤色
    private fun setSelectorSkinType(skinType: Int) {
        // The tone is delivered only after the hide animation finishes or is cancelled. The
        // listener therefore always sees the panel already hidden.
        animatePanel(false) { this.notifySkinSelected(skinType) } //这里传监听，选择肤色
    }

    //选择完，通知回调
    private fun notifySkinSelected(skinType: Int) {
        callback?.onSkinSelected(skinType)
    }
    fun setPanelVisible( visible: Boolean) {
        animatePanel(visible, null)
    }

    //肤色面板显示消失动画
    fun animatePanel( visible: Boolean,  onEnd: Runnable?) {
        if (visible) {
            // Showing starts with containLayout pushed down by its own height and brings it to 0.
            // For a 600px panel it moves from 600 to 0. The view becomes visible at the start so
            // the slide can be seen.
            AnimationUtils2.animateTranslationRange(
                binding.containLayout,
                binding.containLayout.height.toFloat(),
                0f,
                DURATION_ANIM.toLong(),
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart( animation: Animator) {
                        visibility = VISIBLE
                    }
                })
        } else {
            AnimationUtils2.animateTranslationRange(
                binding.containLayout,
                0f,
                binding.containLayout.height.toFloat(),
                DURATION_ANIM.toLong(),
                object : AnimatorListenerAdapter() {
                    // Android calls onAnimationEnd after onAnimationCancel when an animator is
                    // cancelled. This flag keeps onEnd from running twice in that case.
                    private var delivered = false

                    override fun onAnimationEnd( animation: Animator) {
                        super.onAnimationEnd(animation)
                        // INVISIBLE keeps the view in layout, so containLayout keeps the height
                        // that the next slide reads.
                        visibility = INVISIBLE
                        if (onEnd != null && !delivered) {
                            delivered = true
                            onEnd.run()
                        }
                    }

                    override fun onAnimationCancel( animation: Animator) {
                        super.onAnimationCancel(animation)
                        visibility = INVISIBLE
                        if (onEnd != null && !delivered) {
                            delivered = true
                            onEnd.run()
                        }
                    }
                })
        }
    }

    /**
     * This initializer runs after the init block. A listener set during init would be reset to
     * null here.
     */
    private var callback: SkinSelectedListener? = null

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setCb( callBack: SkinSelectedListener) {
        this.callback = callBack
    }

    interface SkinSelectedListener {
        fun onSkinSelected(skinType: Int)
    }

    companion object {
        /**
         * The same 150 ms is used for both the show and the hide slide.
         */
        private const val DURATION_ANIM: Int = 150
    }
}
