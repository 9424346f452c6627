/*
 * Runs the same prompt-expansion panel as PromptAIDialogView, driven by
 * PromptAIViewModel.dialogState, but it is hosted by a ViewModelActivity and moves between screens
 * by writing dialogState alone. Its height follows the soft keyboard: the keyboard watcher writes
 * promptViewModel.height, its observer stores the value in maxHeight and posts applyMaxHeight, and
 * the root takes that height only on the start screen while the keyboard is shown. submitPrompt
 * opens the shop when the user must pay, rather than only showing a toast. Every dialogState
 * change redraws, without dropping repeats, and state 5 shows the illegal-word panel and also
 * opens the tip dialog.
 */
package com.dranonix.art.generator.view.promptAI;

import app.keyboard.KeyboardUtil;
import app.keyboard.SoftKeyboardWatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;


import com.dranonix.art.generator.activity.promptAI.PromptAIHistoryActivity;
import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ArtworkPosterGenerateTipDialog;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.manager.PromptAIManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.PromptAIViewModel;
import com.dranonix.art.generator.vm.VipViewModel;

import analytics.EventTracker;

import login.LoginManager;

import java.util.ArrayList;

import app.task5.FeatureType;

import app.ui.binding.PromptAiBinding;

import app.notice.XlStopNotifier;

@SuppressLint("ViewConstructor")
public class PromptAISimpleView extends RelativeLayout {

    PromptAiBinding binding;
    private ViewModelActivity host;
    private PromptAIViewModel promptViewModel;
    /**
     * Last height from the height LiveData: the keyboard height while shown, otherwise
     * MATCH_PARENT (-1).
     */
    private int maxHeight;
    private String prompt;
    private Runnable retryAction;

    private ResultListener listener;
    private String expandPrompt;
    private String originalPrompt;
    private boolean finishDismisses = false;
    /**
     * 软键盘是否展开。起始状态下键盘展开时，提示词弹框高度取键盘高度，否则填充父布局
     */
    private boolean keyboardVisible = false;

    /**
     * Keyboard watching starts first but only writes the height LiveData; the observer registered
     * later in bindViewModels still receives the latest value. Observers are bound after
     * setupViews because their handlers touch binding.
     */
    public PromptAISimpleView(ViewModelActivity host) {
        super(host);
        this.host = host;
        promptViewModel = host.getViewModelHolder().getValue().get(PromptAIViewModel.class);
        observeKeyboard();
        setupViews();
        bindViewModels();
    }

