/*
 * Shows an inflated layout with two buttons, and each of them only dismisses the dialog, so
 * callers get no result back.
 */
package dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.dranonix.art.generator.dialog.BaseDialog
import app.ui.binding.TranslateModelIntroduceDialogBinding

class InfoDialog(context: Context) : BaseDialog(context) {
    private val binding = TranslateModelIntroduceDialogBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // onShareClick only dismisses, exactly like onOkClick.
        binding.closeButton.setOnClickListener(this::onShareClick)
        binding.okButton.setOnClickListener(this::onOkClick)
    }

    private fun onShareClick(it: View) {
        dismiss()
    }

    private fun onOkClick(it: View) {
        dismiss()
    }
}
