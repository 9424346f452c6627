/*
 * Forwards a message text and its toast-or-dialog flag unchanged to MessageHub.post.
 */
package com.dranonix.art.generator.helper

import message.MessageHub

class MessageHelper {
    companion object {
        @JvmStatic
        fun showMessage(content: String, toastOrDialog: Boolean) {
            MessageHub.post(content, toastOrDialog)
        }
    }
}
