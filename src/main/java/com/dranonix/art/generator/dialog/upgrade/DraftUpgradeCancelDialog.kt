/*
 * Asks the user twice before cancelling a draft upgrade. The first ok tap swaps the highlighted
 * warning for a message that includes count and sets stage. The second ok tap dismisses the dialog
 * and then calls cancel on the callback. The close button only dismisses, so the callback is not
 * called on that path.
 */
package com.dranonix.art.generator.dialog.upgrade

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import app.ui.binding.DraftUpgradeCancelDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog

class DraftUpgradeCancelDialog(
    private val context: Context,
    private val count: Int,
    private val callback: CancelCallback?
) : BaseDialog(context) {

    companion object

    interface CancelCallback {
        fun cancel()
    }

    private val binding = DraftUpgradeCancelDialogBinding.inflate(layoutInflater)
    /**
     * Goes from 0 to 1 on the first confirm tap and nothing resets it, so every later confirm tap
     * goes straight to cancelling.
     */
    private var stage = 0 // 0: 确认取消  1: 已显示个数提示


    private fun initViews() {
        binding.cancelButton.setOnClickListener { onCloseClick(it) }
        binding.okButton.setOnClickListener { onConfirmClick(it) }
        val text = context.getString(R.string.dialog_draft_upgrade_cancel_content)

        val text2 = context.getString(R.string.dialog_draft_upgrade_cancel_color_content)
        val ss: SpannableString = SpannableString(text)
        // The colored phrase must occur inside the full text, or indexOf yields -1 and setSpan
        // gets a negative start.
        val start: Int = text.indexOf(text2)
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#a685f8")),
            start,
            start + text2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )



        binding.contentText.text = ss
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onConfirmClick(view: View?) {
        if (stage == 0) {
            // 进入第二阶段：显示个数提示
            showCountMessage()
            stage = 1
        } else {
            // 第二阶段：执行取消操作
            dismiss()
            callback?.cancel()
        }
    }

    private fun showCountMessage() {

        val text = context.getString(R.string.dialog_draft_upgrade_cancel_content2)
        binding.contentText.text = "${text.format(count)}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initViews()
    }


}
