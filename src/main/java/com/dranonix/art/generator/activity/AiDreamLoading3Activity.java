/*
 * Runs the waiting screen for one AI dream generation task, whose draft is looked up from the id
 * in the launch intent. A CountDownTimer asks the server for the task's queue state every 5
 * seconds and stores queue position, remaining seconds and a task state from 0 to 3 in the shared
 * view model. EventBus events report finished, enhanced, resubmitted or failed tasks; each is
 * matched against the current draft's task id. Leaving the screen goes through
 * dispatchStateAction: when the view model reports a pending task, a navigation is recorded in
 * selectedPosition and replayed later from onResume, the exitEvent observer or the ad-closed
 * callback. Channel type and wait state choose the button texts, and cancel, abandon and channel
 * switch requests show a loading overlay while their network call runs.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import app.api.ApiRequests;
import app.billing2.BillingCatalog;
import app.attrs.DebugFlags;
import app.ui.binding.AiDreamLoadingBinding;

import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.aidream.ImageInfo;
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2;
import com.dranonix.art.generator.bean.procard.SwitchChannelResponse;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.SimpleDialog;
import com.dranonix.art.generator.dialog.TwoButtonDialog2;
import com.dranonix.art.generator.dialog.ConfirmDialog;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.RewardAdHelper;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.http.response.QueryDreamStateResponse;
import com.dranonix.art.generator.manager.DebugOverlayManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.FeatureGate;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.AiDreamLoadingDisplayView;
import com.dranonix.art.generator.vm.AiDreamDraftViewModel;
import com.dranonix.art.generator.vm.VipViewModel;

import event.BooleanFlag;
import event.ProjectItem;
import event.TypedItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most methods unbox view model LiveData values with getValue(), so they rely on onCreate having
 * obtained the view model first and on those fields holding non-null values.
 */
public class AiDreamLoading3Activity extends ViewModelActivity {

    private AiDreamLoadingBinding binding;
    private AiDreamDraftViewModel viewModel;
    private CountDownTimer pollTimer;
    /**
     * getViewModelHolder hands out this same Lazy, so onCreate and the base class read the
     * provider through one holder scoped to this activity.
     */
    public  final Lazy<ViewModelProvider> stateHolder = new Lazy<>(() -> createStateHolder());

    /**
     * 0 is the turbo channel, 1 the normal channel and 2 the VIP turbo channel, as updateChannelUi
     * shows; it is set from the intent, from switch results and from pro status in onResume.
     */
    private int channelType = 0;

    /**
     * Set when a cancel request starts and cleared by the cancel result and by both abandon
     * callbacks.
     */
    private boolean cancelingTask = false;
    private boolean abandoningTask = false;
    private boolean switchingChannel = false;

    private long startTime = 0;

