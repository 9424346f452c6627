/*
 * Shows a dialog built from the download-official-app layout whose OK button only closes it. The
 * binding is created with the dialog and attached as content in onCreate.
 */
package app.dialog3

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.binding.DownloadOfficialAppDialogBinding
import com.dranonix.art.generator.dialog.BaseDialog

class DismissDialog(context: Context) : BaseDialog(context) {

    /**
     * This is inflated through the dialog's layoutInflater during construction, so the views exist
     * before onCreate uses them.
     */
    private val binding = DownloadOfficialAppDialogBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initClickListeners()
    }

    private fun initClickListeners() {
        binding.okButton.setOnClickListener {
            onConfirmClick(this, it)
        }
    }

    private fun onConfirmClick(dismissDialog: DismissDialog, view: View) {
        dismissDialog.dismiss()
    }
}
