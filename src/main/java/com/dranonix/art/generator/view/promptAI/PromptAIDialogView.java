/*
 * Hosts a prompt-expansion panel whose screens follow one integer held in
 * PromptAIViewModel.dialogState: -1 hidden, 0 start, 1 waiting for the server, 2 waiting-type
 * panel, 3 finished, 4 error and 5 illegal text. User actions and PromptAIManager callbacks only
 * write that value. The observer updateUiByState drops repeated values and hides the view on -1.
 * Otherwise updateUiForState shows the matching sub-panel. submitPrompt checks free uses and
 * credits, moves to state 1 and asks PromptAIManager to expand the prompt: a result moves to 2, a
 * failure to 4 with a stored retry, and illegal text to 5. The host supplies the activity,
 * lifecycle owner and both view models; AIEditPromptViewModel.selectedIndex is written at several
 * steps, and results leave through ResultListener.
 */
package com.dranonix.art.generator.view.promptAI;

import app.dialog.GptExpandTutorialDialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;


import com.dranonix.art.generator.activity.promptAI.PromptAIHistoryActivity;
import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.IllegalTextTipDialog;
import com.dranonix.art.generator.helper.MemoryUsageMonitor;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.manager.PromptAIManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AIEditPromptViewModel;
import com.dranonix.art.generator.vm.PromptAIViewModel;
import com.dranonix.art.generator.vm.VipViewModel;

import analytics.EventTracker;

import host.IViewModelProvider;

import java.util.ArrayList;

import app.task5.FeatureType;

import app.ui.binding.PromptAiBinding;

import login.LoginManager;

import app.notice.XlStopNotifier;

public class PromptAIDialogView extends RelativeLayout {

    private IViewModelProvider host;
    PromptAiBinding binding;
    private PromptAIViewModel promptViewModel;
    private AIEditPromptViewModel generateViewModel;
    /**
     * Root height used in state 0 and content height handed to the start view; it stays 0 until
     * setMaxHeight is called.
     */
    private int maxHeight;
    private String prompt;
    /**
     * Set on each failure to replay restoreHistory with the history that failed; null until the
     * first failure.
     */
    private Runnable retryAction;
    private ResultListener listener;
    /**
     * Latest expanded text, read by states 2 and 3 when their panels are shown.
     */
    private String expandPrompt;
    /**
     * Prompt reported as illegal; the illegal-word panel's cancel resubmits it when non-empty.
     */
    private String originalPrompt;
    /**
     * Last state applied to the UI. It starts at -10000, a value the view model never gets from
     * this class, so the first observed value, even 0 or -1, is not skipped as a repeat.
     */
    private int state = 1000 * -10;

    /**
     * View models are fetched before setupViews, and observers are bound only after it, because a
     * LiveData observer can fire at once on registration and its handlers touch binding.
     */
    public PromptAIDialogView(IViewModelProvider host) {
        super(host.getActivity());
        this.host = host;
        promptViewModel = host.getRequestState().getValue().get(PromptAIViewModel.class);
        generateViewModel = host.getRequestState().getValue().get(AIEditPromptViewModel.class);
        setupViews();
        bindViewModels();
    }

    private void initExtras() {

    }

    private void bindViewModels() {
        // Both observers follow the host's lifecycle owner, so updates stop reaching this view
        // once that owner is destroyed.
        promptViewModel.dialogState.observe(host.getLifecycleOwner(), this::onStateObserved);
        promptViewModel.prompt.observe(host.getLifecycleOwner(), this::onPromptObserved);
    }

