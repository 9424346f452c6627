/*
 * Hosts the bottom prompt-editing panel: an editor whose text is mirrored into
 * AIEditPromptViewModel, a row of mode buttons, and sub-panels for lexicon terms, image-to-text
 * and prompt history. Most behaviour is driven by the integer panelState LiveData. Buttons and
 * callbacks write a state, and onPanelStateChanged reacts by showing or hiding the panel,
 * selecting a button, resizing the bottom area and moving focus or the keyboard. Each edit tab
 * keeps its own undo/redo history, fed from the text watcher. setData supplies the view models,
 * the AI prompt popup and the initial panel height, and the setVisibility override already depends
 * on it.
 */
package com.dranonix.art.generator.view.dreamEdit;

import app.dialog.ConfirmDialog2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;


import app.files.ScreenUtils;
import app.keyboard.KeyboardUtil;
import app.ui.binding.PromptEditPopupBinding;

import analytics.EventTracker;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.bean.aidream.AIEditTabType;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.IncantationPromptHelper;
import com.dranonix.art.generator.helper.RandomPromptHelper;
import com.dranonix.art.generator.helper.UndoRedoHistory;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.ScrollableEditText;
import com.dranonix.art.generator.view.promptAI.PromptAIDialogView;
import com.dranonix.art.generator.vm.ShowFavoriteTipContainLayoutData;
import com.dranonix.art.generator.vm.PromptAIViewModel;
import com.dranonix.art.generator.vm.PromptData;
import com.dranonix.art.generator.vm.PromptHistoryViewModel;
import com.dranonix.art.generator.vm.AIEditPromptViewModel;
import com.dranonix.art.generator.vm.TaskStateViewModel;

import host.IViewModelProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.SimpleTextWatcher;

import org.libpag.PAGFile;

import prompthistory.PromptHistoryCallbacks;

import ui.ComponentHost;

/**
 * Container view for editing prompts in the dream editing interface
 * Handles prompt editing, panel management, and user interactions
 */
public class EditPromptPopupContainer extends RelativeLayout {
    /**
     * Initial keyboard height handed to setKeyboardSize by setData, so until a real keyboard size
     * arrives the collapsed height is this value plus 60dp.
     */
    private static final int PANEL_HEIGHT_PX = ScreenUtils.dpToPx(330.0F);
    private static final int DRAG_THRESHOLD_PX = ScreenUtils.dpToPx(50.0F);
    /**
     * Base widths used by layoutButtons: TXT goes to btnAiPrompt, TAG to btnAiImg2Txt, IMG to
     * btnSpellGenerator, LINEART to btnFavoriteBook and EDIT to btnPromptHistory.
     */
    private static final int TXT_BUTTON_WIDTH_PX = ScreenUtils.dpToPx(100.0F);
    private static final int TAG_BUTTON_WIDTH_PX = ScreenUtils.dpToPx(105.0F);
    private static final int IMG_BUTTON_WIDTH_PX = ScreenUtils.dpToPx(106.0F);
    private static final int LINEART_BUTTON_WIDTH_PX = ScreenUtils.dpToPx(80.0F);
    private static final int EDIT_BUTTON_WIDTH_PX = ScreenUtils.dpToPx(80.0F);
    private static final int BUTTON_MARGIN_PX = ScreenUtils.dpToPx(8.0F);
    
    /**
     * Last state handled by onPanelStateChanged. It starts at a value the shown callers never
     * write, so the first panelState event is not filtered out as a duplicate.
     */
    private int currentState = -1000;
    /**
     * Collapsed height of the bottom area: keyboard height plus 60dp, set in setKeyboardSize. It
     * is also the lower clamp while dragging and the slide distance in hidePanel.
     */
    private int collapsedY;
    /**
     * Upper clamp for drag resizing: screen height minus 44dp.
     */
    private int maxPanelY;
    private PromptEditPopupBinding binding;
    private IViewModelProvider editData;
    private AIEditPromptViewModel promptViewModel;
    private int keyboardHeight;
    private int windowHeight;
    private PromptAIDialogView promptPopup;
    /**
     * Set by the undo/redo callbacks so the next updateEditorText pass consumes it instead of
     * pushing the restored prompt back onto the history. Only that pass clears it.
     */
    private boolean skipNextUpdate;
    private UndoRedoHistory<PromptData> currentController;
    /**
     * One history per edit tab, created lazily by getController and kept afterwards, so returning
     * to a tab restores that tab's undo stack.
     */
    private Map<AIEditTabType, UndoRedoHistory<PromptData>> controllers = new HashMap<>();
    /**
     * Copy of the GPT-translate flag read in updateFreeState. When it is false, runGeneration
     * shows the confirm dialog instead of opening the AI prompt.
     */
    private boolean paidMode;
    private TaskStateViewModel tagViewModel;
    private PromptAIViewModel actionViewModel;
    private ComponentHost editViewModel;
    /**
     * Current height applied to rlBottom, written by animatePanel and by the drag listener.
     */
    private int panelY;
    /**
     * Guards hidePanel so further drag events during the 200ms slide do not start another
     * animation.
     */
    private boolean hiding;

