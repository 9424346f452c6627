/*
 * Opens the purchase screen for a caller after its entry parameters are set through chained
 * setters. start works from any Context, while startForResult needs the Activity passed to the
 * constructor and returns a result to it. Both do nothing when purchases are disabled. When the
 * shop is turned off they fall back to the VIP screen, which receives only fromType and, for
 * results, requestCode.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.billing2.BillingCatalog
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import java.lang.ref.WeakReference

class ShopLauncher(activity: Activity? = null) {
    private var fromType = 12
    private var fromType2 = 12
    private var fromAiProfile = false
    private var forCard = false
    private var requestCode = 0
    private var templateId = ""
    /**
     * Held weakly so a pending launcher does not keep the Activity alive; if it was null or has
     * been collected, startForResult silently launches nothing.
     */
    private val activityRef = WeakReference(activity)

    /**
     * Each setter returns this launcher through apply, so calls can be chained before start or
     * startForResult.
     */
    fun setFromType(type: Int) = apply {
        fromType = type
    }

    fun setFromType2(type: Int) = apply {
        fromType2 = type
    }

    fun setFromAiProfile(fromAiProfile: Boolean) = apply {
        this.fromAiProfile = fromAiProfile
    }
    fun setForCard(forCard: Boolean) = apply {
        // 参数被忽略，forCard 始终为 false
        this.forCard = false
    }

    fun setRequestCode(code: Int) = apply {
        requestCode = code
    }
    fun setTemplateId(id: String) = apply {
        templateId = id
    }

    fun start(context: Context) {
        if (BillingCatalog.isPurchaseDisabled()) {
            return
        }
        if (!BillingCatalog.isShopEnabled()) {
            VipLauncher.start(context, fromType)
        } else {
            val intent = Intent(context, ShopActivity::class.java)
            intent.putExtra("INPUT_FROM_TYPE", fromType)
            intent.putExtra("INPUT_FROM_TYPE_2", fromType2)
            intent.putExtra("templateId", templateId)
            intent.putExtra("INPUT_FROM_AIPROFILE", fromAiProfile)
            intent.putExtra("forCard", forCard)
            context.startActivity(intent)
        }
    }

    /**
     * Unlike start, both the shop and VIP screens are opened from the stored Activity, so the
     * result comes back to it tagged with requestCode, which is 0 unless set.
     */
    fun startForResult() {
        if (BillingCatalog.isPurchaseDisabled()) {
            return
        }
        activityRef.get()?.let { activity ->
            if (!BillingCatalog.isShopEnabled()) {
                VipLauncher.startForResult(activity, fromType, requestCode)
            } else {
                val intent = Intent(activity, ShopActivity::class.java)
                intent.putExtra("INPUT_FROM_TYPE", fromType)
                intent.putExtra("INPUT_FROM_TYPE_2", fromType2)
                intent.putExtra("templateId", templateId)
                intent.putExtra("INPUT_FROM_AIPROFILE", fromAiProfile)
                intent.putExtra("forCard", forCard)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    companion object
}
