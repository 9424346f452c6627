/*
 * Binds a list of VipRights rows: each row gets its function icon, its confirm icon and a bottom
 * padding, and bindCard fills two description lines whose text depends on the row's iconResId and
 * on planType. bindCard runs on every full bind and again for payload 0. setPlanType stores the
 * new plan type and sends that payload, so the descriptions are rewritten for the new plan without
 * rebinding icons or padding. Point figures come from BillingProCardManager's gift point counts
 * and are shown together with the count divided by 20, some of them highlighted with color spans.
 */
package com.dranonix.art.generator.adapter.xmas

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.binding.XmasVipRightsItemBinding
import app.vip.VipRights
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil

class VipCardAdapter : BaseRecyclerAdapter<VipRights>() {

    /**
     * The card and credit icons act only on 0 and 2; the holiday credit icon treats 1 as monthly
     * and every other value as yearly.
     */
    private var planType = 0

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    private fun refreshFirstItem() {
        notifyPayloadChanged(0)
    }

    override fun createBinding(parent: ViewGroup): ViewBinding {
        val inflater = LayoutInflater.from(parent.context)
        return XmasVipRightsItemBinding.inflate(inflater, parent, false)
    }

    override fun onBindPayload(holder: ViewBinding, item: VipRights, payload: Any) {
        // Payload 0 reruns bindCard alone; other payloads reach only the base implementation.
        super.onBindPayload(holder, item, payload)

        when (holder) {
            is XmasVipRightsItemBinding -> {
                when (payload) {
                    0 -> {
                        holder.bindCard(item)
                    }
                }
            }
        }
    }

    fun setPlanType(planType: Int) {
        this.planType = planType
        refreshFirstItem()
    }

    private fun XmasVipRightsItemBinding.bindCard(item: VipRights) {
        val context = root.context
        val iconRes = item.iconResId
        // The two listed icons get a fixed label with a gradient; every other icon clears the text
        // so a recycled row does not keep the previous label.
        if (iconRes == R.drawable.vip_list_icon_ai_profile || iconRes == R.drawable.vip_list_icon_unlimited) {
            tvFuncDesc.text = context.getString(R.string.membership_unlimited)
            TextViewUtil.applyGradient(tvFuncDesc, 0xFF99A7F5.toInt(), 0xFFA685F8.toInt())
            tvFuncDesc.invalidate()
        } else {
            tvFuncDesc.text = ""
        }

        when (item.iconResId) {
            R.drawable.vip_list_icon_card -> {
                // For a planType other than 0 or 2 this branch leaves tvFuncDesc1 unchanged, so it
                // keeps whatever text the view last held.
                when (planType) {
                    0 -> {
                        tvFuncDesc1.text = context.getString(R.string.view_extra_aiprofile_card_message4)
                    }

                    2 -> {
                        tvFuncDesc1.text = context.getString(R.string.view_extra_aiprofile_card_message_weekly4)
                    }
                }
            }

            R.drawable.vip_list_icon_card_xmas2024 -> {
                val text = context.getString(R.string.view_extra_aiprofile_card_message4)
                // Only the first "10" is colored, and the span covers exactly two characters; a
                // string without it is set as plain text.
                val indexOf10 = text.indexOf("10")
                // 10的位置特殊处理
                if (indexOf10 == -1) {
                    tvFuncDesc1.text = text
                } else {
                    val spannable = SpannableStringBuilder(text).apply {
                        setSpan(
                            ForegroundColorSpan(0xFFF24E4E.toInt()),
                            indexOf10,
                            indexOf10 + 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tvFuncDesc1.text = spannable
                }
            }

            R.drawable.vip_list_icon_credit -> {
                val pointManager = BillingProCardManager
                // Both branches fill the format with the gift points and the points divided by 20;
                // for example, if yearlyGiftPoints is the Int 1000, the arguments are "1000" and
                // "50".
                when (planType) {
                    0 -> {
                        tvFuncDesc1.text =
                            context.getString(R.string.view_subscription_vip_message4).format(
                                pointManager.yearlyGiftPoints.toString(),
                                (pointManager.yearlyGiftPoints / 20).toString()
                            )
                    }

                    2 -> {
                        tvFuncDesc1.text =
                            context.getString(R.string.view_subscription_vip_message_weekly4).format(
                                pointManager.weeklyGiftPoints.toString(),
                                (pointManager.weeklyGiftPoints / 20).toString()
                            )
                    }
                }
            }

            R.drawable.vip_list_icon_credit_xmas2024 -> {
                val pointManager = BillingProCardManager
                val pointStr = when (planType) {
                    1 -> pointManager.monthlyGiftPoints.toString()
                    else -> pointManager.yearlyGiftPoints.toString()
                }
                val pointStr1 = when (planType) {
                    1 -> (pointManager.monthlyGiftPoints / 20).toString()
                    else -> (pointManager.yearlyGiftPoints / 20).toString()
                }
                val text = context.getString(R.string.view_subscription_vip_message4).format(
                    pointStr,
                    pointStr1
                )
                // The first span covers the first place pointStr appears. The second search starts
                // right after it, so pointStr1 is looked up in the text that follows rather than
                // inside the points figure. Example: planType 1 with monthlyGiftPoints 600 gives
                // "600" and "30", each colored where it first appears in that order.
                val spannable = SpannableStringBuilder(text).apply {
                    setSpan(
                        ForegroundColorSpan(0xFFF24E4E.toInt()),
                        text.indexOf(pointStr),
                        text.indexOf(pointStr) + pointStr.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(0xFFF24E4E.toInt()),
                        text.indexOf(pointStr1, text.indexOf(pointStr) + pointStr.length),
                        text.indexOf(
                            pointStr1,
                            text.indexOf(pointStr) + pointStr.length
                        ) + pointStr1.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                tvFuncDesc1.text = spannable
            }

            else -> {
                // Other icons show their own descResId text.
                tvFuncDesc1.setText(item.descResId)
            }
        }
        tvFuncDesc1.requestFocus()
    }

    override fun bindItem(holder: ViewBinding, item: VipRights, position: Int) {
        when (holder) {
            is XmasVipRightsItemBinding -> {
                holder.vIconFunc.setBackgroundResource(item.iconResId)
                // The padding is chosen from itemCount at bind time, so if items are added later,
                // the row that was last keeps the larger padding until it is bound again.
                if (isLastPosition(position)) {
                    holder.root.setPadding(0, 0, 0, DensityUtils.dpToPx(24f))
                } else {
                    holder.root.setPadding(0, 0, 0, DensityUtils.dpToPx(10f))
                }
                holder.vIconConfirm.setBackgroundResource(item.confirmIconResId)

                holder.bindCard(item)
            }
        }
    }

    companion object
}