    /**
     * Every editor change, typed or set in code, is copied to the view model first.
     * updateEditorText runs after that and reads promptViewModel.getCurrentPrompt().
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String textPrompt = binding.etPrompt.getText().toString();
            promptViewModel.setPromptText(textPrompt);
            updateEditorText();
        }
    };

    public EditPromptPopupContainer(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public EditPromptPopupContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because it creates the binding that setupClickListeners wires
        // up.
        initViews();
        setupClickListeners();
        maxPanelY = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(44.0F);
    }

    private void appendTerm(String term) {
        appendPromptText(term);
    }

    private void showPrompt(PromptData data) {
        setPrompt(data.getPrompt());
    }

    private void openTermsPage() {
        LocalHtmlActivity.openUserAgreement(editData.getActivity());
    }

    /**
     * Stretches the tab buttons to fill the screen width. Four buttons are counted when
     * btnAiPrompt or the img2txt container is visible, otherwise three, and the leftover width is
     * split evenly. Example: if expectedWidth resolves to 900px on a 1080px screen with four
     * buttons, each button gets 45px extra. Only one optional button is widened; btnAiPrompt is
     * checked first.
     */
    private void layoutButtons() {
        int contentWidth = ScreenUtils.getScreenWidth();
        int expectedWidth;
        int buttonCount;

        if (binding.btnAiPrompt.getVisibility() == VISIBLE || binding.btnAiImg2TxtContainer.getVisibility() == VISIBLE) {
            expectedWidth = ScreenUtils.dpToPx(376.0F);
            buttonCount = 4;
        } else {
            expectedWidth = ScreenUtils.dpToPx(268.0F);
            buttonCount = 3;
        }

        if (expectedWidth < contentWidth) {
            int extraSpacePerButton = (contentWidth - expectedWidth) / buttonCount;
            setWidthLater(binding.btnSpellGenerator, IMG_BUTTON_WIDTH_PX + extraSpacePerButton);
            setWidthLater(binding.btnFavoriteBook, LINEART_BUTTON_WIDTH_PX + extraSpacePerButton);
            setWidthLater(binding.btnPromptHistory, EDIT_BUTTON_WIDTH_PX + extraSpacePerButton);
            
            if (buttonCount == 4) {
                if (binding.btnAiPrompt.getVisibility() == VISIBLE) {
                    setWidthLater(binding.btnAiPrompt, TXT_BUTTON_WIDTH_PX + extraSpacePerButton);
                } else if (binding.btnAiImg2TxtContainer.getVisibility() == VISIBLE) {
                    setWidthLater(binding.btnAiImg2Txt, TAG_BUTTON_WIDTH_PX + extraSpacePerButton);
                }
            }
        } else {
            setWidthLater(binding.btnSpellGenerator, IMG_BUTTON_WIDTH_PX);
            setWidthLater(binding.btnFavoriteBook, LINEART_BUTTON_WIDTH_PX);
            setWidthLater(binding.btnPromptHistory, EDIT_BUTTON_WIDTH_PX);
            
            // When the screen is too narrow, widths fall back to their base values; this branch
            // only resets the optional button when four buttons were counted.
            if (buttonCount == 4) {
                if (binding.btnAiPrompt.getVisibility() == VISIBLE) {
                    setWidthLater(binding.btnAiPrompt, TXT_BUTTON_WIDTH_PX);
                } else if (binding.btnAiImg2TxtContainer.getVisibility() == VISIBLE) {
                    setWidthLater(binding.btnAiImg2Txt, TAG_BUTTON_WIDTH_PX);
                }
            }
        }
    }

    /**
     * Static so it can be passed as the dialog's confirm callback. It records that the GPT notice
     * was shown.
     */
    private static void onDialogConfirmed() {
        ProvisionalNoticeManager.getInstance().setGptNoticeShowed(true);
    }

    /**
     * Empty, but registering it makes the root view clickable, so taps on the panel background are
     * consumed instead of reaching views behind it.
     */
    private static void onRootClick(View v) {
    }

    /**
     * Each frame from animatePanelY resizes rlBottom to the animated integer.
     */
    private void onHeightAnimated(ValueAnimator animation) {
        Integer height = (Integer) animation.getAnimatedValue();
        setPanelHeight(height);
    }

    /**
     * Setting the layout params back makes the view request a new layout with the changed width.
     */
    private static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * Marks the AI dialog as opened from the button (entry 0). The popup callbacks in attachPopup
     * then return to state 0 on dismiss.
     */
    private void onGenerateClick() {
        promptViewModel.promptAiEntry.setValue(0);
        runGeneration();
    }

    /**
     * Runs on entering state 1. Unless skipPromptSync is set, it copies the editor text into the
     * AI dialog's prompt. Text containing both '<' and '>', or a named random prompt, is not
     * copied. Example: 'a <lora> cat' is skipped, while 'a <cat' is copied unless it holds a
     * prompt name. skipPromptSync is unboxed, so it must hold a value.
     */
    private void saveEditedPrompt() {
        actionViewModel.dialogState.setValue(0);
        
        if (!actionViewModel.skipPromptSync.getValue()) {
            String promptText = binding.etPrompt.getText() != null ? binding.etPrompt.getText().toString() : "";
            if ((!promptText.contains("<") || !promptText.contains(">"))
                    && !RandomPromptHelper.getInstance().containsPromptName(promptText, getContext())) {
                actionViewModel.prompt.setValue(promptText);
            }
        }
        
        // Resetting the flag makes skipPromptSync skip only the next state-1 entry.
        actionViewModel.skipPromptSync.setValue(false);
    }

    /**
     * The order matters. Tab views and paidMode are refreshed first, then the tab's own history
     * becomes current, and only then is the prompt shown. Any resulting text change is therefore
     * pushed to the new tab's history.
     */
    private void switchTab(AIEditTabType tab) {
        updateTabViews(tab);
        currentController = getController(tab);
        showPrompt(promptViewModel.getCurrentPrompt());
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboardForEditText(binding.etPrompt);
    }

