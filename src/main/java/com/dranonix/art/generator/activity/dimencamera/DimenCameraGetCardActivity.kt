/*
 * Shows a dimension-camera card beside the chosen image and lets the user either claim the card or
 * buy more cards. onCreate reads the "imagePath" and "cameraId" extras. It finds the matching
 * DimenCameraBean in ArtworkViewModel2's list, then sizes and loads the views. onResume relabels
 * the buttons from the VIP state. Clicks lead either to the shop (request code 602) or, for an
 * unlocked card, through a login check to TranslationHelper.launch. A successful launch or a
 * successful purchase sends the same imagePath back with RESULT_OK and finishes.
 */
package com.dranonix.art.generator.activity.dimencamera

import analytics.EventTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.billing2.BillingCatalog
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingDialog3
import com.dranonix.art.generator.helper.TranslationHelper
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.GetCardBinding

class DimenCameraGetCardActivity : AppCompatActivity() {
    companion object{
    }

    /**
     * Assigned in onCreate; every helper below returns early while it is still null.
     */
    private var binding: GetCardBinding?=null
    /**
     * Null when no bean matches the "cameraId" extra; then isCardLocked is false and no thumbnail
     * is loaded.
     */
    private var card: DimenCameraBean?=null
    /**
     * Passed back unchanged in the result intent on both success paths.
     */
    private var imagePath = ""
    /**
     * Created on first use by showLoading and reused afterwards.
     */
    private var loadingDialog: LoadingDialog3?=null

