/*
 * A bottom panel for choosing an AiProfileTwins. It inflates its layout and sends taps on the
 * cancel, background and done controls through one throttled listener. It also relays the list
 * view's count changes and add clicks. Confirming reads the list's current selection and passes it
 * to the callback set by setCb. Showing and hiding slide the content container by its own height
 * and switch this view's visibility around the animation.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.LayoutAiProfileSelectorTwinsBinding
import com.dranonix.art.generator.bean.aiprofile.AiProfileTwins
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils

/**
 *  Twins 选择面板：LayoutAiProfileSelectorTwinsBinding 布局 + Twins 列表视图（AiProfileTwinsListView）
 */

class AiProfileTwinsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Exposes the same throttled listener the children use, so outside views can route clicks
     * through these branches.
     */
    val onClickListener: OnClickListener
        get() = clickListener

    /**
     * Replaces any earlier callback. Until this is called, onConfirm and onClear are skipped
     * because callback is null.
     */
    fun setCb(callBack: TwinsActionCallback) {
        this.callback = callBack
    }

    interface TwinsActionCallback {
        fun onConfirm(twins: AiProfileTwins)
        fun onClear()
    }

    private lateinit var binding: LayoutAiProfileSelectorTwinsBinding
    private var callback: TwinsActionCallback? = null

    // 点击事件处理
    private val clickListener = OnClickListener { v ->
        if (ClickUtils.isThrottledDefault()) return@OnClickListener

        // Branches compare view identity. clContain also has this listener but matches no branch,
        // so a tap on it is taken up and does nothing.
        when (v) {
            binding.ivCancel -> {
                // 关闭面板
                setPanelVisible(false)
            }

            binding.flContainer -> {
                // 点击背景关闭
                setPanelVisible(false)
            }

            binding.btnDone -> {
                // 提交选择
                confirmSelection()
            }
        }
    }

    /**
     * Runs after the property initializers above, so clickListener already exists when initViews
     * hands it to the children.
     */
    init {
        initViews()
        onPostInit()
    }

    private fun initViews() {
        binding = LayoutAiProfileSelectorTwinsBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        binding.ivCancel.setOnClickListener(clickListener)
        binding.btnDone.setOnClickListener(clickListener)
        binding.flContainer.setOnClickListener(clickListener)
        binding.clContain.setOnClickListener(clickListener)

        binding.recyclerViewDigitalTwins.loadData()

        // 设置回调
        binding.recyclerViewDigitalTwins.setCb(object :
            AiProfileTwinsListView.ComponentHost {
            // A count of zero makes the done button unclickable and gives it the disabled
            // background. Any other count restores both.
            override fun onCountChanged(count: Int) {
                if (count == 0) {
                    binding.btnDone.isClickable = false
                    binding.btnDone.setBackgroundResource(R.drawable.shape_color_btn_bg6)
                } else {
                    binding.btnDone.isClickable = true
                    binding.btnDone.setBackgroundResource(R.drawable.shape_color_btn_bg2)
                }
            }

            // The list's add action reaches the owner as onClear.
            override fun onAddClick() {
                callback?.onClear()
            }
        })
    }

    private fun onPostInit() {

    }

    private fun getLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    /**
     * 确认选择
     */
    fun confirmSelection() {
        // A null selection means nothing is picked, so no callback fires.
        val twins = binding.recyclerViewDigitalTwins.getSelectTwins()
        if (twins != null) callback?.onConfirm(twins)
    }

    /**
     * 清除所有选择
     */
    fun clearSelection() {
        binding.recyclerViewDigitalTwins.clearSelection()
    }

    /**
     * 显示/隐藏面板
     */
    fun setPanelVisible(visible: Boolean) {
        animatePanel(visible, null)
    }

    /**
     * onEnd is run only on the hide path, after the slide ends or is canceled, so callers can
     * chain work after the panel is gone. It is ignored when showing.
     */
    fun animatePanel(visible: Boolean, onEnd: Runnable?) {
        if (visible) {
            binding.recyclerViewDigitalTwins.loadData()
            // Slides clContain from an offset equal to its height back to 0 over 150. With a
            // height of 600 it starts 600 down. If clContain has not been measured yet, height is
            // 0 and nothing visibly moves.
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                binding.clContain.height.toFloat(),
                0f,
                150,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        this@AiProfileTwinsView.visibility = VISIBLE
                    }
                }
            )
        } else {
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                0f,
                binding.clContain.height.toFloat(),
                150,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // INVISIBLE rather than GONE keeps the panel laid out, so clContain keeps
                        // a measured height for the next show.
                        this@AiProfileTwinsView.visibility = INVISIBLE
                        onEnd?.run()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        this@AiProfileTwinsView.visibility = INVISIBLE
                        onEnd?.run()
                    }
                }
            )
        }
    }

}