    /**
     * Hides the keyboard through the activity when a provider is set, otherwise through the
     * editor.
     */
    private void updateKeyboard() {
        if (editData != null) {
            KeyboardUtil.hideKeyboard(editData.getActivity());
        } else {
            KeyboardUtil.hideKeyboardForEditText(binding.etPrompt);
        }
    }

    /**
     * Moves the cursor to the end and shows the keyboard explicitly, because initViews turns off
     * showing the soft input on focus.
     */
    private void focusEditor() {
        binding.etPrompt.requestFocus();
        if (binding.etPrompt.getText() != null) {
            binding.etPrompt.setSelection(binding.etPrompt.getText().length());
        }
        KeyboardUtil.showKeyboardForEditText(binding.etPrompt);
    }

    private void hideKeyboardOnTab() {
        KeyboardUtil.hideKeyboardForEditText(binding.etPrompt);
    }

    /**
     * Clears the panel state to -1 before raising confirmEvent, so submitting also asks the panel
     * to close.
     */
    private void onSubmit() {
        clearPanelState();
        promptViewModel.confirmEvent.setValue(true);
    }

    /**
     * Bound to btnRedo. The button's selected flag, kept in step with the history by
     * updateButtonStates, serves as the can-redo check. Without it a toast is shown instead.
     */
    private void onPrevClick(View v) {
        if (!binding.btnRedo.isSelected()) {
            ToastUtils.showToast(getContext().getString(R.string.dream_edit_no_more_action));
            return;
        }
        currentController.redo();
    }

    /**
     * Central handler for panelState, and repeated values are ignored. -1 hides the panel and
     * resets the AI dialog state, while -2 only hides it. Every other value shows the panel
     * through showPanel and then runs the per-state action: focus the editor (0), sync the prompt
     * into the AI dialog (1), submit (2), or hide the keyboard (3 to 5).
     */
    private void onPanelStateChanged(int state) {
        if (currentState == state) {
            return;
        }
        // Stored before acting, since callbacks such as the drag listener and onBackPressed read
        // it.
        currentState = state;
        if (state == -1) {
            // Hides only when visible. The setVisibility override also publishes panelVisible and
            // closes the keyboard.
            if (isPanelVisible()) {
                setVisibility(GONE);
                actionViewModel.dialogState.setValue(-1);
            }
        } else if (state == -2) {
            if (isPanelVisible()) {
                setVisibility(GONE);
            }
        } else {
            showPanel(state);
            if (state == 0) {
                focusEditor();
            } else if (state == 1) {
                saveEditedPrompt();
            } else if (state == 2) {
                onSubmit();
            } else if (state == 3) {
                hideKeyboard();
            } else if (state == 4) {
                updateKeyboard();
            } else if (state == 5) {
                hideKeyboardOnTab();
            }
        }
    }

    /**
     * Animates rlBottom's height from startY to endY over 100ms, with one setPanelHeight call per
     * frame.
     */
    private void animatePanelY(int startY, int endY) {
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.addUpdateListener(this::onHeightAnimated);
        animator.setDuration(100);
        animator.start();
    }

    private void onTagClick(View v) {
        requestTagPopup();
    }

    /**
     * Posted to the view's message queue, so the width is set on a later UI-thread pass rather
     * than during the current one.
     */
    private void setWidthLater(View targetView, int width) {
        targetView.post(() -> setViewWidth(targetView, width));
    }

    private void onSettingsClick(View v) {
        promptViewModel.settingsClickEvent.setValue(true);
    }

    /**
     * Only reports an analytics event for the current GPT-translate mode; the caller sets paidMode
     * itself.
     */
    private void setPromptMode(boolean paidMode) {
        if (paidMode) {
            EventTracker.gptExpandGray();
        } else {
            EventTracker.gptExpandNonGrayCount();
        }
    }

    private void onCancelClick(View v) {
        clearPanelState();
    }

    private void onCloseClick(View v) {
        clearPanelState();
    }

    /**
     * Publishes the current prompt with an anchor for a tag popup: the bottom area's height and
     * the centre of btnFavoriteBook in window coordinates.
     */
    private void requestTagPopup() {
        if (binding.etPrompt.getText() == null) {
            return;
        }
        String currentPrompt = binding.etPrompt.getText().toString();
        int[] viewCenterPosition = new int[]{0, 0};
        getButtonCenter(viewCenterPosition);
        promptViewModel.tagPopupData.setValue(new ShowFavoriteTipContainLayoutData(
                currentPrompt, binding.rlBottom.getHeight(), viewCenterPosition));
    }

    private void onTxtModeClick(View v) {
        promptViewModel.panelState.setValue(0);
    }

    private void onGenerateButtonClick(View v) {
        onGenerateClick();
    }

    private void onImgModeClick(View v) {
        promptViewModel.panelState.setValue(2);
    }

    private void onLineartModeClick(View v) {
        promptViewModel.panelState.setValue(3);
    }

    /**
     * Does nothing when the editor already holds the same characters; TextUtils.equals compares
     * the String with the Editable by content. Otherwise setText fires the text watcher, which
     * sends the prompt on to the view model, recoloring and history. The cursor then moves to the
     * end.
     */
    private void setPrompt(String prompt) {
        Log.e("qwe===", "setPrompt: " + prompt);
        if (TextUtils.equals(prompt, binding.etPrompt.getText())) {
            return;
        }
        binding.etPrompt.setText(prompt);
        binding.etPrompt.setSelection(binding.etPrompt.getText().length());
    }

    private void setShowFormula(boolean show) {
        binding.viewPromptLexiconCollection.setShowFormula(show);
    }

    private void onEditModeClick(View v) {
        promptViewModel.panelState.setValue(5);
    }

