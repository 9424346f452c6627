/*
 * Builds and shows a two-button ConfirmDialog warning for an AI hair error code, picking the
 * message from the code and running the caller's optional actions when a button is pressed.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R

class NoHairWarning {
    companion object {
        fun getMessage(aiHairErrorCode: Int): String {
            val app = App.appContext
            // Codes 2 and 3 get specific messages; every other code, including 4, falls back to
            // the general warning.
            return when (aiHairErrorCode) {
                2 -> app.getString(R.string.ai_hair_warn_multi_face)
                3 -> app.getString(R.string.ai_hair_warn_tiny_face)
                4 -> app.getString(R.string.no_hair_warning_dialog_mes)
                else -> app.getString(R.string.no_hair_warning_dialog_mes)
            }
        }

        /**
         * The button texts are the same for every code; the parameter is not read.
         */
        private fun getLeftButtonText(aiHairErrorCode: Int): String {
            return App.appContext.getString(R.string.no_hair_warning_dialog_left_btn)
        }

        private fun getRightButtonText(aiHairErrorCode: Int): String {
            return App.appContext.getString(R.string.no_hair_warning_dialog_right_btn)
        }

        @JvmStatic
        fun showWarning(context: Context, aiHairErrorCode: Int, leftAction: Runnable?, rightAction: Runnable?) {
            val mes = getMessage(aiHairErrorCode)
            val leftText = getLeftButtonText(aiHairErrorCode)
            val rightText = getRightButtonText(aiHairErrorCode)
            val dialog = ConfirmDialog(context, mes, leftText, rightText)
            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onCancel() {
                    // The left button maps to onCancel and the right to onConfirm; a null action
                    // is simply skipped.
                    if (leftAction != null) leftAction.run()
                }

                override fun onConfirm() {
                    if (rightAction != null) rightAction.run()
                }
            })
            dialog.show()
        }
    }
}
