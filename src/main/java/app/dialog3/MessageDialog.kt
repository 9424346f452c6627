/*
 * Shows an error-style dialog with an optional message and two buttons. Cancel only closes the
 * dialog, while try-again closes it and then notifies the OnActionListener, if one is set.
 */
package app.dialog3

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.binding.ServerTaskErrorDialogBinding
import com.dranonix.art.generator.dialog.BaseDialog

class MessageDialog(context: Context, private val message: String?) :
    BaseDialog(context) {
    /**
     * This may stay null. The try-again handler reads it at click time, so a listener set after
     * the dialog is shown is still called.
     */
    private var listener: OnActionListener? = null
    private val binding = ServerTaskErrorDialogBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    fun setListener(listener: OnActionListener?) {
        this.listener = listener
    }

    private fun initViews() {
        // A null message leaves the layout's own text in place.
        message?.let {
            binding.contentText.text = it
        }
        binding.cancelButton.setOnClickListener {
            onCloseClick(this, it)
        }
        binding.tryAgainButton.setOnClickListener {
            onActionClick(this, it)
        }
    }

    private fun onCloseClick(messageDialog: MessageDialog, view: View) {
        messageDialog.dismiss()
    }

    private fun onActionClick(messageDialog: MessageDialog, view: View) {
        // The dialog is dismissed before onAction runs, so the callback runs once the dialog has
        // been told to close.
        messageDialog.dismiss()
        messageDialog.listener?.onAction()
    }

    interface OnActionListener {
        fun onAction()
    }
}
