/*
 * Shows a centered popup that offers a discounted VIP price next to the original one, taking
 * prices from BillingCatalog with fixed fallbacks. onCreate binds the layout into r, fills the
 * views in initView and then observes the VIP status. That observer closes the popup once the user
 * becomes VIP while it is showing. The cancel icon and the price text share one click listener,
 * which can be read back through getOnClickListener.
 */
package com.dranonix.art.generator.dialog

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.widget.TextViewCompat
import app.billing2.BillingCatalog
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.VipViewModel
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.DiscountBinding

class VipDiscountTipDialog protected constructor() :
    CenterPopupView(null) {

    companion object

    /**
     * Null until onCreate binds it; initView reaches every view through safe calls.
     */
    var r: DiscountBinding? = null
    private var clickListener: View.OnClickListener? = null

    fun getOnClickListener(): View.OnClickListener? = clickListener

    override fun onCreate() {
        super.onCreate()
        r = DiscountBinding.bind(this)
        initView()
        // Observed with the popup as lifecycle owner; a false status, or a true one while the
        // popup is not showing, does nothing.
        VipViewModel.getInstance().vipStatus.observe(this) { isVip ->
            if (isShow && isVip) {
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_vip_discount

    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()

    fun initView() {
        r?.ivCancel?.setOnClickListener(clickListener)
        r?.tvPrice?.setOnClickListener(clickListener)
        val originalPrice = BillingCatalog.originalPrice
        // TextUtils.isEmpty treats null as empty, so a missing or empty catalog price falls back
        // to the fixed text.
        val oriPrice =
            if (TextUtils.isEmpty(originalPrice)) "$29.99" else originalPrice
        val discountPrice = BillingCatalog.discountPrice
        val disPrice =
            if (TextUtils.isEmpty(discountPrice)) "$20.99" else discountPrice
        // Both prices go through the same yearly template, and the original one is then wrapped in
        // a second template so it can be highlighted within the full sentence.
        val oriPriceText =
            String.format(context.getString(R.string.dialog_vip_discount_price_year), oriPrice)
        val disPriceText =
            String.format(context.getString(R.string.dialog_vip_discount_price_year), disPrice)
        val text = String.format(context.getString(R.string.dialog_vip_discount_ori_price), oriPriceText)
        r?.run {
            // Only the oriPriceText part of text gets the highlight color.
            TextViewUtil.setHighlightedText(
                tvOriPrice,
                text,
                oriPriceText,
                Color.parseColor("#A685F8")
            )

            tvPrice.text = disPriceText
            // Uniform auto-size is turned on and then given explicit bounds, so tvTitle fits its
            // box at 10 to 34 sp in 1 sp steps.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                tvTitle,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                tvTitle, 10, 34, 1, TypedValue.COMPLEX_UNIT_SP
            )
            // tvDiscount gets the same treatment with a 2 to 25 sp range.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                tvDiscount,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                tvDiscount, 2, 25, 1, TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

}
