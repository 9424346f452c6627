/*
 * Shows a two-tier subscription picker (yearly and monthly) and turns taps into either a tier
 * change or a purchase. One shared click listener routes every tappable view. A tap on the tier
 * that is not selected only selects it, while a tap on the selected tier or on the continue button
 * starts that tier's purchase. updateSelection keeps the selected flags, the tag text, its width
 * and background, and the gift-points message in step with selectedType. Each purchase records its
 * SKU in sku. It then opens PayDialog when WxAccountManager reports no login, and otherwise hands
 * the SKU to BillingCatalog.launchPurchase.
 */
package com.dranonix.art.generator.view.pro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dranonix.art.generator.activity.PurchaseDescriptionActivity
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.prilaren.wxpay.wx.wxbillingdialog.PayDialog
import app.billing.WxAccountManager
import app.billing2.BillingCatalog
import app.ui.binding.SubscriptionBinding

/**
 * 订阅选项框布局。
 * - 支持年度 / 月度两种订阅，在布局内部维护当前选中的是哪一档，并负责切换与发起购买。
 * - 赠送点数由 [BillingProCardManager] 提供，本布局只消费数据并刷新 UI。
 * - [OptionCallback] 暴露“恢复 / 关闭”两类事件。
 */
class SubscriptionOptionBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Tier codes kept in selectedType; -1 (the field's initial value) matches neither, so no tier
     * counts as selected until init runs.
     */
    companion object {
        private const val TYPE_YEAR = 0
        private const val TYPE_MONTH = 1

    }

    /**
     * onRestore is fired by the login tip row, and onClose by tvRestore right after sku is
     * cleared.
     */
    interface OptionCallback {
        fun onRestore()
        fun onClose()
    }

    // 订阅选项框的视图绑定。
    private val binding: SubscriptionBinding =
        SubscriptionBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.layout_subscription_option_box,
                this,
                true
            )
        )

    // 维持当前布局选中的是年度还是月度订阅。
    private var selectedType = -1

    // 记录最近一次在此布局里触发购买的 SKU，通过 getCurSku 提供给外部。
    private var sku: String? = null
    /**
     * Exposed to Java as curSku() so it does not clash with the explicit getCurSku() below; both
     * return the same field.
     */
    @get:JvmName("curSku") val curSku: String?
        get() = sku

    // 外部回调。
    private var callback: OptionCallback? = null

    // 所有可点击视图共用的监听器。
    private val clickListener: OnClickListener = createClickListener()

    /**
     * binding and clickListener are property initializers declared above this block, so they
     * already exist when setupViews attaches the listener. The call to updateSelection(TYPE_YEAR)
     * passes its equality guard because selectedType still holds -1.
     */
    init {


        setupViews()

        updateSelection(TYPE_YEAR)
    }

    fun getCurSku(): String? {
        return sku
    }

    fun setCallBack(callback: OptionCallback) {
        this.callback = callback
    }

    /**
     * 根据微信登录状态决定是否展示登录提示。
     */
    fun refreshVipVisibility() {
        // This runs once from setupViews; the tip row stays as set until a caller invokes this
        // again, for example after the login state changes.
        if (WxAccountManager.getInstance().isLoggedIn) {
            binding.rlLoginWxTip.visibility = GONE
        } else {
            binding.rlLoginWxTip.visibility = VISIBLE
        }
    }

    private fun setupViews() {
        TextViewUtil.setUnderline(binding.tvRestore)
        TextViewUtil.setUnderline(binding.tvSubscriptionDescription)
        TextViewUtil.setUnderline(binding.tvLoginWxTip)
        refreshVipVisibility()

        // 所有可点击视图统一交给 [SubscriptionOptionBoxLayout.clickListener] 处理。
        binding.tvRestore.setOnClickListener(clickListener)
        binding.tvSubscriptionDescription.setOnClickListener(clickListener)
        binding.subscriptionYearBtnLayout.setOnClickListener(clickListener)
        binding.subscriptionMonthBtnLayout.setOnClickListener(clickListener)
        binding.tvBtnContinue.setOnClickListener(clickListener)
        binding.rlLoginWxTip.setOnClickListener(clickListener)
    }

    /**
     * Every tap first passes the shared throttle, so a tap that comes too soon after the last one
     * is dropped before any branch runs.
     */
    private fun createClickListener(): OnClickListener {
        return OnClickListener { v ->
            if (ClickUtils.isThrottledDefault()) {
                return@OnClickListener
            }
            // Two taps are needed on a tier that is not selected. With yearly selected, the first
            // tap on monthly only calls updateSelection(TYPE_MONTH), and the second tap calls
            // purchaseMonthly.
            if (v === binding.subscriptionMonthBtnLayout) {
                if (selectedType == TYPE_MONTH) {
                    purchaseMonthly()
                } else {
                    updateSelection(TYPE_MONTH)
                }
                return@OnClickListener
            }
            if (v === binding.subscriptionYearBtnLayout) {
                if (selectedType == TYPE_YEAR) {
                    purchaseYearly()
                } else {
                    updateSelection(TYPE_YEAR)
                }
                return@OnClickListener
            }
            // The continue button buys whichever tier is selected; after init, selectedType always
            // holds one of the two codes.
            if (v === binding.tvBtnContinue) {
                if (selectedType == TYPE_YEAR) {
                    purchaseYearly()
                } else if (selectedType == TYPE_MONTH) {
                    purchaseMonthly()
                }
            } else if (v === binding.rlLoginWxTip) {
                notifyRestore()
            } else if (v === binding.tvRestore) {
                // Clearing sku means curSku reads null once the box is closed, so a reader of it
                // sees no pending purchase.
                sku = null
                notifyClose()
            } else if (v === binding.tvSubscriptionDescription) {
                val pIntent = Intent(
                    context,
                    PurchaseDescriptionActivity::class.java
                )
                context.startActivity(pIntent)
            }
        }
    }

    private fun notifyRestore() {
        callback?.onRestore()
    }

    private fun notifyClose() {
        callback?.onClose()
    }

    /**
     * A repeat of the current tier returns early, so none of the resources or layout params below
     * are touched.
     */
    private fun updateSelection(type: Int) {
        if (type == selectedType) {
            return
        }
        selectedType = type

        //选中状态
        binding.subscriptionMonthBtnLayout.isSelected = type == TYPE_MONTH
        binding.subscriptionYearBtnLayout.isSelected = type == TYPE_YEAR

        val tip: String = if (type == TYPE_MONTH) {
            context.getString(R.string.layout_subscription_option_box_continue_tip1)
        } else {
            context.getString(R.string.layout_subscription_option_box_continue_tip2)
        }
        val tipLp = binding.tvContinueTip.layoutParams
        // Worked case: a tip of 3 characters is wide when language_key is "zh" or "zhTW", giving a
        // width of 61dp and the hottest background. Under any other key it is narrow, giving 43dp
        // and the sale background. Any tip longer than 4 characters is wide.
        val isTip = (tip.length > 4 ||
                tip.length > 2 && context.getString(R.string.language_key) == "zh" ||
                tip.length > 2 && context.getString(R.string.language_key) == "zhTW" ||
                tip.length > 2 && context.getString(R.string.language_key) == "zhTW")
        tipLp.width = DensityUtils.dpToPx(
            (if (isTip) 61 else 43).toFloat()
        )
        binding.tvContinueTip.layoutParams = tipLp

        binding.tvContinueTip.setBackgroundResource(
            if (isTip) R.drawable.pro_tag_hottest_bg else R.drawable.pro_tag_sale_bg
        )

        binding.tvContinueTip.text = tip

        // The gift points come from BillingProCardManager for the tier being shown. odPoint is
        // that figure divided by 20, so 1000 points gives "1000" and "50".
        val mPoint =
            if (type == TYPE_MONTH) BillingProCardManager
                .monthlyGiftPoints.toString() else BillingProCardManager
                .yearlyGiftPoints.toString()
        val odPoint = if (type == TYPE_MONTH) (BillingProCardManager
            .monthlyGiftPoints / 20).toString() else (BillingProCardManager
            .yearlyGiftPoints / 20).toString()
        val message = context.getString(R.string.view_subscription_vip_message4)
        // Both numbers fill the message template, and the same two strings are then highlighted in
        // the same color inside the formatted text.
        val content = String.format(message, mPoint, odPoint)
        TextViewUtil.setTwoHighlightedTexts(
            binding.vipMessageView.message4, content, mPoint, odPoint,
            Color.parseColor("#A685F8"), Color.parseColor("#A685F8")
        )
    }

    /**
     * sku is set before the login check, so curSku names this tier even when only the pay dialog
     * opens. The context must be an Activity, or the casts below throw.
     */
    private fun purchaseMonthly() {
        sku = "alvibex_month_d0d5903a01052304"

        if (!WxAccountManager.getInstance().isLoggedIn) {
            PayDialog(context as Activity).show()
            return
        }

        BillingCatalog.launchPurchase(context as Activity, "alvibex_month_d0d5903a01052304")
    }

    /**
     * Same flow as purchaseMonthly, but with the yearly SKU string.
     */
    private fun purchaseYearly() {
        sku = "unidream_year_c4976a22fb09e0ae"

        if (!WxAccountManager.getInstance().isLoggedIn) {
            PayDialog(context as Activity).show()
            return
        }

        BillingCatalog.launchPurchase(context as Activity, "unidream_year_c4976a22fb09e0ae")
    }

}
