package com.dranonix.art.generator.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dranonix.art.generator.cn.R

/**
 * Tells the user that the pictures are made by AI and carry the AI-content mark; closed with its
 * button. [type] is the compliance type of the page that opens it (1 weak, 2 strong): both show
 * the same notice.
 */
class ComplianceWarningDialog @JvmOverloads constructor(context: Context, val type: Int = 1) :
    AlertDialog(context) {

    init {
        setMessage(context.getString(R.string.generativepage_img_bottom_tag_text3))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }

    companion object {
        @JvmStatic
        fun show(context: Context) {
            ComplianceWarningDialog(context).show()
        }
    }
}
