/*
 * Shows a centered popup with a tip message whose keyword opens the user agreement, a second
 * description with highlighted keys, and one button that closes it. show() builds and displays the
 * popup. XPopup then calls onCreate(), which binds the layout into r and runs initView() to wire
 * the button and build the styled text.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.dranonix.art.generator.activity.LocalHtmlActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import app.ui.binding.MessageDialogBinding

class IllegalTextTipDialog2(context: Context) : CenterPopupView(context) {

    companion object {

        @JvmStatic
        fun show(context: Context) {
            val dialog = IllegalTextTipDialog2(context)
            // Back press and outside taps are disabled, so the button is the only way to close the
            // popup. isDestroyOnDismiss(true) frees it after dismissal, so each call to show()
            // uses a new instance.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .enableDrag(false)
                .asCustom(dialog)
                .show()
        }

        private fun onTipClick(dialog: IllegalTextTipDialog2, view: View) {
            // A tap that ClickUtils.isFastClick() flags is ignored, and only other taps dismiss
            // the popup.
            if (ClickUtils.isFastClick()) {
                return
            }
            dialog.dismiss()
        }
    }

    var r: MessageDialogBinding? = null

    private fun initView() {
        // The binding is set in onCreate(), so nothing is wired before the content view exists.
        if (r == null) {
            return
        }
        val b = r!!
        b.btnCancel.setOnClickListener { view -> onTipClick(this, view) }
        val tipMessage = context.getString(R.string.use_illegal_words_tip2)
        val tipClickText = context.getString(R.string.use_illegal_words_tip_key2)
        val style = SpannableString(tipMessage)
        // Styling happens only when both strings are non-empty and the keyword occurs in the
        // message; otherwise the message is shown as plain text.
        if (!TextUtils.isEmpty(tipMessage) && !TextUtils.isEmpty(tipClickText) && tipMessage.contains(
                tipClickText
            )) {
            // indexOf finds the first occurrence. For the message "Read the terms now" and the
            // keyword "terms", start is 9 and end is 14, and only that range is colored and made
            // clickable.
            val start = maxOf(0, tipMessage.indexOf(tipClickText))
            val end = start + tipClickText.length
            val callback2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    LocalHtmlActivity.openUserAgreement(context)
                }
            }
            style.setSpan(
                ForegroundColorSpan(Color.parseColor("#BBC7F1")),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            style.setSpan(callback2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The override only sets the paint color to the same value as the ForegroundColorSpan
            // above, and it does not call super.
            style.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#BBC7F1")
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        b.textMsg.text = style
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the keyword
        // would not respond.
        b.textMsg.movementMethod = LinkMovementMethod.getInstance()

        val descText = context.getString(R.string.illegal_result_img_text4)
        val coloredKeys = arrayOf(
            context.getString(R.string.illegal_result_img_text4_key1),
            context.getString(R.string.illegal_result_img_text4_key2),
            context.getString(R.string.illegal_result_img_text4_key3)
        )
        TextViewUtil.setColoredTexts(
            b.illegalText, descText, coloredKeys, Color.parseColor("#A685F8")
        )
    }

    override fun onCreate() {
        super.onCreate()
        // The binding is created here because the popup's content is attached only once onCreate() runs.
        r = MessageDialogBinding.bind(this)
        initView()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_illegal_text_tip2
    }
}
