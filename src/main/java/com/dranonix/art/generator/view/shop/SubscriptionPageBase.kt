/*
 * Base for subscription pages: a host registers one Callback2 listener through setCb, and each
 * subclass must report its selected SKU and refresh its login tip.
 */
package com.dranonix.art.generator.view.shop

import android.content.Context
import android.util.AttributeSet
import com.dranonix.art.generator.view.LifecycleFrameLayout

abstract class SubscriptionPageBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleFrameLayout(context, attrs, defStyleAttr) {

    companion object {
        interface Callback2 {
            fun onLoginRequested()

            fun onRestoreRequested()
        }
    }

    /**
     * Stays null until setCb is called, and subclasses invoke it with ?., so events raised before
     * registration are dropped.
     */
    protected var callback: Callback2? = null

    fun setCb(cb: Callback2?) {
        this.callback = cb
    }

    abstract fun updateLoginTip()

    abstract fun getSelectSku(): String?
}
