/*
 * Shows a two-step confirmation for withdrawing privacy consent as a centered XPopup. show opens
 * the first step (type 0). Its revoke button opens a second popup with type 1 through
 * showForcedExit and then closes itself. In the type 1 step, the revoke button calls
 * ActivityManager.clearApplicationUserData to wipe the app's data. The cancel button in either
 * step only dismisses, and ClickUtil.isFastClick drops repeated taps on both buttons.
 */
package com.dranonix.art.generator.dialog

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.view.View
import app.ui.binding.ConfirmDialogBinding4
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class PopupRevocationPrivacyPolicy(
    context: Context,
    // 1：最终确认，确定后清除应用数据；其他值：撤回同意的首次确认
    val type: Int
) :
    CenterPopupView(context) {

    /**
     * Binds lazily to the inflated popup layout, so it must first be read from onCreate or later,
     * once the implementation layout exists.
     */
    private val binding by lazy { ConfirmDialogBinding4.bind(this) }

    override fun getImplLayoutId() = R.layout.popup_revocation_privacy_policy

    companion object {
        @JvmStatic
        fun show(context: Context) {
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(PopupRevocationPrivacyPolicy(context, 0))
                .show()
        }

        fun showForcedExit(context: Context) {
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(PopupRevocationPrivacyPolicy(context, 1))
                .show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    private fun setupViews() {
        binding.apply {
            cancelButton.setOnClickListener { onConfirmClick(it) }
            doneButton.setOnClickListener { onRevokeClick(it) }

            titleText.setText(if (type == 1) "无法继续使用应用" else "确定撤回同意?")
            // The same app name fills both %s placeholders in whichever message is built below.
            val appName = context.getString(org.libpag.R.string.app_name)

            if (type == 1) {
                messageText.setText(
                    String.format(
                        "由于您不同意我们继续向您提供基于收集数据的基础服务，您将无法使用%sAPP，并将自动退出应用。\n\n是否确定对撤回%sAPP隐私政策同意？",
                        appName, appName
                    )
                )
            } else {
                val fullText =
                    String.format(
                        "如果您撤回对%sAPP隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除该应用所收集的个人信息。您应用中的生成作品也将全部丢失。\n\n因为%sAPP所提供的基础服务需要收集必要的个人信息，若您撤回同意，则视为您不同意我们继续向您提供基于收集数据的基础服务。\n\n是否确定撤回同意？",
                        appName, appName
                    )
                // Only the sentence warning that generated works will be lost is coloured, inside
                // the longer first-step message.
                TextViewUtil.setHighlightedText(
                    messageText, fullText,
                    "您应用中的生成作品也将全部丢失。",
                    Color.parseColor("#A685F8")
                )
            }
        }
    }


    /**
     * Wired to the cancel button; it closes the popup without touching consent or data.
     */
    private fun onConfirmClick(view: View) {
        if (ClickUtil.isFastClick()) return
        dismiss()
    }

    private fun onRevokeClick(view: View) {
        if (ClickUtil.isFastClick()) return
        if (type == 1) {
            try {
                // The host activity supplies the system service. If clearing fails, the exception
                // is ignored and the dialog is still dismissed below.
                val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.clearApplicationUserData()
            } catch (_: Exception) {
            }
        } else {
            // The final step is a new popup built from the same context, opened before this one is
            // dismissed.
            showForcedExit(context)
        }

        dismiss()
    }
}