    /**
     * Reached when paid mode is off. The AI prompt button is removed from the tab row, the row is
     * re-laid out for three buttons, the panel is closed and the GPT notice dialog is shown.
     */
    private void showConfirmDialog() {
        binding.btnAiPrompt.setVisibility(View.GONE);
        relayoutButtons();
        clearPanelState();
        new ConfirmDialog2(getContext(), EditPromptPopupContainer::onDialogConfirmed).show();
    }

    private void relayoutButtons() {
        binding.llTab.post(this::layoutButtons);
    }

    private void onStyleClick(View v) {
        promptViewModel.panelState.setValue(4);
    }

    /**
     * Clearing goes through the view model rather than the editor. It is ignored when the editor
     * is empty or GenerateManager reports stopped.
     */
    private void onClearClick(View v) {
        if (!TextUtils.isEmpty(binding.etPrompt.getText()) && !GenerateManager.getInstance().isStopped()) {
            promptViewModel.updatePrompt(new PromptData("", null));
        }
    }

    /**
     * Resets the selected flag of every tab button so selectTab can then mark a single one.
     */
    private void clearSelections() {
        List<View> buttons = Arrays.asList(binding.btnKeyboard, binding.btnAiPrompt, binding.btnSpellGenerator,
                binding.btnFavoriteBook, binding.btnAiImg2Txt, binding.btnPromptHistory);
        for (View button : buttons) {
            button.setSelected(false);
        }
    }