    /**
     * Hides the panel through state -1 before notifying the listener.
     */
    private void dismiss() {
        promptViewModel.dialogState.setValue(-1);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void initExtras() {
    }

    private void bindViewModels() {
        // All three observers follow the host activity's lifecycle.
        promptViewModel.dialogState.observe(host, this::onStateChanged);
        promptViewModel.height.observe(host, this::onHeightObserved);
        promptViewModel.prompt.observe(host, this::onPromptObserved);
    }

    private void setupViews() {
        binding = PromptAiBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.viewPromptAiStart.setCallback(new PromptAIStartView.StartCallback() {
            @Override
            public void onBack() {
                // The keyboard is hidden before the tip dialog appears.
                KeyboardUtil.hideKeyboardForView(binding.viewPromptAiStart);
                ArtworkPosterGenerateTipDialog.show(getContext(), this::onTipConfirmed);
            }

            private void onTipConfirmed() {

            }

            @Override
            public void onHelp() {
                // The history screen opens 50 ms later on the main thread.
                ThreadUtils.postToMainThreadDelayed(this::openHistory, 50);
            }

            private void openHistory() {
                PromptAIHistoryActivity.start(host);
            }

            @Override
            public void onSubmit(String content) {
                // An empty input falls back to the poster default prompt, a different string
                // resource from PromptAIDialogView's.
                prompt = TextUtils.isEmpty(content) ? getDefaultPrompt() : content;
                submitPrompt();
                EventTracker.gptExpandClickStart();
            }

            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onRefine() {
                if (host == null) return;

                LoginManager.getInstance().checkLogin(
                        host,
                        true,
                        PromptAISimpleView::onLoginResult,
                        PromptAISimpleView::onAuthSuccess
                );
            }

            @Override
            public void onExpand() {
                // The host is a ViewModelActivity, so the shop opens whenever the host is set.
                if (host != null) {
                    new ShopLauncher(host).startForResult();
                }
            }
        });
        binding.viewPromptAiWaitingServer.setCallback(this::onFinishClicked);
        binding.viewPromptAiWaitingType.setCallback(this::onExpandClicked);
        binding.viewPromptAiFinished.setCallback(new PromptAIFinishedView.FinishedCallback() {
            @Override
            public void onUsePrompt(String prompt) {
                // Unlike PromptAIDialogView, using a prompt does not dismiss the panel; only the
                // listener is told.
                if (listener != null) {
                    listener.onUsePrompt(prompt);
                }
            }

            @Override
            public void onContinue() {
                // Closes the panel when finishDismisses is set, otherwise returns to the start
                // screen (state 0).
                if (finishDismisses) {
                    dismiss();
                } else {
                    promptViewModel.dialogState.setValue(0);
                }
            }
        });
        binding.viewPromptAiError.setCallback(new PromptAIErrorView.ErrorCallback() {
            @Override
            public void onRetry() {
                dismiss();
            }

            @Override
            public void onCancel() {
                if (retryAction != null) {
                    retryAction.run();
                }
            }
        });
        binding.viewPromptAiIllegalWord.setCallback(new PromptAIIllegalWordsView.IllegalWordsCallback() {
            @Override
            public void onConfirm() {
                // Confirming returns to the start screen.
                promptViewModel.dialogState.setValue(0);
            }

            @Override
            public void onCancel() {
                // Resubmitting goes back through submitPrompt, so the payment checks run again.
                if (!TextUtils.isEmpty(originalPrompt)) {
                    prompt = originalPrompt;
                    submitPrompt();
                } else {
                    binding.viewPromptAiStart.setContent(originalPrompt);
                    promptViewModel.dialogState.setValue(0);
                    if (TextUtils.isEmpty(originalPrompt)) {
                        ToastUtils.showSnackbar(
                                binding.viewPromptAiStart,
                                getContext().getString(R.string.ai_prompt_empty_text_tip)
                        );
                    }
                }
            }
        });

        initExtras();
    }

    /**
     * The delivered value is ignored; refreshHeight reads the LiveData again.
     */
    private void onHeightObserved(Integer value) {
        refreshHeight();
    }

    private void onPromptObserved(String value) {
        binding.viewPromptAiStart.setContent(value);
    }

    private void onFinishClicked() {
        PromptAIManager.getInstance().resetRequestId();
        dismiss();
        EventTracker.gptExpandCancelGenerate();
    }

    private void onExpandClicked() {
        promptViewModel.dialogState.setValue(3);
    }

    /**
     * Only keyboardHeight and isShown are used. For example, a shown keyboard of 800 px stores
     * 800, and a hidden keyboard stores MATCH_PARENT (-1).
     */
    private void onKeyboardChanged(int widthMeasureSpec, int heightMeasureSpec, int keyboardHeight,
                                   boolean isShown, View anchorView) {
        keyboardVisible = isShown;
        if (!isShown) {
            keyboardHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        promptViewModel.height.setValue(keyboardHeight);
    }

    private static void onLoginResult(Boolean b) {
    }

    /**
     * Status 1 or 2 marks the research step as successful and logs it; other statuses are ignored.
     */
    private static void onAuthSuccess(Integer t) {
        int status = t;
        if (status == 1 || status == 2) {
            PromptAIManager.getInstance().markUserResearchSuccess();
            EventTracker.gptExpandFillDone();
        }
    }

    private void onPromptResult(int typeIndex, String error) {
    }

    /**
     * Sets the container to the given height, recomputes the root height from the state and
     * keyboard, and passes maxHeight to the start view.
     */
    private void applyMaxHeight(int height) {
        ViewGroup.LayoutParams lp = binding.rlContainParent.getLayoutParams();
        lp.height = height;
        binding.rlContainParent.setLayoutParams(lp);
        updateRootHeight();
        binding.viewPromptAiStart.updateContentHeight(maxHeight);
    }

    private static void onSubmitFinished() {
    }

    /**
     * The message is set before the state change, so the error panel already holds it when the
     * observer runs.
     */
    private void showError(String message) {
        binding.viewPromptAiError.setErrorMessage(message);
        promptViewModel.dialogState.setValue(4);
    }

    private void onExpandedPrompt(String expandedPrompt) {
        // The current state is read from the LiveData. A result counts only while visible and
        // waiting (state 1), so a late success after a cancel changes nothing.
        if (isShowing() && promptViewModel.dialogState.getValue() == 1) {
            expandPrompt = expandedPrompt;
            promptViewModel.dialogState.setValue(2);
        }
    }

    /**
     * Enters state 1 before retrying so the result is accepted. Each failure re-arms retryAction
     * with the history that came back.
     */
    private void restoreHistory(PromptAIHistory history) {
        promptViewModel.dialogState.setValue(1);

        PromptAIManager.getInstance().retryExpansion(history, promptViewModel.getStrength(), new PromptAIManager.PromptAICallback() {
            @Override
            public void onIllegalPrompt(String inputText, String prompt) {
                requestGeneration(inputText, prompt);
            }

            @Override
            public void onSuccess(String expandedPrompt) {
                onExpandedPrompt(expandedPrompt);
            }

            @Override
            public void onFailure(PromptAIHistory history, String message) {
                showError(message);
                retryAction = () -> restoreHistory(history);
            }
        });

    }

    /**
     * Keyboard changes are delivered to onKeyboardChanged for the host activity.
     */
    private void observeKeyboard() {
        SoftKeyboardWatcher.create(host, this::onKeyboardChanged);
    }

    /**
     * The tip's click listener is empty, so tapping it takes no further action.
     */
    private void showIllegalTextTip() {
        IllegalTextTipDialog dlg = new IllegalTextTipDialog(host);
        dlg.setListener(new IllegalTextTipDialog.TipClickListener() {
            @Override
            public void onTipClick() {

            }

        });
        dlg.show();
    }

    /**
     * Payment gate. For a VIP with 5 points against a cost of 8, the shop opens. For a VIP with 10
     * points, hasEnoughPoints decides, and false shows a toast. A non-VIP user with free uses left
     * skips the point checks; with 0 free uses left, the shop opens.
     */
    private void submitPrompt() {
        boolean shouldPay = false;
        if (VipViewModel.getInstance().vipStatus.getValue()) {
            int available = BillingManager.Companion.getAvailablePoints();
            BillingConfigManager config = BillingConfigManager.INSTANCE;

            FeatureType featureType = FeatureType.PROMPT_EXPANSION;

            if (available < config.pointsForTaskType(featureType)) {
                shouldPay = true;
            } else {
                if (!BillingManager.Companion.hasEnoughPoints(
                        config.pointsForTaskType(featureType)
                )) {
                    ToastUtils.showResToast(R.string.toast_card_can_not_submit_prompt_ai_expansion);
                    return;
                }
            }
        } else {
            if (PromptAIManager.getInstance().getFreeTimes() <= 0) {
                shouldPay = true;
            }
        }
        if (shouldPay) {
            Context context = getContext();
            // The shop opens only when the context is an Activity, but the submit stops here in
            // every case.
            if (context instanceof Activity) {
                new ShopLauncher((Activity) context).setForCard(true).startForResult();
            }
            return;
        }

        // The waiting state is set before the strength check so that onExpandedPrompt accepts the
        // result.
        promptViewModel.dialogState.setValue(1);

        int strength = promptViewModel.getStrength();
        XlStopNotifier xl = XlStopNotifier.INS;
        // Strength 1 needs the XL notifier's approval; otherwise the panel is hidden through the
        // hidden state (-1), so a later waiting state shows it again.
        if (strength == 1 && !xl.judge()) {
            xl.showXLStopDialog(host);
            promptViewModel.dialogState.setValue(-1);
            return;
        }
        // The finished panel is set up with mode 1 and the current strength.
        binding.viewPromptAiFinished.setState(1, promptViewModel.getStrength());

        PromptAIManager.getInstance().expandPromptWithType(
                prompt,
                strength,
                new PromptAIManager.PromptAICallback() {
                    @Override
                    public void onIllegalPrompt(String inputText, String prompt) {
                        originalPrompt = prompt;
                        requestGeneration(inputText, prompt);
                    }

                    @Override
                    public void onSuccess(String expandedPrompt) {
                        onExpandedPrompt(expandedPrompt);
                    }

                    @Override
                    public void onFailure(PromptAIHistory history, String message) {
                        showError(message);
                        retryAction = () -> restoreHistory(history);
                    }
                },
                s -> onPromptResult(strength, s)
        );
    }

    /**
     * During an observer callback, getValue already returns the new state. For example, state 0
     * with the keyboard shown uses maxHeight, and any other combination fills the parent.
     */
    private void updateRootHeight() {
        ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
        lp.height = promptViewModel.dialogState.getValue() == 0 && keyboardVisible ?
                maxHeight :
                ViewGroup.LayoutParams.MATCH_PARENT;
        binding.getRoot().setLayoutParams(lp);
    }

    /**
     * There is no check for repeated values, so setting the same state again redraws it. For state
     * 5 that opens another tip dialog each time. State -1 also hides the start view before hiding
     * this view.
     */
    private void updateUiByState(int state) {
        if (state == -1) {
            binding.viewPromptAiStart.hide();
            if (isShowing()) {
                setVisibility(View.GONE);
            }
            return;
        }
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
        }
        updateRootHeight();
        if (state == 0) {
            binding.viewPromptAiStart.show();
            binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setVisibility(View.GONE);
            binding.viewPromptAiError.setVisibility(View.GONE);
            binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
        } else if (state == 1) {
            binding.viewPromptAiStart.hide();
            binding.viewPromptAiWaitingServer.setVisibility(View.VISIBLE);
            binding.viewPromptAiWaitingType.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setVisibility(View.GONE);
            binding.viewPromptAiError.setVisibility(View.GONE);
            binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
        } else if (state == 2) {
            binding.viewPromptAiStart.hide();
            binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setVisibility(View.VISIBLE);
            binding.viewPromptAiFinished.setVisibility(View.GONE);
            binding.viewPromptAiError.setVisibility(View.GONE);
            binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setText(expandPrompt);
        } else if (state == 3) {
            binding.viewPromptAiStart.hide();
            binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setVisibility(View.VISIBLE);
            binding.viewPromptAiError.setVisibility(View.GONE);
            binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setExpandPrompt(expandPrompt);
        } else if (state == 4) {
            binding.viewPromptAiStart.hide();
            binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setVisibility(View.GONE);
            binding.viewPromptAiError.setVisibility(View.VISIBLE);
            binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
        } else if (state == 5) {
            binding.viewPromptAiStart.hide();
            binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
            binding.viewPromptAiWaitingType.setVisibility(View.GONE);
            binding.viewPromptAiFinished.setVisibility(View.GONE);
            binding.viewPromptAiError.setVisibility(View.GONE);
            binding.viewPromptAiIllegalWord.setVisibility(View.VISIBLE);
            showIllegalTextTip();
        }
    }


    /**
     * The value -10000 is ignored; PromptAIDialogView uses the same number as its initial "no
     * state yet" value.
     */
    private void onStateChanged(int value) {
        Log.e("PromptAISimpleView", "updateUiByState: " + value);
        if (value == 1000 * -10) {
            return;
        }
        updateUiByState(value);
    }

    private void refreshHeight() {
        // The chained assignment stores maxHeight and captures the same value for the posted call.
        int height = maxHeight = promptViewModel.height.getValue();
        if (binding != null) {
            binding.getRoot().post(() -> applyMaxHeight(height));
        }
    }

    /**
     * Switches to state 5 and sends an illegal-text report with the input text; its completion
     * callback does nothing.
     */
    private void requestGeneration(String inputText, String originalPrompt) {
        this.originalPrompt = originalPrompt;
        promptViewModel.dialogState.setValue(5);
        GenerateManager.getInstance().uploadIllegalReport(
                1,
                "",
                "",
                inputText,
                0,
                new ArrayList<>(),
                "",
                PromptAISimpleView::onSubmitFinished
        );
    }

    /**
     * Uses the poster default prompt resource.
     */
    private String getDefaultPrompt() {
        return getContext().getString(R.string.prompt_ai_poster_default_prompt);
    }

    /**
     * Visibility alone decides this, separate from dialogState.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setCallback(ResultListener listener) {
        this.listener = listener;
    }


    /**
     * Public entry point that retries a stored history record through the waiting state.
     */
    public void showHistory(PromptAIHistory history) {
        restoreHistory(history);
    }

    /**
     * onUsePrompt receives the prompt chosen on the finished panel; onDismiss follows each dismiss
     * call.
     */
    public interface ResultListener {
        void onUsePrompt(String prompt);

        void onDismiss();
    }
}
