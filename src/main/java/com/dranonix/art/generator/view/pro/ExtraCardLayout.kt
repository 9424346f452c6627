/*
 * Shows one extra-card pack whose card count and price source are chosen by an integer mode from
 * XML. Construction inflates the layout, reads the mode, sets the gradient count label, and then
 * subscribes to view-model LiveData. Mode 0 prices come from regionCode, mode 1 from brandKey and
 * mode 2 from packageName. Each view reacts to only one of these three streams, and all of them
 * show the VIP badge from the shared vipStatus.
 */
package com.dranonix.art.generator.view.pro

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.ui.binding.CardsPriceBinding2
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.ChannelConfigViewModel
import com.dranonix.art.generator.vm.VipViewModel

/**
 * 卡片
 */
class ExtraCardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: CardsPriceBinding2
    private val mode: Int

    init {
        binding = CardsPriceBinding2.bind(
            LayoutInflater.from(context).inflate(
                R.layout.layout_extra_card_item,
                this,
                true
            )
        )
        // The mode comes from attribute index 0 of the ExtraCardLayout styleable and defaults to
        // 0. The array is recycled as soon as it has been read.
        context.obtainStyledAttributes(attrs, R.styleable.ExtraCardLayout).apply {
            mode = getInteger(0, 0)
        }.recycle()
        bindCardCountText()
        observeData()
    }

    private fun bindCardCountText() {
        // Mode 0 shows 300 cards, mode 1 shows 1500 and mode 2 shows 3000. Any other mode leaves
        // the inflated text alone, although the gradient below is still applied.
        when (mode) {
            0 -> {
                binding.tvCardCount.text =
                    String.format(context.getString(R.string.view_extra_card_counts), 300)
            }

            1 -> {
                binding.tvCardCount.text =
                    String.format(context.getString(R.string.view_extra_card_counts), 1500)
            }

            2 -> {
                binding.tvCardCount.text =
                    String.format(context.getString(R.string.view_extra_card_counts), 3000)
            }

            else -> {

            }
        }
        TextViewUtil.applyGradient(
            binding.tvCardCount, Color.parseColor("#99A7F5"), Color.parseColor(
                "#A685F8"
            )
        )
    }

    private fun observeData() {
        // All three observers are registered on every instance, but the mode check lets only one
        // of them update the price.
        ChannelConfigViewModel.getInstance().regionCode.observe(this) {
            if (mode == 0) bindPrice(it)
        }
        ChannelConfigViewModel.getInstance().brandKey.observe(this) {
            if (mode == 1) bindPrice(it)
        }
        ChannelConfigViewModel.getInstance().packageName.observe(this) {
            if (mode == 2) bindPrice(it)
        }

        VipViewModel.getInstance().vipStatus.observe(this) {
            updateVipVisibility()
        }
    }

    private fun bindPrice(price: String) {
        // While the price string is empty, the loading image spins and the price text is
        // INVISIBLE, which keeps its layout space.
        if (TextUtils.isEmpty(price)) {
            binding.ivCardsPriceLoading.visibility = VISIBLE
            setLoadingAnim(binding.ivCardsPriceLoading)
            binding.tvCardsPrice.visibility = INVISIBLE
        } else {
            // The animation must be cleared before hiding the image, or it would keep running on a
            // GONE view.
            binding.ivCardsPriceLoading.clearAnimation()
            binding.ivCardsPriceLoading.visibility = GONE
            binding.tvCardsPrice.visibility = VISIBLE
            // "US$9.99" becomes "$9.99": substring(2) removes the leading "US" and keeps the
            // dollar sign.
            if (price.startsWith("US$")) {
                binding.tvCardsPrice.text = price.substring(2)
            } else {
                binding.tvCardsPrice.text = price
            }
        }
    }

    private fun updateVipVisibility() {
        // The badge follows the latest stored status, and a null status hides it.
        binding.tvVipIcon.visibility = if (VipViewModel.getInstance().vipStatus.value == true) VISIBLE
        else INVISIBLE
    }

    /**
     * A linear interpolator keeps the loading animation at a constant speed.
     */
    private fun setLoadingAnim(view: View) {
        val localeOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading)
        val interpolator = LinearInterpolator()
        localeOperatingAnim.interpolator = interpolator
        view.startAnimation(localeOperatingAnim)
    }
}
