/*
 * Shows an image-to-text panel: the user picks an image, Image2TextHelper recognizes it, and the
 * result plays back with a progress bar and typewriter text. All state lives in TaskStateViewModel
 * and AIEditPromptViewModel, which setData fetches, so setData must run before any click or event
 * reaches the view. LiveData observers then drive the UI, and taskType is the state that updateUi
 * renders. Helper callbacks arrive off the main thread, are dropped when their request id is
 * stale, and are replayed on the main thread. A translation animates progress to 81, then to 100
 * while the text types, and then taskType becomes 2.
 */
package com.dranonix.art.generator.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.AIGCTaskConstant;
import com.dranonix.art.generator.bean.aidream.AIEditTabType;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.IllegalImageDialog;
import com.dranonix.art.generator.dialog.TextMessageDialog;
import com.dranonix.art.generator.dialog.stopservice.StopServiceTip2Dialog;
import com.dranonix.art.generator.dialog.stopservice.StopServiceTipDialog;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.Image2TextHelper;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AIEditPromptViewModel;
import com.dranonix.art.generator.vm.TaskStateViewModel;
import com.dranonix.art.generator.vm.UserInfoManager;

import analytics.EventTracker;

import app.billing2.BillingCatalog;

import app.ui.binding.PromptImg2txtBinding;

import event.EmptyMarkerV;

import app.task5.FeatureType;

