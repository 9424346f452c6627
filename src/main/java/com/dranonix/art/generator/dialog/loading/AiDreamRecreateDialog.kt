/*
 * An error dialog for a failed task. It picks an icon and message from `errCode`, then asks
 * `BillingProCardManager` to claim a card for `taskId`. It relabels the recreate button according
 * to whether that claim succeeded. `show` blocks dismissal by back press or outside touch, so the
 * recreate and cancel buttons are the only ways out. Recreate runs the caller's callback and then
 * dismisses; cancel only dismisses.
 */
package com.dranonix.art.generator.dialog.loading

import android.content.Context
import android.graphics.Color
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.lxj.xpopup.XPopup
import app.ui.binding.ErrorHintBinding

class AiDreamRecreateDialog(
    private val context: Context,
    private val taskId: String,
    private val errCode: Int,
    private val onClickRecreateCb: () -> Unit
) : CenterPopupView(context) {

    private val binding by lazy { ErrorHintBinding.bind(this) }

    override fun onCreate() {
        super.onCreate()
        // Content is filled before clicks are bound, and each `onCreate` starts a fresh claim
        // request for the same `taskId`.
        updateContent()
        bindClicks()
    }

    private fun bindClicks() {
        binding.recreateButton.setOnClickListener {
            // The callback runs first, so the caller can start the new attempt while the dialog is
            // still attached.
            onClickRecreateCb()
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun show(
            context: Context,
            taskId: String,
            errCode: Int,
            onClickRecreateCb: () -> Unit
        ) {
            val dialog = AiDreamRecreateDialog(context, taskId, errCode, onClickRecreateCb)
            // Unlike the other dialogs here, this one adds a blur behind the popup and a black
            // status bar, and it is destroyed on dismiss.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasBlurBg(true)
                .statusBarBgColor(Color.BLACK) // Status bar background color
                .asCustom(dialog)
                .show()
        }
    }

    private fun updateContent() {
        // Only codes 0 and 1 change the view; any other code, for example 2, keeps the layout's
        // default icon and text.
        when (errCode) {
            0 -> {
                binding.errorIcon.setImageResource(R.drawable.history_img_damaged)
                binding.hintText.text =
                    context.getString(R.string.dialog_ai_dream_recreate_server_error)
            }

            1 -> {
                binding.errorIcon.setImageResource(R.drawable.icon_problem_pic)
                binding.hintText.text =
                    context.getString(R.string.dialog_ai_dream_recreate_illegal)
            }
        }

        // add free card
        BillingProCardManager.claimImgDetectCard(
            taskId,
            { // succ
                onAddFreeCardFinished(true)
            },
            { // error
                onAddFreeCardFinished(false)
            }
        )
    }

    private fun onAddFreeCardFinished(success: Boolean) {
        // The label change is posted to the main dispatcher, so the view is updated on the UI
        // thread whichever thread the claim callbacks arrive on.
        CoroutineScope(Dispatchers.Main).launch {
            binding.recreateButton.text = if (success) {
                context.getString(R.string.illegal_result_btn_text1)
            } else {
                context.getString(R.string.illegal_result_btn_text2)
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_ai_dream_recreate
}
