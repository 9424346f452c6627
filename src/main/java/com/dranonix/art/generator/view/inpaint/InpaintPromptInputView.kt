/*
 * Provides a full-screen overlay for editing an inpaint prompt. Typing, style picks, history and
 * lexicon picks, undo/redo, colour taps and close taps all go to InpaintEditViewModel as
 * UserIntent objects. The view then redraws itself from the view model's uiStateFlow instead of
 * changing its own widgets directly. bindViewModels must run before show, hide or any text or
 * click callback, because those use the lateinit view models; it also registers LiveData observers
 * and starts the coroutine that collects UIState, which is cancelled on detach and restarted on
 * reattach. Panel height comes from setKeyboardHeight, while keyboard and panel visibility follow
 * the preset state's keyboardSelected flag and the view model's keyboardUtilStateCode2.
 */
package com.dranonix.art.generator.view.inpaint

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.InpaintPromptInputBinding
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.LocalHtmlActivity
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.bean.inpaintedit.Event
import com.dranonix.art.generator.bean.inpaintedit.HairColorState
import com.dranonix.art.generator.bean.inpaintedit.PromptEditState
import com.dranonix.art.generator.bean.inpaintedit.PromptInputPagePresetState
import com.dranonix.art.generator.bean.inpaintedit.UIState
import com.dranonix.art.generator.bean.inpaintedit.UserIntent
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.GeometryUtils2
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.AiEditViewModel
import com.dranonix.art.generator.vm.PromptHistoryViewModel
import com.dranonix.art.generator.vm.UserInfoManager
import com.dranonix.art.generator.vm.inpaintedit.InpaintEditViewModel
import app.keyboard.KeyboardUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listener.SimpleTextWatcher
import quadevel.GroupAdapter
import prompthistory.PromptHistoryCallbacks
import host.IViewModelProvider
import app.files.ScreenUtils
import app.util.Throttle

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from layout XML.
 */
class InpaintPromptInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: InpaintPromptInputBinding
    /**
     * One listener is shared by every button registered in setupListeners and by
     * dispatchTouchEvent; onClick tells the sources apart by view identity.
     */
    private val clickListener = OnClickListener { v: View -> onClick(v) }
    private lateinit var aiEditViewModel: AiEditViewModel
    private lateinit var inpaintEditViewModel: InpaintEditViewModel
    /**
     * Handles every edit while the view is visible. A newline acts as submit: "cat\n" becomes
     * "cat", is sent as the custom prompt, is written back into the field and the overlay hides.
     * Any other edit is capped at 2000 characters.
     */
    private val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // While hidden, edits send no intents and leave the clear button as it is.
            if (!visible) return

            if (s != null) {
                if (s.indexOf("\n") != -1) {
                    val text = s.toString()
                        .replace("\n", "")
                    inpaintEditViewModel.sendIntent(UserIntent.InputCustomPromptIntent(text))
                    // setText runs this watcher again while visible is still true; the cleaned
                    // text has no newline, so it goes through the length and style-check branch
                    // before hide() runs.
                    binding.promptEditText.setText(text)
                    hide()
                } else {
                    val promptLimit = 2000
                    // Text at or past the limit is cut from index 2000, so pasting up to 2005
                    // characters removes the last 5.
                    if (s.length >= promptLimit) {
                        s.delete(promptLimit, s.length)
                    } else {
                        // Saves the caret once, the first time it is not at 0, so bindPromptEdit
                        // can restore it after the view model writes the prompt back; -1 means
                        // nothing is saved.
                        if (cursorPosition == -1 && binding.promptEditText.selectionEnd != 0) {
                            cursorPosition = binding.promptEditText.selectionEnd
                        }
                        // Passes the current text so the view model can decide whether the
                        // selected style still applies.
                        inpaintEditViewModel.sendIntent(
                            UserIntent.CheckIfNeedCancelQuadeVelStyleItemSelectIntent(
                                s.toString()
                            )
                        )
                    }
                }
            }
            // The clear button is grey and unclickable for empty text and white and clickable
            // otherwise, matching what bindPromptEdit sets from showClearBtn.
            binding.clearButtonText.setTextColor(if (TextUtils.isEmpty(s?.toString())) Color.parseColor("#8C8C8C") else Color.WHITE)
            binding.clearButtonText.isClickable = !TextUtils.isEmpty(s?.toString())
        }
    }

    /**
     * Holds the last height passed to setKeyboardHeight; panelHeight is this value plus 60dp.
     */
    private var keyboardHeight = 0
    private var panelHeight = 0
    /**
     * Set by show and hide; it gates the text watcher and updateKeyboardVisibility.
     */
    private var visible = false
    private var suppressTextChange = false
    /**
     * Set on ACTION_DOWN and cleared on cancel and in performClick, so an UP only clicks after a
     * DOWN reached this view.
     */
    private var touchArmed = false
    /**
     * Guards openKeyboard against running twice until hideKeyboard clears it.
     */
    private var keyboardRequested = false
    private var cursorPosition = -1
    /**
     * Is null whenever no UIState collector is running; onAttachedToWindow relies on that.
     */
    private var uiStateJob: Job? = null

    /**
     * Shows the style groups from the preset state; picks come back through the StyleListener set
     * in setupListeners.
     */
    private val adapter: GroupAdapter = GroupAdapter()

    init {
        // The binding inflates into this FrameLayout and must exist before initViews and
        // setupListeners touch its views.
        binding = InpaintPromptInputBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
        setupListeners()
        cursorPosition = -1
    }

    private fun initViews() {
        // The force-closed flag is read only here at construction. When it is set, the field
        // cannot take focus or long-press, and the cannot-enter notice replaces the clear button.
        if (ProvisionalNoticeManager.getInstance().isPix2PixForceClosed) {
            binding.promptEditText.isFocusable = false
            binding.promptEditText.isLongClickable = false
            binding.cannotEnterText.visibility = VISIBLE
            binding.clearButtonText.visibility = INVISIBLE
        } else {
            binding.promptEditText.isFocusable = true
            binding.promptEditText.isLongClickable = true
            binding.cannotEnterText.visibility = GONE
            binding.clearButtonText.visibility = VISIBLE
        }
        binding.quadeVelStyleList.layoutManager = LinearLayoutManager(getContext())
        binding.quadeVelStyleList.adapter = adapter
        // Starts on tab 2; bindViewModels sets it again and bindPresetState later applies
        // historyPromptTab from state.
        binding.promptHistoryContainer.setCurrentTab(2)
        // Makes taps on empty areas reach onTouchEvent, which closes the overlay.
        isClickable = true
    }

    private fun setupListeners() {
        adapter.setListener(object : GroupAdapter.Companion.StyleListener {
            // First commits the current text as the custom prompt, so the style is applied to the
            // latest text. A confirmation is asked only when no preset effect exists, the field is
            // not empty and the item has an effectId; otherwise the style applies at once.
            override fun onStyleSelected(item: QuadeVelStyleItem) {
                inpaintEditViewModel.sendIntent(
                    UserIntent.InputCustomPromptIntent(
                        binding.promptEditText.text?.toString()
                    )
                )
                val doChange: () -> Unit = {
                    inpaintEditViewModel.sendIntent(
                        UserIntent.SelectQuadeVelStyleItemIntent(
                            item
                        )
                    )
                }
                if (!inpaintEditViewModel.hasPresetQuadeVelEffect() && !TextUtils.isEmpty(binding.promptEditText.text)
                    && item.effectId != null
                ) {
                    // Closes the keyboard and the input view before the dialog opens.
                    dismissPromptInput()
                    val dialog = ConfirmDialog(
                        context,
                        context.getString(R.string.use_pix_to_pix_style_tip),
                        context.getString(R.string.use_pix_to_pix_style_tip_cancel),
                        context.getString(R.string.use_pix_to_pix_style_tip_done)
                    )
                    dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onCancel() {
                            // openKeyboard works here because dismissPromptInput, through
                            // hideKeyboard, cleared keyboardRequested; the caret then goes to the
                            // end.
                            openKeyboard()
                            binding.promptEditText.setSelection(binding.promptEditText.length())
                        }

                        override fun onConfirm() {
                            doChange()
                        }
                    })
                    dialog.show()
                } else {
                    doChange()
                }

            }

            override fun onGroupSelected(group: QuadeVelStyleItemList) {
                inpaintEditViewModel.sendIntent(
                    UserIntent.ShowPix2PixMaskTipDialogIntent(group)
                )
            }
        })
        ProvisionalNoticeManager.getInstance().isPix2PixForceClosed

        // Makes the key phrase in the terms line clickable in purple; tapping it opens the user
        // agreement.
        TextViewUtil.setClickableText(
            binding.termsForUsageText,
            context.getString(R.string.use_create_terms_for_usage_tip),
            context.getString(R.string.use_create_terms_for_usage_tip_click_key),
            Color.parseColor("#A685F8")
        ) { showUserAgreement() }
        binding.promptEditText.addTextChangedListener(textWatcher)
        // While the style list scrolls, the field is made unfocusable; once scrolling is idle,
        // requestInputFocus restores focusability and focus.
        binding.quadeVelStyleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestInputFocus()
                } else {
                    binding.promptEditText.isFocusable = false
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        binding.promptHistoryContainer.setOnClickTabListener { position ->
            selectHistoryTab(position)
        }
        binding.promptHistoryContainer.setCb(object : PromptHistoryCallbacks {
            override fun onPromptClick(prompt: String?) {
                inpaintEditViewModel.sendIntent(UserIntent.AddPromptIntent(prompt))
            }

            // Item clicks in the history list are ignored; only prompt clicks add text.
            override fun onItemClick(position: Int) {
            }
        }
        )
        binding.promptLexiconCollectionView.setCb { prompt -> addPromptFromLexicon(prompt) }
        // Every one of these views, including the style list and the text field, routes through
        // the shared clickListener.
        for (v in listOf<View>(
            binding.clearButtonText,
            binding.closeIcon,
            binding.clearStyleButton,
            binding.quadeVelStyleList,
            binding.promptEditText,
            binding.keyboardButton,
            binding.promptHistoryButton,
            binding.favoriteButton,
            binding.collectionIcon,
            binding.colorView,
            binding.colorValueText,
            binding.undoButton,
            binding.redoButton
        )) {
            v.setOnClickListener(clickListener)
        }
    }

    /**
     * Registers LiveData observers only when the context is a LifecycleOwner, such as an activity;
     * in every case the UIState collection still starts.
     */
    private fun observeViewModel() {
        val owner: LifecycleOwner? = getContext() as? LifecycleOwner
        if (owner != null) {
            UserInfoManager.getInstance().userStateLiveData.observe(owner) {
                refreshVipBadges()
            }
            aiEditViewModel.promptEvent.observe(owner) {
                // The keyboard change event's shown flag is stored as suppressTextChange.
                suppressTextChange = it.showKeyboard
            }
            inpaintEditViewModel.events.observe(owner) { event ->
                if (event is Event) {
                    // Only Event instances are forwarded; handleEvent then reacts to the undo/redo
                    // kind alone.
                    handleEvent(event)
                }
            }
            // Each of the three history tabs refreshes the same container when its prompts change.
            for (tab in listOf(0, 1, 2)) {
                PromptHistoryViewModel.instance.observePrompts(
                    tab, owner
                ) {
                    binding.promptHistoryContainer.refreshHistory()
                }
            }
        }
        startUiStateCollection()
    }

    /**
     * Cancels any previous job first, so only one collector renders. The scope is a fresh Main
     * scope not tied to a lifecycle; onDetachedFromWindow is what stops it.
     */
    private fun startUiStateCollection() {
        uiStateJob?.cancel()
        uiStateJob = CoroutineScope(Dispatchers.Main).launch {
            inpaintEditViewModel.uiStateFlow
                .collect { uiState ->
                    render(uiState)
                }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only if bindViewModels has already run and no job is active; an attach before
        // binding does nothing.
        if (::inpaintEditViewModel.isInitialized && uiStateJob == null) {
            startUiStateCollection()
        }
    }

    override fun onDetachedFromWindow() {
        uiStateJob?.cancel()
        // Clearing the job lets onAttachedToWindow see that collection must restart.
        uiStateJob = null
        super.onDetachedFromWindow()
    }

    private fun sendCustomPrompt() {
        inpaintEditViewModel.sendIntent(
            UserIntent.InputCustomPromptIntent(
                binding.promptEditText.text?.toString()
            )
        )
    }

    /**
     * Only state codes 0 and 1 hide the prompt util; any other value does nothing.
     */
    private fun hidePromptUtilIfNeeded() {
        when (inpaintEditViewModel.keyboardUtilStateCode2) {
            0, 1 -> {
                inpaintEditViewModel.sendIntent(UserIntent.HidePromptUtilIntent)
            }
        }
    }

    /**
     * Null state leaves the views as they are. For colour 0xFF12AB34, "%06X" formats the Int as
     * unsigned "FF12AB34"; start is 2, so the label shows "#12AB34". A value like 0xABCD pads to
     * "00ABCD", and start is never negative.
     */
    private fun bindHairColor(hairColor: HairColorState?) {
        if (hairColor == null) return
        binding.hairColorLayout.setVisibility(if (hairColor.show) VISIBLE else GONE)
        // Using the same colour for both gradient ends gives a solid swatch.
        binding.colorView.setGradientColors(hairColor.color, hairColor.color)
        val color = hairColor.color
        var hex = String.format("%06X", color)
        val start = hex.length - 6
        hex = hex.substring(start.coerceAtLeast(0))
        binding.colorValueText.setText("#$hex")
    }

    /**
     * Runs after every render. The keyboard is shown only when the preset selects it and the
     * overlay is visible; any other case, including a null preset, hides it.
     */
    private fun updateKeyboardVisibility(presetState: PromptInputPagePresetState?) {
        if (presetState?.keyboardSelected == true && visible) {
            showEditing()
        } else {
            hideKeyboard()
        }
    }

    private fun requestInputFocus() {
        // Returns early if the field is already focused, so focus is not requested again.
        if (binding.promptEditText.isFocused) return
        binding.promptEditText.isFocusable = true
        binding.promptEditText.isFocusableInTouchMode = true
        binding.promptEditText.requestFocus()
    }

    /**
     * Uses panelHeight, which stays 0 until setKeyboardHeight has been called.
     */
    private fun showPanel() {
        val layoutParams = binding.bottomLayout.layoutParams
        layoutParams.height = panelHeight
        binding.bottomLayout.setLayoutParams(layoutParams)
        binding.bottomLayout.setVisibility(VISIBLE)
    }

    private fun showEditing() {
        binding.termsForUsageText.visibility = VISIBLE
        // Focus is requested before asking for the soft keyboard, because the input method
        // attaches to the focused field.
        requestInputFocus()
        KeyboardUtil.showKeyboardForEditText(binding.promptEditText)
        showPanel()
    }

    /**
     * Reports the keyboard as open to the view model only once per open cycle.
     */
    private fun openKeyboard() {
        if (keyboardRequested) return
        keyboardRequested = true
        inpaintEditViewModel.sendIntent(UserIntent.KeyboardStateChangeIntent(true))
        showEditing()
    }


    /**
     * Commits the text, reports the keyboard as closed, then hides it locally, in that order.
     */
    private fun sendInputAndClose() {
        sendCustomPrompt()
        inpaintEditViewModel.sendIntent(UserIntent.KeyboardStateChangeIntent(false))
        hideKeyboard()
    }

    /**
     * Clears keyboardRequested so the next openKeyboard runs. The panel collapses only when the
     * state code is 0 or 1.
     */
    private fun hideKeyboard() {
        keyboardRequested = false
        binding.promptEditText.clearFocus()
        KeyboardUtil.hideKeyboardForEditText(binding.promptEditText)
        binding.termsForUsageText.visibility = GONE
        val keyboardUtilStateCode = inpaintEditViewModel.keyboardUtilStateCode2

        when (keyboardUtilStateCode) {
            0, 1 -> {
                hidePanel()
            }
        }
    }

    private fun hidePanel() {
        val layoutParams = binding.bottomLayout.layoutParams
        // With a keyboard of 800 px and 60dp equal to 180 px, the panel is 980 px open and is set
        // to 180 px before it is hidden.
        layoutParams.height = panelHeight - keyboardHeight
        binding.bottomLayout.setLayoutParams(layoutParams)
        binding.bottomLayout.setVisibility(GONE)
    }

    /**
     * The recommend label shows only for a non-empty group list. The panel opens when any of
     * keyboard, history or favourites is selected, and collapses otherwise.
     */
    private fun bindPresetState(presetState: PromptInputPagePresetState?) {
        if (presetState == null) return
        val groups = presetState.quadeVelStyleItemGroups
        binding.recommendInstructText.visibility =
            if (groups == null || groups.isEmpty()) GONE else VISIBLE
        binding.promptEditText.hint = presetState.hint
        binding.keyboardButton.setSelected(presetState.keyboardSelected)
        binding.favoriteButton.setSelected(presetState.favorBookSelected)
        binding.promptHistoryButton.setSelected(presetState.historyPromptSelected)
        if (presetState.favorBookSelected) {
            binding.promptLexiconCollectionView.show2()
        } else {
            binding.promptLexiconCollectionView.hide()
        }
        if (presetState.historyPromptSelected) {
            binding.promptHistoryContainer.setVisibility(VISIBLE)
        } else {
            binding.promptHistoryContainer.setVisibility(GONE)
        }
        if (presetState.keyboardSelected || presetState.historyPromptSelected || presetState.favorBookSelected) {
            showPanel()
        } else {
            hidePanel()
        }
        adapter.setGroups(presetState.quadeVelStyleItemGroups)
        adapter.setSelectedEffectId(presetState.selectedEffectId)
        binding.promptHistoryContainer.setCurrentTab(presetState.historyPromptTab)
    }

    /**
     * Writes the favourite button's window-coordinate centre into loc in place: a 96x96 button at
     * (40, 1200) gives (88, 1248).
     */
    private fun getButtonCenter(loc: IntArray) {
        binding.favoriteButton.getLocationInWindow(loc)
        loc[0] += binding.favoriteButton.width / 2
        loc[1] += binding.favoriteButton.height / 2
    }

    private fun selectHistoryTab(tabId: Int) {
        inpaintEditViewModel.sendIntent(UserIntent.SelectHistoryTabIntent(tabId))
    }

    private fun addPromptFromLexicon(prompt: String?) {
        inpaintEditViewModel.sendIntent(UserIntent.AddPromptIntent(prompt))
    }

    /**
     * Prompt text is bound before the preset and keyboard steps, so updateKeyboardVisibility runs
     * last on the preset state that was just bound.
     */
    private fun render(uiState: UIState?) {
        if (uiState == null) return
        val promptState = uiState.inpaintPromptState
        bindPromptEdit(promptState?.promptEditState)
        bindPresetState(promptState?.promptInputPagePresetState)
        bindHairColor(uiState.hairColorState)
        updateKeyboardVisibility(promptState?.promptInputPagePresetState)
    }

    /**
     * Only RefreshUndoRedoEvent is handled; other events are ignored here.
     */
    private fun handleEvent(event: Event) {
        if (event is Event.RefreshUndoRedoEvent) {
            bindUndoRedo(event)
        }
    }

    private fun refreshVipBadges() {
        adapter.refreshVipBadges()
    }

    /**
     * The watcher is removed while state text is written, so that text is not sent back as a user
     * edit.
     */
    private fun bindPromptEdit(presetState: PromptEditState?) {
        if (presetState == null) return
        val prompt = presetState.prompt ?: ""
        binding.promptEditText.removeTextChangedListener(textWatcher)
        binding.promptEditText.setText(prompt)
        binding.promptEditText.addTextChangedListener(textWatcher)
        // Without a saved caret, the cursor goes to the end. A saved caret is clamped into the new
        // text and then cleared: saved 12 with an 8-character prompt gives 8.
        if (cursorPosition == -1) {
            binding.promptEditText.setSelection(
                prompt.length.coerceAtMost(
                    binding.promptEditText.length()
                )
            )
        } else {
            binding.promptEditText.setSelection(
                cursorPosition.coerceIn(0, binding.promptEditText.length())
            )
            cursorPosition = -1
        }
        if (presetState.showStyleTag) {
            binding.styleNameLayout.visibility = VISIBLE
            binding.styleNameText.text = presetState.styleTag
        } else {
            binding.styleNameLayout.visibility = GONE
        }
        if (presetState.showClearBtn) {
            binding.clearButtonText.setTextColor(Color.WHITE)
            binding.clearButtonText.isClickable = true
        } else {
            binding.clearButtonText.setTextColor(Color.parseColor("#8C8C8C"))
            binding.clearButtonText.isClickable = false
        }
        // The collection icon shows exactly when the clear button is enabled.
        binding.collectionIcon.visibility = if (!presetState.showClearBtn) GONE else VISIBLE
        binding.undoButton.setSelected(presetState.enableUndo)
        binding.redoButton.setSelected(presetState.enableRedo)
    }

    private fun bindUndoRedo(event: Event.RefreshUndoRedoEvent) {
        binding.undoButton.setSelected(event.enableUndo)
        binding.redoButton.setSelected(event.enableRedo)
    }

    /**
     * Sends the bottom panel's height and the favourite button's centre, so the view model can
     * place the tip.
     */
    private fun showFavorTip() {
        val winPos = intArrayOf(0, 0)
        getButtonCenter(winPos)
        val bottomBtnTop = binding.bottomLayout.getHeight()
        inpaintEditViewModel.sendIntent(UserIntent.ShowFavorTipDialogIntent(bottomBtnTop, winPos))
    }

    /**
     * Clear sends an empty prompt, and clearing the style sends a null selection. Favourite and
     * history send their intent with the current text, then commit and close the keyboard. The
     * colour views dismiss the input before asking for the picker.
     */
    private fun onClick(v: View) {
        if (v === binding.clearButtonText) {
            inpaintEditViewModel.sendIntent(UserIntent.InputCustomPromptIntent(""))
        } else if (v === binding.collectionIcon) {
            showFavorTip()
        } else if (v === binding.quadeVelStyleList || v === binding.closeIcon) {
            hide()
        } else if (v === binding.clearStyleButton) {
            inpaintEditViewModel.sendIntent(UserIntent.SelectQuadeVelStyleItemIntent(null))
        } else if (v === binding.redoButton) {
            inpaintEditViewModel.sendIntent(UserIntent.RedoPromptIntent)
        } else if (v === binding.undoButton) {
            inpaintEditViewModel.sendIntent(UserIntent.UndoPromptIntent)
        } else if (v == binding.promptEditText || v === binding.keyboardButton) {
            inpaintEditViewModel.sendIntent(UserIntent.ClickBtnKeyboardIntent)
        } else if (v === binding.favoriteButton) {
            inpaintEditViewModel.sendIntent(UserIntent.ClickBtnFavorBookIntent(binding.promptEditText.text?.toString()))
            sendInputAndClose()
        } else if (v === binding.promptHistoryButton) {
            inpaintEditViewModel.sendIntent(UserIntent.ClickBtnHistoryPromptIntent(binding.promptEditText.text?.toString()))
            sendInputAndClose()
        } else if (v === binding.colorView || v === binding.colorValueText) {
            dismissPromptInput()
            inpaintEditViewModel.sendIntent(UserIntent.ShowColorPickerIntent)
        }
    }

    /**
     * Does nothing when there is no current activity.
     */
    private fun showUserAgreement() {
        val currentActivity = App.currentActivity
        if (currentActivity != null) {
            LocalHtmlActivity.openUserAgreement(currentActivity)
        }
    }

    /**
     * Both view models come from the same provider state. After that the history is refreshed, tab
     * 2 is selected and observation begins.
     */
    fun bindViewModels(viewModelProvider: IViewModelProvider) {
        aiEditViewModel = viewModelProvider.getRequestState().value.get(AiEditViewModel::class.java)
        inpaintEditViewModel = viewModelProvider.getRequestState().value
            .get(InpaintEditViewModel::class.java)
        binding.promptHistoryContainer.refreshHistory()
        binding.promptHistoryContainer.setCurrentTab(2)
        observeViewModel()
    }

    /**
     * visible is set before openKeyboard, so the watcher and updateKeyboardVisibility treat the
     * overlay as open. The caret then goes to the end.
     */
    fun show() {
        visible = true
        setVisibility(VISIBLE)
        openKeyboard()
        binding.promptEditText.setSelection(binding.promptEditText.length())
        inpaintEditViewModel.sendIntent(UserIntent.ClickBtnKeyboardIntent)
    }

    /**
     * An UP or CANCEL at screen coordinates inside the style list, while the adapter holds no
     * items, is treated as a click on that list, which hides the overlay; the event is consumed
     * there. All other touches dispatch normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        this.isClickable = true
        if (ev != null && (
                    ev.action == MotionEvent.ACTION_UP
                            || ev.action == MotionEvent.ACTION_CANCEL)) {
            if (GeometryUtils2.isPointInView(binding.quadeVelStyleList, ev.rawX, ev.rawY)
                && adapter.itemCount == 0) {
                clickListener.onClick(binding.quadeVelStyleList);
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Receives touches that no child consumed. A click fires only when the UP follows a DOWN here
     * and Throttle.tryAcquireDefault returns true; the call on DOWN ignores its result. Every
     * event is reported as consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchArmed = true
                Throttle.tryAcquireDefault()
            }

            MotionEvent.ACTION_CANCEL -> {
                touchArmed = false
            }

            MotionEvent.ACTION_UP -> {
                if (touchArmed && Throttle.tryAcquireDefault()) {
                    performClick()
                }
            }
        }
        return true
    }

    /**
     * Clears touchArmed and hides the overlay before the standard click handling runs.
     */
    override fun performClick(): Boolean {
        touchArmed = false
        hide()
        return super.performClick()
    }

    /**
     * A repeated equal height is ignored. Otherwise the panel height becomes the keyboard height
     * plus 60dp and is applied at once, even while the panel is hidden.
     */
    fun setKeyboardHeight(height: Int) {
        if (height == this.keyboardHeight) return
        this.keyboardHeight = height
        panelHeight = height + ScreenUtils.dpToPx(60f)
        val lp = binding.bottomLayout.getLayoutParams()
        lp.height = panelHeight
        binding.bottomLayout.setLayoutParams(lp)
    }

    /**
     * Commits the text, hides the prompt util when the state code allows, then hides the keyboard.
     */
    fun onKeyboardDismissed() {
        sendCustomPrompt()
        hidePromptUtilIfNeeded()
        hideKeyboard()
    }

    fun hide() {
        // visible goes false first, so text changes made during closing send no intents from the
        // watcher.
        visible = false
        aiEditViewModel.toastEvent.setValue(true)
        visibility = GONE
        // After committing and closing, the final text is sent again so the view model can refresh
        // the selected preset item.
        sendInputAndClose()


        inpaintEditViewModel.sendIntent(
            UserIntent.RefreshSelectedPresetItemAfterPromptInputIntent(
                binding.promptEditText.text?.toString()
            )
        )
    }

    /**
     * Unlike hide, this neither sets visible nor changes this view's visibility; it asks the view
     * model to hide the input view.
     */
    fun dismissPromptInput() {
        hideKeyboard()
        inpaintEditViewModel.sendIntent(UserIntent.ShowInpaintPromptInputViewIntent(false))
    }

}