import host.IViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromptLexiconImg2TxtView extends RelativeLayout {
    private PromptImg2txtBinding binding;
    private IViewModelProvider host;
    private TaskStateViewModel viewModel;
    /**
     * Current percentage from 0 to 100. The animator, the progress label and the 81/100 checks in
     * onAnimationEnd all share it.
     */
    private int progress;
    /**
     * Non-null only while the message blinks, so startBlinking can test it to avoid a second
     * timer.
     */
    private CountDownTimer flickerTimer;
    /**
     * Holds at most one live animator, because every new animation and every reset cancels the
     * previous one first.
     */
    private ValueAnimator progressAnimator;
    private AIEditPromptViewModel memberViewModel;

    /**
     * One listener serves all clickable children, and onViewClicked tells them apart by view
     * identity.
     */
    View.OnClickListener clickListener = this::onViewClicked;

    public PromptLexiconImg2TxtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptLexiconImg2TxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The binding must exist before bindClickListeners reads its views.
        initView();
        bindClickListeners();
    }

    private void onViewClicked(View view) {
        // Repeated taps inside the fast-click window are ignored, so a double tap cannot launch
        // the picker or a request twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (view == binding.rlBtnStart) {
            // When the tab supports image-to-text and no image is chosen yet, VIP users and users
            // with free trials open the picker (request code 11), and everyone else gets the VIP
            // page. Any other case goes to startRecognition.
            if (canRecognize() && TextUtils.isEmpty(viewModel.content.getValue())) {
                if (BillingCatalog.isVip() || UserPreferenceHelper.getImageToTextFreeTrialTime() > 0) {
                    new MediaSelectLaunchBuilder(host.getActivity(), 11).setAspectType(-1).launch();
                } else {
                    VipLauncher.start(getContext(), 20);
                }
            } else {
                startRecognition();
            }
        } else if (view == binding.changeImageIcon || view == binding.ivImage) {
            // Tapping the image or the change icon may reopen the picker, subject to the checks in
            // checkRecognitionLimit.
            checkRecognitionLimit();
        }
    }

    private void bindClickListeners() {
        binding.rlBtnStart.setOnClickListener(clickListener);
        binding.rlContent.setOnClickListener(clickListener);
        binding.changeImageIcon.setOnClickListener(clickListener);
        binding.ivImage.setOnClickListener(clickListener);
    }

    private void initView() {
        binding = PromptImg2txtBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // The banner image follows the language key: "zh" gets the Chinese banner, and any other
        // value gets the English one.
        int resId = getContext().getString(R.string.multi_language_key).equals("zh") ? R.drawable.banner_img_content_recognition_cn : R.drawable.banner_img_content_recognition_en;
        Glide.with(binding.view1Bg).load(resId).into(binding.view1Bg);
        binding.typeWriteTextView.setFast(true);
        // Returns at once here, because viewModel is only assigned later in setData.
        updateTrialHint();
        binding.tvStart.setBadgeVisible(false);
        // The button shows the reward-point cost of an IMG_TO_TXT task.
        binding.tvStart.setUseRewardPoints(BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_TXT));
    }


    /**
     * True only when the view is active and memberViewModel.isLoading is true. Both LiveData
     * values are unboxed, so both must be non-null.
     */
    public boolean isReady() {
        return viewModel.active.getValue() && (memberViewModel.isLoading.getValue());
    }


    /**
     * Branches on taskType. States 0, 3 and 4 start a new run after entitlement checks, state 2
     * sends the selected prompt out through messageEvent, and any other state does nothing.
     */
    private void startRecognition() {
        if (viewModel == null) {
            return;
        }
        int requestType = viewModel.taskType.getValue();
        if (requestType == 0 || requestType == 3 || requestType == 4) {
            // 判断剩余次数
            int adTimesLeft = UserPreferenceHelper.getImageToTextFreeTrialTime();
            // Worked cases: a non-VIP user with 0 trials goes to the VIP page, and a VIP user with
            // 0 trials and fewer points than the task cost goes to the shop. A user with trials
            // left passes both checks.
            if (!BillingCatalog.isVip() && adTimesLeft <= 0) {
                VipLauncher.start(getContext(), 20);
                return;
            }
            if (BillingCatalog.isVip() && adTimesLeft <= 0 && BillingManager.Companion.getRewardPoints() < BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_TXT)) {
                ShopActivity.launchFromContext(getContext(), 16);
                return;
            }
            // The trial flag sent to the helper is 1 only for non-VIP users with trials left. A
            // VIP user with 3 trials still sends 0.
            boolean useVip = (adTimesLeft > 0 && !BillingCatalog.isVip());

            String imageUrl = viewModel.content.getValue();
            // Without an image nothing starts, and taskType keeps its current value.
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            Glide.with(binding.ivImage)
                    .load(imageUrl)
                    .apply(new RequestOptions().override(720, 720))
                    .into(binding.ivImage);

            // Switching to state 1 before the helper starts makes the observers render the running
            // layout. It also makes checkRecognitionLimit refuse an image change during the run.
            viewModel.taskType.setValue(1);
            List<String> tags = new ArrayList<>();
            // Only the lineart tab passes a blocked-word list. Every other tab passes an empty
            // list.
            List<String> blockedWords = isLineartTab() ? AIGCTaskConstant.getLineartDraftBlockedWords() : tags;
            Image2TextHelper helper = new Image2TextHelper();
            helper.start(viewModel.requestId.getValue(), imageUrl, useVip ? 1 : 0, blockedWords, recognitionCallback);
        } else if (requestType == 2) {
            viewModel.messageEvent.setValue(viewModel.selectedPrompt.getValue());
        }
    }

    /**
     * Each public callback drops stale request ids and then posts to the main thread. Each private
     * apply method checks again, because a newer request may start between posting and running.
     */
    Image2TextHelper.Image2TextCallback recognitionCallback = new Image2TextHelper.Image2TextCallback() {
        @Override
        public void onResult(String requestId, final String noteText) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                saveResult(requestId, noteText);
            });
        }

        private void saveResult(String requestId, String noteText) {
            if (viewModel.isRequestChanged(requestId)) {
                if (TextUtils.isEmpty(noteText)) {
                    return;
                }
            }

            viewModel.selectedHint.setValue(noteText);
        }

        @Override
        public void onFallback(String requestId, final String content) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                applyFallback(requestId, content);
            });
        }

        private void applyFallback(String requestId, String content) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            // Storing ERROR_RESERVED fires the selectedIndex observer, which opens the
            // translation-failed dialog. Dismissing that dialog types the text and completes the
            // progress.
            viewModel.selectedIndex.setValue(Image2TextHelper.ERROR_RESERVED);
            viewModel.updateSelection(content, content, false);
            updateTrialHint();
        }

        @Override
        public void onStart(String requestId) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                applyStart();
            });
        }

        private void applyStart() {
            viewModel.primaryFlag.setValue(true);
        }

        @Override
        public void onError(String requestId, final int errorCode) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                applyProgress(requestId, errorCode);
            });
        }

        private void applyProgress(String requestId, int errorCode) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            viewModel.selectIndex(errorCode);
        }

        @Override
        public void onProgress(String requestId, final int errorCode) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                applyError(requestId, errorCode);
            });
        }

        private void applyError(String requestId, int errorCode) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            // Passing 0 makes animateProgressTo derive the duration from the distance: from 20 to
            // 45 gives 2500 ms.
            animateProgressTo(errorCode, 0);
        }

        @Override
        public void onTranslated(String requestId, final String title, final String content) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            ThreadUtils.postToMainThread(() -> {
                applyTranslated(requestId, title, content);
            });
        }

        private void applyTranslated(String requestId, String title, String content) {
            if (viewModel.isRequestChanged(requestId)) {
                return;
            }

            // 81 is the handoff value. When this animation ends at 81, onAnimationEnd starts the
            // typing phase that runs to 100.
            animateProgressTo(81, 0);
            viewModel.updateSelection(title, content, true);
            updateTrialHint();
        }
    };

    /**
     * Runs on every content change. With an image, it opens a new request (source type 4 on the
     * text-to-image tab, otherwise 0), shows the image, and clears progress and any pending error.
     * Without an image, only progress is zeroed.
     */
    private void resetForNewImage() {
        if (viewModel == null) {
            return;
        }
        String imageUrl = viewModel.content.getValue();
        if (!TextUtils.isEmpty(imageUrl)) {
            int sourceType = isTxtToImageTab() ? 4 : 0;
            viewModel.startNewRequest(sourceType);

            Glide.with(binding.ivImage)
                    .load(imageUrl)
                    .apply(new RequestOptions().override(720, 720))
                    .into(binding.ivImage);

            resetProgress();
            // -1 means no error is pending, and showResultError ignores it.
            viewModel.selectedIndex.setValue(-1);
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        }

        progress = 0;
        updateProgressView();
    }

    /**
     * Renders taskType: 0 shows only the banner, 1 the running state with progress and blinking, 2
     * the result, 3 the retry prompt, and 4 a chosen image ready to start. Any other value only
     * refreshes the trial hint.
     */
    private void updateUi() {
        int requestType = viewModel.taskType.getValue();

        switch (requestType) {
            case 0: {
                binding.changeImageIcon.setVisibility(View.INVISIBLE);
                binding.view1Bg.setVisibility(View.VISIBLE);
                binding.ivImage.setVisibility(View.INVISIBLE);
                binding.tvImageTip.setVisibility(View.INVISIBLE);
                binding.rlText.setVisibility(View.INVISIBLE);
                binding.tvStart.setText(getContext().getString(isTxtToImageTab() ? R.string.start_ai_recognition_upload_image_tip : R.string.start_ai_recognition_tip));
                // In state 0 the point cost is hidden when the tab supports image-to-text or a
                // free trial is available, and shown otherwise.
                if (canRecognize()) {
                    binding.tvStart.hideRewardPoints();
                } else if (hasFreeTrial()) {
                    binding.tvStart.hideRewardPoints();
                } else {
                    binding.tvStart.showRewardPoints();
                }
                binding.tvStart.setSelected(true);
                updateProgressView();

                stopBlinking();
                break;
            }
            case 1: {
                binding.changeImageIcon.setVisibility(View.INVISIBLE);
                binding.view1Bg.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                binding.tvImageTip.setVisibility(View.VISIBLE);
                binding.rlText.setVisibility(View.VISIBLE);
                binding.tvStart.hideRewardPoints();
                binding.tvStart.setSelected(false);

                // Blinking runs only below 81, because at 81 typing begins and onAnimationEnd
                // stops the blinking.
                if (progress < 81) {
                    startBlinking();
                }
                break;
            }
            case 2: {
                binding.changeImageIcon.setVisibility(isTxtToImageTab() ? View.VISIBLE : View.INVISIBLE);
                binding.view1Bg.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                binding.tvImageTip.setVisibility(View.VISIBLE);
                binding.rlText.setVisibility(View.VISIBLE);
                binding.tvStart.setText(getContext().getString(R.string.add_to_description));
                binding.tvStart.setSelected(true);
                binding.tvStart.hideRewardPoints();
                updateProgressView();

                stopBlinking();
                // State 2 sets the whole prompt at once instead of typing it.
                binding.typeWriteTextView.setText(viewModel.selectedPrompt.getValue());
                break;
            }
            case 3: {
                binding.changeImageIcon.setVisibility(isTxtToImageTab() ? View.VISIBLE : View.INVISIBLE);
                binding.view1Bg.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                binding.tvImageTip.setVisibility(View.VISIBLE);
                binding.rlText.setVisibility(View.VISIBLE);
                binding.tvStart.setText(getContext().getString(R.string.retry_img2text));
                binding.tvStart.setSelected(true);
                binding.tvStart.hideRewardPoints();
                updateProgressView();

                // States 3 and 4 clear the typed text and progress, so the next run starts from 0.
                resetProgress();
                stopBlinking();
                break;
            }
            case 4: {
                binding.changeImageIcon.setVisibility(isTxtToImageTab() ? View.VISIBLE : View.INVISIBLE);
                binding.view1Bg.setVisibility(View.INVISIBLE);
                binding.ivImage.setVisibility(View.VISIBLE);
                binding.tvImageTip.setVisibility(View.VISIBLE);
                binding.rlText.setVisibility(View.VISIBLE);
                binding.tvStart.setText(getContext().getString(R.string.start_ai_recognition_tip));
                binding.tvStart.setSelected(true);
                if (hasFreeTrial()) {
                    binding.tvStart.hideRewardPoints();
                } else {
                    binding.tvStart.showRewardPoints();
                }
                updateProgressView();

                resetProgress();
                stopBlinking();
                break;
            }
        }

        updateTrialHint();
    }

    /**
     * The VIP badge and the trial count appear only for non-VIP users in state 0 or 4. The badge
     * shows the try image when hasFreeTrial holds and the pro image otherwise.
     */
    private void updateTrialHint() {
        if (viewModel == null) {
            return;
        }
        if ((viewModel.taskType.getValue() != 0 && viewModel.taskType.getValue() != 4) || BillingCatalog.isVip()) {
            binding.ivVipIcon.setVisibility(View.INVISIBLE);
            binding.tvFreeTrials.setVisibility(View.INVISIBLE);
        } else {
            binding.ivVipIcon.setVisibility(View.VISIBLE);
            binding.tvFreeTrials.setVisibility(hasFreeTrial() ? View.VISIBLE : View.INVISIBLE);
            // The remaining trial count is read from preferences and inserted into the localized
            // string as text.
            binding.tvFreeTrials.setText(String.format(getContext().getString(R.string.Yhave_s_free_trials_left_tip), UserPreferenceHelper.getImageToTextFreeTrialTime() + ""));

            binding.ivVipIcon.setImageResource(hasFreeTrial() ? R.drawable.button_tab_try : R.drawable.button_tab_pro);
        }
    }

    @SuppressLint("SetTextI18n")
    private void animateProgressTo(int toTarget, int animationDuration) {
        // Cancelling first lets the new animation start from the progress value the old one
        // reached.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        progressAnimator = ValueAnimator.ofInt(progress, toTarget);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also reports an end after cancel(), so this branch keys on the
                // progress actually reached. At 81 it chains a typing phase as long as the
                // typewriter animation, and at 100 it marks the run done by setting taskType to 2.
                if (progress == 81) {
                    binding.typeWriteTextView.startTyping(viewModel.selectedPrompt.getValue());
                    animateProgressTo(100, binding.typeWriteTextView.getAnimationDuration());
                    stopBlinking();
                } else if (progress == 100) {
                    viewModel.taskType.setValue(2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // A non-positive duration is derived at 100 ms per percent, with a minimum of 2000 ms.
        // From 0 to 81 that gives 8100 ms, and from 75 to 81 the 600 ms result is raised to 2000.
        if (animationDuration <= 0) {
            animationDuration = (toTarget - progress) * 100;
            if (animationDuration < 2000) {
                animationDuration = 2000;
            }
        }

        progressAnimator.setDuration(animationDuration);
        progressAnimator.start();
    }

    private void showResultError() {
        // Called when either selectedIndex or active changes. An error stored while the view is
        // hidden or not ready therefore waits until active flips and is shown then.
        if (!isReady() || viewModel.taskType.getValue() == 0) {
            return;
        }

        int errorIndex = viewModel.selectedIndex.getValue();
        if (errorIndex == -1) {
            return;
        } else if (errorIndex == Image2TextHelper.ERROR_VIP_ONLY) {
            // A VIP-only error opens a stop-service dialog when generation is stopped, and the
            // censor dialog otherwise.
            if (GenerateManager.getInstance().isStopped()) {
                showVipDialog();
            } else {
                showCensorDialog();
            }
        } else if (errorIndex == Image2TextHelper.ERROR_NO_NETWORK) {
            ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error);
        } else if (errorIndex == Image2TextHelper.ERROR_RESERVED) {
            Context context = getContext();

            TextMessageDialog dialog = new TextMessageDialog(
                    context,
                    context.getString(R.string.failed_to_translate),
                    context.getString(R.string.failed_to_translate_message)
            );
            dialog.setOnDismissListener(this::onErrorDialogDismissed);
            dialog.show();
        } else {
            Context context = getContext();
            new TextMessageDialog(
                    context,
                    context.getString(R.string.failed_image_2_text_tip),
                    context.getString(R.string.failed_image_2_text_message)
            ).show();
        }

        // Clearing the index keeps the same error from showing twice. This setValue fires the
        // observer again, which returns at -1.
        viewModel.selectedIndex.setValue(-1);
    }

    private void showCensorDialog() {
        Activity activity = host.getActivity();
        // The censor result carries type 2 and the recognized hint text, and the dialog shows it
        // alongside the current image.
        com.dranonix.art.generator.http.polling.GenerateManager.CensorResult censorResult = new com.dranonix.art.generator.http.polling.GenerateManager.CensorResult(2, viewModel.selectedHint.getValue());
        String imageUrl = viewModel.content.getValue();
        IllegalImageDialog censorDialog = new IllegalImageDialog(activity, imageUrl, censorResult, "", 2);
        // Retrying from the censor dialog goes back through the picker checks.
        censorDialog.setListener(() -> {
            onRetryRequested();
        });

        censorDialog.show();
    }

    private void showVipDialog() {
        Activity activity = host.getActivity();
        // A permanent stop gets the second-style dialog. A temporary stop gets the other dialog
        // and also logs an analytics event.
        if (GenerateManager.getInstance().isPermanentlyStopped()) {
            new StopServiceTip2Dialog(activity, 0).show();
        } else {
            new StopServiceTipDialog(activity).show();
            EventTracker.violationDisabledTemporaryPopup();
        }
    }

    private void pulseAnimation() {
        // The button scales from 1 to 1.05 and back over 500 ms. A repeat count of 2 plays it
        // three times, 1.5 s in all.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(binding.rlBtnStart, scaleX, scaleY);
        animator.setDuration(500);
        animator.setRepeatCount(2);
        animator.start();
    }

    private void startBlinking() {
        if (flickerTimer == null) {
            // With Long.MAX_VALUE as the length, the timer toggles the message every 500 ms until
            // stopBlinking cancels it.
            flickerTimer = new CountDownTimer(Long.MAX_VALUE, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    boolean visible = binding.tvMessage.getVisibility() == View.VISIBLE;
                    binding.tvMessage.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    private void stopBlinking() {
        if (flickerTimer != null) {
            flickerTimer.cancel();
            flickerTimer = null;
        }
        // The message always ends hidden, even when no timer was running.
        binding.tvMessage.setVisibility(View.INVISIBLE);
    }

    private void resetProgress() {
        // Clears the typewriter text so a stale result does not remain on screen.
        binding.typeWriteTextView.startTyping("");
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progress = 0;
        updateProgressView();
    }


    private void updateProgressView() {
        // The bar and its percent label exist only in state 1. At 45 the label formats "45%".
        if (viewModel.taskType.getValue() == 1) {
            binding.progressBar.setProgress(progress);
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.tvProgressBar.setVisibility(View.VISIBLE);

            binding.tvProgressBar.setText(String.format(getContext().getString(R.string.ai_recognition_s_percent), progress + "%"));
        } else {
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.tvProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private LifecycleOwner getLifecycleOwner() {
        return host.getLifecycleOwner();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        updateTrialHint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so VIP-state events arrive only while the view is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer here keeps it from ticking against a detached view.
        stopBlinking();
    }

    /**
     * Must be called before any user interaction, since most methods read viewModel without a null
     * check.
     */
    public void setData(IViewModelProvider host) {
        this.host = host;
        observeViewModel();
    }

    private void observeViewModel() {
        // Both view models come from the host's request-state holder, whose value must be non-null
        // at this point.
        viewModel = host.getRequestState().getValue().get(TaskStateViewModel.class);
        memberViewModel = host.getRequestState().getValue().get(AIEditPromptViewModel.class);
        viewModel.taskType.observe(getLifecycleOwner(), this::onStateChanged);
        viewModel.selectedIndex.observe(getLifecycleOwner(), this::onErrorCodeChanged);
        viewModel.active.observe(getLifecycleOwner(), this::onErrorFlagChanged);
        viewModel.flagEvent.observe(getLifecycleOwner(), this::onStartRequested);
        // Content changes reach resetForNewImage and updateUi through onImageChanged.
        viewModel.content.observe(getLifecycleOwner(), this::onImageChanged);
    }


    private boolean isTxtToImageTab() {
        return memberViewModel.editTab.getValue() == AIEditTabType.TXT_TO_IMAGE;
    }

    private boolean isLineartTab() {
        return memberViewModel.editTab.getValue() == AIEditTabType.LINEART;
    }

    private boolean hasFreeTrial() {
        // Requires both a positive trial count and trials not being disabled for the user.
        // Unboxing that flag needs a non-null value.
        return UserPreferenceHelper.getImageToTextFreeTrialTime() > 0 && !UserInfoManager.getInstance().freeTrialDisabled.getValue();
    }

    private boolean canRecognize() {
        return memberViewModel.editTab.getValue().canUseImg2Txt();
    }

    private boolean canRecognizeWithoutImageChange() {
        return memberViewModel.editTab.getValue().canUseImg2TxtWithoutChangingImage();
    }

    private void onStateChanged(Integer requestType) {
        updateUi();
    }

    private void onErrorCodeChanged(Integer errorIndex) {
        showResultError();
    }

    private void onErrorFlagChanged(Boolean errorFlag) {
        showResultError();
    }

    private void onStartRequested(Boolean navigateEvent) {
        startRecognition();
    }

    private void onImageChanged(String imageUrl) {
        resetForNewImage();

        updateUi();
        // secondaryFlag is a one-shot request: it triggers one pulse and is then reset to false.
        if (viewModel.secondaryFlag.getValue()) {
            pulseAnimation();
            viewModel.secondaryFlag.setValue(false);
        }
    }

    private void onProgressUpdate(ValueAnimator animation) {
        // Progress is stored on every frame, but the bar redraws only in state 1.
        progress = (Integer) animation.getAnimatedValue();
        if (viewModel.taskType.getValue() == 1) {
            updateProgressView();
        }
    }

    private void onErrorDialogDismissed(DialogInterface dialog) {
        // After the translation-failed dialog closes, the stored prompt types out and progress
        // runs to 100, which ends in state 2.
        binding.typeWriteTextView.startTyping(viewModel.selectedPrompt.getValue());
        animateProgressTo(100, binding.typeWriteTextView.getAnimationDuration());
    }

    private void onRetryRequested() {
        checkRecognitionLimit();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The framework can call this during super construction, before setData assigns viewModel.
        // The active value it sets feeds showResultError.
        if (viewModel != null)
            viewModel.active.setValue(visibility == View.VISIBLE);
    }

    public void checkRecognitionLimit() {
        // Returns without opening the picker while a run is active, when the tab cannot use
        // image-to-text, or when the tab can recognize without changing its image.
        if (viewModel.taskType.getValue() == 1 || !canRecognize() || canRecognizeWithoutImageChange()) {
            return;
        }

        new MediaSelectLaunchBuilder(host.getActivity(), 11).setAspectType(-1).launch();
    }

    /**
     * Each EmptyMarkerV event refreshes the trial hint on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV marker) {
        updateTrialHint();
    }
}
