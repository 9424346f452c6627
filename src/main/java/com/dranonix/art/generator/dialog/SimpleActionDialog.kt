package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import app.ui.binding.ChangeStyleWarningBinding

/**
 * Asks before a style change that resets other settings: OK closes the dialog and runs the
 * listener, Cancel (or the dimmed background) only closes it.
 */
class SimpleActionDialog(c: Context?) : BaseDialog(c) {

    private val binding = ChangeStyleWarningBinding.inflate(layoutInflater)
    private var listener: (() -> Unit)? = null

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnCancel.setOnClickListener { animateOut() }
        binding.viewBg.setOnClickListener { animateOut() }
        binding.btnOk.setOnClickListener {
            animateOut()
            listener?.invoke()
        }
    }
}
