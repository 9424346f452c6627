/*
 * Hosts a prompt text field with a clear button and a byte counter, and sends the entered prompt
 * to the view model that setData attaches: a CropImageViewModel from ArtTemplateEditActivity or a
 * QrCodeViewModel from QRCodeEditActivity. A TextWatcher cuts text to maxInputLength, treats a
 * typed newline as submit and refreshes the counter. In QR mode the view model's UI state drives
 * keyboard focus, and the prompt is sent back when the keyboard state turns off. In template mode,
 * loading and finish events trigger focus and prompt storage.
 */
package com.dranonix.art.generator.view.arttemplate

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope

import app.keyboard.KeyboardUtil
import app.ui.binding.ArtTemplatePromptEditBinding

import com.dranonix.art.generator.activity.ArtTemplateEditActivity
import com.dranonix.art.generator.activity.QRCodeEditActivity
import com.dranonix.art.generator.vm.CropImageViewModel
import com.dranonix.art.generator.vm.qrcode.QrCodeIntent
import com.dranonix.art.generator.vm.qrcode.QrCodeViewModel
import com.dranonix.art.generator.vm.qrcode.UIState

import host.IViewModelProvider

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.launch

class ArtTemplatePromptEditContainer : RelativeLayout {
    /**
     * Property initializers and init blocks run in declaration order, so binding must be declared
     * before the init block that attaches listeners to it.
     */
    private val binding = ArtTemplatePromptEditBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setupListeners()
    }

    private var viewModel: CropImageViewModel? = null
    private var qrViewModel: QrCodeViewModel? = null
    private var newLineListener: Runnable? = null
    private var qrCodeMode = false
    /**
     * A plain setMaxInputLength setter would clash with the explicit function of that name, hence
     * the JVM name. Assigning the property directly does not refresh the counter; the function
     * does.
     */
    @set:JvmName("maxInputLength") var maxInputLength = 2000

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun getR(): ArtTemplatePromptEditBinding {
        return binding
    }

    fun getVm(): CropImageViewModel? {
        return viewModel
    }

    fun setVm(viewModel: CropImageViewModel?) {
        this.viewModel = viewModel
    }

    fun getPrompt(): String {
        // Leading and trailing whitespace is trimmed, so it never reaches either view model.
        return binding.etPrompt.text.toString().trim()
    }

    fun setPrompt(prompt: String) {
        // Skipping identical text avoids retriggering the TextWatcher and moving the cursor;
        // otherwise the cursor is placed at the end.
        if (!TextUtils.equals(prompt, binding.etPrompt.text)) {
            binding.etPrompt.setText(prompt)
            val etPrompt = binding.etPrompt
            etPrompt.setSelection(if (etPrompt.text == null) 0 else etPrompt.text!!.length)
        }
    }

    /**
     * Receives the whole text on every change. With "cat\ndog", setText("catdog") runs the watcher
     * again, finds no newline and stops. The prompt is then sent to whichever view model is
     * attached.
     */
    private fun onNewLineEntered(s: String) {
        if (s.contains("\n")) {
            val filter: String = s.filter { c ->
                c != '\n'
            }
            binding.etPrompt.setText(filter)
            newLineListener?.run()
            KeyboardUtil.hideKeyboardForEditText(binding.etPrompt)
            viewModel?.prompt?.setValue(getPrompt())
            qrViewModel?.sendIntent(QrCodeIntent.InputPromptIntent(getPrompt()))
        }
    }

    private fun setupListeners() {
        binding.btnClear.setOnClickListener {
            // The first tap clears the text; a tap on an already empty field hides the keyboard
            // instead.
            if (!TextUtils.isEmpty(getPrompt())) {
                setPrompt("")
            } else {
                KeyboardUtil.hideKeyboardForEditText(binding.etPrompt)
            }
        }
        binding.root.setOnClickListener {
            KeyboardUtil.hideKeyboardForEditText(binding.etPrompt)
        }
        // Making the bottom bar clickable keeps taps on it from reaching the root listener that
        // hides the keyboard.
        binding.rlBottom.setOnClickListener { }
        binding.etPrompt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Truncation counts characters: with a maximum of 2000, a 2005-character text
                    // loses characters 2000 to 2004. Editing s here runs the watcher again.
                    if (s.length >= maxInputLength) {
                        s.delete(maxInputLength, s.length)
                    }
                    if (s.contains('\n')) {
                        s.delete(s.length - 1, s.length)
                    }
                }
                updateCounter()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { onNewLineEntered(it.toString()) }
            }
        })
    }

    private fun isQrCodeMode(): Boolean {
        return qrViewModel != null
    }

    private fun applyUiState(state: UIState) {
        // qrCodeMode remembers the previous showKeyBoard value. When the state changes from true
        // to false, the current prompt is pushed to the QR view model once.
        if (state.showKeyBoard) {
            scheduleFocus()
        } else if (qrCodeMode) {
            qrViewModel?.sendIntent(QrCodeIntent.InputPromptIntent(getPrompt()))
        }
        qrCodeMode = state.showKeyBoard
    }

    fun scheduleFocus() {
        // Posting defers focus and the keyboard request to the view's message queue, after the
        // current layout work.
        binding.etPrompt.post {
            binding.etPrompt.requestFocus()
            KeyboardUtil.showKeyboardForEditText(binding.etPrompt)
            refreshInputState()
        }
    }

    private fun updateCounter() {
        val content = binding.etPrompt.text.toString()
        // Counts UTF-8 bytes, not characters. "é" counts 2, so 1000 three-byte characters show
        // 3000/2000 even though character truncation allowed them.
        val length = if (TextUtils.isEmpty(content)) 0 else content.toByteArray(StandardCharsets.UTF_8).size
        val counterText = "$length/$maxInputLength"
        val spannableString = SpannableString(counterText)

        if (length > maxInputLength) {
            val highlightSpan = ForegroundColorSpan(Color.parseColor("#FE3A04"))
            // Only the count before the slash is colored: in "2050/2000" the span covers "2050".
            spannableString.setSpan(highlightSpan, 0, length.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvUploadTextLength.text = spannableString
    }

    fun setData(provider: IViewModelProvider) {
        // Any other provider attaches no view model, but the counter visibility and cursor are
        // still refreshed.
        when (provider) {
            is ArtTemplateEditActivity -> setDataFromArtTemplate(provider)
            is QRCodeEditActivity -> setDataForQrCode(provider)
        }
        refreshInputState()
    }

    private fun refreshInputState() {
        binding.tvUploadTextLength.visibility = if (isQrCodeMode()) View.VISIBLE else View.GONE
        binding.etPrompt.setSelection(binding.etPrompt.length())
    }

    private fun setDataForQrCode(activity: QRCodeEditActivity) {
        val qrViewModel = activity.getRequestState().value
            .get(QrCodeViewModel::class.java)
        activity.getLifecycleOwner().lifecycleScope.launch {
            // Collection runs in the activity's lifecycle scope and stops when that scope is
            // cancelled.
            qrViewModel.uiState.collect {
                applyUiState(it)
            }
        }
        this.qrViewModel = qrViewModel
    }

    private fun setDataFromArtTemplate(activity: ArtTemplateEditActivity) {
        val templateViewModel = activity.getRequestState().value
            .get(CropImageViewModel::class.java)
        templateViewModel.loadingEvent.observe(activity.getLifecycleOwner()) { _ ->
            scheduleFocus()
        }
        templateViewModel.finishEvent.observe(activity.getLifecycleOwner()) { _ ->
            templateViewModel.prompt.setValue(getPrompt())
        }
        viewModel = templateViewModel
    }

    fun setHint(string: String?) {
        binding.etPrompt.hint = string
    }

    fun setMaxInputLength(e1: Int) {
        maxInputLength = e1
        updateCounter()
    }

    fun setOnClickNewLineListener(onClickNewLineListener: Runnable) {
        newLineListener = onClickNewLineListener
    }
}
