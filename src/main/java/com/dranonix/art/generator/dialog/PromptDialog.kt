package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle

/**
 * The line-art draft dialog (an optional prompt over the user's image) whose two actions can be
 * handed to the caller: with a listener, "Advanced" passes the typed prompt to onEdit and "Start"
 * to onGenerate; without one it starts the line-art task or editor itself, as LineartDraftDialog.
 */
class PromptDialog(context: Context, media: Any?) : LineartDraftDialog(context, media) {

    interface PromptCallback {
        fun onEdit(path: String)

        fun onGenerate(path: String)
    }

    private var listener: PromptCallback? = null

    fun setListener(listener: PromptCallback?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback = listener ?: return
        binding.btnAdvance.setOnClickListener {
            dismiss()
            callback.onEdit(promptText())
        }
        binding.btnStart.setOnClickListener {
            dismiss()
            callback.onGenerate(promptText())
        }
    }

    private fun promptText(): String = binding.etPrompt.text?.toString()?.trim() ?: ""
}
