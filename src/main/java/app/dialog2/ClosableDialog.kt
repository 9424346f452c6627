/*
 * Shows a tip dialog from a view binding whose OK button only dismisses it.
 */
package app.dialog2

import android.content.Context
import android.os.Bundle
import android.view.View

import app.ui.binding.QrcodeInvalidTipDialogBinding

import com.dranonix.art.generator.dialog.BaseDialog

class ClosableDialog(context: Context) : BaseDialog(context) {
    /**
     * Inflated with the dialog's layoutInflater when the dialog is constructed, before onCreate
     * runs.
     */
    private val binding = QrcodeInvalidTipDialogBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.btnOk.setOnClickListener { dismissOnClick(this, it) }
    }

    companion object {
        /**
         * The clicked view is ignored; every click routed here dismisses the given dialog.
         */
        private fun dismissOnClick(dialog: ClosableDialog, v: View) {
            dialog.dismiss()
        }
    }
}
