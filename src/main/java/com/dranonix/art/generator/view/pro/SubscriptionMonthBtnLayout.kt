/*
 * Shows a selectable monthly-subscription button whose price comes from the primaryChannelId
 * LiveData. It inflates its layout, starts observing the price, and then forces the unselected
 * look. Until a non-empty price arrives, a loading image spins in place of the price. Selection
 * swaps the frame, the option icon and the text colours, so a parent can toggle isSelected to
 * switch between options.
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
import app.ui.binding.YearPriceItemBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.ChannelConfigViewModel

/**
 * 月度订阅
 */
class SubscriptionMonthBtnLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: YearPriceItemBinding

    init {
        binding = YearPriceItemBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.layout_subscription_month_btn, this, true)
        )
        // The price observer is bound to this view's lifecycle through LifecycleConstraintLayout.
        observePrice()
        // Assigning isSelected calls the overridden setSelected, which applies the unselected
        // styling. Binding must already be set at this point, because that override uses it.
        isSelected = false
    }

    private fun observePrice() {
        ChannelConfigViewModel.getInstance().primaryChannelId.observe(this) {
            // The price is inserted into a format string. An empty value brings the spinner back
            // and hides the price text as INVISIBLE.
            if (!TextUtils.isEmpty(it)) {
                binding.ivLoadingYearPrice.clearAnimation()
                binding.ivLoadingYearPrice.visibility = GONE
                binding.tvMessage1Price.visibility = VISIBLE
                binding.tvMessage1Price.text =
                    String.format(context.getString(R.string.view_subscription_month_btn_price), it)
            } else {
                binding.ivLoadingYearPrice.visibility = VISIBLE
                binding.tvMessage1Price.visibility = INVISIBLE
                setLoadingAnim(binding.ivLoadingYearPrice)
            }
        }
    }

    private fun setLoadingAnim(view: View) {
        val localeOperatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading)
        val interpolator = LinearInterpolator()
        localeOperatingAnim.interpolator = interpolator
        view.startAnimation(localeOperatingAnim)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // After super.setSelected, isSelected equals the selected argument. True shows the
        // selection view with a two-colour gradient price, and false hides it and paints both
        // texts in one flat colour.
        if (isSelected) {
            binding.viewSelect.visibility = VISIBLE
            binding.ivSelectIcon.setImageResource(R.drawable.pro_btn_option_s)
            TextViewUtil.applyGradient(
                binding.tvMessage1Price, Color.parseColor("#99A7F5"), Color.parseColor(
                    "#A685F8"
                )
            )
            binding.tvMessage1.setTextColor(Color.WHITE)
        } else {
            binding.viewSelect.visibility = GONE
            binding.ivSelectIcon.setImageResource(R.drawable.pro_btn_option_n)
            TextViewUtil.applyGradient(
                binding.tvMessage1Price,
                Color.parseColor("#717BAD"),
                Color.parseColor("#717BAD")
            )
            binding.tvMessage1.setTextColor(Color.parseColor("#717BAD"))
        }
    }

}