    /**
     * The img2txt container is always shown. Outside IMG_TO_IMG it is removed and re-added at
     * child index 3 of its parent, which changes its place in the tab row. That index must be
     * within the parent's child count after removal.
     */
    private void updateImageTab(AIEditTabType tab) {
        binding.btnAiImg2TxtContainer.setVisibility(View.VISIBLE);
        
        if (tab != AIEditTabType.IMG_TO_IMG) {
            View imgButton = binding.btnAiImg2TxtContainer;
            ViewParent parent = imgButton.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                parentGroup.removeView(imgButton);
                parentGroup.addView(imgButton, 3);
            }
        }
    }

    private PromptAIDialogView createPromptPopup(IViewModelProvider view, PromptAIDialogView.ResultListener listener) {
        PromptAIDialogView popupView = new PromptAIDialogView(view);
        popupView.setCallback(listener);
        return popupView;
    }

    /**
     * paidMode mirrors the GPT-translate flag. btnAiPrompt shows only on the TXT_TO_IMAGE tab, and
     * there only when GPT translate is enabled or the GPT notice should still be shown.
     */
    private void updateFreeState(AIEditTabType tab) {
        boolean gptTransEnabled = ProvisionalNoticeManager.getInstance().isGptTranslateEnabled();
        setPromptMode(gptTransEnabled);
        paidMode = gptTransEnabled;
        
        if (gptTransEnabled || ProvisionalNoticeManager.getInstance().shouldShowGptNotice()) {
            if (tab != AIEditTabType.TXT_TO_IMAGE) {
                binding.btnAiPrompt.setVisibility(View.GONE);
            } else {
                binding.btnAiPrompt.setVisibility(View.VISIBLE);
            }
        } else {
            binding.btnAiPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * The bottom navigation is hidden on the LINEART tab and shown on every other tab.
     */
    private void updateOptionVisibility(AIEditTabType tab) {
        binding.rlBottomNav.setVisibility(View.VISIBLE);
        
        if (tab == AIEditTabType.LINEART) {
            binding.rlBottomNav.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached history for a tab or creates one. Undo and redo refresh the button flags
     * and set skipNextUpdate. They then either hand the restored PromptData to the view model or,
     * for a null entry, empty the editor directly.
     */
    private UndoRedoHistory<PromptData> getController(AIEditTabType tab) {
        if (controllers.get(tab) != null) {
            return controllers.get(tab);
        }
        
        UndoRedoHistory<PromptData> controller = new UndoRedoHistory<>(new UndoRedoHistory.Listener<PromptData>() {
            @Override
            public void onUndo(PromptData prompt) {
                updateButtonStates();
                // Set before the prompt update so the text change it causes is not recorded as a
                // new history entry. If no text change follows, the flag stays set until the next
                // one.
                skipNextUpdate = true;
                if (prompt != null) {
                    promptViewModel.updatePrompt(prompt);
                } else {
                    binding.etPrompt.setText("");
                }
            }

            @Override
            public void onRedo(PromptData prompt) {
                updateButtonStates();
                skipNextUpdate = true;
                if (prompt != null) {
                    promptViewModel.updatePrompt(prompt);
                } else {
                    binding.etPrompt.setText("");
                }
            }

            @Override
            public void onPush(PromptData prompt) {
                Log.e("qwe===", "performAction: " + prompt.getPrompt());
                Log.e("qwe===", "performAction: " + prompt.getIncantationWeightItems());
                // Pushes only refresh the undo/redo button flags.
                updateButtonStates();
            }
        });
        
        controllers.put(tab, controller);
        return controller;
    }

    /**
     * Resizes the panel and hides all three sub-panels, then shows the one tied to the state:
     * lexicon for 3, img2txt for 4, prompt history for 5. The history layout uses INVISIBLE rather
     * than GONE, so it keeps its layout space. Every state except 1 resets the AI dialog state to
     * -1.
     */
    private void updateMode(int state) {
        animatePanel(state);
        binding.viewPromptLexiconCollection.hide();
        binding.rlImg2Txt.setVisibility(GONE);
        binding.layoutPromptHistory.setVisibility(View.INVISIBLE);
        
        if (state == 3) {
            binding.viewPromptLexiconCollection.show2();
        } else if (state == 4) {
            binding.rlImg2Txt.show();
        } else if (state == 5) {
            binding.layoutPromptHistory.setVisibility(View.VISIBLE);
        }
        if (state != 1) {
            actionViewModel.dialogState.setValue(-1);
        }
    }

    /**
     * Every handled state targets collapsedY: states 0 and 1 jump there, while 3 to 5 animate from
     * the previous height. Any other state, such as 2 or the initial -1000 from setKeyboardSize,
     * leaves panelY unchanged and re-applies it without animation. Example: after setData the
     * height is 0, and entering state 4 with collapsedY 1170 animates from 0 to 1170.
     */
    private void animatePanel(int state) {
        boolean shouldAnimate = false;
        int previousY = panelY;

        switch (state) {
            case 0:
            case 1:
                panelY = collapsedY;
                shouldAnimate = false;
                break;
            case 3:
            case 4:
            case 5:
                panelY = collapsedY;
                shouldAnimate = true;
                break;
        }

        if (shouldAnimate) {
            animatePanelY(previousY, panelY);
        } else {
            setPanelHeight(panelY);
        }
    }

    /**
     * Requests closing through panelState -1, which onPanelStateChanged handles.
     */
    private void clearPanelState() {
        promptViewModel.panelState.setValue(-1);
    }

    /**
     * Caps the AI popup to the window height minus the collapsed panel height. Example: a 2400px
     * window and collapsedY of 1170px give 1230px. It is skipped until a non-zero keyboard height
     * and the popup both exist.
     */
    private void updateMaxHeight() {
        if (keyboardHeight == 0 || promptPopup == null) {
            return;
        }
        
        int remainingHeight = windowHeight - collapsedY;
        promptPopup.setMaxHeight(remainingHeight);
    }

    /**
     * Ignored when the height is unchanged, so windowHeight only updates together with a new
     * keyboard height. Otherwise the collapsed height becomes keyboard height plus 60dp, and the
     * popup cap and panel height are recomputed for the current state.
     */
    public void setKeyboardSize(int keyboardHeight, int windowHeight) {
        if (keyboardHeight == this.keyboardHeight) {
            return;
        }
        
        this.keyboardHeight = keyboardHeight;
        this.windowHeight = windowHeight;
        
        int actionBarHeight = ScreenUtils.dpToPx(60.0F);
        collapsedY = keyboardHeight + actionBarHeight;
        
        updateMaxHeight();
        animatePanel(currentState);
    }

    /**
     * Slides the whole panel down by collapsedY over 200ms. When the slide ends it clears the
     * state, which hides the panel, and resets the root's y to 0 so the next show starts in place.
     */
    private void hidePanel() {
        if (hiding) {
            return;
        }
        
        hiding = true;
        int endY = collapsedY;
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(binding.getRoot(), "translationY", 0, endY);
        slideDown.setDuration(200);
        slideDown.setInterpolator(new LinearInterpolator());
        
        slideDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hiding = false;
                clearPanelState();
                binding.getRoot().setY(0);
            }
        });
        
        slideDown.start();
    }

    /**
     * Points the prompt history layout at the index PromptHistoryViewModel keeps for this tab.
     */
    private void updateTabBadge(AIEditTabType tab) {
        int count = PromptHistoryViewModel.Companion.getInstance().getPromptTypeIndex(tab);
        binding.layoutPromptHistory.setCurrentTab(count);
    }

    /**
     * Entry 1 marks a retry. With it, onUsePrompt closes the panel, and onDismiss clears the state
     * instead of returning to state 0.
     */
    public void onRetryGenerate() {
        promptViewModel.promptAiEntry.setValue(1);
        runGeneration();
    }

    /**
     * A null history reopens state 1; otherwise the popup created in attachPopup shows the entry,
     * so setData must have run.
     */
    public void onHistorySelected(PromptAIHistory history) {
        if (history == null) {
            promptViewModel.panelState.setValue(1);
        } else {
            promptPopup.showHistory(history);
        }
    }

    /**
     * Gate for the AI prompt. Without paidMode the confirm dialog is shown and nothing opens.
     * Otherwise the AI dialog's prompt is cleared and state 1 is entered, where saveEditedPrompt
     * may fill it from the editor.
     */
    private void runGeneration() {
        if (!paidMode) {
            showConfirmDialog();
            return;
        }
        EventTracker.gptExpandOpenDialog();
        actionViewModel.prompt.setValue("");
        promptViewModel.panelState.setValue(1);
    }

    /**
     * Adds text at the end. A comma goes before it unless the current text is empty or already
     * ends in an ASCII or full-width comma or period. Examples: 'cat' plus 'dog' gives 'cat,dog',
     * and 'cat,' plus 'dog' also gives 'cat,dog'. The result goes to the view model, not straight
     * to the editor.
     */
    private void appendPromptText(String additionalText) {
        String currentText = binding.etPrompt.getText() != null ? binding.etPrompt.getText().toString() : "";
        String textToAppend = additionalText;
        
        if (!TextUtils.isEmpty(currentText)) {
            String lastChar = currentText.substring(currentText.length() - 1);
            if (!TextUtils.equals(lastChar, ",") && !TextUtils.equals(lastChar, "，") &&
                    !TextUtils.equals(lastChar, ".") && !TextUtils.equals(lastChar, "。")) {
                textToAppend = "," + additionalText;
            }
        }
        
        promptViewModel.setPromptText(currentText + textToAppend);
    }

    /**
     * Inserts at the cursor, putting the separator character before the text unless the preceding
     * character is a comma or period of either width. A cursor at 0, unset, or past the end
     * appends at the end instead, without a separator. Editing the Editable fires the text
     * watcher.
     */
    private void insertPromptAtCursor(String text) {
        ScrollableEditText editText = binding.etPrompt;
        Editable editable = editText.getEditableText();
        int cursorPosition = editText.getSelectionStart();
        
        if (cursorPosition <= 0 || cursorPosition > editable.length()) {
            editable.append(text);
            return;
        }
        
        String fullText = editable.toString();
        char previousChar = fullText.charAt(cursorPosition - 1);
        char separator = 44;
        
        if (previousChar != ',' && previousChar != '，' && 
            previousChar != '.' && previousChar != '。') {
            editable.insert(cursorPosition, separator + text);
        } else {
            editable.insert(cursorPosition, text);
        }
    }

    /**
     * Text of 2000 characters or more turns red and skips span recoloring. Shorter text is white,
     * with the prompt's incantation ranges recolored in the accent colour. Each call then pushes
     * the current prompt to the tab's history, unless skipNextUpdate was set; the flag is cleared
     * here.
     */
    private void updateEditorText() {
        String currentText = binding.etPrompt.getText().toString();
        
        if (!TextUtils.isEmpty(currentText)) {
            if (currentText.length() >= 2000) {
                binding.etPrompt.setTextColor(Color.RED);
            }
            
            if (!GenerateManager.getInstance().isStopped()) {
                // -1 is opaque white as an ARGB int. While GenerateManager reports stopped, the
                // clear button's colour is left unchanged.
                binding.tvBtnClear.setTextColor(-1);
            }
            
            // While there is text, the inspiration entry follows the undo button's visibility.
            binding.llInspiration.setVisibility(binding.btnUndo.getVisibility());
        } else {
            binding.tvBtnClear.setTextColor(Color.parseColor("#8C8C8C"));
            binding.llInspiration.setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(currentText) || currentText.length() < 2000) {
            binding.etPrompt.setTextColor(Color.parseColor("#ffffff"));
            PromptData promptData = promptViewModel.getCurrentPrompt();
            List<Point> highlightRanges = IncantationPromptHelper.findPromptPositions(promptData);
            TextViewUtil.recolorRanges(binding.etPrompt.getEditableText(), promptData.getPrompt(), highlightRanges, Color.parseColor("#A685F8"));
        }
        
        if (skipNextUpdate) {
            skipNextUpdate = false;
        } else {
            if (currentController != null) {
                currentController.push(promptViewModel.getCurrentPrompt(), false);
            }
        }
    }

    /**
     * Reads the four view models from the provider's map, so requestState must already hold a
     * value containing each class. Observers are bound to the provider's lifecycle owner. The
     * three result-prompt observers ignore values for tabs other than the current one.
     */
    private void observeViewModels() {
        promptViewModel = editData.getRequestState().getValue().get(AIEditPromptViewModel.class);
        tagViewModel = editData.getRequestState().getValue().get(TaskStateViewModel.class);
        actionViewModel = editData.getRequestState().getValue().get(PromptAIViewModel.class);
        editViewModel = editData.getRequestState().getValue().get(ComponentHost.class);

        promptViewModel.panelState.observe(editData.getLifecycleOwner(), this::onPanelStateChanged);
        promptViewModel.editTab.observe(editData.getLifecycleOwner(), this::switchTab);
        tagViewModel.messageEvent.observe(editData.getLifecycleOwner(), this::insertPromptAtCursor);
        promptViewModel.txtToImagePrompt.observe(editData.getLifecycleOwner(), this::onTxtResult);
        promptViewModel.imgToImgPrompt.observe(editData.getLifecycleOwner(), this::onImgResult);
        promptViewModel.lineartPrompt.observe(editData.getLifecycleOwner(), this::onLineartResult);
        editViewModel.getAppendPrompt().observe(editData.getLifecycleOwner(), this::appendPromptText);
    }

    /**
     * Order matters. editData is needed by observeViewModels, which sets the actionViewModel used
     * by attachPopup, which in turn creates the popup that setKeyboardSize sizes. Each call
     * registers new observers and adds another popup.
     */
    public void setData(IViewModelProvider viewModel) {
        editData = viewModel;
        binding.rlImg2Txt.setData(viewModel);
        binding.layoutPromptHistory.refreshHistory();
        relayoutButtons();
        observeViewModels();
        attachPopup();
        setKeyboardSize(PANEL_HEIGHT_PX, ScreenUtils.getScreenHeight());
    }

    /**
     * Adds the AI popup to the activity's content view rather than to this container. Using a
     * result calls updatePrompt and closes the panel only for entry 1. Dismissing returns to state
     * 0 for entry 0 and closes the panel otherwise.
     */
    private void attachPopup() {
        PromptAIDialogView popupView = createPromptPopup(editData, new PromptAIDialogView.ResultListener() {
            @Override
            public void onUsePrompt(String result) {
                promptViewModel.updatePrompt(new PromptData(result, null));
                if (promptViewModel.promptAiEntry.getValue() == 1) {
                    clearPanelState();
                }
            }
            
            @Override
            public void onDismiss() {
                if (promptViewModel.promptAiEntry.getValue() == 0) {
                    promptViewModel.panelState.setValue(0);
                } else {
                    clearPanelState();
                }
            }
        });
        promptPopup = popupView;
        
        ((ViewGroup) editData.getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(popupView);
        actionViewModel.dialogState.setValue(-1);
        updateMaxHeight();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        boolean isVisible = visibility == VISIBLE;
        promptViewModel.panelVisible.setValue(isVisible);
        KeyboardUtil.hideKeyboardForEditText(binding.etPrompt);
    }

    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    public void expandPanel() {
        promptViewModel.panelState.setValue(1);
    }

    /**
     * Fills position with btnFavoriteBook's centre in window coordinates; the array needs at least
     * two elements.
     */
    public void getButtonCenter(int[] position) {
        binding.btnFavoriteBook.getLocationInWindow(position);
        position[0] += binding.btnFavoriteBook.getWidth() / 2;
        position[1] += binding.btnFavoriteBook.getHeight() / 2;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Enters state 3 first, which shows the lexicon panel, then selects its tab 2.
     */
    public void switchToTagTab() {
        promptViewModel.panelState.setValue(3);
        binding.viewPromptLexiconCollection.setTab(2);
    }

    /**
     * showFormula is unboxed, so it must hold a value.
     */
    private void updateFormulaVisibility() {
        boolean showFormula = promptViewModel.showFormula.getValue();
        setShowFormula(showFormula);
    }

    /**
     * Back closes the panel only in states 0 and 1; other states are left to the caller.
     */
    public void onBackPressed() {
        if (currentState == 1 || currentState == 0) {
            clearPanelState();
        }
    }

    /**
     * flHotFeature is hidden only on IMG_TO_IMG. ivBtnCollection is shown only on TXT_TO_IMAGE,
     * and flHotFeatureImg2Txt on every tab except TXT_TO_IMAGE. After that, GPT state, the img2txt
     * button position, the bottom nav and the history tab are updated.
     */
    private void updateTabViews(AIEditTabType tab) {
        if (tab == AIEditTabType.IMG_TO_IMG) {
            binding.flHotFeature.setVisibility(View.GONE);
        } else {
            binding.flHotFeature.setVisibility(View.VISIBLE);
        }
        
        if (tab != AIEditTabType.TXT_TO_IMAGE) {
            binding.ivBtnCollection.setVisibility(View.GONE);
        } else {
            binding.ivBtnCollection.setVisibility(View.VISIBLE);
        }
        
        if (tab == AIEditTabType.TXT_TO_IMAGE) {
            binding.flHotFeatureImg2Txt.setVisibility(View.GONE);
        } else {
            binding.flHotFeatureImg2Txt.setVisibility(View.VISIBLE);
        }
        
        updateFreeState(tab);
        updateImageTab(tab);
        updateOptionVisibility(tab);
        updateTabBadge(tab);
    }

    /**
     * Seeds an untouched history with the current prompt so it has a starting entry. Histories
     * that already hold entries are left alone.
     */
    public void refreshHistory() {
        if (currentController == null) {
            return;
        }
        
        if (currentController.isRedoEmpty() && currentController.isUndoEmpty()) {
            currentController.push(promptViewModel.getCurrentPrompt(), false);
        }
    }

    private String getEditPrompt() {
        return binding.etPrompt.getText() != null ? binding.etPrompt.getText().toString() : "";
    }

    /**
     * Applies the stored TXT_TO_IMAGE prompt only while that tab is active and the editor text
     * differs, avoiding a redundant setText and history push.
     */
    private void onTxtResult(PromptData promptData) {
        if (promptViewModel.editTab.getValue() != AIEditTabType.TXT_TO_IMAGE) {
            return;
        }
        
        String resultText = promptData.getPrompt();
        String currentText = getEditPrompt();
        
        if (!TextUtils.equals(resultText, currentText)) {
            showPrompt(promptData);
        }
    }

    /**
     * Same rule as onTxtResult, for IMG_TO_IMG.
     */
    private void onImgResult(PromptData promptData) {
        if (promptViewModel.editTab.getValue() != AIEditTabType.IMG_TO_IMG) {
            return;
        }
        
        String resultText = promptData.getPrompt();
        String currentText = getEditPrompt();
        
        if (!TextUtils.equals(resultText, currentText)) {
            showPrompt(promptData);
        }
    }

    /**
     * Same rule as onTxtResult, for LINEART.
     */
    private void onLineartResult(PromptData promptData) {
        if (promptViewModel.editTab.getValue() != AIEditTabType.LINEART) {
            return;
        }
        
        String resultText = promptData.getPrompt();
        String currentText = getEditPrompt();
        
        if (!TextUtils.equals(resultText, currentText)) {
            showPrompt(promptData);
        }
    }

    /**
     * The selected flags act as the can-undo and can-redo checks read by the click handlers.
     * currentController must be set.
     */
    private void updateButtonStates() {
        boolean canUndo = !currentController.isUndoEmpty();
        boolean canRedo = !currentController.isRedoEmpty();
        binding.btnUndo.setSelected(canUndo);
        binding.btnRedo.setSelected(canRedo);
    }

    /**
     * Bound to btnUndo. It undoes when the button's selected flag says history is available;
     * otherwise it shows the no-more-action toast.
     */
    private void onRedoClick(View v) {
        if (!binding.btnUndo.isSelected()) {
            ToastUtils.showToast(getContext().getString(R.string.dream_edit_no_more_action));
            return;
        }
        currentController.undo();
    }

    /**
     * All panel heights, from animation, drag or direct jumps, are applied here through rlBottom's
     * layout params.
     */
    private void setPanelHeight(int height) {
        ViewGroup.LayoutParams layoutParams = binding.rlBottom.getLayoutParams();
        layoutParams.height = height;
        binding.rlBottom.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflates into this container. The keyboard button starts selected, matching the
        // selection selectTab gives state 0.
        binding = PromptEditPopupBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.btnKeyboard.setSelected(true);
        
        binding.viewPromptLexiconCollection.setCb(this::appendTerm);
        // Dragging the top bar resizes or dismisses the panel; see dragListener.
        binding.llPromptTop.setOnTouchListener(dragListener);
        
        TextViewUtil.setClickableText(binding.tvTermsForUsage, 
                getContext().getString(R.string.use_create_terms_for_usage_tip),
                getContext().getString(R.string.use_create_terms_for_usage_tip_click_key),
                Color.parseColor("#A685F8"),
                this::openTermsPage);
        
        binding.etPrompt.addTextChangedListener(textWatcher);
        // Focus alone does not raise the keyboard; focusEditor shows it explicitly.
        binding.etPrompt.setShowSoftInputOnFocus(false);
        
        binding.pagRandomInspirationIcon.setComposition(PAGFile.Load(getContext().getAssets(), "pag/t2i_tag_icon_animation.pag"));
        binding.pagRandomInspirationIcon.setRepeatCount(-1);
        binding.pagRandomInspirationIcon.play();
    }

    /**
     * Tab buttons only write panelState, and onPanelStateChanged does the work. btnKeyboard writes
     * 0, btnSpellGenerator 2, btnFavoriteBook 3, btnAiImg2Txt 4 and btnPromptHistory 5, while
     * btnAiPrompt starts the AI flow.
     */
    private void setupClickListeners() {
        binding.btnKeyboard.setOnClickListener(this::onTxtModeClick);
        binding.btnAiPrompt.setOnClickListener(this::onGenerateButtonClick);
        binding.btnSpellGenerator.setOnClickListener(this::onImgModeClick);
        binding.btnFavoriteBook.setOnClickListener(this::onLineartModeClick);
        binding.btnPromptHistory.setOnClickListener(this::onEditModeClick);
        binding.btnAiImg2Txt.setOnClickListener(this::onStyleClick);
        binding.tvBtnClear.setOnClickListener(this::onClearClick);
        binding.btnUndo.setOnClickListener(this::onRedoClick);
        binding.btnRedo.setOnClickListener(this::onPrevClick);
        binding.llInspiration.setOnClickListener(this::onTagClick);
        binding.ivBtnCollection.setOnClickListener(this::onSettingsClick);
        binding.hideContainer.setOnClickListener(this::onCancelClick);
        binding.btnBack.setOnClickListener(this::onCloseClick);
        binding.getRoot().setOnClickListener(EditPromptPopupContainer::onRootClick);
        
        // A history tap appends the prompt through the shared appendPrompt LiveData, which
        // observeViewModels routes to appendPromptText. Both callbacks do nothing before setData
        // sets editViewModel.
        binding.layoutPromptHistory.setCb(new PromptHistoryCallbacks() {
            @Override
            public void onPromptClick(String prompt) {
                if (editViewModel != null) {
                    editViewModel.getAppendPrompt().setValue(prompt);
                }
            }

            @Override
            public void onTabChanged(int state) {
                if (editViewModel != null) {
                    editViewModel.getSelectedIndex().setValue(state);
                }
            }
        });
    }

    /**
     * Shows the panel if needed, highlights the state's button, resizes the panel and swaps
     * sub-panels, and refreshes the lexicon view's formula flag.
     */
    private void showPanel(int state) {
        if (!isPanelVisible()) {
            setVisibility(VISIBLE);
        }
        
        selectTab(state);
        updateMode(state);
        updateFormulaVisibility();
    }

    private void selectTab(int state) {
        clearSelections();
        
        if (state == 0) {
            binding.btnKeyboard.setSelected(true);
        } else if (state == 1) {
            binding.btnAiPrompt.setSelected(true);
        } else if (state == 2) {
            binding.btnSpellGenerator.setSelected(true);
        } else if (state == 3) {
            binding.btnFavoriteBook.setSelected(true);
        } else if (state == 4) {
            binding.btnAiImg2Txt.setSelected(true);
        } else if (state == 5) {
            binding.btnPromptHistory.setSelected(true);
        }
    }

    /**
     * Handles drags on the top bar. Moves smaller than the touch slop are ignored but add up,
     * because lastTouchY only advances when a move is applied. The parent is kept from
     * intercepting touches while a finger is down.
     */
    private final View.OnTouchListener dragListener = new View.OnTouchListener() {
        private float lastTouchY;
        private boolean startedCollapsed = false;
        private final int touchSlop = ViewConfiguration.get(EditPromptPopupContainer.this.getContext()).getScaledTouchSlop();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float touchY = event.getRawY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers whether the drag began at the collapsed height; a downward drag
                    // from there dismisses the panel instead of shrinking it.
                    startedCollapsed = panelY == collapsedY;
                    lastTouchY = touchY;
                    EditPromptPopupContainer.this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                    
                case MotionEvent.ACTION_UP:
                    EditPromptPopupContainer.this.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    float deltaY = touchY - lastTouchY;
                    if (Math.abs(deltaY) < touchSlop) {
                        break;
                    }
                    // The sign is flipped so that moving the finger up, which lowers raw Y, gives
                    // a positive delta that grows the panel.
                    onDrag(-deltaY);
                    lastTouchY = touchY;
                    break;
            }
            
            return true;
        }

        // A downward drag hides the panel when the drag started collapsed or the state is 0. In
        // state 3 the height follows the finger, clamped between collapsedY and maxPanelY.
        // Example: panelY 1170 plus a delta of 40 gives 1210, and after that resize a later
        // downward drag shrinks the panel rather than hiding it. Other states ignore drags.
        private void onDrag(float deltaY) {
            if (deltaY < 0 && (startedCollapsed || currentState == 0)) {
                hidePanel();
            } else if (currentState == 3) {
                startedCollapsed = false;
                
                float newPanelY = panelY + deltaY;
                float clampedY = Math.max(collapsedY, Math.min(newPanelY, maxPanelY));
                panelY = (int) clampedY;
                
                setPanelHeight(panelY);
            }
        }
    };
}
