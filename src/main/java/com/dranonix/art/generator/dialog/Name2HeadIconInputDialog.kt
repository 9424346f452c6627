/*
 * A centered popup that asks for exactly one character and passes it to onConfirm. onCreate runs
 * initViews, which wires the views and adds a TextWatcher. The hint text confirms and the icon
 * cancels. The watcher cuts any input longer than one character back to its first character and
 * shows a toast. handleConfirm checks the trimmed text again before calling onConfirm and
 * dismissing.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import androidx.core.util.Consumer
import app.ui.binding.ScrollableInputBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView

class Name2HeadIconInputDialog protected constructor(context: Context, private val onConfirm: Consumer<String>) :
    CenterPopupView(context) {
    /**
     * The first read triggers the lazy bind against this view, so it is only valid once the layout
     * exists, from onCreate onward.
     */
    private val inputBinding: ScrollableInputBinding
        get() = binding.value

    private val binding: Lazy<ScrollableInputBinding> = lazy { ScrollableInputBinding.bind(this) }
    /**
     * Set to true in onCreate and on each tap of the input field.
     */
    private var isEditing: Boolean = false


    private fun initViews() {
        inputBinding.hintText.setOnClickListener(this::handleConfirm)
        inputBinding.iconView.setOnClickListener(this::handleCancel)
        inputBinding.scrollInput.setOnClickListener(this::handleInputClick)
        inputBinding.scrollInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used - required by TextWatcher interface
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used - required by TextWatcher interface
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // Example: pasting "ab" calls setText("a"). That fires this method again with
                // length 1, which does nothing, so the watcher does not loop.
                if (s.length > 1) {
                    // 超过1个字时，更新为第一个字
                    val singleChar = s.subSequence(0, 1)
                    inputBinding.scrollInput.setText(singleChar)
                    // The cursor moves to the end of the single remaining character rather than
                    // the start.
                    Selection.setSelection(inputBinding.scrollInput.text, 1)

                    // 提示词过长
                    ToastUtils.showToast(
                        context.getString(R.string.name_to_head_icon_too_many_words)
                    )
                }
            }
        })
    }

    private fun handleConfirm(view: View?) {
        val text = inputBinding.scrollInput.text
        // Trimming lets " a " pass as "a". If the field has no text, the tap is ignored without
        // any toast.
        val trimmedText = text?.trim() ?: return

        if (trimmedText.length == 1) {
            // The callback receives the character before the popup closes, so the caller sees the
            // value while the dialog is still attached.
            onConfirm.accept(trimmedText.toString())
            dismiss()
        } else if (trimmedText.length > 1) {
            ToastUtils.showToast(
                context.getString(R.string.name_to_head_icon_too_many_words)
            )
        } else {
            // Reached for empty or whitespace-only input, whose trimmed length is 0.
            ToastUtils.showToast(context.getString(R.string.name_to_head_icon_no_word))
        }
    }

    private fun handleCancel(view: View?) {
        dismiss()
    }

    private fun handleInputClick(view: View?) {
        isEditing = true
    }

    override fun onCreate() {
        super.onCreate()
        isEditing = true
        initViews()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_name_to_headicon_input

    companion object
}
