/*
 * Shows a centred popup while an image-generation task is submitted and tracked, and ends when the
 * task succeeds, fails or is cancelled. The companion's show waits for
 * DreamTaskRunner.checkPointsAndSubmit before building the popup, and onCreate then starts the
 * animation, submits the task and registers for EventBus. Once the runner returns an
 * ILoading4Bean, a 5-second timer polls the server, and both poll replies and EventBus events push
 * an integer state from 0 towards 6, which picks the message text and whether the cancel button
 * shows. Outcomes go to LoadedCallback or to AiDreamRecreateDialog, and the finished flag stops
 * late events from acting after a user cancel.
 */
package com.dranonix.art.generator.dialog.loading

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import app.api.ApiRequests
import app.ui.binding.PagLoadingBinding
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.response.QueryDreamStateResponse
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.lxj.xpopup.core.CenterPopupView
import event.ProjectItem
import event.TypedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile
import kotlin.math.max
import kotlin.math.min

/**
 * AIDream绘图加载对话框
 */
class AiDreamLoadingDialog(
    private val activity: Activity,
    private val taskData: TaskData?,
    private val cb: Companion.LoadedCallback
) : CenterPopupView(activity) {
    /**
     * Two delays control the cancel button: after 8 seconds it appears only if the task is still
     * unsubmitted (state 0), and after 60 seconds it stays visible in every state.
     */
    companion object {
        // 提交阶段显示取消按钮的延迟时间
        private const val SLOW_SHOW_DELAY_MS = 8_000L

        // 超过该时间后始终显示取消按钮
        private const val LONG_WAIT_MS = 60_000L

        /**
         * A null task returns without showing anything, and the popup is built only inside the
         * callback passed to checkPointsAndSubmit.
         */
        fun show(activity: Activity, data: TaskData?, cb: LoadedCallback) {
            data ?: return
            DreamTaskRunner.checkPointsAndSubmit(activity, data) {
                showNow(activity, data, cb)
            }
        }

        /**
         * With isDestroyOnDismiss set, every dismiss path also reaches onDestroy, which is where
         * the timer and the EventBus subscription are released.
         */
        private fun showNow(activity: Activity, data: TaskData?, cb: LoadedCallback) {
            AiDreamLoadingDialog(activity, data, cb).apply {
                XPopup.Builder(activity)
                    .shadowBgColor(Color.parseColor("#B3000000"))
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(false)
                    .hasStatusBar(false)
                    .dismissOnBackPressed(true)
                    .isDestroyOnDismiss(true)
                    .navigationBarColor(Color.BLACK)
                    .asCustom(this)
                    .show()
            }
        }

        /**
         * Called only from handleTaskOutcome, and only when the bean reports success, right before
         * the dialog dismisses.
         */
        interface LoadedCallback {
            fun onLoaded(bean: ILoading4Bean)
        }
    }

    /**
     * Bound to this popup's own view, so it can be used only once the layout exists, which is from
     * onCreate on.
     */
    private val binding: PagLoadingBinding by lazy {
        PagLoadingBinding.bind(this)
    }

    /**
     * Assigned in submitTask only when taskData is non-null; onCancelRequested in state 0 relies
     * on it.
     */
    private lateinit var aiDreamSubmitTaskHelper: DreamTaskRunner

    // 任务状态（对应文案和按钮状态）
    private var state = 0 // 0 : submit, 1 : submitting, 2 : fetching queue, 3 : queuing, 4 : processing, 5, 6 : downloading
    /**
     * Zero means no position seen yet; after that, the smallest position reported is kept.
     */
    private var queuePosition = 0 //第几个任务了

    /**
     * Cleared and refilled with one bean on each runner result; every reader uses only index 0.
     */
    private val beans: MutableList<ILoading4Bean> = mutableListOf()

    private var stateUpdating = false

    /**
     * Set on each timer tick and cleared at the end of handleQueryResponse, so a new round of
     * queries waits until a reply has been handled.
     */
    private var pollInFlight = false
    /**
     * Once set, updateSpinnerVisibility shows the cancel button no matter which state it is given.
     */
    private var spinnerDelayPassed = false
    /**
     * Set when the user cancels; event handlers, poll replies and handleTaskOutcome return early
     * once it is true.
     */
    private var finished = false

    // 状态轮询任务
    private val countDownTimer: CountDownTimer by lazy {
        // A duration of Integer.MAX_VALUE milliseconds (about 24.8 days) makes the countdown
        // effectively endless, so the timer serves as a repeating 5-second poll that is stopped
        // only by cancel().
        object : CountDownTimer(Integer.MAX_VALUE.toLong(), 5_000) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                if (pollInFlight) return
                pollInFlight = true
                // Each bean is queried on the ComfyUI endpoint or the regular one, depending on
                // isComfyUITask, and both replies go through handleQueryResponse.
                beans.forEach { bean ->
                    val cb = ApiRequests.ResponseCallback<QueryDreamStateResponse> { resp, base ->
                        handleQueryResponse(resp, base)
                    }
                    if (bean.isComfyUITask()) {
                        ApiRequests.queryComfyDreamState(bean.getLoadingTaskId(), cb)
                    } else {
                        ApiRequests.queryDreamState(bean.getLoadingTaskId(), cb)
                    }
                }
            }
        }
    }

    /**
     * Before the long wait has passed, the button shows only while fetching or in the queue
     * (states 2 and 3); state 0 is handled by the delayed post in setupViews.
     */
    private fun updateSpinnerVisibility(state: Int) {
        if (spinnerDelayPassed) {
            binding.tvBtnCancel.visibility = VISIBLE
            return
        }
        when (state) {
            1 -> binding.tvBtnCancel.visibility = GONE
            2 -> binding.tvBtnCancel.visibility = VISIBLE
            3 -> binding.tvBtnCancel.visibility = VISIBLE
            4 -> binding.tvBtnCancel.visibility = GONE
            5 -> binding.tvBtnCancel.visibility = GONE
            else -> binding.tvBtnCancel.visibility = GONE
        }
    }

    /**
     * Callers that change state directly, such as updateQueueInfo, pass the current value back
     * here so the text and button catch up.
     */
    private fun setState(newState: Int) {
        state = newState
        updateUI()
        updateSpinnerVisibility(newState)
    }

    /**
     * Only state 3 uses a format argument, the queue position, and states 0 and 1 share the submit
     * text.
     */
    private fun updateUI() {
        binding.tvWaitMessage.text = when (state) {
            0 -> activity.getString(R.string.dialog_ai_dream_loading_submit_task)
            1 -> activity.getString(R.string.dialog_ai_dream_loading_submit_task)
            2 -> activity.getString(R.string.dialog_ai_dream_loading_fetch_queue_message)
            3 -> activity.getString(R.string.dialog_ai_dream_loading_queue).format(queuePosition)
            4 ->  activity.getString(R.string.dialog_ai_dream_loading_processing)
            5,6 -> activity.getString(R.string.dialog_ai_dream_loading_downloading)
            else -> ""
        }
    }

    /**
     * A repeat count of -1 makes the animation loop until the view goes away; setState(0) then
     * sets the first message and hides the cancel button.
     */
    private fun setupViews() {
        binding.pagView.apply {
            composition = PAGFile.Load(context.assets, "pag/loading_bmp1.pag")
            setRepeatCount(-1)
            play()
        }
        binding.root.postDelayed({
            if (state == 0) binding.tvBtnCancel.visibility = VISIBLE
        }, SLOW_SHOW_DELAY_MS)
        binding.root.postDelayed({
            spinnerDelayPassed = true
            binding.tvBtnCancel.visibility = VISIBLE
        }, LONG_WAIT_MS)
        setState(0)
    }

    private fun bindListeners() {
        binding.tvBtnCancel.setOnClickListener {
            onCancelRequested()
        }
    }

    /**
     * Asks for confirmation before a queued task is cancelled; declining leaves both the task and
     * this dialog unchanged.
     */
    private fun confirmCancel(onConfirm: () -> Unit) {
        ConfirmDialog(
            activity, "",
            activity.getString(R.string.confirm_to_cancel_task_desc),
            activity.getString(R.string.confirm_to_cancel_task_no),
            activity.getString(R.string.confirm_to_cancel_task_yes)
        ).apply {
            setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onCancel() {}
                override fun onConfirm() {
                    onConfirm()
                }
            })
        }.show()
    }

    /**
     * Mode 1 goes to the recreate flow used for illegal content, and mode 0 below goes to the
     * regenerate flow used for failures; both reopen through show, so a retry runs the points
     * check again with the same taskData and callback.
     */
    private fun showRecreateDialog() {
        beans.firstOrNull()?.let { bean ->
            AiDreamRecreateDialog.show(activity, bean.getLoadingTaskId(), 1) {
                show(activity, taskData, cb)
            }
        }
    }

    private fun showRegenerateDialog() {
        beans.firstOrNull()?.let { bean ->
            AiDreamRecreateDialog.show(activity, bean.getLoadingTaskId(), 0) {
                show(activity, taskData, cb)
            }
        }
    }

    /**
     * setupViews runs before submitTask so that the binding and state 0 exist before any runner
     * callback calls setState.
     */
    override fun onCreate() {
        super.onCreate()
        setupViews()
        bindListeners()
        submitTask()
        EventBus.getDefault().register(this)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_ai_dream_loading

    /**
     * The timer must be cancelled here, because its lazy instance would otherwise keep ticking
     * after the popup is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runner callbacks hop to the main thread before touching views. A bean result resets beans,
     * moves to state 2 and starts polling, while the error callback opens the regenerate flow and
     * closes this dialog.
     */
    private fun submitTask() {
        taskData?.let { taskData ->
            aiDreamSubmitTaskHelper = DreamTaskRunner({
                CoroutineScope(Dispatchers.Main).launch {
                    when(it) {
                        is ILoading4Bean -> {
                            beans.clear()
                            beans.add(it)
                            setState(2)
                            countDownTimer.start()
                        }
                    }
                }
            },{
                CoroutineScope(Dispatchers.Main).launch {
                    showRegenerateDialog()
                    dismiss()
                }
            }).setShowLoading(false)
                .setOnSubmitTask {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Marks the request as in flight; this hides the cancel button until
                        // fetching begins.
                        setState(1)
                    }
                }
            aiDreamSubmitTaskHelper.submitTaskDefault(taskData)
        } ?: run {
            // Without task data there is nothing to track, so the dialog closes at once.
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDreamPollingEventEvent(event: TypedItem?) {
        if (finished) return // 已完成
        if (event == null) return
        handlePollingEvent(event)
    }

    /**
     * Events count only when they carry a non-empty taskId that equals the first bean's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEnhanceEvent(event: ProjectItem?) {
        if (finished) return // 已完成

        if (beans.isEmpty()) return // 没有任务

        val bean = beans[0]

        event?.let {
            if (!TextUtils.isEmpty(it.taskId) && it.taskId == bean.getLoadingTaskId()) {
                handleEnhanceEvent(it)
            }
        }
    }

    /**
     * A selected item counts as failure. Otherwise the dialog enters state 6, and a pending item
     * at progress 100 makes it read the bean's result; for example, pending with progress 99 only
     * updates the text.
     */
    private fun handleEnhanceEvent(event: ProjectItem) {
        when {
            event.selected -> {
                onTaskFailed()
            }
            else -> {
                if (state != 6) setState(6)
                if (event.pending && event.progress == 100) {
                    handleTaskOutcome()
                }
            }
        }
    }

    /**
     * Only AiDreamDraft payloads with a taskId are used. For an MvDraft bean, the stage comes from
     * MvProjectManager by the bean id and draft taskId, and -1 means unknown and is skipped; for
     * other beans, the event type is used when the task ids match.
     */
    private fun handlePollingEvent(event: TypedItem) {
        if (beans.isEmpty()) return
        val bean = beans[0]
        event.data.takeIf { it is AiDreamDraft }?.let {
            val draft = it as AiDreamDraft
            if (TextUtils.isEmpty(draft.taskId)) return
            if (bean is MvDraft) {
                val status = MvProjectManager.getInstance().getDreamStatus(bean.id, draft.taskId)
                if (status == -1) return
                applyStage(status)
            } else if (draft.taskId == bean.getLoadingTaskId()) {
                applyStage(event.type)
            }
        }
    }

    /**
     * Album and draft stages both stop polling and move to states 6 and 5; the TYPE_OTHER stage is
     * treated as failure.
     */
    private fun applyStage(status: Int) {
        if (status == TypedItem.TYPE_ALBUM) {
            countDownTimer.cancel()
            setState(6)
        }
        if (status == TypedItem.TYPE_DRAFT) {
            countDownTimer.cancel()
            setState(5)
        } else if (status == TypedItem.TYPE_OTHER) {
            onTaskFailed()
        }
    }

    private fun onTaskFailed() {
        showRegenerateDialog()
        dismiss()
    }

    /**
     * Replies may arrive on another thread, so UI work is posted to the main thread. From state 4
     * on, later stages come from events, so polling stops; a failed request shows a toast, stops
     * polling and closes the dialog.
     */
    private fun handleQueryResponse(resp: QueryDreamStateResponse?, base: ResponseBase) {
        if (finished) return // 已完成
        ThreadUtils.postToMainThread {
            if (isDismiss) return@postToMainThread
            Log.e("AiDreamLoadingDialog", "dealQueryStateResponse: $resp")
            if (state >= 4) {
                countDownTimer.cancel()
                return@postToMainThread
            }
            if (base.isSuccessful) {
                resp?.let {
                    updateQueueInfo(it.stage, it.pos, it.sec)
                    if (state >= 4) {
                        countDownTimer.cancel()
                        return@postToMainThread
                    }
                }
            } else {
                ToastUtils.showToast(activity.getString(R.string.Network_error_please_retry))
                countDownTimer.cancel()
                smartDismiss()
            }
            pollInFlight = false
        }
    }

    /**
     * A reply of stage 0 with negative position and wait carries no data and is ignored. Example:
     * state 2 with stage 0 and position 7 gives state 3 and queue 7, a later position 4 lowers it
     * to 4, and a later 9 keeps 4. Stage -1 stops polling and lifts the state to at least 5, and
     * stage 1 lifts it to at least 4.
     */
    private fun updateQueueInfo(stage: Int, queuePos: Int, wait: Int) {
        if (stage == 0 && queuePos < 0 && wait < 0) return
        if (stage == -1) {
            countDownTimer.cancel()
        } else {
            state = max(3, state)
        }
        val newPos = max(queuePos, 0)
        queuePosition = if (queuePosition != 0) min(newPos, queuePosition) else newPos
        when (stage) {
            -1 -> state = max(5, state)
            1 -> state = max(4, state)
        }
        setState(state)
    }

    /**
     * Illegal is checked before fail, and fail before success; a bean in none of these keeps the
     * dialog open.
     */
    private fun handleTaskOutcome() {
        if(isDismiss) return
        if(finished) return
        if(beans.isEmpty()) return
        val bean = beans[0]
        if (bean.isIllegal()) {
            showRecreateDialog()
            dismiss()
            return
        }
        if (bean.isFail()) {
            showRegenerateDialog()
            dismiss()
            return
        }
        if (bean.isSuccess()) {
            cb.onLoaded(bean)
            dismiss()
            return
        }
    }

    /**
     * On success the dialog is marked finished, closed, and the pro card refreshed. On failure the
     * task is treated as already processing, so the state is forced to 4 and the bean's current
     * result is checked.
     */
    private fun cancelTask() {
        if(beans.isEmpty()) return
        ApiRequests.cancelComfyDream(beans[0].getLoadingTaskId(), ApiRequests.ResponseCallback<QueryProCardResponseV2> {_, base ->
            CoroutineScope(Dispatchers.Main).launch {
                if (base != null && base.isSuccessful) {
                    if(isDismiss) return@launch
                    finished = true
                    dismiss()
                    stateUpdating = false
                    BillingProCardManager.refreshProCard()
                } else {
                    ToastUtils.showToast(activity.getString(R.string.AI_painting_is_already_in_progress))
                    setState(4)
                    handleTaskOutcome()
                }
            }
        })
    }

    /**
     * In state 0 the pending submission is cancelled, and in states 2 and 3 cancelling needs
     * confirmation. Any other state marks the dialog finished, shows a toast and closes it without
     * contacting the server.
     */
    private fun onCancelRequested() {
        when (state) {
            0 -> { // submit state, cancel submit request and exit dialog
                finished = true
                aiDreamSubmitTaskHelper.cancel()
                dismiss()
            }
            2, 3 -> confirmCancel { cancelTask() }
            else -> {
                finished = true
                ToastUtils.showResToast(R.string.ai_remove_generation_failed)
                dismiss()
            }
        }
    }
}