    /**
     * Works out the centre of tvGetSignCard and passes it, with the button size, to
     * TranslationHelper.launch. Example: the button's top-left is at (100, 600) in the window, it
     * is 200x80 and the status bar is 60 tall, so the centre passed is (200, 580). The first
     * callback returns the result and finishes; the second only hides the loading dialog.
     */
    private fun showCardGuide() {
        val b = binding ?: return
        val targetCoords = intArrayOf(0, 0)
        b.tvGetSignCard.getLocationInWindow(targetCoords)
        val statusBarHeight = DensityUtil.getStatusBarHeight()
        // Shifts Y up by the status bar height, so the point is measured from below the status
        // bar, not from the window top.
        targetCoords[1] -= statusBarHeight
        // 中心点 = 左上角 + 宽高的一半
        val clickPointX = targetCoords[0] + (b.tvGetSignCard.width / 2)
        val clickPointY = targetCoords[1] + (b.tvGetSignCard.height / 2)
        // Shown before the launch; both callbacks dismiss it.
        showLoading()
        val launchGate = TranslationHelper()
        launchGate.launch(this, b.tvGetSignCard.width, b.tvGetSignCard.height, clickPointX, clickPointY, { _, _ ->
            ThreadUtils.postToMainThread {
                // The callback may run after the activity has closed, so the dialog and the result
                // are only touched while it is alive.
                if (!this.isFinishing && !this.isDestroyed) {
                    dismissLoading()
                    val intent = Intent()
                    intent.putExtra("imagePath", imagePath)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }) {
            // Failure path: only hides the loading dialog; the activity stays open.
            ThreadUtils.postToMainThread {
                if (!this.isFinishing && !this.isDestroyed) {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Logs the click first. When checkLoginThen returns true, this method stops and showCardGuide
     * runs only from the callback. When it returns false, showCardGuide is called directly.
     */
    private fun checkPermissionThenGuide() {

        EventTracker.homeSignInClick()

        if (WxLoginHelper.getInstance().checkLoginThen(this){
                ThreadUtils.postToMainThread {
                    if (!this.isFinishing && !this.isDestroyed) {
                        showCardGuide()
                    }

                }
        }) {
            return
        }
        showCardGuide()
    }

    /**
     * Uses request code 602, so a successful purchase is handled in onActivityResult.
     */
    private fun openCardPurchase() {
        ShopLauncher(this)
            .setFromType(19)
            .setRequestCode(602)
            .setForCard(true)
            .startForResult()
    }

    private fun readIntentExtras() {
        // Missing extras become empty strings instead of null.
        imagePath = intent.getStringExtra("imagePath") ?: ""
        val cameraId = intent.getStringExtra("cameraId") ?: ""
        // Takes the first bean whose cameraId matches, from the LiveData's current value; null if
        // the list is unset or nothing matches.
        card = ArtworkViewModel2.getInstance().dimenCameraBeans.value?.firstOrNull { it.cameraId == cameraId}
    }

    /**
     * Sizes the frame from the screen width. Example: a 1080 px screen with dp2px(34) = 102 and
     * padding 54 gives an outer width of 978, a photo of 924x1232 and an outer height of 1286.
     */
    private fun bindCardViews() {
        val b = binding ?: return
        val cam = card
        if (cam != null) Glide.with(b.ivCamera).load(cam.thumbAssetPath).into(b.ivCamera)

        val outerWidth  = DensityUtil.getScreenWidth() - DensityUtil.dp2px(34f)
        val padding     = DensityUtil.dp2px(18f)
        val photoWidth  = outerWidth  - padding
        // Integer math gives a 3:4 portrait photo; any fraction is truncated.
        val photoHeight = photoWidth * 4 / 3
        val outerHeight = photoHeight + padding

        b.flDisplay.layoutParams = b.flDisplay.layoutParams.apply {
            width  = outerWidth
            height = outerHeight
        }

        b.cvDisplay.layoutParams = b.cvDisplay.layoutParams.apply {
            width  = photoWidth
            height = photoHeight
        }

        b.ivDisplay.layoutParams = b.ivDisplay.layoutParams.apply {
            width  = photoWidth
            height = photoHeight
        }

        Glide.with(b.ivDisplay).load(imagePath).into(b.ivDisplay)
        b.tvRestCard.text = BillingManager.d().toString()
    }

    /**
     * All four views share one listener, which tells them apart by view identity.
     */
    private fun bindClickListeners() {
        val b = binding ?: return
        b.ivBack.setOnClickListener(clickListener)
        b.clRestCard.setOnClickListener(clickListener)
        b.tvGetSignCard.setOnClickListener(clickListener)
        b.tvJoinVip.setOnClickListener(clickListener)
    }

    private val clickListener = View.OnClickListener {
        val b = binding ?: return@OnClickListener
        when (it) {
            b.ivBack -> onBackPressed()
            b.clRestCard -> openCardPurchase()
            // VIP users go to the card shop. Others open the same shop without setForCard, still
            // with request code 602.
            b.tvJoinVip ->{
                val isVip = VipViewModel.getInstance().isVipUser() || BillingCatalog.isPremiumUnlocked()
                if (isVip){
                    openCardPurchase()
                }else{
                    ShopLauncher(this).setFromType(19).setRequestCode(602).startForResult()
                }

            }
            b.tvGetSignCard -> {
                // A locked pro card sends the user to the purchase screen instead of claiming it.
                if (isCardLocked()) openCardPurchase() else checkPermissionThenGuide()
            }
        }
    }

    /**
     * True only when a card is loaded, its pro flag is true, and the user is neither VIP nor
     * premium-unlocked.
     */
    private fun isCardLocked(): Boolean =
        card != null && card?.pro == true &&
                !(VipViewModel.getInstance().isVipUser() || BillingCatalog.isPremiumUnlocked())

    /**
     * Runs from onResume, so the labels reflect any VIP change made in the shop.
     */
    private fun updateButtonLabels() {
        val b = binding ?: return
        val isVip = VipViewModel.getInstance().isVipUser() || BillingCatalog.isPremiumUnlocked()
        val hasCurrentPricingInfo = isVip
        if (!hasCurrentPricingInfo) {
            b.tvJoinVip.text = getString(R.string.dimen_camera_join_vip)
        }else{
            b.tvJoinVip.text = getString(R.string.dimen_camera_buy_card)
        }
        if (isCardLocked()) {
            b.tvGetSignCard.text = getString(R.string.dimen_camera_buy_card)
            b.tvDesc.text     = getString(R.string.dimen_camera_vip_only)
        }
    }

    /**
     * Creates a non-cancelable dialog once and shows it only if hidden, so repeated calls don't
     * stack dialogs.
     */
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog3(this, "", false)
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        loadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }
    /**
     * Any exception from dismiss is printed and swallowed.
     */
    fun dismissLoading() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored and the screen stays open.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            // Both shop launches use 602, so a purchase from either button ends the screen like a
            // claimed card.
            602 -> { // BUY_CARD_REQUEST_CODE
                val intent = Intent()
                intent.putExtra("imagePath", imagePath)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * The binding is stored before the helpers run, because each returns early while it is null.
     * readIntentExtras must run before bindCardViews, which needs card and imagePath.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding= GetCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.binding=binding
        readIntentExtras()
        bindCardViews()
        bindClickListeners()
    }


    override fun onResume() {
        super.onResume()
        updateButtonLabels()
    }

}