    private void setupViews() {
        binding = PromptAiBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.viewPromptAiStart.setCallback(new PromptAIStartView.StartCallback() {
            @Override
            public void onBack() {
                // selectedIndex is set to -1 while the tutorial dialog is open, and resetToStart
                // sets it back to 1 when the dialog calls back.
                generateViewModel.selectedIndex.setValue(-1);
                new GptExpandTutorialDialog(host.getActivity(), this::resetToStart).show();
            }

            private void resetToStart() {
                generateViewModel.selectedIndex.setValue(1);
            }

            @Override
            public void onHelp() {
                generateViewModel.selectedIndex.setValue(-1);
                // The history screen opens 50 ms later on the main thread, after selectedIndex has
                // already been set to -1.
                ThreadUtils.postToMainThreadDelayed(this::openHistory, 50);
            }

            private void openHistory() {
                PromptAIHistoryActivity.start(host.getActivity());
            }

            @Override
            public void onSubmit(String content) {
                // A null or empty input falls back to the default prompt string, so submitPrompt
                // never sends empty text from here.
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

                // Only an auth status of 1 or 2 marks user research as done (see onAuthSuccess);
                // the login result itself is ignored.
                LoginManager.getInstance().checkLogin(
                        host.getActivity(),
                        true,
                        PromptAIDialogView::onLoginResult,
                        PromptAIDialogView::onAuthSuccess
                );

            }

            @Override
            public void onExpand() {
                // The shop opens only when the host object is itself an Activity; for any other
                // host the tap does nothing.
                if (host instanceof Activity) {
                    Activity hostActivity = (Activity) host;
                    new ShopLauncher(hostActivity).startForResult();
                }
            }
        });
        binding.viewPromptAiWaitingServer.setCallback(this::onFinishClicked);
        binding.viewPromptAiWaitingType.setCallback(this::onExpandClicked);
        binding.viewPromptAiFinished.setCallback(new PromptAIFinishedView.FinishedCallback() {
            @Override
            public void onUsePrompt(String prompt) {
                // The chosen prompt goes to the listener if one is set, and the panel is dismissed
                // in either case.
                if (listener != null) {
                    listener.onUsePrompt(prompt);
                }
                dismiss();
            }

            @Override
            public void onContinue() {
                // Continue leaves dialogState unchanged; it only flags finishDismisses and sets
                // selectedIndex on the edit view model.
                generateViewModel.finishDismisses.setValue(true);
                generateViewModel.selectedIndex.setValue(1);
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
                generateViewModel.selectedIndex.setValue(1);
            }

            @Override
            public void onCancel() {
                // Resubmitting goes back through submitPrompt, so the free-use and credit checks
                // run again.
                if (!TextUtils.isEmpty(originalPrompt)) {
                    prompt = originalPrompt;
                    submitPrompt();
                } else {
                    binding.viewPromptAiStart.setContent(originalPrompt);
                    generateViewModel.selectedIndex.setValue(1);
                    if (TextUtils.isEmpty(originalPrompt)) {
                        ToastUtils.showSnackbar(
                                binding.viewPromptAiStart,
                                getContext().getString(R.string.ai_prompt_empty_text_tip)
                        );
                    }
                }
            }
        });
        // The empty listener makes the root clickable, so taps on the panel's background are
        // consumed and do not reach views behind it.
        binding.getRoot().setOnClickListener(PromptAIDialogView::onRootClicked);


        initExtras();
    }

    private void onStateObserved(Integer value) {
        updateUiByState(value);
    }

    private void onPromptObserved(String value) {
        binding.viewPromptAiStart.setContent(value);
    }

    /**
     * Resets the manager's request id, closes the panel and logs the cancel. A result arriving
     * later is dropped by onExpandedPrompt because the state is no longer 1.
     */
    private void onFinishClicked() {
        PromptAIManager.getInstance().resetRequestId();
        dismiss();
        EventTracker.gptExpandCancelGenerate();
    }

    /**
     * Moves from the waiting-type panel to the finished panel (state 3), which shows expandPrompt.
     */
    private void onExpandClicked() {
        promptViewModel.dialogState.setValue(3);
    }

    private static void onRootClicked(View v) {
    }

