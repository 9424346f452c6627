/*
 * Hosts a subscription option box inside the membership page layout and adapts it to the
 * SubscriptionPageBase contract. The box's two events are relayed to the page callback, the
 * selected SKU is read from the box, and a login tip refresh is handed to the box's VIP visibility
 * refresh.
 */
package com.dranonix.art.generator.view.shop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding.MembershipPageBinding
import com.dranonix.art.generator.view.pro.SubscriptionOptionBoxLayout

class SubscriptionOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SubscriptionPageBase(context, attrs, defStyleAttr) {

    private val binding = MembershipPageBinding.inflate(
        LayoutInflater.from(context), this@SubscriptionOptionView, true
    )

    /**
     * Relayed events do nothing until a host registers a callback through setCb.
     */
    init {
        binding.subscriptionOptionBox.setCallBack(object : SubscriptionOptionBoxLayout.OptionCallback {
            override fun onRestore() {
                callback?.onLoginRequested()
            }

            override fun onClose() {
                callback?.onRestoreRequested()
            }
        })
    }

    override fun getSelectSku(): String? {
        return binding.subscriptionOptionBox.curSku
    }

    override fun updateLoginTip() {
        binding.subscriptionOptionBox.refreshVipVisibility()
    }

}
