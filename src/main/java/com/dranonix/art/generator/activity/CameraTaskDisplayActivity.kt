/*
 * Shows the outcome of one camera draft's AI task and lets the user save, share, delete, redraw or
 * retake it. The draft and project are loaded by the id in the intent while the display area is
 * measured after layout, and only when both are ready are they handed to
 * CameraTaskDisplayViewModel. That view model's display-state LiveData then picks one of five UI
 * states, and EventBus events for this task or draft make it re-read the task state. The failed
 * state shows a loading overlay whose cancel link appears once the draft's edit time is more than
 * five minutes old, with a one-second countdown that reveals it later if needed. After the done
 * state, a ViewPager2 of pending drafts is built, and save and share use the current page's
 * highlight rect.
 */
package com.dranonix.art.generator.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity
import com.dranonix.art.generator.adapter.viewpager2.CameraTaskDisplayAdapter
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.bean.aicamera.CameraProject
import com.dranonix.art.generator.http.polling.PollingDispatcher
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.CameraTaskDisplayViewModel
import com.dranonix.art.generator.cn.R

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.ui.binding.ActivityCameraTaskDisplayBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGView

import com.dranonix.art.generator.vm.VipViewModel
import event.ProjectItem
import event.TypedTimestamp

/**
 * EventBus registration in onCreate is paired with unregistration in onDestroy, so events only
 * reach a live activity.
 */
class CameraTaskDisplayActivity : ViewModelActivity() {

    companion object {
        @JvmStatic
        fun start3(context: Context, draftId: Long) {
            val intent = Intent(context, CameraTaskDisplayActivity::class.java)
            intent.putExtra("intent_data_project_id", draftId)
            context.startActivity(intent)
        }
    }

    private val binding by lazy { ActivityCameraTaskDisplayBinding.inflate(layoutInflater) }
    /**
     * The provider comes from viewModelLazy, which is declared at the bottom of the class; this is
     * fine because the lazy block first runs in onCreate, after all property initializers have
     * run.
     */
    private val viewModel by lazy { viewModelLazy.value.get(CameraTaskDisplayViewModel::class.java) }

    /**
     * dataSubmitted and displaySizeReady gate tryStartRender so that setProject runs once and only
     * after layout has been measured.
     */
    private var dataSubmitted = false
    private var displaySizeReady = false
    private var project: CameraProject? = null
    private var draft: CameraDraft? = null
    /**
     * imageWidth and imageHeight stay 0 until calculateDisplaySize runs; they are passed to the
     * pager adapter and to save and share.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // setupViews posts the size measurement and loadData launches a coroutine, so either may
        // finish first; tryStartRender is called from both and waits for the other.
        setupViews()
        loadData()
        observeViewModel()
        EventBus.getDefault().register(this)
    }

    /**
     * Kept so that state changes and onDestroy can stop a running countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    private var timerStarted = false
    private fun showOverlay() {
        // The early return keeps repeated failed-state updates from re-running the setup while the
        // overlay is already up; hideOverlay sets GONE so a later call shows it again.
        if (binding.flLoading.visibility == View.VISIBLE) return
        binding.flLoading.visibility = View.VISIBLE
        binding.tvCancel.visibility = View.INVISIBLE
        viewModel.getLoadedDraft().value?.let {
            // 300000 ms is five minutes. For example, an editTime six minutes ago gives 360000 >
            // 300000, so the cancel link shows at once; otherwise a countdown reveals it later. If
            // there is no loaded draft, the link stays invisible and no timer starts.
            if (System.currentTimeMillis() - it.editTime > 300000) {
                binding.tvCancel.visibility = View.VISIBLE
            } else if (!timerStarted) {
                // timerStarted keeps a second countdown from starting when the overlay is shown
                // again; it is cleared when a state change cancels the countdown.
                timerStarted = true
                startCountdown()
            }
        }
        TextViewUtil.setClickableUnderlineText(
            binding.tvCancel,
            getString(R.string.activity_camera_task_display_cancel_task),
            getString(R.string.activity_camera_task_display_cancel_task),
            Color.parseColor("#C3C3C6")
        ) {
            cancelTask()
        }
    }

    private var pagView: PAGView? = null

    /**
     * The result comes back through getCancelResult, whose observer finishes the activity on true
     * and shows a toast on false.
     */
    private fun cancelTask() {
        viewModel.submitAiDream()
    }