    /**
     * One listener serves all five buttons wired in bindClickListeners; onViewClick tells them
     * apart by view identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };


    /**
     * Last value passed to updateProgress; separate from viewModel.progress, which holds the task
     * state 0 to 3.
     */
    private int progress = 0;

    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return stateHolder;
    }

    private ViewModelProvider createStateHolder() {
        return new ViewModelProvider(this);
    }

    /**
     * Fast double clicks are dropped before any button is handled, and back is ignored while
     * isBusy is set by the show-ad flow.
     */
    private void onViewClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v == binding.ivBtnBack) {
            if (viewModel.isBusy.getValue()) {
                return;
            }
            onBackPressed();
        } else if (v == binding.ivBtnWhyNeedWait) {
            showMoreMenu();
        } else if (v == binding.llBtnWaitBackground) {
            // Example: channelType 1 with waitState 0 makes isNormalChannel true, so login and
            // cards are checked before a switch; channelType 0 with waitState 0 opens the VIP
            // page; channelType 2, or any later wait state, returns to the history page without
            // the ad flag.
            int waitState = getWaitState();
            if (isNormalChannel()) {
                ensureLoginAndSwitch();
            } else if (channelType == 0 && waitState == 0) {
                VipLauncher.start(this, 40);
            } else {
                openDraftPage(false);
            }
        } else if (v == binding.tvBtnTease) {
            // The tease page needs a task id, so the tap does nothing until the draft has one.
            AiDreamDraft draft = viewModel.draftLiveData.getValue();
            if (draft != null && !TextUtils.isEmpty(draft.taskId)) {
                RateUsTeaseActivity.launchWithTask(this, RateUsTeaseActivity.enterTypeThree, draft.taskId,"");
            }
        } else if (v == binding.tvBtnCancel) {
            showCancelDialog();
        }
    }
    /**
     * The Boolean value is ignored; any exitEvent emission just replays the recorded navigation.
     */
    private void onStateChanged(Boolean aBoolean) {
        dispatchStateAction();
    }

    /**
     * A change in isGenerating refreshes both the wait messages and the channel row, since both
     * depend on view model state.
     */
    private void onSecondaryStateChanged(Boolean isGenerating) {
        updateWaitingInfo();
        updateChannelUi();
    }

    /**
     * Runs after the login result; only a task still queued on the normal channel can be switched,
     * otherwise the user gets a failure toast.
     */
    private void retrySwitchChannel() {
        if (isActivityGone()) {
            return;
        }
        if (isNormalChannel()) {
            ensureLoginAndSwitch();
        } else {
            ToastUtils.showResToast(R.string.failed_to_switch_channel);
        }
    }


    @Override
    protected  void onActivityResult(int requestCode, int resultCode,   Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handed to WxLoginHelper, whose callback retries the channel switch on
        // the main thread.
        if (requestCode == 1) {
            WxLoginHelper.getInstance().handleWxShareResult(requestCode, data, () -> {
                postRetrySwitch();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before initFromIntent because its debug branch attaches an
        // overlay to binding.flDebugContainer.
        binding = AiDreamLoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The view model must exist before initFromIntent, which fills draftLiveData, progress and
        // isBusy.
        viewModel = stateHolder.getValue().get(AiDreamDraftViewModel.class);
        
        initFromIntent();
        // finish() only schedules the close, so the remaining setup, polling and EventBus
        // registration still run with whatever draft is present.
        if(viewModel.draftLiveData.getValue() == null|| TextUtils.isEmpty(viewModel.draftLiveData.getValue().taskId)){
            finish();
        }
        setupViews();
        bindClickListeners();
    
        observeViewModel();
        
        startPolling();


        if(viewModel.draftLiveData.getValue()!=null){
            // Switches PollingDispatcher to the interval for this task's mode; onDestroy puts it
            // back with setLongPollInterval.
            PollingDispatcher.setPollIntervalForMode(viewModel.draftLiveData.getValue().isComfyUITask());
        }


        // Does anything only when the intent asked for an ad; then the ad check runs 1.5 seconds
        // later.
        scheduleAdCheck();

        // Reads stored project info off the main thread and may jump straight to the recreate or
        // save screen.
        loadProjectInfo();

        // Registered last, so event handlers only run once the draft and view model are set up;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
    
    /**
     * The login callback's retry is posted so that it touches views on the main thread.
     */
    private void postRetrySwitch() {
        ThreadUtils.postToMainThread(this::retrySwitchChannel);
    }
    
    private void onIllegalEnhance() {
        navigateOnIllegal();
    }
    
    /**
     * Called after the draft was refreshed; lineartDraftState 2 queues one item of type 3 showing
     * orign, any other state queues types 1 and 2, both with orignLineart. The unscaled progress
     * goes through updateProgress first, so a value of 100 also starts the status check.
     */
    private void handleEnhanceComplete(ProjectItem event) {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) return;
        
        if (draft.lineartDraftState == 2) {
            updateProgress(event.progress);
            binding.displayView.enqueueItem(new AiDreamLoadingDisplayView.LoadItem(3, draft.orign));
        } else {
            updateProgress(event.progress);
            binding.displayView.enqueueItem(new AiDreamLoadingDisplayView.LoadItem(1, draft.orignLineart));
            binding.displayView.enqueueItem(new AiDreamLoadingDisplayView.LoadItem(2, draft.orignLineart));
        }
    }

    /**
     * Used when a secondary task is resubmitted: state returns to 0, the timer is rebuilt and
     * restarted, local progress is zeroed and observers are notified. stopPolling also clears
     * isVisible, so the new timer's first tick is not mistaken for a request still in flight.
     */
    private void resetAndRestart() {
        viewModel.progress.setValue(0);
        stopPolling();
        startPolling();
        resetProgress();
        viewModel.requestExit();
    }

    /**
     * Delayed callback; re-checks the activity because it runs 6 seconds after
     * scheduleStatusCheck.
     */
    private void checkAndNavigate() {
        if (isActivityGone()) {
            return;
        }
        generateDraft();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer, restores the long poll interval, drops EventBus delivery and stops
        // the process view's blinking before the views go away.
        super.onDestroy();
        stopPolling();
        PollingDispatcher.setLongPollInterval();


        EventBus.getDefault().unregister(this);

        binding.dreamProcessView.stopBlinking();

        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDreamPollingEventEvent(TypedItem event) {
        if(event == null ){
            return;
        }
        if (event.data instanceof AiDreamDraft) {
            AiDreamDraft draft = (AiDreamDraft) event.data;
            if(TextUtils.isEmpty(draft.taskId)){
                return;
            }
            String taskId = draft.taskId;
            // From here on the view model's draft is used, not the one carried by the event.
            draft = viewModel.draftLiveData.getValue();
            if(draft ==null){
                return;
            }
            Log.e("qwe123456","onDreamPollingEventEvent1: "+ draft.taskId);
            Log.e("qwe123456","onDreamPollingEventEvent2: "+ taskId);
            if(taskId.equals(draft.taskId)){
                // TYPE_DRAFT means the result is ready: polling stops and state jumps to 3;
                // TYPE_ALBUM sends the user to the recreate page.
                if( event.type == TypedItem.TYPE_DRAFT){
                    stopPolling();
                    viewModel.progress.setValue(3);
                    viewModel.requestExit();
                }else if( event.type == TypedItem.TYPE_ALBUM){
                    openRecreateDreamPage();
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewModel.isBusy.getValue()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared again in onResume.
        viewModel.isPending.setValue(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnhanceEvent(ProjectItem event) {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        // Read before the draft null check, so it unboxes progress even when the event is dropped.
        int state = viewModel.progress.getValue();
        if (draft == null) {
            return;
        }
        if (event != null && !TextUtils.isEmpty(event.taskId) && event.taskId.equals(draft.taskId)) {
            if (event.selected) {
                openRecreateDreamPage();
                return;
            }
            if (event.project.isIllegalResult()) {
                viewModel.prepareDraft(this::onIllegalEnhance);
                return;
            }
            if (state != 3) {
                viewModel.progress.setValue(3);
                viewModel.requestExit();
            }
            int progress = event.progress;
            if (!event.pending) {
                // Non-pending progress is scaled to 85 percent: 100 becomes 85 and 50 becomes 42
                // after the int cast. For values up to 100 this stays at or below 85, so the
                // completion check in updateProgress only fires from the pending path.
                progress = (int) (progress * 0.85F);
                updateProgress(progress);
            } else {
                // A pending event first refreshes the draft, then handleEnhanceComplete shows its
                // images with the unscaled progress.
                viewModel.prepareDraft(() -> {
                    handleEnhanceComplete(event);
                });
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveSecondarySubmitTaskEvent(BooleanFlag event) {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null || event == null) {
            return;
        }
        if(event.getEnabled()){
            viewModel.prepareDraft(this::resetAndRestart);
        }else {
            openRecreateDreamPage();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.isPending.setValue(false);
        dispatchStateAction();
        checkVipAndSwitch();
    }

    private void checkAndNavigateLater() {
        if (isActivityGone()) {
            return;
        }
        generateDraft();
    }

    /**
     * Used for a timed-out task: the card claim uses getLoadingTaskId, the overlay blocks input
     * meanwhile, success abandons the project and opens history with the ad flag, and failure
     * shows a network toast.
     */
    private void abandonTask() {
        final AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (null == draft) return;
        final String taskId = draft.getLoadingTaskId();
        abandoningTask = true;
        showLoadingOverlayOnUi();
        BillingProCardManager.INSTANCE.claimTimeoutTaskCard(taskId, () -> {
            onAbandonSuccess(draft);
        }, this::onAbandonError);
    }

    /**
     * Runs after progress hits 100 and the draft is refreshed. A missing draft or lineartDraftType
     * other than 0 checks again after 6 seconds; type 0 with lineartDraftState 2 does the same;
     * any other type 0 draft only re-notifies observers when state is already 3.
     */
    private void scheduleStatusCheck() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null || draft.lineartDraftType != 0) {
            ThreadUtils.postToMainThreadDelayed(this::checkAndNavigateLater, 6000L);
        } else {
            if (draft.lineartDraftState == 2) {
                ThreadUtils.postToMainThreadDelayed(this::checkAndNavigate, 6000L);
            } else {
                int temp = viewModel.progress.getValue();
                if (temp == 3) {
                    viewModel.requestExit();
                }
            }
        }
    }
    


    /**
     * When a task is pending the ad is held back and isUploading is set; otherwise the ad flow
     * starts now.
     */
    private void checkLoadingFinished() {
        if (isActivityGone()) {
            return;
        }
        if (viewModel.hasPendingTask()) {
            viewModel.isUploading.setValue(true);
        } else {
            tryShowAd();
        }
    }

    private static void onOverlayClick(View v) {
        //消费事件
    }

    private void showLoadingOverlay() {
        if (isActivityGone()) {
            return;
        }
        binding.rlLoading.setVisibility(View.VISIBLE);
        binding.rlLoading.setBackgroundColor(Color.parseColor("#80000000"));//带点透明

        // A linear interpolator keeps the loading spin at even speed instead of easing at each
        // cycle.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        binding.loading.startAnimation(animation);
        binding.rlLoading.setOnClickListener(AiDreamLoading3Activity::onOverlayClick);
    }
    
    /**
     * Runs when the menu dialog closes: clearing isVisible lets polling ticks send requests again,
     * and setting exitEvent replays any recorded navigation through the observer.
     */
    private void resetPendingFlags() {
        viewModel.isVisible.setValue(false);
        
        viewModel.exitEvent.setValue(true);
    }
    
    /**
     * Sets the normal channel; onSwitchChannelResult then sets 0 on success. channelType changes
     * at once, so both posted refreshes see the final value.
     */
    private void onSwitchChannelDone() {
        if (isActivityGone()) {
            return;
        }
        setChannelType(1);
    }

    /**
     * Abandon, not cancel, is offered only for a draft that is still processing and has timed out.
     */
    private boolean canAbandonTask() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        return !isActivityGone() && draft != null && isProcessing() && draft.timeOut();
    }

    /**
     * The overlay and flag are cleared whatever the outcome; the switch response is only read
     * after responseBase reports success, and a refused switch leaves the task on the normal
     * channel.
     */
    private void onSwitchChannelResult(SwitchChannelResponse switchChannelResponse, ResponseBase responseBase) {
        postHideOverlay();
        switchingChannel = false;
        if (responseBase != null && responseBase.isSuccessful()) {
            onSwitchChannelDone();
            if (switchChannelResponse.getSwitchSuccess()) {
                applySwitchedTask(switchChannelResponse);
                setChannelType(0);
            } else {
                ToastUtils.showResToast(R.string.failed_to_switch_channel);
            }
        } else {
            ToastUtils.showResToast(R.string.failed_to_switch_channel);
        }
    }
    
    private void onAbandonSuccess(AiDreamDraft draft) {
        postHideOverlay();
        cancelingTask = false;
        // The card callback may arrive off the main thread, so the abandon work is posted there.
        ThreadUtils.postToMainThread(() -> abandonProjectAndExit(draft));
    }
    
    /**
     * Cancels the timer directly instead of through stopPolling, so isVisible is left as it is
     * before the draft is abandoned and history opens with the ad flag.
     */
    private void abandonProjectAndExit(AiDreamDraft draft) {
        if (isActivityGone()) {
            return;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        draft.abandonProject();
        openDraftPage(true);
    }
    
    /**
     * True only for a task still waiting in the queue on the normal channel.
     */
    private boolean isNormalChannel() {
        return getWaitState() == 0 && channelType == 1;
    }

    private void refreshWaitingUi() {
        updateChannelUi();
        updateWaitingInfo();
    }
    
    /**
     * Nulling the timer makes startPolling build a new one; clearing isVisible releases the
     * in-flight guard used by onTick.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        viewModel.isVisible.setValue(false);
    }
    
    /**
     * A lineart task of type 0 in state 1 cannot be cancelled; otherwise state 0 or 1, or a
     * timed-out draft, allows it. Example: state 2 with no timeout gives false.
     */
    private boolean isCancellable() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (isActivityGone() || draft == null) {
            return false;
        }
        if (draft.lineartDraftType == 0 && draft.lineartDraftState == 1) {
            //当用户任务类型是线稿炫彩之后，不可以取消图片
            return false;
        }
        return viewModel.progress.getValue() == 0 || viewModel.progress.getValue() == 1 ||
                draft.timeOut();
    }
    
    private void showPreviewImage() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) return;
        ImageInfo imageCropInfo = draft.imageCropInfo;
        if (imageCropInfo == null || TextUtils.isEmpty(imageCropInfo.imageCropPath)) {
            return;
        }

        // Lineart hue tasks preview the line art; other tasks preview the crop path, and only they
        // pass true as the third argument.
        boolean isLineartap = draft.inLineartHueTask();
        String url = isLineartap ? draft.orignLineart : draft.imageCropInfo.imageCropPath;

        // Runs from a post in setupViews, so displayView is attached before the task is added; the
        // callback leads on to the save flow.
        binding.displayView.addTask(url, draft.getResultRatio(), !isLineartap);
        binding.displayView.setCallBack(AiDreamLoading3Activity.this::onPreviewFinished);
    }
    
    /**
     * The cancel request uses getLoadingTaskId; its reply is posted to the main thread through
     * onCancelTaskResponse, which ignores the card data.
     */
    private void cancelTask() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (null == draft) return;
        final String taskId = draft.getLoadingTaskId();
        cancelingTask = true;
        showLoadingOverlayOnUi();
        ApiRequests.cancelDream(taskId, draft, (res, err) -> {
            onCancelTaskResponse(taskId, res, err);
        });
    }
    
    private void observeViewModel() {
        // Both observers are tied to this activity's lifecycle, so they stop after onDestroy.
        viewModel.exitEvent.observe(this, this::onStateChanged);
        viewModel.isGenerating.observe(this, this::onSecondaryStateChanged);
    }

    private void resetProgress() {
        progress = 0;
    }
    
    /**
     * Channel and wait state pick icon, name and button text. Example: channelType 1 with
     * waitState 0 and enough cards hides the VIP icon and offers the faster channel. In wait
     * states 1 and 2 the wait button hides while isBusy is set; channel 2 ignores wait state.
     */
    private void updateChannelUi() {
        int waitState = getWaitState();
        
        switch (channelType) {
            case 0:
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_tutbo);
                binding.tvChannelName.setText(R.string.channel_name_turbo);
                if (waitState == 0) {
                    binding.ivVipIconWaitBtn.setVisibility(View.VISIBLE);
                    binding.tvBtnCheckBackLater.setText(R.string.switch_vip_mode_to_speed_up);
                } else if (waitState == 1 || waitState == 2) {
                    binding.ivVipIconWaitBtn.setVisibility(View.GONE);
                    binding.llBtnWaitBackground.setVisibility(viewModel.isBusy.getValue() ? View.INVISIBLE : View.VISIBLE);
                    binding.tvBtnCheckBackLater.setText(R.string.Keep_waiting_check_back_later);
                }
                break;
            case 1:
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_turtle);
                binding.tvChannelName.setText(R.string.channel_name_normal);
                if (waitState == 0) {
                    binding.ivVipIconWaitBtn.setVisibility(hasSwitchChannelCard() ? View.GONE : View.VISIBLE);
                    binding.tvBtnCheckBackLater.setText(R.string.switch_to_faster_channel);
                } else if (waitState == 1 || waitState == 2) {
                    binding.ivVipIconWaitBtn.setVisibility(View.GONE);
                    binding.llBtnWaitBackground.setVisibility(viewModel.isBusy.getValue() ? View.INVISIBLE : View.VISIBLE);
                    binding.tvBtnCheckBackLater.setText(R.string.Keep_waiting_check_back_later);
                }
                break;
            case 2:
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_vip);
                binding.tvChannelName.setText(R.string.channel_name_vip_turbo);
                binding.ivVipIconWaitBtn.setVisibility(View.GONE);
                binding.tvBtnCheckBackLater.setText(R.string.Keep_waiting_check_back_later);
                break;
            default:
                break;
        }
    }
    
    /**
     * The draft moves to channel 0 and takes the new task id from the response before it is saved;
     * later poll replies and events for the old id no longer match and are ignored.
     */
    private void applySwitchedTask(SwitchChannelResponse response) {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft != null) {
            draft.changeUseTaskChannel(0);
            draft.taskId = response.getTaskId();
            ProjectManager.getInstance().saveProjectFromDraft(draft);
        }
    }

    /**
     * Only upgrades to channel 2; a non-pro user keeps the current channel.
     */
    private void checkVipAndSwitch() {
        if (BillingCatalog.isProUser()) {
            setChannelType(2);
        }
    }
    
    private void dispatchStateAction() {
        // selectedPosition records where to go: 0 save flow, 1 recreate page, 2 illegal result
        // page, 3 switch channel dialog. The target methods set it when a task is pending, so the
        // action is retried on the next dispatch; other values do nothing.
        int state = viewModel.selectedPosition.getValue();
        if (state == 0) {
            generateDraft();
        } else if (state == 1) {
            openRecreateDreamPage();
        } else if (state == 2) {
            navigateOnIllegal();
        } else if (state == 3) {
            showSwitchChannelDialog();
        }
    }
    
    private void updateWaitingInfo() {
        // Tease placement and cancel visibility are set from isCancellable first; the waiting
        // branch below can override both.
        if (isCancellable()) {
            ViewGroup.LayoutParams layoutParams = binding.tvBtnTease.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.START;
                binding.tvBtnTease.setLayoutParams(layoutParams);
            }
            binding.tvBtnCancel.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams layoutParams = binding.tvBtnTease.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                binding.tvBtnTease.setLayoutParams(layoutParams);
            }
            binding.tvBtnCancel.setVisibility(View.INVISIBLE);
        }
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        boolean isBusy = viewModel.isBusy.getValue();
        
        // Ten seconds are added to the stored remaining time. Example: 95 becomes 105 and shows
        // ceil(105 / 60) = 2 plus the minute suffix; 50 becomes 60, which is not above 60, so it
        // shows 60 plus the second suffix.
        int endIndex = viewModel.endIndex.getValue() + 10;
        if (draft == null) return;
        binding.ivBtnBack.setVisibility(isBusy ? View.INVISIBLE : View.VISIBLE);
        binding.tvBtnTease.setVisibility(View.VISIBLE);
        binding.tvBtnTease.setGravity(Gravity.END);
        int waitState = getWaitState();
        // Queued tasks and the show-ad flow get the queue message for the current channel; a task
        // that is processing hides cancel entirely and centers the tease button.
        if (waitState == 0 || isBusy) {
            binding.tvWaitMessage.setText(getString(R.string.wait_info_message2));
            switch (channelType) {
                case 0:
                    binding.tvWaitMessage2.setText(R.string.wait_info_queue_in_turbo_channel);
                    break;
                case 2:
                    binding.tvWaitMessage2.setText(R.string.wait_info_queue_in_vip_channel);
                    break;
                case 1:
                    binding.tvWaitMessage2.setText(R.string.wait_info_queue_in_normal_channel);
                    break;
                default:
                    break;
            }
            if (draft.stateCode != 2)
                binding.tvBtnTease.setGravity(Gravity.CENTER);
            if (isProcessing()) {
                binding.tvBtnCancel.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams2 = binding.tvBtnTease.getLayoutParams();
                if (layoutParams2 instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams2).gravity = Gravity.CENTER_HORIZONTAL;
                    binding.tvBtnTease.setLayoutParams(layoutParams2);
                }
            }
        } else if (waitState == 1 || waitState == 2) {
            String endTime = "";
            if (endIndex > 60) {
                endTime = (int) Math.ceil(endIndex / 60f) + getString(R.string.time_suffix_min);
            } else {
                if (endIndex <= 0) {
                    endIndex = 15;
                }
                endTime = endIndex + getString(R.string.time_suffix_second);
            }
            // Wait state 2 is the line art hue stage and 1 the line art beautify stage, each with
            // its remaining time.
            if (waitState == 2) {
                binding.tvWaitMessage.setText(R.string.wait_info_message_lineart_hue);
            } else {
                binding.tvWaitMessage.setText(R.string.wait_info_message_beautify_lineart);
            }
            binding.tvWaitMessage2.setText(String.format(getString(R.string.wait_info_message_rest_time), endTime));
        }
    }


    
    /**
     * Pro users never see an ad. Without an ad the draft is saved in the background and the
     * recorded navigation runs at once; with one, onAdClosed runs it when the ad closes. The wait
     * texts are refreshed either way.
     */
    private boolean tryShowAd() {
        viewModel.isUploading.setValue(false);
        boolean adShown = false;
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (!BillingCatalog.isProUser()) {
            adShown = RewardAdHelper.getInstance().showAdOrRun(binding.ivBtnBack, this::onAdClosed);
            if (adShown) {
                viewModel.isBusy.setValue(true);
            }
        }
        if (!adShown) {
            ThreadUtils.runOnBackground(() -> saveDraft(draft));
            ToastUtils.showErrorToast("没有加载出广告");
            dispatchStateAction();
        }
        viewModel.isBusy.setValue(false);
        updateWaitingInfo();
        updateChannelUi();
        return adShown;
    }
    
    /**
     * Saves the draft that ProjectManager returns for the id rather than the instance passed in;
     * runs on a background thread.
     */
    private static void saveDraft(AiDreamDraft draft) {
        if (draft != null) {
            draft = ProjectManager.getInstance().getDraft(draft.id);
            ProjectManager.getInstance().saveProjectFromDraft(draft);
        }
    }
    
    /**
     * Only exactly 100 triggers the status check, after the draft is refreshed.
     */
    private void updateProgress(int progress) {
        this.progress = progress;
        if (progress == 100) {
            viewModel.prepareDraft(this::scheduleStatusCheck);
        }
    }
    
    /**
     * Waits 500 ms after the preview animation before leaving for the save flow.
     */
    private void onPreviewFinished() {
        ThreadUtils.postToMainThreadDelayed(this::generateDraft, 500);
    }
    
    /**
     * 0 means queued (line art state 0, task state 0), 1 means running (line art state 0, task
     * state not 0), 2 means line art state 1 or 2. Any other line art state, a missing view model
     * or a missing draft gives 0.
     */
    private int getWaitState() {
        if (viewModel == null || viewModel.draftLiveData.getValue() == null) {
            return 0;
        }

        int wait_state = -1;
        AiDreamDraft draft = viewModel.draftLiveData.getValue();

        if (draft.lineartDraftState == 0 && viewModel.progress.getValue() == 0) {
            wait_state = 0;
        } else if (draft.lineartDraftState == 0 && viewModel.progress.getValue() != 0) {
            wait_state = 1;
        } else if (draft.lineartDraftState == 1 || draft.lineartDraftState == 2) {
            wait_state = 2;
        }

        if (wait_state == -1) {
            wait_state = 0;
        }
        return wait_state;
    }
    
    /**
     * Fires only when the intent asked for an ad.
     */
    private void scheduleAdCheck() {
        if (viewModel.isBusy.getValue()) {
            ThreadUtils.postToMainThreadDelayed(this::checkLoadingFinished, 1500);
        }
    }
    
    private void showLoadingOverlayOnUi() {
        ThreadUtils.postToMainThread(this::showLoadingOverlay);
    }
    
    private void openDraftPage(boolean showAdNext) {
        // showAdNext is true after a cancel or abandon and false when the user just chooses to
        // wait in the background.
        MainNavigator.navigateToHistory(this, showAdNext);
    }
    
    /**
     * isVisible stays true while the dialog is open, so onTick skips sending queries until it
     * closes.
     */
    private void showMoreMenu() {
        SimpleDialog dialog = new SimpleDialog(AiDreamLoading3Activity.this);
        dialog.setDismissListener(this::resetPendingFlags);
        dialog.show();
        viewModel.isVisible.setValue(true);
    }
    /**
     * With a pending task this only records position 2; otherwise it leaves for the illegal result
     * page only when the draft really holds an illegal result.
     */
    public void navigateOnIllegal() {
        if (viewModel.hasPendingTask()) {
            viewModel.selectedPosition.setValue(2);
            return;
        }
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) {
            return;
        }
        if(draft.isIllegalResult()){
            GenerativeIllegalResultActivity.start(this, 0, draft.id);
            finish();
        }
    }
    
    /**
     * With a pending task this only records position 1; otherwise the draft id goes to the
     * recreate page and this screen closes.
     */
    public void openRecreateDreamPage() {
        if (viewModel.hasPendingTask()) {
            viewModel.selectedPosition.setValue(1);
            return;
        }
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) {
            return;
        }
        Intent intent = new Intent(this, DreamRecreateActivity.class);
        intent.putExtra("INPUT_FROM_ERROR_DREAM", draft.id);
        startActivity(intent);
        finish();
    }
    
    /**
     * An existing timer is reused and restarted; stopPolling must null it before a fresh one is
     * built.
     */
    private void startPolling() {
        
        if (pollTimer == null) {
            // Integer.MAX_VALUE milliseconds, about 24.8 days, so in practice the timer just ticks
            // every 5 seconds until it is cancelled.
            pollTimer = new CountDownTimer(2147483647L, 5000) {
                // Replies for a task id other than the current one are dropped. isVisible is
                // cleared so the next tick may query again, and state 2 or 3 stops polling.
                // Anything but a non-null response with a successful status shows a network toast
                // and leaves the screen.
                private void handlePollResponse(String taskId, ResponseBase error, QueryDreamStateResponse response) {
                    AiDreamDraft draft = viewModel.draftLiveData.getValue();
                    if (isActivityGone() || draft == null) {
                        return;
                    }
                    if (!taskId.equals(draft.taskId)) {
                        return;
                    }
                    viewModel.isVisible.setValue(false);
                    int state = viewModel.progress.getValue();
                    if (state == 2 || state == 3) {
                        stopPolling();
                        return;
                    }
                    boolean handled = false;
                    if (error != null && response != null && error.isSuccessful()) {
                        Log.e("AiDreamLoading3Activity",
                                "onTick: " + response.stage + " " + response.pos + "  " + response.sec);
                        int stage = response.stage;
                        // stage 0 without queue data yet: wait for the next tick
                        if (stage == 0 && response.pos <= 0 && response.sec <= 0) {
                            return;
                        }
                        // Stage -1 stops polling but still stores the queue numbers and notifies
                        // observers; any other stage sets state 1, and stage 1 then moves it to 2.
                        if (stage == -1) {
                            stopPolling();
                        } else {
                            viewModel.progress.setValue(1);
                        }
                        int pos = Math.max(response.pos, 0);
                        int sec = Math.max(response.sec, 0);
                        // A stored 0 counts as unset: with lastPos 0 the new position is taken as
                        // is; with lastPos 7 a new 9 stays 7 while a new 4 drops to 4.
                        int lastPos = viewModel.startIndex.getValue();
                        int lastSec = viewModel.endIndex.getValue();
                        // never let the shown queue position or remaining time go up
                        viewModel.startIndex.setValue(lastPos > 0 ? Math.min(pos, lastPos) : pos);
                        viewModel.endIndex.setValue(lastSec > 0 ? Math.min(sec, lastSec) : sec);
                        if (response.stage == 1) {
                            viewModel.progress.setValue(2);
                        }
                        viewModel.requestExit();
                        handled = true;
                    }
                    if (!handled) {
                        ToastUtils.showToast(getString(R.string.Network_error_please_retry));
                        onBackPressed();
                    }
                }

                // The query callback may come off the main thread, and LiveData.setValue must run
                // on it; note the argument order is swapped on the way through.
                private void postPollResponse(String taskId, QueryDreamStateResponse response, ResponseBase error) {
                    runOnUiThread(() -> handlePollResponse(taskId, error, response));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    AiDreamDraft draft = viewModel.draftLiveData.getValue();
                    if (viewModel.isVisible.getValue()) {
                        return;
                    }
                    if (draft != null) {
                        viewModel.isVisible.setValue(true);

                        final String taskId = draft.taskId;

                        ApiRequests.queryDreamState(taskId, (response, error) -> {
                            postPollResponse(taskId, response, error);
                        });
                    }
                    
                }
                
                @Override
                public void onFinish() {

                }
            };
        }
        pollTimer.start();
    }

    /**
     * Re-checks channel and cards because the dialog may have stayed open while state changed; the
     * switch request sends the task id and the draft's scene id list.
     */
    private void switchToFasterChannel() {
        if (!isNormalChannel() || !hasSwitchChannelCard()) {
            return;
        }
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) {
            return;
        }
        String taskId = draft.taskId;
        switchingChannel = true;
        showLoadingOverlayOnUi();
        ApiRequests.switchChannel(taskId, draft.taskData.getSceneIdList(), (response, error) -> {
            onSwitchChannelResult(response, error);
        });
    }

    /**
     * Without a draft the demand is 20 cards; otherwise the draft states its own demand.
     */
    private boolean hasSwitchChannelCard() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) {
            return BillingManager.Companion.hasEnoughCards(20);
        }
        return BillingManager.Companion.hasEnoughCards(draft.getSwitchChannelCardDemand());
    }
    
    /**
     * The field changes at once, but the UI refresh is posted to the main thread.
     */
    private void setChannelType(int type) {
        channelType = type;
        ThreadUtils.postToMainThread(this::refreshWaitingUi);
    }
    
    private void postHideOverlay() {
        ThreadUtils.postToMainThread(this::hideLoadingOverlayNow);
    }
    
    /**
     * A timed-out processing task gets the abandon dialog, which claims a timeout card; anything
     * else gets the plain cancel dialog. Both share the same no and yes labels.
     */
    private void showCancelDialog() {
        if (canAbandonTask()) {
            ConfirmDialog confirmDialog4 = new ConfirmDialog(this, getString(R.string.confirm_to_abandon_task_title), getString(R.string.confirm_to_abandon_task_desc), getString(R.string.confirm_to_cancel_task_no), getString(R.string.confirm_to_cancel_task_yes));
            confirmDialog4.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                
                }
                
                @Override
                public void onConfirm() {
                    abandonTask();
                }
            });
            confirmDialog4.show();
        } else {
            ConfirmDialog confirmDialog4 = new ConfirmDialog(this, "", getString(R.string.confirm_to_cancel_task_desc), getString(R.string.confirm_to_cancel_task_no), getString(R.string.confirm_to_cancel_task_yes));
            confirmDialog4.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {}
                
                @Override
                public void onConfirm() {
                    cancelTask();
                }
            });
            confirmDialog4.show();
        }
    }
    
    private void initFromIntent() {
        startTime = System.currentTimeMillis();
        Intent intent = getIntent();
        // The id defaults to -1; when no draft is found the method returns without setting
        // draftLiveData, and onCreate then finishes.
        long draftId = intent.getLongExtra(AiDreamLaunchHelper.aiDreamDraftIdKey, -1);
        AiDreamDraft draft = ProjectManager.getInstance().getDraft(draftId);
        if (draft == null) {//草稿找不到，错误
            return;
        }
        viewModel.draftLiveData.setValue(draft);
        if (draft.hasDownloadUrl()) {
            // A draft that already has a download url starts in state 3.
            viewModel.progress.setValue(3);
        }
        // Without a channelType extra, VIP status picks channel 2, otherwise channel 0.
        channelType = intent.getIntExtra("channelType", VipViewModel.getInstance().vipStatus.getValue() ? 2 : 0);
        // isBusy starts from the show-ad extra and is forced off when FeatureGate is enabled too.
        boolean isBusy = intent.getBooleanExtra(AiDreamLaunchHelper.showAdKey, false);
        if (BillingCatalog.isProUser() || FeatureGate.isEnabled()) {
            //VIP用户不显示广告
            isBusy = false;
        }
        viewModel.isBusy.setValue(isBusy);

        if(DebugFlags.debugMode){
            new DebugOverlayManager(draft.getProjectId(),binding.flDebugContainer);
        }
    }
    
    /**
     * Also reached from dispatchStateAction with position 3 after the shop opens; the dialog shows
     * only if the task is still on the normal channel and enough cards are now available.
     */
    private void showSwitchChannelDialog() {
        if (!isNormalChannel() || !hasSwitchChannelCard()) {
            return;
        }
        TwoButtonDialog2 twoButtonDialog2 = new TwoButtonDialog2(this, getString(R.string.confirm_to_switch_to_faster_channel_title), getString(R.string.confirm_to_switch_to_faster_channel_desc), getString(R.string.confirm_to_switch_to_faster_channel_cancel), getString(R.string.confirm_to_switch_to_faster_channel_ok));
        twoButtonDialog2.setListener(new TwoButtonDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                switchToFasterChannel();
            }

            @Override
            public void onCancel() {}
        });
        twoButtonDialog2.show();
    }

    private void loadProjectInfo() {
        ThreadUtils.runOnBackground(this::fetchProjectInfo);
    }

    /**
     * stateCode 3 goes to the recreate page, 0 to the save flow; other codes leave the user on
     * this screen.
     */
    private void onProjectInfoLoaded(AiDreamProjectInfo projectInfo) {
        if (projectInfo.stateCode == 3) {
            openRecreateDreamPage();
        } else if (projectInfo.stateCode == 0) {
            generateDraft();
        }
    }

    /**
     * Runs on a background thread and posts back only when stored info exists for the task id.
     */
    private void fetchProjectInfo() {
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft != null) {
            AiDreamProjectInfo info = ProjectManager.getInstance().findProjectInfoByTaskId(draft.taskId);
            if (info != null) {
                ThreadUtils.postToMainThread(() -> onProjectInfoLoaded(info));
            }
        }
    }

    private boolean isProcessing() {
        AiDreamDraft aiDreamDraft = viewModel.draftLiveData.getValue();
        if (aiDreamDraft == null)
            return false;
        return aiDreamDraft.isProcessing();
    }

    private void bindClickListeners() {
        binding.ivBtnBack.setOnClickListener(clickListener);
        binding.ivBtnWhyNeedWait.setOnClickListener(clickListener);
        binding.tvBtnTease.setOnClickListener(clickListener);
        binding.llBtnWaitBackground.setOnClickListener(clickListener);
        binding.tvBtnCancel.setOnClickListener(clickListener);
    }

    /**
     * Texts are set before the first frame; the preview is posted so displayView is attached
     * before it starts.
     */
    private void setupViews() {
        updateWaitingInfo();
        updateChannelUi();
        binding.displayView.post(this::showPreviewImage);
    }
    
    /**
     * Not logged in shows the login check; too few cards records position 3 and opens the card
     * shop, so the dialog can follow on resume; otherwise the switch dialog opens now.
     */
    private void ensureLoginAndSwitch() {
        if (!WxLoginHelper.getInstance().isLoggedIn()) {
            WxLoginHelper.getInstance().checkLoginOrDialog(this);
        } else if (!hasSwitchChannelCard()) {
            viewModel.selectedPosition.setValue(3);
            new ShopLauncher(this).setForCard(true).startForResult();
            
        } else {
            showSwitchChannelDialog();
        }
    }
    
    private void hideLoadingOverlayNow() {
        if (isActivityGone()) {
            return;
        }
        // The background is reset because showLoadingOverlay sets the translucent color each time.
        binding.rlLoading.setBackgroundColor(0);
        binding.rlLoading.setVisibility(View.GONE);
    }

    /**
     * Success refreshes the pro card, deletes the project for the task id and opens history with
     * the ad flag; failure shows a toast and replays any recorded navigation. Returns early when
     * the activity is gone.
     */
    private void onCancelResult(ResponseBase responseBase, String taskId) {
        if (isActivityGone()) {
            return;
        }
        postHideOverlay();
        cancelingTask = false;
        if (responseBase != null && responseBase.isSuccessful()) {
            BillingProCardManager.INSTANCE.refreshProCard();
            ProjectManager.getInstance().deleteByTaskId(taskId);
            openDraftPage(true);
        } else {
            ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress));
            dispatchStateAction();
        }
    }

    private void onAdClosed() {
        // Clears the ad block before running the recorded navigation.
        viewModel.isBusy.setValue(false);
        dispatchStateAction();
    }

    private void onCancelTaskResponse(String taskId, QueryProCardResponseV2 data, ResponseBase e) {
        ThreadUtils.postToMainThread(() -> onCancelResult(e, taskId));
    }

    private void onAbandonError() {
        postHideOverlay();
        cancelingTask = false;
        // Hides the overlay and reports a network error; the screen stays as it was.
        ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error);
    }

    /**
     * With a pending task this only records position 0; otherwise the project is read off the main
     * thread.
     */
    private void generateDraft() {
        if (isActivityGone()) {
            return;
        }
        AiDreamDraft draft = viewModel.draftLiveData.getValue();
        if (draft == null) {
            return;
        }
        if (viewModel.hasPendingTask()) {
            viewModel.selectedPosition.setValue(0);
            return;
        }
        ThreadUtils.runOnBackground(() -> generateProject(draft));
    }

    /**
     * Runs on a background thread; the result, null or not, is posted back to the main thread.
     */
    private void generateProject(AiDreamDraft draft) {
        AiDreamProject aiDreamProject = ProjectManager.getInstance().readProject(draft);
        ThreadUtils.postToMainThread(() -> openSaveScreen(aiDreamProject));
    }

    /**
     * A null project does nothing. An illegal result goes to the illegal result page; any other
     * project opens the save screen with INPUT_FROM_TYPE 2, and both paths close this screen.
     */
    private void openSaveScreen(AiDreamProject project) {
        if (isActivityGone()) {
            return;
        }
        if (project == null) {
            return;
        }
        if (project.isIllegalResult()) {
            GenerativeIllegalResultActivity.start(this, 0, project.id);
            finish();
            return;
        }
        Intent intent = new Intent(this, AiDreamSaveActivity.class);
        intent.putExtra("aiDreamProjectId", project.id);
        intent.putExtra("INPUT_FROM_TYPE", 2);
        startActivity(intent);
        finish();
    }
}
