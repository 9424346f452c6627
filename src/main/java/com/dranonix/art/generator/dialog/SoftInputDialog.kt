/*
 * Info dialog whose back and OK buttons both animate it out. Its window is set so the keyboard
 * starts hidden and the window pans instead of resizing when input appears.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import app.ui.binding.WhatIsPromptDialogBinding

class SoftInputDialog(context: Context) : BaseDialog(context) {

    private val binding = WhatIsPromptDialogBinding.inflate(layoutInflater)

    /**
     * Set in init, at construction, before the dialog is shown.
     */
    init {
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    private fun bindClickListeners() {
        binding.ivBtnBack.setOnClickListener { animateOut() }
        binding.tvBtnOk.setOnClickListener { animateOut() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindClickListeners()
    }
}
