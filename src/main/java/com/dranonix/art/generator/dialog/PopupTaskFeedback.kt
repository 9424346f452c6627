/*
 * Shows a centred feedback popup with two selectable options, each with its own text box, and
 * passes the chosen option's code and typed text to the caller's callback. Clicking either
 * option's icon or label sets selectedTab. updateTabs reads it to swap the selector images,
 * collapse the other box to zero height and give the chosen box 70dp, and a posted step then moves
 * focus and the keyboard. onSubmit reads the same selectedTab to decide which box to check and
 * which code to send. Listeners are wired only in onCreate because the lazy binding needs the
 * inflated layout.
 */
package com.dranonix.art.generator.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.DualEditTextDialogBinding
import app.keyboard.KeyboardUtil

@SuppressLint("ViewConstructor")
class PopupTaskFeedback(
    context: Context,
    private val sendFeedBackCb: (feedbackType: Int, feedbackMessage: String) -> Unit
) : CenterPopupView(context) {

    /**
     * Bound lazily against this view, so the first access must come after the layout from
     * getImplLayoutId is in place; onCreate is the earliest use here.
     */
    private val binding by lazy { DualEditTextDialogBinding.bind(this) }

    // 0: nothing selected, 1: first option, 2: second option
    private var selectedTab = 0

    /**
     * One listener serves all six clickable views, and each branch matches the clicked view by
     * identity against the binding.
     */
    private val clickListener = OnClickListener { view ->
        when {
            view == binding.ivSelector1 || view == binding.tvSeletor1 -> {
                // Clicking the option that is already chosen does nothing, so focus and keyboard
                // are not requested again.
                if (selectedTab != 1) {
                    selectedTab = 1
                    updateTabs()
                    // Posted so that focus is requested on a later pass of the message queue,
                    // after the height change from updateTabs has been queued for layout, not
                    // while the box is still collapsed.
                    binding.editText1.post {
                        binding.editText1.requestFocus()
                        KeyboardUtil.showKeyboardForEditText(binding.editText1)
                    }
                }
            }

            view == binding.ivSelector2 || view == binding.tvSeletor2 -> {
                if (selectedTab != 2) {
                    selectedTab = 2
                    updateTabs()
                    binding.editText2.post {
                        binding.editText2.requestFocus()
                        KeyboardUtil.showKeyboardForEditText(binding.editText2)
                    }
                }
            }

            view == binding.tvSubmit -> {
                onSubmit()
            }

            view == binding.ivBtnCancel -> {
                dismiss()
            }
        }
    }

    /**
     * Hides the keyboard for both boxes, because either one may hold focus depending on the last
     * chosen option.
     */
    private fun hideKeyboards() {
        KeyboardUtil.hideKeyboardForEditText(binding.editText1)
        KeyboardUtil.hideKeyboardForEditText(binding.editText2)
    }

    private fun bindListeners() {
        binding.ivSelector1.setOnClickListener(clickListener)
        binding.tvSeletor1.setOnClickListener(clickListener)
        binding.ivSelector2.setOnClickListener(clickListener)
        binding.tvSeletor2.setOnClickListener(clickListener)
        binding.tvSubmit.setOnClickListener(clickListener)
        binding.ivBtnCancel.setOnClickListener(clickListener)

        // Runs once at start with selectedTab 0, so both boxes begin collapsed and both selectors
        // show the unselected image.
        updateTabs()
    }

    private fun updateTabs() {
        when (selectedTab) {
            0 -> {
                binding.ivSelector1.setImageResource(R.drawable.pop_btn_select_n)
                binding.ivSelector2.setImageResource(R.drawable.pop_btn_select_n)
                // Assigning layoutParams back, rather than only changing height, makes the view
                // request a new layout so the new height takes effect.
                binding.editText1.layoutParams = binding.editText1.layoutParams.apply {
                    height = 0
                }
                binding.editText2.layoutParams = binding.editText2.layoutParams.apply {
                    height = 0
                }
            }

            1 -> {
                binding.ivSelector1.setImageResource(R.drawable.pop_btn_select_s)
                binding.ivSelector2.setImageResource(R.drawable.pop_btn_select_n)
                binding.editText1.layoutParams = binding.editText1.layoutParams.apply {
                    height = DensityUtils.dpToPx(70f)
                }
                binding.editText2.layoutParams = binding.editText2.layoutParams.apply {
                    height = 0
                }
            }

            2 -> {
                binding.ivSelector1.setImageResource(R.drawable.pop_btn_select_n)
                binding.ivSelector2.setImageResource(R.drawable.pop_btn_select_s)
                binding.editText1.layoutParams = binding.editText1.layoutParams.apply {
                    height = 0
                }
                binding.editText2.layoutParams = binding.editText2.layoutParams.apply {
                    height = DensityUtils.dpToPx(70f)
                }
            }
        }
    }

    /**
     * Sends the result first and then closes the popup, so the callback runs while the popup is
     * still showing.
     */
    private fun submitFeedback(code: Int, text: String) {
        sendFeedBackCb.invoke(code, text)
        dismiss()
    }

    private fun onSubmit() {
        // Each case needs a chosen option and a non-empty box; when a check fails it shows a toast
        // and leaves the popup open.
        when (selectedTab) {
            0 -> {
                ToastUtils.showToast(context.getString(R.string.popup_task_feedback_submit_tip1))
            }

            1 -> {
                val text = binding.editText1.text.toString()
                // isEmpty only rejects zero length, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(context.getString(R.string.popup_task_feedback_submit_tip2))
                } else {
                    submitFeedback(1, text)
                }
            }

            2 -> {
                val text = binding.editText2.text.toString()
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(context.getString(R.string.popup_task_feedback_submit_tip3))
                } else {
                    // The second option reports code 0, not 2, so the callback gets 1 for the
                    // first box and 0 for the second.
                    submitFeedback(0, text)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        bindListeners()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_task_feedback
    }

    /**
     * Hides the keyboard from either box before the popup goes away.
     */
    override fun beforeDismiss() {
        hideKeyboards()
        super.dismiss()
    }

}
