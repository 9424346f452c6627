package dialog

import android.content.Context
import com.dranonix.art.generator.dialog.TwoButtonDialog

/** Asks the user to confirm [message]: the right button runs [onConfirm], the left one only closes. */
class ConfirmDialog(context: Context, message: String?, onConfirm: () -> Unit) : TwoButtonDialog(context, message) {
    init {
        setListener(object : TwoButtonListener {
            override fun onLeft() {}

            override fun onRight() = onConfirm()
        })
    }
}
