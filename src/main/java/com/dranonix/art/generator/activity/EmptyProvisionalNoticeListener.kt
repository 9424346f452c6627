/*
 * Provisional notice listener whose callbacks deliberately do nothing.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog

class EmptyProvisionalNoticeListener : ProvisionalNoticeDialog.ProvisionalNoticeListener {
    override fun onConfirm() {}

    override fun onDismiss() {}
}
