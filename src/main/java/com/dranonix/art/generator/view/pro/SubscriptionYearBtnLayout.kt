/*
 * Displays the yearly plan option with its total price and a per-month figure. It observes the
 * LiveData from ChannelConfigViewModel.secondaryChannelId and uses any non-empty value as the
 * yearly price text. While the value is empty, spinning loading icons stand in for the prices. The
 * per-month figure is computed from BillingCatalog.getPrice and written in the currency format of
 * getYearlyPrice. setSelected switches between the highlighted and the dimmed styling, and init
 * selects the layout.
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
import androidx.lifecycle.LiveData
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.ChannelConfigViewModel
import app.billing2.BillingCatalog
import app.ui.binding.MembershipPriceBinding
import java.util.Locale

/**
 * 年度份订阅按钮布局类。
 * 封装了年度订阅选项的 UI，包括价格展示、加载动画、选中状态切换以及价格替换逻辑。
 * 结合 LiveData 自动更新价格信息，选中时使用渐变样式。
 */
class SubscriptionYearBtnLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: MembershipPriceBinding;
    
    /**
     * The binding is assigned before setSelected(true) because the override writes to binding
     * views. observe(this) ties the observer to this layout's own lifecycle.
     */
    init {
        binding = MembershipPriceBinding.bind(
            LayoutInflater.from(
                context
            ).inflate(
                R.layout.layout_subscription_year_btn, this, true
            )
        )

        observePrice();
        setSelected(true)
    }

    private fun observePrice() {
        val allAct: LiveData<String> =
            ChannelConfigViewModel.getInstance().secondaryChannelId

        allAct.observe(this) { price ->
            if (!TextUtils.isEmpty(price)) {
                // Clearing the animation before hiding stops the rotation started by
                // setLoadingAnim on an earlier empty value.
                binding.ivLoadingYearPrice.clearAnimation()
                binding.ivLoadingPreMonthPrice.clearAnimation()
                binding.ivLoadingYearPrice.visibility = GONE
                binding.ivLoadingPreMonthPrice.visibility = GONE
                binding.tvMessage1Price.visibility = VISIBLE
                binding.tvMessage1Price.text =
                    String.format(
                        context.getString(R.string.view_subscription_year_btn_price),
                        price
                    )

                // The per-month figure comes from BillingCatalog, not from the observed price, so
                // the two lines can come from different sources.
                val curPrice: String? = monthlyPriceOfYear
                binding.tvMessage2Price.text =
                    String.format(
                        context.getString(R.string.view_subscription_year_btn_only_month_price),
                        curPrice
                    )
            } else {
                binding.ivLoadingYearPrice.visibility = VISIBLE
                binding.ivLoadingPreMonthPrice.visibility = VISIBLE
                binding.tvMessage1Price.visibility = INVISIBLE

                // The template is filled with an empty string, so its fixed text stays visible
                // while the loading icons spin.
                binding.tvMessage2Price.text = String.format(
                    context.getString(R.string.view_subscription_year_btn_only_month_price), ""
                )
                setLoadingAnim(binding.ivLoadingYearPrice)
                setLoadingAnim(binding.ivLoadingPreMonthPrice)
            }
        }
    }

    /**
     * 获取年度套餐折算为月均价后的价格字符串。
     * 规则：年度价格总额 → 月均 → 替换数字部分为 money 中动态价格。
     */
    private val monthlyPriceOfYear: String
        get() {
            // The price is divided by 12,000,000 and rounded to one decimal with the default
            // locale. With the fallback of 29990000, this gives 2.49916 and then "2.5". A locale
            // that uses a comma as the decimal mark yields "2,5".
            val monthlyPrice =
                BillingCatalog.getPrice("unidream_year_c4976a22fb09e0ae", 29990000L).toDouble() / (10 * 1200000)
            val str: String =
                String.format(Locale.getDefault(), "%.1f", monthlyPrice)


            return replacePriceDigits(str)
        }

    /**
     * The digit run of the yearly price, from its first digit to its last, is swapped for money.
     * For "US$29.99", the first two characters are dropped, leaving "$29.99", which becomes
     * "$2.5". For "29.99 USD", the result is "2.5 USD". If there are no digits, start stays -1 and
     * substring throws. The exception is swallowed, so the "$" fallback is returned.
     */
    private fun replacePriceDigits(money: String): String {
        var originPrice = BillingCatalog.getYearlyPrice()
        if (originPrice.startsWith("US$")) {
            try {
                originPrice = originPrice.substring(2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            var start = -1
            var end = -1
            for (i in 0 until originPrice.length) {
                val c = originPrice[i]
                if (c in '0'..'9') {
                    if (start == -1) {
                        start = i
                    }
                    end = i
                }
            }
            val prefix = originPrice.substring(0, start)
            var suffix = ""
            // A suffix exists only when the last digit is not the final character, as in " USD"
            // above.
            if (end != originPrice.length - 1) {
                suffix = originPrice.substring(end + 1)
            }
            return prefix + money + suffix
        } catch (e: java.lang.Exception) {

        }
        return "$$money"
    }

    private fun setLoadingAnim(v: View) {
        val anim = AnimationUtils.loadAnimation(
            context,
            R.anim.loading
        ) // 加载xml中编写好的动画

        // A linear interpolator makes the loading animation run at a constant rate instead of
        // easing.
        val linearInterpolator = LinearInterpolator() //不停顿

        anim.interpolator = linearInterpolator

        v.startAnimation(anim)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // The styling is read back from isSelected after super, so the visuals always match the
        // stored state. Selected means a purple gradient price with white text; unselected means a
        // single grey color throughout.
        if (this.isSelected) {
            binding.viewSelect.visibility = VISIBLE
            binding.ivSelectIcon.setImageResource(R.drawable.pro_btn_option_s)
            binding.tvTab.setBackgroundResource(R.drawable.pro_btn_bg_tag_off_s)
            TextViewUtil.applyGradient(
                binding.tvMessage1Price,
                Color.parseColor("#99A7F5"), Color.parseColor("#A685F8")
            )
            binding.tvMessage1.setTextColor(Color.WHITE)
            binding.tvMessage2Price.setTextColor(Color.WHITE)
            binding.tvMessage2.setTextColor(Color.WHITE)
        } else {
            binding.viewSelect.visibility = GONE
            binding.ivSelectIcon.setImageResource(R.drawable.pro_btn_option_n)
            binding.tvTab.setBackgroundResource(R.drawable.pro_btn_bg_tag_off_n)
            TextViewUtil.applyGradient(
                binding.tvMessage1Price,
                Color.parseColor("#717BAD"), Color.parseColor("#717BAD")
            )
            binding.tvMessage1.setTextColor(
                Color.parseColor("#717BAD")
            )
            binding.tvMessage2Price.setTextColor(
                Color.parseColor("#717BAD")
            )
            binding.tvMessage2.setTextColor(Color.parseColor("#717BAD"))
        }
    }

}