    /**
     * Sets the container to the given height, then recomputes the root height from the current
     * state, then passes the maxHeight field to the start view.
     */
    private void applyMaxHeight(int height) {
        ViewGroup.LayoutParams lp = binding.rlContainParent.getLayoutParams();
        lp.height = height;
        binding.rlContainParent.setLayoutParams(lp);
        updateRootHeight();
        binding.viewPromptAiStart.updateContentHeight(maxHeight);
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

    private static void onSubmitFinished() {
    }

    /**
     * The message is set before the state change, because setValue on the main thread runs the
     * observer at once and the error panel must already hold the text.
     */
    private void showError(String message) {
        binding.viewPromptAiError.setErrorMessage(message);
        promptViewModel.dialogState.setValue(4);
    }

    private void onExpandedPrompt(String expandedPrompt) {
        // A result is accepted only while visible and still waiting (state 1). After a cancel or
        // dismiss (state -1) a late success leaves the UI alone.
        if (isShowing() && state == 1) {
            expandPrompt = expandedPrompt;
            promptViewModel.dialogState.setValue(2);
        }
    }

    /**
     * Enters state 1 first so that onExpandedPrompt accepts the retried result. The strength is
     * read from the edit view model at call time, and each failure re-arms retryAction with the
     * history passed back, so retries can repeat.
     */
    private void restoreHistory(PromptAIHistory history) {
        promptViewModel.dialogState.setValue(1);

        PromptAIManager.getInstance().retryExpansion(history, generateViewModel.getStrength(), new PromptAIManager.PromptAICallback() {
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
     * Tapping the tip sets selectedIndex back to 1 after a 250 ms delay on the main thread.
     */
    private void showIllegalTextTip() {
        IllegalTextTipDialog dlg = new IllegalTextTipDialog(host.getActivity());
        dlg.setListener(new IllegalTextTipDialog.TipClickListener() {
            @Override
            public void onTipClick() {
                ThreadUtils.postToMainThreadDelayed(this::resetToInput, 250);
            }

            private void resetToInput() {
                generateViewModel.selectedIndex.setValue(1);
            }
        });
        dlg.show();
    }

    private void submitPrompt() {
        // vipStatus.getValue() is unboxed, so a null value would throw.
        boolean isVip = VipViewModel.getInstance().vipStatus.getValue();
        // Points minus the memory monitor's usage. For example, 12 points with usage 2 gives 10.
        int availableCredits = BillingManager.Companion.getAvailablePoints() - MemoryUsageMonitor.getInstance().getUsage();
        // A non-VIP user with no free uses left stops here with a toast, and the state does not
        // change.
        if (!isVip && PromptAIManager.getInstance().getFreeTimes() <= 0) {
            ToastUtils.showResToast(R.string.toast_card_can_not_submit_prompt_ai_expansion);
            return;
        }

        // This check applies to VIP and non-VIP users alike, and it needs strictly more credits
        // than the cost. For example, 10 available against a cost of 10 gives false and shows the
        // same toast.
        boolean supported = availableCredits > BillingConfigManager.INSTANCE.pointsForTaskType(
                FeatureType.PROMPT_EXPANSION
        );
        if (!supported) {
            ToastUtils.showResToast(R.string.toast_card_can_not_submit_prompt_ai_expansion);
            return;
        }

        // The waiting state is set before the XL check, so a refused XL request moves it on to
        // the hidden state (-1) and a later waiting state shows the panel again.
        promptViewModel.dialogState.setValue(1);

        int strength = generateViewModel.getStrength();
        XlStopNotifier xl = XlStopNotifier.INS;
        if (strength == 1 && !xl.judge()) {
            xl.showXLStopDialog(getContext());
            promptViewModel.dialogState.setValue(-1);
            return;
        }
        // The finished panel is set up with mode 0 and the current strength before the request
        // starts.
        binding.viewPromptAiFinished.setState(0, generateViewModel.getStrength());

        PromptAIManager.getInstance().expandPromptWithType(
                prompt,
                strength,
                new PromptAIManager.PromptAICallback() {
                    @Override
                    public void onIllegalPrompt(String inputText, String prompt) {
                        // originalPrompt is set here and again inside requestGeneration, to the
                        // same value.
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
     * Reads the state field, which updateUiByState updates before calling updateUiForState. State
     * 0 uses maxHeight and every other state fills the parent.
     */
    private void updateRootHeight() {
        ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
        lp.height = state == 0 ? maxHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        binding.getRoot().setLayoutParams(lp);
    }

    /**
     * Makes the view visible first, then sets the height. States 1 to 4 set selectedIndex to -2
     * and show one sub-panel. State 5 changes no panel visibility and only opens the tip dialog.
     * Unknown values only make the view visible and set its height.
     */
    private void updateUiForState(int state) {
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
        }
        updateRootHeight();
        switch (state) {
            case 0:
                binding.viewPromptAiStart.show();
                binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
                binding.viewPromptAiWaitingType.setVisibility(View.GONE);
                binding.viewPromptAiFinished.setVisibility(View.GONE);
                binding.viewPromptAiError.setVisibility(View.GONE);
                binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
                break;
            case 1:
                generateViewModel.selectedIndex.setValue(-2);
                binding.viewPromptAiStart.hide();
                binding.viewPromptAiWaitingServer.setVisibility(View.VISIBLE);
                binding.viewPromptAiWaitingType.setVisibility(View.GONE);
                binding.viewPromptAiFinished.setVisibility(View.GONE);
                binding.viewPromptAiError.setVisibility(View.GONE);
                binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
                break;
            case 2:
                generateViewModel.selectedIndex.setValue(-2);
                binding.viewPromptAiStart.hide();
                binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
                binding.viewPromptAiWaitingType.setVisibility(View.VISIBLE);
                binding.viewPromptAiFinished.setVisibility(View.GONE);
                binding.viewPromptAiError.setVisibility(View.GONE);
                binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
                binding.viewPromptAiWaitingType.setText(expandPrompt);
                break;
            case 3:
                generateViewModel.selectedIndex.setValue(-2);
                binding.viewPromptAiStart.hide();
                binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
                binding.viewPromptAiWaitingType.setVisibility(View.GONE);
                binding.viewPromptAiFinished.setVisibility(View.VISIBLE);
                binding.viewPromptAiError.setVisibility(View.GONE);
                binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
                binding.viewPromptAiFinished.setExpandPrompt(expandPrompt);
                break;
            case 5:
                showIllegalTextTip();
                break;
            case 4:
                generateViewModel.selectedIndex.setValue(-2);
                binding.viewPromptAiStart.hide();
                binding.viewPromptAiWaitingServer.setVisibility(View.GONE);
                binding.viewPromptAiWaitingType.setVisibility(View.GONE);
                binding.viewPromptAiFinished.setVisibility(View.GONE);
                binding.viewPromptAiError.setVisibility(View.VISIBLE);
                binding.viewPromptAiIllegalWord.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Logs every value at error level. A value equal to the last one is ignored, so calling
     * setValue(1) again while waiting redraws nothing. On -1 the value is stored before hiding, so
     * a later 1 is applied again.
     */
    private void updateUiByState(int state) {
        Log.e("PromptAIDialog", "updateUiByState: " + state);
        if (this.state == state) return;
        this.state = state;
        if (state == -1) {
            if (isShowing()) {
                setVisibility(View.GONE);
            }
            return;
        }
        updateUiForState(state);
    }

    /**
     * Switches to state 5 and sends an illegal-text report containing the input text; the report's
     * completion callback does nothing.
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
                PromptAIDialogView::onSubmitFinished
        );
    }

    private String getDefaultPrompt() {
        return getContext().getString(R.string.prompt_ai_default_prompt);
    }

    /**
     * The state goes to -1 before the listener is told, so the panel is already hidden when
     * onDismiss runs.
     */
    private void dismiss() {
        promptViewModel.dialogState.setValue(-1);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Visibility alone decides this; it is not linked to dialogState.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setCallback(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The height is stored at once, but applying it is posted to the root's message queue, so it
     * runs after the current work on that thread.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (binding != null) {
            binding.getRoot().post(() -> applyMaxHeight(maxHeight));
        }
    }

    /**
     * Public entry point that retries a stored history record, going straight to the waiting
     * state.
     */
    public void showHistory(PromptAIHistory history) {
        restoreHistory(history);
    }

    /**
     * onUsePrompt receives the prompt chosen on the finished panel; onDismiss follows every
     * dismiss call.
     */
    public interface ResultListener {
        void onUsePrompt(String prompt);

        void onDismiss();
    }
}