    private fun startCountdown() {
        // Ticks every 1000 ms for at most 300000 ms; onFinish does nothing, so the timer simply
        // stops after five minutes.
        countDownTimer = object : CountDownTimer(300000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val activity = this@CameraTaskDisplayActivity
                if (activity.isActivityGone()) {
                    cancel()
                }
                val draftVal = draft ?: return
                // The edit-time check is only made while the draft's submitState is 1.
                if (draftVal.submitState == 1) {
                    val loadedDraft = viewModel.getLoadedDraft().value ?: return
                    val editTime = loadedDraft.editTime
                    // Once the loaded draft's edit time is over five minutes old, the cancel link
                    // is revealed and the timer stops itself.
                    if (System.currentTimeMillis() - editTime > 300000) {
                        binding.tvCancel.visibility = View.VISIBLE
                        cancel()
                    }
                }
            }

            override fun onFinish() {
            }

        }.start()
    }

    private fun hideOverlay() {
        binding.flLoading.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEnhanceEvent(taskState: ProjectItem?) {
        // If the event is null and the project has no AI draft, both ids are null and still count
        // as equal.
        val tId = taskState?.taskId
        val taskId = project?.aiDreamDraft?.taskId

        // Only an event for this project's AI task re-reads its state.
        if (tId == taskId) {
            viewModel.dealTaskState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateProjectEvent(event: TypedTimestamp?) {
        // A null event against a null draft likewise matches, because both values are null.
        val pt = event?.timestamp
        // The event's timestamp is compared with the draft id, and only a match re-reads the state.
        if (pt != draft?.id) return
        viewModel.dealTaskState()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The timer is cancelled here because its ticks touch the binding.
        countDownTimer?.cancel()
        countDownTimer = null
        // Resets the poll interval that showFailedState changes through setPollIntervalForMode.
        PollingDispatcher.setLongPollInterval()
    }

    private fun getCurrentItemRect(): RectF? {
        // The first child of a ViewPager2 is its internal RecyclerView, and the current page's
        // view is looked up through that RecyclerView's layout manager.
        val rect = if (binding.viewPager2.getChildAt(0) is RecyclerView) {
            val recyclerView = binding.viewPager2.getChildAt(0) as RecyclerView
            val layoutManager = recyclerView.layoutManager ?: return null // 获取 LayoutManager
            val view = layoutManager.findViewByPosition(binding.viewPager2.currentItem)
            // This returns null when the current page is not laid out yet; in that case the save
            // and share clicks do nothing.
            if (view == null) return null

            val currentViewHolder = recyclerView.getChildViewHolder(view)
            if (currentViewHolder is CameraTaskDisplayAdapter.ViewHolder) {
                (currentViewHolder as CameraTaskDisplayAdapter.ViewHolder).getHighlightRect()
            } else {
                null
            }
        } else {
            null
        }
        return rect
    }

    private fun setupViews() {
        // Only the back button is wired here; the other buttons get their listeners when their
        // state is shown.
        binding.ivIconBack.setOnClickListener(clickListener)
        scheduleDisplaySize()
    }

    // 布局完成后再测量显示尺寸
    private fun scheduleDisplaySize() {
        binding.flDisplay.post {
            calculateDisplaySize(this)
        }
    }

    private fun calculateDisplaySize(activity: CameraTaskDisplayActivity) {
        // maxH and maxW are the display frame's size minus fixed 182dp and 32dp reserves, read
        // after layout through the post in scheduleDisplaySize.
        val maxH = (activity.binding.flDisplay.height - DensityUtil.dp2px(182f)).toFloat()
        val maxW = activity.binding.flDisplay.width.toFloat() - DensityUtil.dp2px(32f)
        val margin = DensityUtil.dp2px(20f).toFloat()
        // 按 3:4 比例（含边距）适配可用区域
        val fitWidth = (maxH * 3 + margin) * maxH / (maxH * 4)
        val maxHeight = if (fitWidth > maxW) {
            (4 * maxW - margin) * maxW / (3 * maxW)
        } else {
            maxH
        }
        val maxWidth = if (fitWidth > maxW) {
            maxW
        } else {
            fitWidth
        }
        var layoutParams = activity.binding.rlContent.layoutParams
        layoutParams.width = maxWidth.toInt()
        layoutParams.height = maxHeight.toInt()
        activity.binding.rlContent.layoutParams = layoutParams

        var layoutParams2 = activity.binding.flDisplay.layoutParams
        layoutParams2.width = (maxWidth - margin).toInt()
        // The inner frame is the content width minus the margin, with a 3:4 height. Taking the
        // 500-wide case: 480 wide and 480/0.75=640 high.
        layoutParams2.height = (layoutParams2.width / 0.75f).toInt()

        activity.imageWidth = layoutParams2.width
        activity.imageHeight = layoutParams2.height

        activity.binding.flDisplay.layoutParams = layoutParams2
        Log.e("qwe123456", "initDisplaySize: $maxWidth  $maxHeight  ${maxWidth / maxHeight}")

        // The ready flag is set before tryStartRender, which checks it first.
        activity.displaySizeReady = true
        activity.tryStartRender()
    }

    // 数据（loadData）与显示尺寸（calculateDisplaySize）都就绪后才调用 setProject，
    // 通过 dataSubmitted 保证只调用一次
    private fun tryStartRender() {
        if (!displaySizeReady) return
        if (dataSubmitted) return

        val draft = draft ?: return
        val project = project ?: return

        // The flag is set before setProject, so any later call from the other path returns early.
        dataSubmitted = true
        viewModel.setProject(draft, project)
    }

    private fun loadData() {
        // A missing extra gives -1, which is passed to both lookups as is.
        val draftId = intent.getLongExtra("intent_data_project_id", -1)

        lifecycleScope.launch {
            draft = CameraProjectManager.getInstance().getDraftById(draftId)
            project = CameraProjectManager.getInstance().getProjectById(draftId)
            if (draft == null || project == null) {
                // finish() does not stop this coroutine; tryStartRender then returns at its null
                // checks, so setProject is never called.
                finish()
            }

            tryStartRender()

        }
    }

    private fun observeViewModel() {
        // Only these five values change the UI; any other value is ignored. State 1 plays an
        // animation that ends by setting -1.
        viewModel.getDisplayState().observe(this) { stateStatus ->
            when (stateStatus) {
                // 完成态 -1
                -1 -> showDoneState()
                1 -> showFinishAnim()
                0 -> showFailedState()
                -2 -> showInProgressState()
                -3 -> showViolationState()
            }
        }

        viewModel.getRetryEvent().observe(this) {
            // A retry event shows the failed state again, which re-shows the overlay if it was
            // hidden.
            showFailedState()
        }

        viewModel.getImagePath().observe(this) {
            // initViewPager sets an empty path, which hides the single image once the pager shows
            // the drafts.
            if (TextUtils.isEmpty(it)) {
                binding.ivDisplay.visibility = View.INVISIBLE
            } else {
                binding.ivDisplay.visibility = View.VISIBLE
                Glide.with(binding.ivDisplay).load(it).into(binding.ivDisplay)
            }
        }
        viewModel.getCameraId().observe(this) {
            // The camera is looked up by id in the shared ArtworkViewModel2 list; if that list is
            // not loaded or has no match, the thumbnail and title stay unchanged.
            val camera = ArtworkViewModel2.getInstance().dimenCameraBeans.value?.find { c -> it == c.cameraId }
            if (camera != null) {
                Glide.with(binding.ivCameraStyle).load(camera.thumbAssetPath).into(binding.ivCameraStyle)
                camera.nameDict?.let { language ->
                    binding.tvTitleMessage.text = getString(R.string.dimen_camera_desc).format(
                        language.getName(getString(R.string.language_key))
                    )
                }
            }
        }
        viewModel.getPendingCount().observe(this) {
            if (it > 0) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        viewModel.getCancelResult().observe(this) {
            if (it) {
                finish()
            } else {
                ToastUtils.showToast(getString(R.string.AI_painting_is_already_in_progress))
            }
        }
        VipViewModel.getInstance().vipStatus.observe(this) { isVip ->
            val adapter = binding.viewPager2.adapter
            // Only acts once initViewPager has set the adapter, so a VIP change then refreshes
            // every page.
            if (adapter is CameraTaskDisplayAdapter) {
                adapter.refreshAll()
            }
        }
    }

    private fun showFinishAnim() {
        binding.clErrorNav.visibility = View.INVISIBLE
        binding.clSaveNav.visibility = View.VISIBLE
        binding.clViolationNav.visibility = View.INVISIBLE
        binding.cameraWaitingLineView.visibility = View.GONE

        // While the animation plays, the buttons show their disabled icons and get no listeners.
        binding.ivBtnDelete.setImageResource(R.drawable.finish_icon_delete_unable)
        binding.ivBtnSave.setImageResource(R.drawable.finished_icon_save_unable)
        binding.ivBtnShare.setImageResource(R.drawable.finish_icon_share_unable)

        val path = "${filesDir.path}/pag/camera.png"
        // Without the animation asset, the code goes straight to the done state.
        if (!File(path).exists()) {
            viewModel.setDisplayState(-1)
            return
        }
        val file = PAGFile.Load(path)
        project?.getTaskSaveSrcPath()?.let {
            // Image slot 0 gets the task result and slot 1 gets the draft's updated image, each
            // only if its path is not null.
            file.replaceImage(0, PAGImage.FromPath(it))
        }
        draft?.updateImagePath?.let {
            file.replaceImage(1, PAGImage.FromPath(it))
        }
        // Any PAGView from an earlier run is removed first, so only one animation view sits in the
        // frame.
        pagView?.let { binding.flDisplay.removeView(it) }
        val pageView = PAGView(this)
        pagView = pageView

        binding.flDisplay.addView(pageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        pageView.setComposition(file)
        pageView.setRepeatCount(1)
        pageView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView?) {
                lifecycleScope.launch {
                    // After one second the result image is placed under the animation. After nine
                    // seconds in total, the done state is forced if the end or cancel callbacks
                    // have not already set it.
                    delay(1000)
                    project?.getTaskSaveSrcPath()?.let {
                        viewModel.getImagePath().value = it
                    }
                    delay(8000)
                    if (viewModel.getDisplayState().value != -1) {
                        viewModel.setDisplayState(-1)
                        binding.flDisplay.removeView(pageView)
                    }
                }
            }

            override fun onAnimationEnd(pagView: PAGView?) {
                lifecycleScope.launch {
                    viewModel.setDisplayState(-1)
                    binding.flDisplay.removeView(pageView)
                }
            }

            override fun onAnimationCancel(pagView: PAGView?) {
                lifecycleScope.launch {
                    viewModel.setDisplayState(-1)
                    binding.flDisplay.removeView(pageView)
                }
            }

            override fun onAnimationRepeat(pagView: PAGView?) {

            }

            override fun onAnimationUpdate(pagView: PAGView?) {

            }

        })
        pageView.play()

        // The overlay is hidden while the animation plays.
        hideOverlay()
    }

    private fun showDoneState() {
        binding.clErrorNav.visibility = View.INVISIBLE
        binding.clSaveNav.visibility = View.VISIBLE
        binding.clViolationNav.visibility = View.INVISIBLE
        binding.cameraWaitingLineView.visibility = View.GONE

        binding.ivBtnDelete.setImageResource(R.drawable.finish_icon_delete_able)
        binding.ivBtnSave.setImageResource(R.drawable.finished_icon_save)
        binding.ivBtnShare.setImageResource(R.drawable.finish_icon_share)

        // The result image is loaded directly, and then initViewPager builds the pager over the
        // pending drafts.
        project?.let {
            Glide.with(binding.ivDisplay)
                .load(it.getTaskSaveSrcPath())
                .into(binding.ivDisplay)
        }
        binding.ivBtnDelete.setOnClickListener(clickListener)
        binding.ivBtnSave.setOnClickListener(clickListener)
        binding.ivBtnShare.setOnClickListener(clickListener)
        binding.tvBtnDelete.setOnClickListener(clickListener)
        binding.tvBtnSave.setOnClickListener(clickListener)
        binding.tvBtnShare.setOnClickListener(clickListener)

        hideOverlay()
        initViewPager()
    }

    private fun initViewPager() {
        lifecycleScope.launch {
            // The adapter gets the measured image size, so the pages match the frame sized in
            // calculateDisplaySize.
            val list = CameraProjectManager.getInstance().getPendingDrafts()

            binding.viewPager2.adapter = CameraTaskDisplayAdapter(this@CameraTaskDisplayActivity, list, imageWidth, imageHeight)
            binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Selecting a page makes that draft current in the view model and starts the
                    // finish animation on its holder.
                    viewModel.setDraft(list[position])
                    refreshCurrentHolder()
                }
            })
            viewModel.getImagePath().value = ""
            // The pager jumps without animation to the loaded draft's page; if that draft is not
            // in the list, it stays on page 0.
            viewModel.getLoadedDraft().value?.also { currentDraft ->
                val index = list.indexOfFirst { it.id == currentDraft.id }

                if (index != -1) {
                    binding.viewPager2.setCurrentItem(index, false)
                }
            }
        }
    }

    private fun showViolationState() {
        binding.clErrorNav.visibility = View.INVISIBLE
        binding.clSaveNav.visibility = View.INVISIBLE
        binding.clViolationNav.visibility = View.VISIBLE
        binding.cameraWaitingLineView.visibility = View.GONE

        binding.ivDisplay.visibility = View.INVISIBLE
        pagView?.let { binding.flDisplay.removeView(it) }
        draft?.let {
            // A taskState of 3 selects the second violation message, and every other state selects
            // the first.
            if (it.taskState == 3) {
                binding.tvViolationMessage.text = getString(R.string.activity_camera_task_display_violation2)
            } else {
                binding.tvViolationMessage.text = getString(R.string.activity_camera_task_display_violation1)
            }
        }

        binding.flDisplay.setBackgroundColor(Color.parseColor("#303038"))

        binding.ivViolation.visibility = View.VISIBLE
        binding.tvReTakePhoto.setOnClickListener(clickListener)

        // Cancelling the countdown and clearing timerStarted lets a later failed state start a
        // fresh countdown.
        countDownTimer?.cancel()
        countDownTimer = null
        timerStarted = false

        hideOverlay()
    }

    private fun showFailedState() {
        binding.clErrorNav.visibility = View.INVISIBLE
        binding.clSaveNav.visibility = View.VISIBLE
        binding.clViolationNav.visibility = View.INVISIBLE

        binding.ivBtnDelete.setImageResource(R.drawable.finish_icon_delete_unable)
        binding.ivBtnSave.setImageResource(R.drawable.finished_icon_save_unable)
        binding.ivBtnShare.setImageResource(R.drawable.finish_icon_share_unable)

        // The overlay shows the cancel link right away or starts the countdown, depending on the
        // loaded draft's edit time.
        showCancelOverlay()
        project?.aiDreamDraft?.let {
            // The poll interval depends on whether the task is a ComfyUI task; onDestroy resets it
            // to the long interval.
            PollingDispatcher.setPollIntervalForMode(it.isComfyUITask())
        }
    }

    private fun showInProgressState() {
        // This state shows clErrorNav and wires its redraw and save-source buttons.
        binding.clErrorNav.visibility = View.VISIBLE
        binding.clSaveNav.visibility = View.INVISIBLE
        binding.clViolationNav.visibility = View.INVISIBLE
        binding.cameraWaitingLineView.visibility = View.GONE

        binding.tvRedraw.setOnClickListener(clickListener)
        binding.tvSaveSrc.setOnClickListener(clickListener)

        // Stops any countdown left over from a failed state.
        countDownTimer?.cancel()
        countDownTimer = null
        timerStarted = false

        hideOverlay()
    }

    @SuppressLint("SetTextI18n")
    private fun showCancelOverlay() {
        showOverlay()
    }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        // Gives the base class the same provider this activity uses for its view model.
        return viewModelLazy
    }

    private fun refreshCurrentHolder() {
        // The loop scans the laid-out children of the internal RecyclerView, stops at the first
        // holder bound to the current page, and plays its finish animation.
        if (binding.viewPager2.getChildAt(0) is RecyclerView) {
            val recyclerView = binding.viewPager2.getChildAt(0) as RecyclerView
            val layoutManager = recyclerView.layoutManager ?: return // 获取 LayoutManager

            // itemCount can be larger than the number of laid-out children; getChildAt then
            // returns null and those slots are skipped.
            val itemCount = binding.viewPager2.adapter?.itemCount ?: 0
            for (i in 0..<itemCount) {
                val view = layoutManager.getChildAt(i)
                if (view == null) continue
                val currentViewHolder = recyclerView.getChildViewHolder(view)
                if (currentViewHolder is CameraTaskDisplayAdapter.ViewHolder) {
                    if ((currentViewHolder as CameraTaskDisplayAdapter.ViewHolder).absoluteAdapterPosition == binding.viewPager2.currentItem) {
                        currentViewHolder.showFinishAnim(binding.viewPager2.currentItem)
                        break
                    }
                }
            }
        }
    }

    /**
     * One listener is shared by every button and dispatches on the clicked view's identity.
     */
    private val clickListener = View.OnClickListener { view ->
        onClickListener(this, view)
    }

    private fun onClickListener(activity: CameraTaskDisplayActivity, view: View) {
        // Clicks that come too quickly after the last one are dropped, so actions such as save or
        // delete do not run twice.
        if (ClickUtil.isFastClick()) return

        when (view) {
            activity.binding.ivIconBack -> activity.onBackPressed()
            activity.binding.ivBtnDelete, activity.binding.tvBtnDelete -> activity.viewModel.onDeleteProject(activity)
            // If there is no current page rect, the return exits onClickListener and nothing is
            // saved or shared.
            activity.binding.ivBtnSave, activity.binding.tvBtnSave -> activity.viewModel.saveAiDreamPicChecked(activity, activity.imageHeight, activity.getCurrentItemRect() ?: return)
            activity.binding.ivBtnShare, activity.binding.tvBtnShare -> activity.viewModel.shareAiDreamPicChecked(activity, activity.imageHeight, activity.getCurrentItemRect() ?: return)
            activity.binding.tvRedraw -> activity.viewModel.submitDraft(activity)
            activity.binding.tvSaveSrc -> activity.viewModel.saveToGallery()
            activity.binding.tvReTakePhoto -> {
                // Retaking opens the camera screen and closes this one.
                activity.startActivity(Intent(activity, DimenCameraActivity::class.java))
                activity.finish()
            }
        }
    }

    /**
     * The provider is scoped to this activity and is created on first use.
     */
    private val viewModelLazy = Lazy { ViewModelProvider(this) }
}
