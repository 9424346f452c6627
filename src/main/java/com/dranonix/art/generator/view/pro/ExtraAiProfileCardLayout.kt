/*
 * Shows one extra-card purchase option whose album count and price source depend on a mode read
 * from XML attributes. The constructor inflates the layout, reads the mode, writes the count text,
 * and then subscribes to shared view-model LiveData. Mode 0 takes its price from templateKey and
 * mode 1 from fallbackKey, while VIP status toggles a badge. An empty price string keeps a
 * spinning loading image in place of the price.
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
import app.ui.binding.CardsPriceBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.ChannelConfigViewModel
import com.dranonix.art.generator.vm.VipViewModel

class ExtraAiProfileCardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: CardsPriceBinding
    private val mode: Int

    init {
        binding = CardsPriceBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.layout_extra_aiprofile_card_item,
                this,
                true
            )
        )
        // Index 0 is the first attribute of this styleable, and a missing value gives mode 0. The
        // TypedArray is recycled right after reading, as the framework requires.
        context.obtainStyledAttributes(attrs, R.styleable.ExtraAiProfileCardLayout).apply {
            mode = getInteger(0, 0)
        }.recycle()
        // Runs only after mode is set, because both the count text and the price source depend on
        // it.
        bindAlbumsText()
        observeData()
    }

    /**
     * albums count
     */
    private fun bindAlbumsText() {
        // Mode 0 shows 1 album and mode 1 shows 5. Any other mode keeps the layout's own text but
        // still gets the gradient.
        when (mode) {
            0 -> {
                binding.tvCardCount.text = String.format(
                    context.getString(R.string.view_extra_ai_profile_card_albums), 1
                )
            }

            1 -> {
                binding.tvCardCount.text = String.format(
                    context.getString(R.string.view_extra_ai_profile_card_albums), 5
                )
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
        // Observing with this view as the owner ties each subscription to the view's lifecycle, so
        // updates pause while it is inactive.
        ChannelConfigViewModel.getInstance().templateKey.observe(this) {
            if (mode == 0) bindPrice(it)
        }
        ChannelConfigViewModel.getInstance().fallbackKey.observe(this) {
            if (mode == 1) bindPrice(it)
        }

        VipViewModel.getInstance().vipStatus.observe(this) {
            updateVipVisibility()
        }
    }

    private fun bindPrice(price: String) {
        // An empty string means the price has not loaded yet. The spinner runs, and the price is
        // made INVISIBLE so its space stays reserved.
        if (TextUtils.isEmpty(price)) {
            binding.ivCardsPriceLoading.visibility = VISIBLE
            setLoadingAnim(binding.ivCardsPriceLoading)
            binding.tvCardsPrice.visibility = INVISIBLE
        } else {
            binding.ivCardsPriceLoading.clearAnimation()
            binding.ivCardsPriceLoading.visibility = GONE
            binding.tvCardsPrice.visibility = VISIBLE
            // For example, "US$4.99" becomes "$4.99", because substring(2) drops only the first
            // two characters.
            if (price.startsWith("US$")) {
                binding.tvCardsPrice.text = price.substring(2)
            } else {
                binding.tvCardsPrice.text = price
            }
        }
    }

    private fun updateVipVisibility() {
        // Reads the current LiveData value rather than the emitted one, and null counts as not
        // VIP.
        binding.tvVipIcon.visibility = if (VipViewModel.getInstance().vipStatus.value == true) VISIBLE
        else INVISIBLE
    }

    private fun setLoadingAnim(view: View) {
        val localeOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading)
        val interpolator = LinearInterpolator()
        localeOperatingAnim.interpolator = interpolator
        view.startAnimation(localeOperatingAnim)
    }
}
