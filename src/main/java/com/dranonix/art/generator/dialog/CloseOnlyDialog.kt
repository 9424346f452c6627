/*
 * Dialog that shows a tip layout and closes through dismiss when its OK view is tapped. The layout
 * is inflated at construction and attached in onCreate.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import app.ui.binding.LineartModeTipBinding

class CloseOnlyDialog(c: Context) : BaseDialog(c) {

    private val binding = LineartModeTipBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.tvOk.setOnClickListener { dismiss() }
    }
}
