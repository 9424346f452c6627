/*
 * Shows the VIP purchase screen and closes it with RESULT_OK when the user backs out or when a
 * purchase is detected. The entry type from the intent is recorded on entry and reused whenever a
 * SKU is tracked. The option box callbacks route into startPurchase and startLogin, and a login
 * result arriving on EventBus either opens the billing dialog or starts a purchase of the current
 * SKU. Several paths check BillingCatalog.isPurchased and then finish: a payment refresh, an
 * EmptyMarkerV event, or the closing of a billing dialog while the inherited dismissed flag is
 * still set.
 */
package com.dranonix.art.generator.activity.vip

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import app.billing.BillingHelper
import app.billing.WxAccountManager
import app.billing2.BillingCatalog
import app.ui.binding.VipBinding
import app.wxpay.VipPayManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.pro.SubscriptionOptionBoxLayout
import com.prilaren.wxpay.billing.event.WxLoginEvent
import com.prilaren.wxpay.wx.wxbillingdialog.BillingBaseActivity
import com.prilaren.wxpay.wx.wxbillingdialog.BottomAgreementDialog
import event.EmptyMarkerV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NormalVipActivity : BillingBaseActivity() {
    private val binding: VipBinding by lazy { VipBinding.inflate(layoutInflater) }
    /**
     * Read from the INPUT_FROM_TYPE extra, defaulting to 0, and passed along with every SKU
     * tracking call.
     */
    private var fromType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Registered for WxLoginEvent and EmptyMarkerV on the main thread until onDestroy.
        EventBus.getDefault().register(this)
        trackEntry()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    private fun trackEntry() {
        fromType = intent.getIntExtra("INPUT_FROM_TYPE", 0)
        VipEventTracker.trackVipFrom(fromType)
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        // onRestore leads to startPurchase and onClose leads to startLogin.
        binding.subscriptionOptionBoxLayout.setCallBack(object : SubscriptionOptionBoxLayout.OptionCallback {
            override fun onRestore() {
                startPurchase()
            }

            override fun onClose() {
                startLogin()
            }
        })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back always reports RESULT_OK, whether or not anything was bought.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Returns early on any of three checks, in this order: the BillingHelper login state, card
     * readiness (which also shows a toast), and a fast-click debounce; only then does it start a
     * pay session.
     */
    private fun startPurchase() {
        if (BillingHelper.getInstance().isLoggedIn()) {
            return
        }
        if (!BillingHelper.getInstance().isCardReady()) {
            ToastUtils.showToast(getString(R.string.cn_no_wxapp))
            return
        }
        if (ClickUtil.isFastClick()) {
            return
        }
        VipPayManager.getInstance().startSession(true, false)
    }

    private fun startLogin() {
        // Without a login, the agreement dialog is shown first, and confirming it goes on to
        // startPurchase.
        if (!WxAccountManager.getInstance().isLoggedIn()) {
            val bottomAgreementDialog = BottomAgreementDialog(this)
            bottomAgreementDialog.setConfirmListener { onDialogConfirm(it) }
            bottomAgreementDialog.show()
            return
        }
        // dismissed is set just before the dialog opens so that its dismiss handler can tell this
        // dialog closed.
        dismissed = true
        BillingHelper.getInstance().showBillingDialog(this) { onPurchaseDialogDismissed(it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDialogConfirm(view: View) {
        startPurchase()
    }

    /**
     * Finishes only if a purchase exists and dismissed is still set from opening the dialog; it
     * then clears the flag so a later dismissal must set it again.
     */
    private fun onPurchaseDialogDismissed(dialogInterface: DialogInterface) {
        if (BillingCatalog.isPurchased() && dismissed) {
            setResult(RESULT_OK)
            finish()
        }
        dismissed = false
    }

    /**
     * Same check as onPurchaseDialogDismissed, used for the dialog opened after a login event.
     */
    private fun onLoginDialogDismissed(dialogInterface: DialogInterface) {
        if (BillingCatalog.isPurchased() && dismissed) {
            setResult(RESULT_OK)
            finish()
        }
        dismissed = false
    }

    override fun onPaymentRefresh() {
        super.onPaymentRefresh()
        if (BillingCatalog.isPurchased()) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onSkuPurchased(sku: String?) {
        super.onSkuPurchased(sku)
        VipEventTracker.trackVipSku(fromType, sku)
    }

    /**
     * Retries only when the option box has a selected SKU.
     */
    override fun retryPayment() {
        if (!TextUtils.isEmpty(binding.subscriptionOptionBoxLayout.curSku)) {
            BillingCatalog.purchase(this, binding.subscriptionOptionBoxLayout.curSku)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onWxLogin(wxLoginEvent: WxLoginEvent) {
        // Success needs result code 0 and user info; a code of 0 without user info shows no toast
        // but is still treated as a failure.
        val isSuccess = wxLoginEvent.resultCode == 0 && wxLoginEvent.wxUserInfo != null
        if (wxLoginEvent.resultCode != 0) {
            ToastUtils.showToast(getString(R.string.cn_wxlogin_failed))
        }
        // Visibility refreshes after every login result, whether it succeeded or failed.
        binding.subscriptionOptionBoxLayout.refreshVipVisibility()
        if (isSuccess) {
            val sku = binding.subscriptionOptionBoxLayout.curSku
            // When pay is ready the billing dialog takes over; otherwise the current SKU is bought
            // directly, unless it is empty or already purchased.
            if (BillingHelper.getInstance().isPayReady()) {
                dismissed = true
                BillingHelper.getInstance().showBillingDialog(this) { onLoginDialogDismissed(it) }
                return
            }
            if (!TextUtils.isEmpty(sku) && !BillingCatalog.isPurchased()) {
                BillingCatalog.purchase(this, sku)
            }
        }
    }

    /**
     * The marker carries no data; it only triggers a new purchase check that tracks the current
     * SKU and finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipState(marker: EmptyMarkerV) {
        if (BillingCatalog.isPurchased()) {
            VipEventTracker.trackVipSku(fromType, binding.subscriptionOptionBoxLayout.curSku)
            setResult(RESULT_OK)
            finish()
        }
    }
}
