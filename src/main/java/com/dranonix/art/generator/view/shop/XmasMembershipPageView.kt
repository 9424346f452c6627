/*
 * Renders a membership page where the yearly or monthly choice drives the gift points, button
 * price and rights list shown, and where a purchase starts for the chosen plan. Every change goes
 * through applyState, which stores a PageData and derives a UIState2 for showUiState, so the state
 * field is the single record of what the page displays. Construction wires the views and clicks,
 * subscribes to the two channel price LiveData, then seeds the state from the rights provider, the
 * gift point values and the current prices. Restore and login taps are forwarded to the callback
 * set through setCb, and the last attempted SKU is exposed through getSelectSku.
 */
package com.dranonix.art.generator.view.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.WxAccountManager
import app.billing2.BillingCatalog
import app.ui.binding.XmasMembershipBinding
import app.vip.VipRights
import app.vip.VipRightsProvider
import com.dranonix.art.generator.activity.LocalHtmlActivity
import com.dranonix.art.generator.activity.PurchaseDescriptionActivity
import com.dranonix.art.generator.adapter.xmas.VipCardAdapter
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.ChannelConfigViewModel
import com.prilaren.wxpay.wx.wxbillingdialog.PayDialog

class XmasMembershipPageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrs: Int = 0
) : SubscriptionPageBase(context, attributeSet, defAttrs) {

    /**
     * Declared before the init block, so the layout is already inflated and attached when
     * setupViews and the other init steps read its children.
     */
    private val binding = XmasMembershipBinding.inflate(
        LayoutInflater.from(context), this@XmasMembershipPageView, true
    )

    private val adapter = VipCardAdapter()

    /**
     * Set when a plan purchase is attempted, even if the pay dialog opens instead, and cleared by
     * restore.
     */
    private var selectedSku: String? = null

    /**
     * One listener is shared by every clickable child, and handleClick tells them apart by
     * comparing the view against the binding fields.
     */
    private val clickListener = View.OnClickListener { view -> handleClick(view) }

    /**
     * Always replaced with a copy, never mutated; the price observers read it to keep the other
     * plan's entry while they patch their own.
     */
    private var state: PageData = PageData()

    /**
     * PageData holds raw per-plan maps keyed by subscription type, while UIState2 is the flattened
     * view of a single plan, with its map entries already picked out and missing ones turned into
     * empty strings.
     */
    companion object {
        // Subscription types used as map keys: 0 = yearly, 1 = monthly
        data class PageData(
            val selectedSubscriptionType: Int = 0,
            val vipRightsList: List<VipRights>? = null,
            val giftPointsMap: Map<Int, String>? = null,
            val priceMap: Map<Int, String>? = null
        ) {
            override fun toString(): String {
                return "Data(selectedSubscriptionType=" + selectedSubscriptionType + ", vipRightsList=" + vipRightsList +
                    ", giftPointsMap=" + giftPointsMap + ", priceMap=" + priceMap + ")"
            }
        }

        data class UIState2(
            val selectedSubscriptionType: Int,
            val vipRightsList: List<VipRights>?,
            val points: String,
            val price: String
        ) {
            override fun toString(): String {
                return "UIState(selectedSubscriptionType=" + selectedSubscriptionType + ", vipRightsList=" + vipRightsList +
                    ", points=" + points + ", price=" + price + ")"
            }
        }
    }


    /**
     * loadPrices runs last and replaces the whole state, with yearly selected and both prices
     * taken from the current LiveData values; later observer callbacks only patch single price
     * entries on top of that.
     */
    init {
        setupViews()
        bindClickListeners()
        observePrices()
        loadPrices()
    }

    private fun setupViews() {
        binding.rvVipRights.adapter = adapter
        binding.rvVipRights.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val leftText = context.getString(R.string.xmas_membership_title1)
        val rightText = context.getString(R.string.xmas_membership_title2)
        // leftText is a format string, and rightText is substituted into its placeholder, so the
        // span below can colour exactly the substituted part.
        val fullText = String.format(leftText, rightText)

        val spannable = SpannableStringBuilder(fullText)
        val color = ForegroundColorSpan(0xfff05353.toInt())
        // Relies on fullText containing rightText; indexOf finds the first occurrence, so that is
        // the copy that gets coloured.
        val start = spannable.indexOf(rightText)
        val end = start + rightText.length
        spannable.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvTitle.text = spannable
        // Sets the login tip visibility once at setup; it only changes again when a host calls
        // updateLoginTip.
        updateLoginTip()
    }














    /**
     * Gift points are stored as strings under key 0 for yearly and 1 for monthly. The yearly price
     * is read from secondaryChannelId and the monthly price from primaryChannelId.
     */
    private fun loadPrices() {
        val list = VipRightsProvider.getRights()
        val yearlyPrice = BillingProCardManager.yearlyGiftPoints
        val monthlyPrice = BillingProCardManager.monthlyGiftPoints
        val giftPointsMap = mapOf(0 to "$yearlyPrice", 1 to "$monthlyPrice")

        val yearPrice = ChannelConfigViewModel.getInstance().secondaryChannelId.value
        // A null or empty value yields "" instead of a formatted price, and showUiState treats ""
        // as a price that is still loading.
        val yearBtnPrice = if (!TextUtils.isEmpty(yearPrice)) {
            val priceFormat = context.getString(R.string.view_subscription_year_btn_price)
            String.format(priceFormat, yearPrice)
        } else {
            ""
        }

        val monthPrice = ChannelConfigViewModel.getInstance().primaryChannelId.value
        val monthBtnPrice = if (!TextUtils.isEmpty(monthPrice)) {
            val priceFormat = context.getString(R.string.view_subscription_month_btn_price)
            String.format(priceFormat, monthPrice)
        } else {
            ""
        }

        // Resets the selection to yearly every time it runs.
        applyState(
            state.copy(
                selectedSubscriptionType = 0,
                vipRightsList = list,
                giftPointsMap = giftPointsMap,
                priceMap = mapOf(0 to "$yearBtnPrice", 1 to "$monthBtnPrice")
            )
        )
    }

    /**
     * Each observer is bound to this view's lifecycle and rebuilds only its own entry from the
     * LiveData's current value, keeping the other entry from state. For example, with priceMap {0:
     * "Y", 1: ""}, a non-empty monthly value gives {0: "Y", 1: formatted}, and the page leaves the
     * loading display if monthly is selected.
     */
    private fun observePrices() {
        ChannelConfigViewModel.getInstance().primaryChannelId.observe(this) { price ->
            val priceMap = state.priceMap?.toMutableMap() ?: mutableMapOf()
            val monthPrice = ChannelConfigViewModel.getInstance().primaryChannelId.value
            val monthBtnPrice = if (!TextUtils.isEmpty(monthPrice)) {
                val priceFormat = context.getString(R.string.view_subscription_month_btn_price)
                String.format(priceFormat, monthPrice)
            } else {
                ""
            }
            priceMap[1] = monthBtnPrice
            state = state.copy(priceMap = priceMap)
            applyState(state)
        }
        ChannelConfigViewModel.getInstance().secondaryChannelId.observe(this) { price ->
            val priceMap = state.priceMap?.toMutableMap() ?: mutableMapOf()
            val yearPrice = ChannelConfigViewModel.getInstance().secondaryChannelId.value
            val yearBtnPrice = if (!TextUtils.isEmpty(yearPrice)) {
                val priceFormat = context.getString(R.string.view_subscription_year_btn_price)
                String.format(priceFormat, yearPrice)
            } else {
                ""
            }
            priceMap[0] = yearBtnPrice
            state = state.copy(priceMap = priceMap)
            applyState(state)
        }
    }

    private fun bindClickListeners() {
        binding.tvBtnContinue.setOnClickListener(clickListener)
        binding.tvBtnTermsOfUse.setOnClickListener(clickListener)
        binding.tvBtnRestore.setOnClickListener(clickListener)
        binding.tvBtnSubscriptionDescription.setOnClickListener(clickListener)
        binding.tvYearlySelector.setOnClickListener(clickListener)
        binding.tvMonthlySelector.setOnClickListener(clickListener)
        binding.rlLoginWxTip.setOnClickListener(clickListener)
    }

    private fun handleClick(view: View) {
        // Taps that fall inside the default throttle window are ignored before dispatch.
        if (ClickUtils.isThrottledDefault()) return
        // Views not listed here fall through without any action.
        when (view) {
            binding.tvBtnContinue -> purchaseSelected()
            binding.tvBtnTermsOfUse -> openTermsOfUse()
            binding.tvBtnRestore -> restorePurchase()
            binding.tvBtnSubscriptionDescription -> openPurchaseDescription()
            binding.tvYearlySelector -> selectYearly()
            binding.tvMonthlySelector -> selectMonthly()
            binding.rlLoginWxTip -> requestLogin()
        }
    }

    /**
     * For example, selectedSubscriptionType 1 with giftPointsMap {0: "500", 1: "100"} gives points
     * "100"; a missing map or key gives "".
     */
    private fun applyState(newState: PageData) {
        state = newState
        val uiState = UIState2(
            selectedSubscriptionType = state.selectedSubscriptionType,
            vipRightsList = state.vipRightsList,
            points = state.giftPointsMap?.get(state.selectedSubscriptionType) ?: "",
            price = state.priceMap?.get(state.selectedSubscriptionType) ?: ""
        )
        showUiState(uiState)
    }

    private fun showUiState(b: UIState2) {
        // Only the yearly selection shows the discount message. Any type other than 0 or 1 leaves
        // both selectors unselected and white.
        if (b.selectedSubscriptionType == 0) {
            binding.tvYearlySelector.isSelected = true
            binding.tvDiscountMes.visibility = VISIBLE
            binding.tvYearlySelector.setTextColor(0xff8f3033.toInt())
        } else {
            binding.tvYearlySelector.isSelected = false
            binding.tvDiscountMes.visibility = GONE
            binding.tvYearlySelector.setTextColor(Color.WHITE)
        }

        if (b.selectedSubscriptionType == 1) {
            binding.tvMonthlySelector.isSelected = true
            binding.tvMonthlySelector.setTextColor(0xff8f3033.toInt())
        } else {
            binding.tvMonthlySelector.isSelected = false
            binding.tvMonthlySelector.setTextColor(Color.WHITE)
        }

        // The adapter receives the rights list and plan type on every state change, including
        // changes that only update a price.
        adapter.setItems(b.vipRightsList)
        adapter.setPlanType(b.selectedSubscriptionType)

        val ctx = context ?: return

        val giftPointsText = ctx.getString(R.string.xmas_membership_gift_mes)
        binding.tvGiftMes.text = String.format(giftPointsText, b.points)

        // An empty price means it is not known yet: the loading view is shown and its animation is
        // started again on each such update. A non-empty price hides the loading view and shows
        // the text.
        if (!TextUtils.isEmpty(b.price)) {
            binding.vPriceLoading.visibility = INVISIBLE
            binding.tvPrice.visibility = VISIBLE
            binding.tvPrice.text = b.price
        } else {
            binding.tvPrice.visibility = INVISIBLE
            binding.vPriceLoading.visibility = VISIBLE
            AnimationUtils2.startLoadingAnimation(binding.vPriceLoading)
        }
    }

    private fun selectMonthly() {
        applyState(state.copy(selectedSubscriptionType = 1))
    }

    private fun selectYearly() {
        applyState(state.copy(selectedSubscriptionType = 0))
    }

    /**
     * Only types 0 and 1 start a purchase; any other value does nothing.
     */
    private fun purchaseSelected() {
        val selectedPlan = state.selectedSubscriptionType
        when (selectedPlan) {
            0 -> purchaseYearly()
            1 -> purchaseMonthly()
        }
    }

    /**
     * Records the SKU first, so getSelectSku reports it even when the user is not logged in and
     * the pay dialog opens instead of billing. The context is cast directly, so the view must be
     * hosted in an Activity.
     */
    private fun purchaseMonthly() {
        selectedSku = "alvibex_month_d0d5903a01052304"
        if (!WxAccountManager.getInstance().isLoggedIn) {
            val activity = context as Activity
            val payDialog = PayDialog(activity)
            payDialog.show()
            return
        }
        BillingCatalog.purchase(context as Activity, "alvibex_month_d0d5903a01052304")
    }

    /**
     * Mirrors purchaseMonthly with the yearly SKU, including the same Activity requirement and the
     * same login check.
     */
    private fun purchaseYearly() {
        selectedSku = "unidream_year_c4976a22fb09e0ae"
        if (!WxAccountManager.getInstance().isLoggedIn) {
            val activity = context as Activity
            val payDialog = PayDialog(activity)
            payDialog.show()
            return
        }
        BillingCatalog.purchase(context as Activity, "unidream_year_c4976a22fb09e0ae")
    }

    private fun openPurchaseDescription() {
        val ctx = context ?: return
        val intent = Intent(context, PurchaseDescriptionActivity::class.java)
        ctx.startActivity(intent)
    }

    /**
     * The agreement opens only when the context is an Activity; otherwise the tap has no effect.
     */
    private fun openTermsOfUse() {
        val ctx = context ?: return
        if (ctx is Activity) {
            LocalHtmlActivity.openUserAgreement(ctx)
        }
    }

    /**
     * Clears the recorded SKU before asking the host to restore, so getSelectSku returns null
     * afterwards.
     */
    private fun restorePurchase() {
        selectedSku = null
        callback?.onRestoreRequested()
    }

    /**
     * The tip banner is visible only while the user is not logged in, and tapping it forwards to
     * onLoginRequested.
     */
    override fun updateLoginTip() {
        if (WxAccountManager.getInstance().isLoggedIn) {
            binding.rlLoginWxTip.visibility = GONE
        } else {
            binding.rlLoginWxTip.visibility = VISIBLE
        }
    }

    private fun requestLogin() {
        callback?.onLoginRequested()
    }

    /**
     * Adds to the title's existing top margin, so repeated calls add up; for example, 16 and then
     * 8 adds 24 in total. Reassigning layoutParams applies the change, and nothing happens if the
     * params are not margin params.
     */
    fun addTopMargin(margin: Int) {
        val layoutParams = binding.tvTitle.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin += margin
            binding.tvTitle.layoutParams = layoutParams
        }
    }

    /**
     * Returns the SKU of the last purchase attempt, or null before any attempt and after a
     * restore.
     */
    override fun getSelectSku(): String? {
        return selectedSku
    }
}
