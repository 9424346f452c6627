/*
 * Shows a waiting screen while one or more generation tasks run on the server, and sends the user
 * to a save, detail, recreate or illegal-result screen once they end. initData loads the beans off
 * the main thread and then starts a one-second timer that asks queryDreamState for queue data;
 * onQueryDreamStateResult and updateQueueState raise channelState. EventBus subscribers then raise
 * it further and feed download progress through updateProgress into checkFinished. channelState
 * only ever grows through Math.max, and updateWaitingView and updateChannelIcon redraw everything
 * from it and channelType. Ads, dialogs, pauses and cancels hold the finish back, and
 * checkPendingActions replays it later.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.ads3.LaunchState

import app.api.ApiRequests

import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandActivityHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterSavePreviewActivityHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator
import com.dranonix.art.generator.activity.save.AiQrCodeSaveActivity
import com.dranonix.art.generator.activity.save.mv.MvDreamSaveActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.procard.SwitchChannelResponse
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.SimpleDialog
import com.dranonix.art.generator.dialog.TwoButtonDialog2
import com.dranonix.art.generator.helper.RewardAdHelper
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.polling.PollingDispatcher
import com.dranonix.art.generator.http.response.QueryDreamStateResponse
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.DebugOverlayManager
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.FeatureGate
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.VipViewModel

import app.attrs.DebugFlags

import app.ui.binding.ActivityAiDreamLoading4Binding

import debug.ImagePathHelper

import event.AiExpandStatus
import event.PresetImageEvent
import event.ProjectItem
import event.ProjectSummary
import event.TypedItem

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile
import org.libpag.PAGView


class AiDreamLoading4Activity : ViewModelActivity() {

    /**
     * True only when the intent asked for an ad, LaunchState is enabled, the user is not VIP and
     * FeatureGate is enabled. tryShowAd clears it after its single attempt. While it is set, the
     * back icon is hidden and the wait text shows the channel message.
     */
    private var showAd: Boolean = false

    // 0: turbo, 1: normal, 2: vip
    private var channelType: Int = 0

    /**
     * Set by onPollingComplete when polling ends while an ad is on screen. checkPendingActions
     * consumes it and clears it.
     */
    private var pendingPolling: Boolean = false

    /**
     * Set when a user without enough cards is sent to the shop. resumeSwitchIfNeeded uses it once
     * on the next onResume to offer the switch again.
     */
    private var switchPending: Boolean = false

    /**
     * Percentage from 0 to 100 that never goes down, because updateProgress keeps the larger
     * value. Reaching 100 leads to checkFinished.
     */
    private var downloadProgress: Int = 0

    /**
     * Set when the delayed ad check finds the screen busy. checkPendingActions retries the ad,
     * unless the user has become VIP in the meantime.
     */
    private var deferredFinish: Boolean = false

    /**
     * True from a shown reward ad until its close callback. While it is set, checkFinished and
     * onPollingComplete hold back navigation.
     */
    private var adShowing: Boolean = false

    /**
     * True while a cancelTask request is running. It stops the delayed ad from appearing over the
     * overlay.
     */
    private var cancelInProgress: Boolean = false

    /**
     * Same guard as cancelInProgress, but for the abandonTask request.
     */
    private var loadingInProgress: Boolean = false

    /**
     * Set by PresetImageEvent, which switches the wait view to the drawing text.
     * completePresetTask clears it two seconds after the preset task reaches 100.
     */
    private var presetTaskReceived: Boolean = false

    /**
     * Mirrors onPause and onResume. checkFinished does nothing while paused, and onResume replays
     * the check through checkPendingActions.
     */
    private var paused: Boolean = false

    /**
     * True while the SimpleDialog from the help icon is open. The delayed ad waits for it to
     * close.
     */
    private var quitDialogShown: Boolean = false

    private var switchingChannel: Boolean = false

    /**
     * Keeps the timer from sending overlapping queries. It is cleared at the end of
     * onQueryDreamStateResult, except on the early returns, where the timer is cancelled anyway.
     */
    internal var stateQueryInProgress: Boolean = false

    /**
     * Makes sure the 10-to-5-second drawing text swap is posted only once.
     */
    private var countdownStarted: Boolean = false

    /**
     * Set after the server confirms a channel switch. From then on canSwitchToTurbo always returns
     * false.
     */
    private var channelSwitched: Boolean = false

    // 0: waiting, 1: queued, 2: drawing, 3 and 4: downloading
    private var channelState: Int = 0

    /**
     * Server estimate of the queue wait in seconds. Once it is nonzero it can only shrink: 90
     * followed by 120 stays 90. The queued view replaces 0 with 15.
     */
    private var remainingSeconds: Int = 0

    /**
     * Number of ticks to skip before the next state query. It is taken from the server reply,
     * capped at 60, and the timer lowers it by one per tick.
     */
    internal var waitSeconds: Int = 0

    /**
     * Tasks this screen waits for, filled by loadBeans on the IO dispatcher. beans[0] supplies the
     * task id, project type, project id and card demand used throughout.
     */
    internal var beans: MutableList<ILoading4Bean> = ArrayList()

    /**
     * Queue position, kept at the smallest value seen, with the same rule as remainingSeconds.
     */
    private var queuePosition: Int = 0

    /**
     * Records the preset task's project id when it reaches 100 while an ad is pending or showing.
     */
    private var pendingProjectId: Long = -1

    /**
     * Handed to the base class through getViewModelHolder.
     */
    private val viewModelHolder = Lazy { ViewModelProvider(this) }

    private lateinit var binding: ActivityAiDreamLoading4Binding

    /**
     * Ticks once per second for up to WAIT_TIMEOUT (300 seconds). onFinish does nothing, so queue
     * queries simply stop after five minutes unless the timer is cancelled earlier. Once the state
     * moves past the queue, progress comes only from EventBus.
     */
    private val timer by lazy {
        object : CountDownTimer(WAIT_TIMEOUT, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // waits the seconds given by the server between two state queries
                if (stateQueryInProgress || beans.isEmpty()) return
                // With a server reply of sec = 12, twelve ticks only count down and the thirteenth
                // sends the query. While beans is still empty, ticks do nothing.
                if (waitSeconds > 0) {
                    waitSeconds--
                    return
                }
                // Set before the async call so that ticks arriving before the reply cannot send a
                // second query.
                stateQueryInProgress = true
                ApiRequests.queryDreamState(beans[0].getLoadingTaskId()) { response, responseBase ->
                    onQueryDreamStateResult(response, responseBase)
                }
            }

            override fun onFinish() {}
        }
    }

    /**
     * One listener shared by all five clickable views. onButtonClick tells them apart by identity.
     */
    private val clickListener = View.OnClickListener { view -> onButtonClick(view) }

    private fun onButtonClick(view: View) {
        // When ClickUtils reports a click within 500 ms, the tap is dropped, so a double tap
        // cannot open two dialogs or start two requests.
        if (ClickUtils.isThrottled(500L)) {
            return
        }
        if (view === binding.ivBack) {
            onBackPressed()
        } else if (view === binding.ivHelp) {
            // The help icon opens a SimpleDialog. Its dismissal replays any deferred ad or
            // navigation.
            showQuitDialog()
        } else if (view === binding.tvBtnTease) {
            // Passes the first task id, or an empty string if the beans have not been loaded yet.
            RateUsTeaseActivity.launchWithTask(
                this,
                RateUsTeaseActivity.enterTypeThree,
                if (beans.isNotEmpty()) beans[0].getLoadingTaskId() else "",
                "",
            )
        } else if (view === binding.tvBtnCancelTask) {
            showCancelTaskDialog()
        } else if (view === binding.llBtnWaitBackground) {
            // The bottom button does one of three things, matching the label updateChannelIcon
            // gives it. On the normal channel while waiting or queued it offers a switch; on turbo
            // while waiting or queued it opens the VIP page; otherwise it returns to history.
            if (canSwitchToTurbo()) {
                switchChannelWithLogin()
            } else if (canUpgradeVip()) {
                VipLauncher.start(this, 37)
            } else {
                goBackToEdit()
            }
        }
    }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        return viewModelHolder
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The binding must exist before initData, because the coroutine and the posted ad check
        // touch its views.
        binding = ActivityAiDreamLoading4Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initData()
        initViews()
        bindClickListeners()
        // beans is usually still empty here because loading is asynchronous, so the coroutine in
        // initData sets the poll interval again after loading.
        if (beans.isNotEmpty()) {
            PollingDispatcher.setPollIntervalForMode(beans[0].isComfyUITask())
        }
        EventBus.getDefault().register(this)
    }

    private fun initData() {
        // showAd is narrowed in steps. A VIP user, a disabled LaunchState or a disabled
        // FeatureGate each turn it off.
        showAd = intent.getBooleanExtra("needShowAd", false) && LaunchState.getInstance().isEnabled()
        // If the intent carries no channel type, VIP users default to channel 2 and everyone else
        // to 0.
        channelType = intent.getIntExtra(
            "channelType",
            if (VipViewModel.getInstance().vipStatus.value) 2 else 0,
        )
        showAd = showAd && !VipViewModel.getInstance().vipStatus.value
        val needAd = if (!FeatureGate.isEnabled()) false else showAd
        showAd = needAd
        if (needAd) {
            scheduleAdCheck()
        }
        channelSwitched = false
        // The extra is read on the main thread, then handed to loadBeans inside the IO block.
        val extraLoadingBean = intent.getSerializableExtra("loadingBeanIdList")

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // resolves the beans behind the passed ids
                extraLoadingBean?.let { loadBeans(it) }
            }
            // Runs after withContext has returned to the main dispatcher, so beans is fully loaded
            // and the views can be touched.
            if (DebugFlags.debugMode && beans.size > 0) {
                DebugOverlayManager(beans[0].getProjectId(), binding.flDebugContainer)
            }
            if (SHOW_DEBUG_IMAGE && beans.isNotEmpty() && beans[0] is AiDreamDraft) {
                val firstBean = beans[0] as AiDreamDraft
                ImagePathHelper.show(
                    this@AiDreamLoading4Activity,
                    firstBean.taskData.imageInput?.imagePath,
                )
            }
            if (beans.isNotEmpty()) {
                PollingDispatcher.setPollIntervalForMode(beans[0].isComfyUITask())
            }
            // The timer starts only after loading, so its first query already has a task id.
            timer.start()
        }
    }

    private fun initViews() {
        playLoadingAnimation()
        updateChannelIcon()
        updateWaitingView()
        // Besides the immediate layout, a delayed check reveals the cancel button once the wait
        // limit passes.
        scheduleTimeoutCheck()
    }

    private fun scheduleTimeoutCheck() {
        // After ILoading4Bean.MAX_WAIT_TIME ms, this runs the same layout change as
        // updateWaitingView's visible branch. The tease button moves to the start and the cancel
        // button appears, but only if canShowCancelTask still allows it.
        binding.root.postDelayed(
            {
                if (isActivityGone()) return@postDelayed

                if (!canShowCancelTask()) return@postDelayed

                val lp = binding.tvBtnTease.layoutParams
                if (lp is FrameLayout.LayoutParams) {
                    lp.gravity = Gravity.START
                    binding.tvBtnTease.layoutParams = lp
                }
                binding.tvBtnCancelTask.visibility = View.VISIBLE
            },
            ILoading4Bean.MAX_WAIT_TIME,
        )
    }

    private fun playLoadingAnimation() {
        val pagView: PAGView = binding.pagLoading
        // Loads the PAG animation from the app assets and keeps it playing for the life of the
        // screen.
        pagView.setComposition(PAGFile.Load(assets, "pag/loading_bmp1.pag"))
        pagView.setRepeatCount(-1)
        pagView.play()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener(clickListener)
        binding.ivHelp.setOnClickListener(clickListener)
        binding.tvBtnTease.setOnClickListener(clickListener)
        binding.tvBtnCancelTask.setOnClickListener(clickListener)
        binding.llBtnWaitBackground.setOnClickListener(clickListener)
    }

    override fun onResume() {
        super.onResume()
        // paused is cleared first, because checkPendingActions can reach navigation paths that are
        // gated on it.
        paused = false
        checkPendingActions()
        resumeSwitchIfNeeded()
        // Users who bought VIP elsewhere are shown the VIP channel on return.
        refreshVipChannel()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops queue queries and restores the long poll interval that onCreate shortened for this
        // screen's task mode.
        timer.cancel()
        PollingDispatcher.setLongPollInterval()
        EventBus.getDefault().unregister(this)
        if (SHOW_DEBUG_IMAGE) {
            ImagePathHelper.hide(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result for request code 1 goes to WxLoginHelper. Its callback retries the switch
        // only once the activity is resumed, so no dialog is shown over a stopped screen.
        if (requestCode == 1) {
            WxLoginHelper.getInstance().handleWxPayResult(requestCode, data) {
                lifecycleScope.launchWhenResumed {
                    switchChannelWithLogin()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveDreamPresetTaskEvent(event: PresetImageEvent?) {
        // The event payload is not read. Any preset event moves the view to the drawing text.
        presetTaskReceived = true
        updateWaitingView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamPollingEventEvent(event: TypedItem?) {
        if (event == null) return
        onDreamPollingEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiExpandPollingEvent(event: AiExpandStatus?) {
        if (event == null) return
        val entity = event.draft
        // Events for projects outside beans, or without a task id, are ignored. The state itself
        // is read from AiExpandProjectManager, not from the event.
        beans.firstOrNull { b -> b.getProjectId() == entity.id } ?: return
        if (TextUtils.isEmpty(entity.taskId)) return
        onAiExpandStateChanged(AiExpandProjectManager.getInstance().getDraftStatus(entity.id))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnhanceEvent(event: ProjectSummary?) {
        if (event == null) return
        // Here the event's timestamp serves as the project id.
        beans.firstOrNull { b -> b.getProjectId() == event.timestamp } ?: return

        if (AiExpandProjectManager.getInstance().isDraftFail(event.timestamp)) {
            onPollingComplete()
            return
        }
        // running (task state 1: download progress) or just finished (0: the last event, at 100)
        if (AiExpandProjectManager.getInstance().isTaskRunning(event.timestamp) || AiExpandProjectManager.getInstance().isTaskPending(event.timestamp)) {
            if (channelState != 4) {
                channelState = Math.max(4, channelState)
                updateWaitingView()
            }
            // Non-pending progress is scaled to 85%, so 60 becomes 51; a pending event passes
            // through as is. A result image or an illegal result forces 100, which triggers
            // checkFinished.
            val progress = if (!event.pending) (event.progress * 0.85f).toInt() else event.progress
            updateProgress(
                if (AiExpandProjectManager.getInstance().hasResultImage(event.timestamp) ||
                    AiExpandProjectManager.getInstance().isIllegalResult(event.timestamp)
                ) 100 else progress,
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEnhanceEvent(pollingEvent: ProjectItem?) {
        if (beans.isEmpty()) return
        val draft = beans[0]
        // An MvDraft matches through MvProjectManager. Other beans must have the same task id as
        // the event.
        if (pollingEvent == null || TextUtils.isEmpty(pollingEvent.taskId)) return
        if (draft is MvDraft) {
            onMvEnhanceEvent(draft, pollingEvent)
        } else if (pollingEvent.taskId == draft.getLoadingTaskId()) {
            dealAcceptDreamEnhanceEvent(pollingEvent)
        }
    }

    private fun dealAcceptDreamEnhanceEvent(poll: ProjectItem) {
        // A selected event ends polling. onPollingComplete leaves only if every bean failed.
        if (poll.selected) {
            onPollingComplete()
            return
        }

        if (channelState != 4) {
            channelState = Math.max(4, channelState)
            updateWaitingView()
        }

        var progress = poll.progress
        if (!poll.pending) {
            // Scaling means a running task shows at most 85. Only a pending event with progress
            // 100 gets through as 100.
            progress = (progress * 0.85f).toInt()
        }

        // Before any preset event, progress is shown directly. Afterwards only the moment it
        // reaches 100 matters.
        if (!presetTaskReceived) {
            updateProgress(progress)
            return
        }

        if (progress == 100) {
            // Finishing is deferred while an ad is still due or on screen, and the project id is
            // kept instead.
            if (!showAd && !adShowing) {
                completePresetTask()
            } else {
                pendingProjectId = poll.timestamp
            }
        }
    }

    private fun onMvEnhanceEvent(draft: MvDraft, poll: ProjectItem) {
        val mvProjectManager = MvProjectManager.getInstance()
        val containDream = mvProjectManager.hasAiDreamDraft(draft.id, poll.taskId)
        if (!containDream) return

        // Running (1) shows progress; finished (0, "pending") sends the last event, at 100.
        if (mvProjectManager.isTaskRunning(draft.id) || mvProjectManager.isTaskPending(draft.id)) {
            if (channelState != 4) {
                channelState = Math.max(4, channelState)
                updateWaitingView()
            }

            // Always scaled, so raw 100 shows as 85. Only isAllDownloaded or isTaskIllegal push it
            // to 100 and end the wait.
            val progress = (poll.progress * 0.85f).toInt()
            updateProgress(
                if (mvProjectManager.isAllDownloaded(draft.id) || mvProjectManager.isTaskIllegal(draft.id)) 100 else progress,
            )
        }
    }

    private fun onDreamPollingEvent(pollingEvent: TypedItem) {
        if (beans.isEmpty()) return
        val currentBean = beans[0]

        val data = pollingEvent.data

        if (data is AiDreamDraft) {
            if (TextUtils.isEmpty(data.taskId)) return
            if (currentBean is MvDraft) {
                // For an MV bean, the status comes from MvProjectManager by MV id and dream task
                // id. A status of -1 means the dream is not part of that project.
                val status = MvProjectManager.getInstance().getDreamStatus(currentBean.id, data.taskId)
                if (status == -1) return
                onDreamStateChanged(status)
            } else if (data.taskId == currentBean.getLoadingTaskId()) {
                onDreamStateChanged(pollingEvent.type)
            }
        } else if (data is AiProfileProject.StyleAlbum) {
            if (TextUtils.isEmpty(data.taskId)) return
            if (data.taskId == currentBean.getLoadingTaskId()) {
                onDreamStateChanged(pollingEvent.type)
            }
        }
    }

    private fun onDreamStateChanged(state: Int) {
        // TYPE_DRAFT moves the view to state 4 and TYPE_OTHER to state 3. Because of Math.max, a
        // later 3 never lowers a 4. TYPE_ALBUM ends polling. Both download states cancel the
        // timer, since queue data is no longer needed.
        if (state == TypedItem.TYPE_DRAFT) {
            timer.cancel()
            channelState = Math.max(4, channelState)
            updateWaitingView()
        }
        if (state == TypedItem.TYPE_OTHER) {
            timer.cancel()
            channelState = Math.max(3, channelState)
            updateWaitingView()
        } else if (state == TypedItem.TYPE_ALBUM) {
            onPollingComplete()
        }
    }

    private fun onAiExpandStateChanged(state: Int) {
        // Mirrors onDreamStateChanged: downloading moves to 4, exporting to 3, and failure goes to
        // the completion check.
        if (state == AiExpandStatus.STATE_DOWNLOADING) {
            timer.cancel()
            channelState = Math.max(4, channelState)
            updateWaitingView()
        } else if (state == AiExpandStatus.STATE_EXPORTING) {
            timer.cancel()
            channelState = Math.max(3, channelState)
            updateWaitingView()
        } else if (state == AiExpandStatus.STATE_FAILED) {
            onPollingComplete()
        }
    }

    private fun showQuitDialog() {
        val dialog = SimpleDialog(this)
        // Pending work held back while the dialog was open is replayed on dismissal.
        dialog.setDismissListener {
            quitDialogShown = false
            checkPendingActions()
        }
        dialog.show()
        quitDialogShown = true
    }

    private fun updateWaitingView() {
        // Once beans[0] has timed out, the cancel button uses the other label.
        if (isTimeOut()) {
            binding.tvBtnCancelTask.setText(R.string.loading_cancel_task)
        } else {
            binding.tvBtnCancelTask.setText(R.string.Cancel_Task)
        }

        // The tease button is centered when it is alone, and moved to the start when the cancel
        // button is shown next to it.
        if (canShowCancelTask()) {
            val lp = binding.tvBtnTease.layoutParams
            if (lp is FrameLayout.LayoutParams) {
                lp.gravity = Gravity.START
                binding.tvBtnTease.layoutParams = lp
            }
            binding.tvBtnCancelTask.visibility = View.VISIBLE
        } else {
            val lp = binding.tvBtnTease.layoutParams
            if (lp is FrameLayout.LayoutParams) {
                lp.gravity = Gravity.CENTER
                binding.tvBtnTease.layoutParams = lp
            }
            binding.tvBtnCancelTask.visibility = View.INVISIBLE
        }

        if (showAd) {
            binding.ivBack.visibility = View.INVISIBLE
        } else {
            binding.ivBack.visibility = View.VISIBLE
        }

        var leftText = ""
        var rightText = ""

        // Chooses the text pair. State 1 shows queue position and time. State 3 or 4 without a
        // preset shows download progress. State 2 or a preset shows drawing. State 0, or any state
        // while showAd is set, shows the channel message.
        if (channelState != 0 && !showAd) {
            if (channelState == 1) {
                val waitTime: String
                // 125 seconds gives 125 / 60 = 2.08, rounded up to "3" plus the minute suffix. 45
                // seconds shows "45" plus the second suffix. 0 is stored and shown as 15.
                if (remainingSeconds > 60) {
                    waitTime = Math.ceil((remainingSeconds / 60.0f).toDouble()).toInt().toString() +
                        getString(R.string.time_suffix_min)
                } else {
                    if (remainingSeconds == 0) {
                        remainingSeconds = 15
                    }
                    waitTime = remainingSeconds.toString() + getString(R.string.time_suffix_second)
                }
                leftText = String.format(
                    Locale.getDefault(),
                    getString(R.string.wait_info_queue_pos),
                    queuePosition.toString(),
                )
                rightText = String.format(
                    Locale.getDefault(),
                    getString(R.string.wait_info_time),
                    waitTime,
                )
                binding.processView.setState(1)
            } else if (channelState != 2 && !presetTaskReceived) {
                if (channelState == 3) {
                    leftText = getString(R.string.wait_info_downloading)
                    rightText = String.format(
                        getString(R.string.dialog_download_assets_download_progress),
                        "$downloadProgress%",
                    )
                    binding.processView.setState(3)
                } else if (channelState == 4) {
                    leftText = getString(R.string.wait_info_downloading)
                    rightText = String.format(
                        getString(R.string.dialog_download_assets_download_progress),
                        "$downloadProgress%",
                    )
                    binding.processView.setState(4)
                }
            } else {
                leftText = getString(R.string.wait_info_drawing)
                rightText = String.format(
                    Locale.getDefault(),
                    getString(R.string.wait_info_time),
                    "10" + getString(R.string.time_suffix_second),
                )
                // The drawing time is fixed text: 10 seconds at first, then 5 seconds after 5000
                // ms. The swap is skipped if the screen is gone or no longer drawing.
                if (!countdownStarted) {
                    countdownStarted = true
                    binding.tvWaitInfo2.postDelayed({
                        if (!isActivityGone() && (channelState == 2 || presetTaskReceived)) {
                            binding.tvWaitInfo2.text = String.format(
                                Locale.getDefault(),
                                getString(R.string.wait_info_time),
                                "5" + getString(R.string.time_suffix_second),
                            )
                        }
                    }, 5000L)
                }
                binding.processView.setState(2)
            }
        } else {
            val message = getString(R.string.wait_info_message2)
            var channelText = ""
            if (channelType == 0) {
                channelText = getString(R.string.wait_info_queue_in_turbo_channel)
            } else if (channelType == 1) {
                channelText = if (showAd) {
                    getString(R.string.wait_info_ad_while_queuing_tip)
                } else {
                    getString(R.string.wait_info_queue_in_normal_channel)
                }
            } else if (channelType == 2) {
                channelText = getString(R.string.wait_info_queue_in_vip_channel)
            }
            // In the waiting state, if no bean has succeeded, the cancel button is removed (GONE)
            // and the tease button centered. This overrides the visibility set above.
            if (noneSucceeded()) {
                binding.tvBtnCancelTask.visibility = View.GONE
                val lp = binding.tvBtnTease.layoutParams
                if (lp is FrameLayout.LayoutParams) {
                    lp.gravity = Gravity.CENTER
                    binding.tvBtnTease.layoutParams = lp
                }
            }
            binding.processView.setState(0)
            leftText = message
            rightText = channelText
        }

        // An empty string leaves the previous text in place. For example, state 2 with a leftover
        // 3 or 4 branch could produce nothing.
        if (!TextUtils.isEmpty(leftText)) {
            binding.tvWaitInfo1.setText(leftText)
        }
        if (!TextUtils.isEmpty(rightText)) {
            binding.tvWaitInfo2.setText(rightText)
        }

        updateChannelIcon()
    }

    private fun updateChannelIcon() {
        // The bottom button label set here matches the action in onButtonClick. The switch or VIP
        // prompt appears only while waiting or queued (state 0 or 1); later states show the
        // keep-waiting label.
        when (channelType) {
            1 -> {
                binding.ivChannelIcon.visibility = View.VISIBLE
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_turtle)
                binding.tvChannelName.setText(R.string.channel_name_normal)
                if (channelState == 0 || channelState == 1) {
                    // On the normal channel, the VIP badge appears when the card balance is too
                    // low to pay for the switch.
                    binding.ivVipIconWaitBtn.visibility = if (!isSupported()) View.VISIBLE else View.GONE
                    binding.tvWaitBackground.setText(getString(R.string.switch_to_faster_channel))
                } else {
                    binding.ivVipIconWaitBtn.visibility = View.GONE
                    binding.tvWaitBackground.setText(getString(R.string.Keep_waiting_check_back_later))
                }
            }
            0 -> {
                binding.ivChannelIcon.visibility = View.VISIBLE
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_tutbo)
                binding.tvChannelName.setText(R.string.channel_name_turbo)
                if (channelState == 0 || channelState == 1) {
                    binding.ivVipIconWaitBtn.visibility = View.VISIBLE
                    binding.tvWaitBackground.setText(getString(R.string.switch_vip_mode_to_speed_up))
                } else {
                    binding.ivVipIconWaitBtn.visibility = View.GONE
                    binding.tvWaitBackground.setText(getString(R.string.Keep_waiting_check_back_later))
                }
            }
            2 -> {
                binding.ivChannelIcon.visibility = View.VISIBLE
                binding.ivChannelIcon.setImageResource(R.drawable.wait_nav_btn_icon_vip)
                binding.tvChannelName.setText(R.string.channel_name_vip_turbo)
                binding.ivVipIconWaitBtn.visibility = View.GONE
                binding.tvWaitBackground.setText(getString(R.string.Keep_waiting_check_back_later))
            }
            else -> Unit
        }
    }

    private fun showCancelTaskDialog() {
        // When every bean is unsuccessful and beans[0] has timed out, the abandon wording is used.
        // On the normal channel both dialogs abandon locally through abandonAllProjects; other
        // channels call abandonTask or cancelTask.
        if (canAbandonTask()) {
            val confirmDialog = ConfirmDialog(
                this,
                getString(R.string.confirm_to_abandon_task_title),
                getString(R.string.confirm_to_abandon_task_desc),
                getString(R.string.confirm_to_cancel_task_no),
                getString(R.string.confirm_to_cancel_task_yes),
            )
            confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onCancel() {}
                override fun onConfirm() {
                    if (channelType == 1) {
                        abandonAllProjects()
                    } else {
                        abandonTask()
                    }
                }
            })
            confirmDialog.show()
        } else {
            val confirmDialog = ConfirmDialog(
                this,
                "",
                getString(R.string.confirm_to_cancel_task_desc),
                getString(R.string.confirm_to_cancel_task_no),
                getString(R.string.confirm_to_cancel_task_yes),
            )
            confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onCancel() {}
                override fun onConfirm() {
                    if (channelType == 1) {
                        abandonAllProjects()
                    } else {
                        cancelTask()
                    }
                }
            })
            confirmDialog.show()
        }
    }

    private fun showSwitchChannelDialog() {
        // The checks are repeated because the state may have changed since the button was tapped.
        if (canSwitchToTurbo() && isSupported()) {
            val dialog = TwoButtonDialog2(
                this,
                getString(R.string.confirm_to_switch_to_faster_channel_title),
                getString(R.string.confirm_to_switch_to_faster_channel_desc),
                getString(R.string.confirm_to_switch_to_faster_channel_cancel),
                getString(R.string.confirm_to_switch_to_faster_channel_ok),
            )
            dialog.setListener(object : TwoButtonDialog2.ConfirmListener {
                override fun onCancel() {}
                override fun onConfirm() {
                    switchToFasterChannel()
                }
            })
            dialog.show()
        }
    }

    private fun abandonTask() {
        if (beans.isEmpty()) return
        val taskId = beans[0].getLoadingTaskId()
        // loadingInProgress stops the delayed ad from covering the overlay while the request runs.
        loadingInProgress = true
        showLoadingOverlay()
        BillingProCardManager.cancelTaskAndAbandon(
            taskId,
            {
                hideOverlayUi()
                loadingInProgress = false
                // On success, the timer stops and every bean is abandoned on the main thread, and
                // the screen returns to history flagged as cancelled.
                ThreadUtils.postToMainThread {
                    timer.cancel()
                    for (current in beans) {
                        current.abandonProject()
                    }
                }
                goBackToEdit(true)
            },
            {
                hideOverlayUi()
                loadingInProgress = false
                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
            },
        )
    }

    private fun goBackToEdit(taskCancelled: Boolean = false) {
        // Posted to the main thread so callbacks from any thread can use it. The target follows
        // beans[0]'s type: StyleAlbum goes to profile detail, a QR draft to the third history tab,
        // AiExpandDraft to the second, and anything else to the first. taskCancelled is forwarded.
        ThreadUtils.postToMainThread {
            if (isActivityGone()) return@postToMainThread
            if (beans.isEmpty()) return@postToMainThread
            val bean = beans[0]
            if (bean is AiProfileProject.StyleAlbum) {
                AiProfileProjectDetailActivity.start(this, bean.getProjectId())
                finish()
            } else if (bean is AiDreamDraft) {
                if (bean.isQrCodeDraft()) {
                    MainNavigator.navigateToHistoryTabThird(this)
                } else {
                    MainNavigator.navigateToHistoryTabFirst(this, taskCancelled)
                }
                finish()
            } else if (bean is AiExpandDraft) {
                MainNavigator.navigateToHistoryTabSecond(this, taskCancelled)
                finish()
            } else {
                MainNavigator.navigateToHistoryTabFirst(this, taskCancelled)
                finish()
            }
        }
    }

    internal fun switchChannelWithLogin() {
        // The steps run in order: log in (the callback re-enters this method), top up cards
        // through the shop if the balance is short, then show the switch dialog.
        if (!WxLoginHelper.getInstance().isLoggedIn()) {
            WxLoginHelper.getInstance().checkLoginThen(this) { switchChannelWithLogin() }
        } else if (!isSupported()) {
            // Marks the switch so onResume can offer it again after the shop returns.
            switchPending = true
            ShopLauncher(this).setForCard(true).startForResult()
        } else {
            showSwitchChannelDialog()
        }
    }

    private fun resumeSwitchIfNeeded() {
        if (!switchPending) {
            return
        }
        // Cleared before the check, so the dialog is offered at most once per shop visit.
        switchPending = false
        if (isSupported()) {
            showSwitchChannelDialog()
        }
    }

    // whether the card balance covers switching the channel
    private fun isSupported(): Boolean {
        // Before the beans are loaded, a demand of 20 cards is checked.
        return if (beans.isNotEmpty()) {
            BillingManager.hasEnoughCard(beans[0].getSwitchChannelCardDemand())
        } else {
            BillingManager.hasEnoughCard(20)
        }
    }

    private fun showLoadingOverlay() {
        ThreadUtils.postToMainThread {
            if (isActivityGone()) return@postToMainThread
            binding.rlLoading.visibility = View.VISIBLE
            binding.rlLoading.setBackgroundColor(Color.parseColor("#80000000"))
            val anim = AnimationUtils.loadAnimation(this, R.anim.loading)
            anim.interpolator = LinearInterpolator()
            binding.loading.startAnimation(anim)
            // An empty click listener makes the overlay take every touch, so nothing underneath
            // can be pressed during a request.
            binding.rlLoading.setOnClickListener {
                // no-op: swallow touches
            }
        }
    }

    private fun hideOverlayUi() {
        ThreadUtils.postToMainThread {
            if (isActivityGone()) return@postToMainThread
            binding.rlLoading.setBackgroundColor(0)
            binding.rlLoading.visibility = View.GONE
        }
    }

    private fun scheduleAdCheck() {
        // Waits 3 seconds after start. If the screen is paused, a dialog is open, or a cancel or
        // abandon is running, it sets deferredFinish instead so checkPendingActions can retry.
        ThreadUtils.postToMainThreadDelayed({
            if (isActivityGone()) return@postToMainThreadDelayed
            if (!paused && !quitDialogShown && !cancelInProgress && !loadingInProgress) {
                tryShowAd()
                return@postToMainThreadDelayed
            }
            deferredFinish = true
        }, 3000L)
    }

    private fun tryShowAd(): Boolean {
        // Returns true only when an ad was actually shown. Either way showAd is cleared, so the ad
        // is attempted once and the wait text loses the ad message.
        deferredFinish = false
        var shown = false
        if (showAd) {
            // The callback clears adShowing and replays whatever finished while the ad covered the
            // screen.
            shown = RewardAdHelper.getInstance().showAdOrRun(binding.ivBack) {
                adShowing = false
                checkPendingActions()
            }
            if (shown) {
                adShowing = true
            }
        }
        // If no ad appears, pending actions are replayed at once, so the user is not held waiting.
        if (!shown) {
            ToastUtils.showErrorToast("没有加载出广告")
            checkPendingActions()
        }
        showAd = false
        updateWaitingView()
        return shown
    }

    private fun canShowCancelTask(): Boolean {
        if (beans.isEmpty()) {
            return false
        }
        val bean = beans[0]
        val projectType = getLoadingProjectType2()
        // Project type 1 never shows the cancel button. Other types show it while waiting or
        // queued, or once beans[0] has timed out.
        if (projectType == null || projectType != 1) {
            return channelState == 0 || channelState == 1 || bean.timeOut()
        }
        return false
    }

    private fun canAbandonTask(): Boolean {
        if (beans.isEmpty()) {
            return false
        }
        val bean = beans[0]
        // False when beans is empty, because noneSucceeded returns false for an empty list.
        return noneSucceeded() && bean.timeOut()
    }

    internal fun canSwitchToTurbo(): Boolean {
        // The switch is offered at most once. It needs the normal channel (1), state 0 or 1, and
        // project type 0.
        if (channelSwitched) {
            return false
        }
        if ((channelState == 0 || channelState == 1) && channelType == 1) {
            return getLoadingProjectType2() == 0
        }
        return false
    }

    private fun canUpgradeVip(): Boolean {
        // Turbo-channel users who are still waiting or queued are offered VIP.
        return (channelState == 0 || channelState == 1) && channelType == 0
    }

    private fun switchToFasterChannel() {
        if (!canSwitchToTurbo() || !isSupported()) return
        if (beans.isEmpty()) return

        val taskId = beans[0].getLoadingTaskId()
        switchingChannel = true
        showLoadingOverlay()

        // The beans are rewritten before the isActivityGone check, so a confirmed switch is saved
        // even if the screen has closed.
        ApiRequests.switchChannel(taskId, beans[0].getSceneIdList()) { response, responseBase ->
            if (responseBase != null && responseBase.isSuccessful() && response.switchSuccess) {
                channelSwitched = true
                applySwitchedChannel(response)
            }

            if (isActivityGone()) return@switchChannel

            // The overlay is hidden on the main thread for every outcome. A failed response or a
            // refused switch shows a toast.
            ThreadUtils.postToMainThread {
                hideOverlayUi()
                switchingChannel = false
                if (responseBase != null && responseBase.isSuccessful()) {
                    setChannelType(1)
                    if (response.switchSuccess) {
                        setChannelType(0)
                    } else {
                        ToastUtils.showResToast(R.string.failed_to_switch_channel)
                    }
                } else {
                    ToastUtils.showResToast(R.string.failed_to_switch_channel)
                }
            }
        }
    }

    private fun applySwitchedChannel(response: SwitchChannelResponse) {
        // Only AiDreamDraft beans move to channel 0 and take the new task id from the response.
        // Each is saved through ProjectManager, so later queries use the new task.
        for (current in beans) {
            if (current is AiDreamDraft) {
                current.changeUseTaskChannel(0)
                current.taskId = response.taskId
                ProjectManager.getInstance().saveProjectFromDraft(current)
            }
        }
    }

    internal fun onQueryDreamStateResult(res: QueryDreamStateResponse?, responseBase: ResponseBase) {
        ThreadUtils.postToMainThread {
            if (isActivityGone()) return@postToMainThread

            // Once the state is past the queue, replies are ignored and the timer is stopped.
            if (channelState >= 2) {
                timer.cancel()
                return@postToMainThread
            }

            if (responseBase.isSuccessful()) {
                if (res != null) {
                    // A reply of sec = 90 makes the timer wait 60 ticks before asking again.
                    waitSeconds = Math.min(res.sec, 60)
                    updateQueueState(res.stage, res.pos, res.sec)
                    if (channelState >= 2) {
                        timer.cancel()
                        return@postToMainThread
                    }
                }
            } else {
                // A failed query stops polling and leaves the screen through onBackPressed.
                ToastUtils.showToast(getString(R.string.Network_error_please_retry))
                timer.cancel()
                onBackPressed()
            }

            // A successful reply with a null body skips the update but still lets the next tick
            // query again.
            stateQueryInProgress = false
        }
    }

    private fun updateQueueState(stage: Int, pos: Int, second: Int) {
        // Stage 0 with a negative position and a negative time carries no information and is
        // skipped.
        if (stage == 0 && pos < 0 && second < 0) {
            return
        }
        // Stage -1 stops the timer. Like stage 1, it then raises the state to drawing further
        // down.
        if (stage == -1) {
            timer.cancel()
        } else {
            channelState = Math.max(1, channelState)
        }

        val displayPos = pos.coerceAtLeast(0)
        val displaySec = second.coerceAtLeast(0)
        // Values are clamped at 0 and then kept at the smallest seen: position 8 followed by 12
        // stays 8. A stored 0 takes the next value as is.
        queuePosition = if (queuePosition != 0) Math.min(displayPos, queuePosition) else displayPos
        remainingSeconds = if (remainingSeconds != 0) Math.min(displaySec, remainingSeconds) else displaySec

        if (stage == -1 || stage == 1) {
            channelState = Math.max(2, channelState)
        }

        updateWaitingView()
    }

    /**
     * The field changes at once. The redraw is posted, so it runs on the main thread even when
     * called from a network callback.
     */
    private fun setChannelType(newType: Int) {
        channelType = newType
        ThreadUtils.postToMainThread {
            updateChannelIcon()
            updateWaitingView()
        }
    }

    private fun refreshVipChannel() {
        if (VipViewModel.getInstance().vipStatus.value) {
            setChannelType(2)
        }
    }

    private fun updateProgress(progress: Int) {
        // Keeps the maximum, so an 85 from a scaled event is never lowered by a later smaller
        // value.
        downloadProgress = progress.coerceAtLeast(downloadProgress)
        refreshDownloadProgress()
    }

    private fun refreshDownloadProgress() {
        // At 100, finishing is attempted instead of showing the percentage. The label for 100% is
        // never drawn.
        if (downloadProgress == 100) {
            checkFinished()
        } else {
            binding.tvWaitInfo2.text = String.format(
                getString(R.string.dialog_download_assets_download_progress),
                "$downloadProgress%",
            )
        }
    }

    private fun completePresetTask() {
        // Shows the drawing text at once. After 2 seconds it clears the preset flag and forces
        // 100, which goes through checkFinished.
        updateWaitingView()
        ThreadUtils.postToMainThreadDelayed({
            if (isActivityGone()) return@postToMainThreadDelayed
            presetTaskReceived = false
            updateWaitingView()
            updateProgress(100)
        }, 2000L)
    }

    private fun abandonAllProjects() {
        // Abandons each bean off the main thread, then returns to history as cancelled if the
        // screen still exists.
        ThreadUtils.runOnBackground {
            for (current in beans) {
                current.abandonProject()
            }
            ThreadUtils.postToMainThread {
                if (isActivityGone()) return@postToMainThread
                goBackToEdit(true)
            }
        }
    }

    private fun checkFinished() {
        if (isActivityGone()) {
            return
        }
        // Nothing happens while paused or during an ad. The check order is all illegal, then all
        // failed, then any success; if none applies, the screen keeps waiting.
        if (!paused && !adShowing) {
            if (isAllIllegal()) {
                handleIllegalResult()
                return
            }
            if (isAllFailed()) {
                navigateToNextStep()
                return
            }
            if (hasSuccessfulBean()) {
                scheduleNavigateToSave()
            }
        }
    }

    private fun checkPendingActions() {
        // VIP users skip the deferred ad. Otherwise a shown ad ends here, and its close callback
        // calls this method again.
        if (deferredFinish && VipViewModel.getInstance().vipStatus.value) {
            deferredFinish = false
        }
        if (deferredFinish && tryShowAd()) {
            return
        }
        if (isAllIllegal()) {
            handleIllegalResult()
            return
        }
        if (hasSuccessfulBean()) {
            scheduleNavigateToSave()
            return
        }
        // A polling end that arrived during an ad is acted on once here, and only if every bean
        // failed.
        if (pendingPolling) {
            if (isAllFailed()) {
                navigateToNextStep()
            }
            pendingPolling = false
        }
    }

    private fun isAllFailed(): Boolean {
        // Returns true for an empty list, because the loop never runs.
        for (b in beans) {
            if (!b.isFail()) return false
        }
        return true
    }

    private fun hasSuccessfulBean(): Boolean {
        if (beans.isEmpty()) return false
        for (b in beans) {
            if (b.isSuccess()) return true
        }
        return false
    }

    private fun isAllIllegal(): Boolean {
        if (beans.isEmpty()) return false
        for (b in beans) {
            if (!b.isIllegal()) return false
        }
        return true
    }

    private fun noneSucceeded(): Boolean {
        if (beans.isEmpty()) return false
        for (b in beans) {
            // Returns false for an empty list, which keeps canAbandonTask false until loading
            // finishes.
            if (b != null && b.isSuccess()) return false
        }
        return true
    }

    private fun isTimeOut(): Boolean {
        if (beans.isEmpty()) return false
        return beans[0].timeOut()
    }

    private fun onPollingComplete() {
        // While an ad shows, the result is stored in pendingPolling for checkPendingActions.
        if (!adShowing) {
            if (isAllFailed()) {
                navigateToNextStep()
            }
        } else {
            pendingPolling = true
        }
    }

    private fun handleIllegalResult() {
        ThreadUtils.postToMainThread {
            if (isActivityGone()) return@postToMainThread
            if (beans.isEmpty()) return@postToMainThread
            val b = beans[0]
            val projectType = getLoadingProjectType2()
            // Only project types 0, 2 and 4 open the illegal-result screen. Other types stay on
            // this screen.
            if (projectType == 0 || projectType == 4 || projectType == 2) {
                GenerativeIllegalResultActivity.start(this, 0, b.getProjectId())
                finish()
            }
        }
    }

    private fun navigateToNextStep() {
        val runnable = Runnable { navigateToRecreate() }
        // Runs at once on the main thread, or posts itself there from any other thread.
        if (ThreadUtils.isMainThread()) {
            runnable.run()
        } else {
            ThreadUtils.postToMainThread(runnable)
        }
    }

    private fun navigateToRecreate() {
        if (isActivityGone()) return
        if (beans.isEmpty()) return
        val b = beans[0]
        val projectType = getLoadingProjectType2()
        // Each project type needs a matching bean class. Type 3 also needs an expand draft in
        // AiExpandProjectManager; on a mismatch the screen does not move.
        if (projectType == 0 || projectType == 4) {
            if (b is AiDreamDraft) {
                val intent = Intent(this, DreamRecreateActivity::class.java)
                intent.putExtra("INPUT_FROM_ERROR_DREAM", b.getProjectId())
                startActivity(intent)
                finish()
            }
        } else if (projectType == 3) {
            val draft = AiExpandProjectManager.getInstance().findDraft(b.getProjectId()) ?: return
            AiExpandEntryHelper(this)
                .withImagePath(draft.srcImagePath)
                .withExpandType(draft.expandType)
                .withScaleType(draft.scaleTypeCode)
                .withRatioType(draft.ratioTypeCode)
                .withFromIllegalProject(true)
                .start()
            finish()
        } else if (projectType == 1) {
            if (b is AiProfileProject.StyleAlbum) {
                DreamRecreateActivity.startForAiProfile(this, b)
                finish()
            }
        } else if (projectType == 2) {
            if (b is MvDraft) {
                DreamRecreateActivity.startForMv(this, b)
                finish()
            }
        }
    }

    private fun scheduleNavigateToSave() {
        // Same main-thread rule as navigateToNextStep.
        val runnable = Runnable { navigateToSaveOrDetail() }
        if (ThreadUtils.isMainThread()) {
            runnable.run()
        } else {
            ThreadUtils.postToMainThread(runnable)
        }
    }

    private fun navigateToSaveOrDetail() {
        if (isActivityGone()) return
        if (beans.isEmpty()) return
        val projectType = getLoadingProjectType2()
        if (projectType == 0) {
            EnterSavePreviewActivityHelper.gotoSavePreviewActivity(this, beans[0].getProjectId())
            finish()
        } else if (projectType == 4) {
            val saveIntent = Intent(this, AiQrCodeSaveActivity::class.java)
            saveIntent.putExtra("aiDreamProjectId", beans[0].getProjectId())
            saveIntent.putExtra("INPUT_FROM_TYPE", 2)
            startActivity(saveIntent)
            finish()
        } else if (projectType == 3) {
            // Type 3 passes every bean's project id. The other types open only beans[0]'s project.
            val ids = LongArray(beans.size) { i -> beans[i].getProjectId() }
            AiExpandActivityHelper(this, 1).withProjectIds(ids).start()
            finish()
        } else if (projectType == 1) {
            AiProfileProjectDetailActivity.start(this, beans[0].getProjectId())
            finish()
        } else if (projectType == 2) {
            val saveIntent = Intent(this, MvDreamSaveActivity::class.java)
            saveIntent.putExtra("INPUT_FROM_MVPROJECT", beans[0].getProjectId())
            startActivity(saveIntent)
            finish()
        }
    }

    private fun cancelTask() {
        if (beans.isEmpty()) return
        val currentBean = beans[0]
        val taskId = currentBean.getLoadingTaskId()

        // Each of the four branches hides the overlay and clears cancelInProgress when it ends. A
        // refused cancel shows a toast and replays pending actions.
        cancelInProgress = true
        showLoadingOverlay()

        val projectType = getLoadingProjectType2()
        if (projectType == 0 || projectType == 4) {
            ApiRequests.cancelDream(taskId, currentBean as AiDreamDraft) { _, responseBase ->
                runOnUiThread {
                    if (isActivityGone()) return@runOnUiThread
                    hideOverlayUi()
                    cancelInProgress = false
                    if (responseBase != null && responseBase.isSuccessful()) {
                        // The pro-card balance is refreshed and the local project is deleted by
                        // task id before leaving.
                        BillingProCardManager.refreshProCard()
                        ProjectManager.getInstance().deleteByTaskId(taskId)
                        goBackToEdit(true)
                    } else {
                        ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress))
                        checkPendingActions()
                    }
                }
            }
        } else if (projectType == 1) {
            ApiRequests.cancelProfileFusion(taskId) { _, responseBase ->
                runOnUiThread {
                    if (isActivityGone()) return@runOnUiThread
                    if (responseBase != null && responseBase.isSuccessful()) {
                        // Balance refresh and album removal run off the main thread, and only then
                        // does the screen hide the overlay and leave.
                        ThreadUtils.runOnBackground {
                            BillingProCardManager.refreshOnWorker()
                            AiProfileProjectManager.getInstance()
                                .removeAlbumFromProject(currentBean as AiProfileProject.StyleAlbum)
                            ThreadUtils.postToMainThread {
                                if (isActivityGone()) return@postToMainThread
                                hideOverlayUi()
                                cancelInProgress = false
                                goBackToEdit(true)
                            }
                        }
                    } else {
                        hideOverlayUi()
                        cancelInProgress = false
                        ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress))
                        checkPendingActions()
                    }
                }
            }
        } else if (projectType == 2) {
            ThreadUtils.runOnBackground {
                val project = MvProjectManager.getInstance().findProjectOf(currentBean as MvDraft)
                if (project?.aiDreamDrafts != null && project.aiDreamDrafts.size > 0) {
                    val taskIds = ArrayList<String>()
                    var cancelTaskId = ""
                    // Every dream task of the MV project is sent. cancelTaskId ends up as the last
                    // draft's task id, which is used to claim the card.
                    for (aiDreamDraft in project.aiDreamDrafts) {
                        taskIds.add(aiDreamDraft.taskId)
                        cancelTaskId = aiDreamDraft.taskId
                    }
                    ApiRequests.batchCancelDream(taskIds) { response, responseBase ->
                        runOnUiThread {
                            if (isActivityGone()) return@runOnUiThread
                            hideOverlayUi()
                            cancelInProgress = false
                            // The batch counts as cancelled if at least one result reports
                            // cancelSuccess.
                            val cancelled = responseBase != null && responseBase.isSuccessful() &&
                                response?.cancelResults != null &&
                                response.cancelResults.any { it.cancelSuccess }
                            if (cancelled) {
                                ThreadUtils.runOnBackground {
                                    BillingProCardManager.claimOtherBehaviorCard(
                                        cancelTaskId,
                                        { BillingProCardManager.refreshProCard() },
                                        {},
                                    )
                                    MvProjectManager.getInstance().deleteDraft(currentBean.id)
                                }
                                goBackToEdit(true)
                            } else {
                                ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress))
                                checkPendingActions()
                            }
                        }
                    }
                }
            }
        } else if (projectType == 3) {
            ThreadUtils.runOnBackground {
                val taskIds = ArrayList<String>()
                var cancelTaskId = ""
                // Collects the task id of each bean's expand draft for one batch request.
                for (current in beans) {
                    taskIds.add(AiExpandProjectManager.getInstance().findDraft(current.getProjectId())!!.taskId)
                    cancelTaskId = taskId
                }
                ApiRequests.batchCancelDream(taskIds) { response, responseBase ->
                    runOnUiThread {
                        if (isActivityGone()) return@runOnUiThread
                        hideOverlayUi()
                        cancelInProgress = false
                        val cancelled = responseBase != null && responseBase.isSuccessful() &&
                            response?.cancelResults != null &&
                            response.cancelResults.any { it.cancelSuccess }
                        // Card claim and local abandonment run in the background while the screen
                        // returns to history.
                        if (cancelled) {
                            ThreadUtils.runOnBackground {
                                BillingProCardManager.claimOtherBehaviorCard(
                                    cancelTaskId,
                                    { BillingProCardManager.refreshProCard() },
                                    {},
                                )
                                currentBean.abandonProject()
                            }
                            goBackToEdit(true)
                        } else {
                            ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress))
                            checkPendingActions()
                        }
                    }
                }
            }
        }
    }

    private fun getLoadingProjectType2(): Int? {
        // Returns null when beans is empty, so every comparison against a project type fails until
        // loading finishes.
        if (beans.isEmpty()) return null
        return beans[0].getLoadingProjectType()
    }

    companion object {
        // shows the input image of the first dream draft for debugging
        private const val SHOW_DEBUG_IMAGE = false

        /**
         * Five minutes in milliseconds, which is how long the one-second timer keeps ticking.
         */
        private const val WAIT_TIMEOUT = 300000L
    }
}
