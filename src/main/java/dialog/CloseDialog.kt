/*
 * Shows an inflated layout and closes itself from either of its two buttons. Both handlers only
 * call dismiss, so the dialog never reports which one was pressed.
 */
package dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.dranonix.art.generator.dialog.BaseDialog
import app.ui.binding.DialogGptTranslateUnserviceBinding

class CloseDialog(context: Context) : BaseDialog(context) {
    /**
     * Inflated when the dialog is constructed; onCreate later sets its root as the content view.
     */
    private val binding: DialogGptTranslateUnserviceBinding =
        DialogGptTranslateUnserviceBinding.inflate(
            layoutInflater
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.ivBtnClose.setOnClickListener(this::onCancelClick)
        binding.btnOk.setOnClickListener(this::onCloseClick)
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }

    private fun onCancelClick(it: View) {
        dismiss()
    }
}
