/*
 * Inflates a tip layout into itself and passes taps on its root to a Runnable supplied by the
 * caller. Tap handling is first checked by ClickUtils.isThrottledDefault, and a tap does nothing
 * if no Runnable has been set.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranonix.art.generator.utils.ClickUtils
import app.ui.binding.GetMoreMediaTipBinding

class GetMoreMediaTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The lazy binding is first touched from init through setupClickListener, so inflation
     * actually happens during construction.
     */
    private val binding by lazy { GetMoreMediaTipBinding.inflate(LayoutInflater.from(context), this, true) }

    private var permissionCallback: Runnable? = null

    init {
        setupClickListener()
    }

    private fun setupClickListener() {
        binding.root.setOnClickListener(::onRootClicked)
    }

    private fun onRootClicked(view: View) {
        // When ClickUtils reports this click as throttled, it is dropped without running the
        // callback.
        if (ClickUtils.isThrottledDefault()) return
        permissionCallback?.run()
    }

    fun setPermissionRunnable(permissionRunnable: Runnable) {
        this.permissionCallback = permissionRunnable
    }
}
