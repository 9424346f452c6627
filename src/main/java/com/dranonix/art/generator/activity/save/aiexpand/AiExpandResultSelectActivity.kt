/*
 * Shows the results of one or two image-expansion projects and lets the user switch between them,
 * hold a button to compare a result with its source image, save the selected result to the
 * gallery, copy task ids, or go back to the editor. onCreate reads the project id list from the
 * intent, builds the views, attaches observers and click handlers, then switches the task poller
 * to fast polling and registers for EventBus events. A step posted to the background view sizes
 * the result views and picks the first selected project. Poller and EventBus events call
 * refreshProject, which pokes two trigger LiveData values; their observers reload project state
 * from AiExpandProjectManager and redraw thumbnails, spinners and the main result area. Saving
 * either renders a compliance-processed bitmap off the main thread or hands the file to an async
 * copier, and both report through one shared loading dialog.
 */
package com.dranonix.art.generator.activity.save.aiexpand

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.aiexpand.AiExpandLayoutUtils
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.activity.save.BitmapProcessor
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject
import com.dranonix.art.generator.bean.aiexpand.AiExpandScaleType
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ComplianceWarningDialog
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.LoadingDialog2
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.http.polling.ExpandTaskPoller
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.PreviewOverlayHolder
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.compliance.IComplianceLocalRepo
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.BeforeAfterView
import com.dranonix.art.generator.view.savepage.SavePageHelper
import app.ui.binding.AiExpandResultSelectBinding
import event.AiExpandStatus
import event.ProjectSummary
import app.save.PictureSaver
import app.media.MediaSaver
import app.compliance.AppServices
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewmodel.AiExpandViewModel

/**
 * Acts as the BitmapProcessor for its own strong-compliance save path, so process() is applied to
 * the decoded result before it is written.
 */
class AiExpandResultSelectActivity : BaseDialogActivity(), BitmapProcessor {
    private val viewModelProvider by lazy { ViewModelProvider(this) }
    private val viewModel: AiExpandViewModel by lazy { viewModelProvider[AiExpandViewModel::class.java] }
    /**
     * Read from the intent extra "fromActivity"; only the value 1 lets the back button show the
     * unsaved-result confirmation.
     */
    private var fromActivity = 1
    private val binding: AiExpandResultSelectBinding by lazy {
        AiExpandResultSelectBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Created in layoutResultView once the view sizes are known and null before that, so process()
     * and updateUiForProject skip it until then.
     */
    private var resultView: BeforeAfterView? = null
    /**
     * Ordered ids: index 0 drives the first thumbnail slot and taskStateLive, index 1 the second
     * slot and secondProjectLive. Ids past index 1 only take part in event filtering, task id
     * copying and the back check.
     */
    private val projectIds = mutableListOf<Long>()
    private var resumed = false
    /**
     * Width and height in pixels given to ivResult by layoutResultView, reused there to size and
     * offset the source preview.
     */
    private val resultSize = IntArray(2)
    /**
     * Set when the user taps an enabled save button; after any save attempt, successful or not,
     * the back confirmation no longer appears.
     */
    private var saved = false
    private val complianceChecker: IComplianceLocalRepo = AppServices.getComplianceRepository()
    private val clickListener = View.OnClickListener { v -> onButtonClick(v) }
    private var saveDialog: LoadingDialog2? = null
    /**
     * 0 means no preferred project, in which case the first id in projectIds is selected.
     */
    private var initialProjectId: Long = 0L

    private fun hideResultSpinner() {
        binding.ivLoadingResult.clearAnimation()
        binding.llLoading.visibility = View.INVISIBLE
    }

    /**
     * Spins the loading icon around its own centre, one turn per second with no easing, until
     * hideResultSpinner clears the animation. The same setup is repeated for the two thumbnail
     * slots below.
     */
    private fun startResultSpinner() {
        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.repeatCount = Animation.INFINITE
        rotate.duration = 1000
        rotate.interpolator = LinearInterpolator()
        binding.ivLoadingResult.animation = rotate
        binding.llLoading.visibility = View.VISIBLE
    }

    private fun startDraftSpinner() {
        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.repeatCount = Animation.INFINITE
        rotate.duration = 1000
        rotate.interpolator = LinearInterpolator()
        binding.ivLoading1.animation = rotate
        binding.ivLoading1.visibility = View.VISIBLE
    }

    private fun hideDraftSpinner() {
        binding.ivLoading1.clearAnimation()
        binding.ivLoading1.visibility = View.INVISIBLE
    }

    private fun startSecondSpinner() {
        val rotate = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.repeatCount = Animation.INFINITE
        rotate.duration = 1000
        rotate.interpolator = LinearInterpolator()
        binding.ivLoading2.animation = rotate
        binding.ivLoading2.visibility = View.VISIBLE
    }

    private fun hideSecondSpinner() {
        binding.ivLoading2.clearAnimation()
        binding.ivLoading2.visibility = View.INVISIBLE
    }

    /**
     * The view starts with an empty path and later receives the real image from
     * updateUiForProject; it is given the source preview size while filling its parent ivResult.
     */
    private fun addResultView(layout: ViewGroup, width: Int, height: Int) {
        // 创建前后对比视图
        resultView = BeforeAfterView(this)
        resultView?.loadImagePath(
            "",
            width,
            height,
            SavePageHelper.isComplianceTip(SavePageHelper.getFirstComplianceTipType())
        )
        layout.addView(resultView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // 合规提示置于结果图之上
        binding.rlCompliance.bringToFront()
    }

    /**
     * Must run before initViews, since every later step indexes projectIds.
     */
    private fun readIntentExtras() {
        val intent = intent
        val projectIdList =
            intent.getSerializableExtra("aiExpandProjectIdList")
        fromActivity = intent.getIntExtra("fromActivity", 1)
        initialProjectId = intent.getLongExtra("initialProjectId", 0L)

        // Only a LongArray extra is read, copied in order; a missing extra or one of another type
        // leaves the list empty, which layoutResultView answers with finish().
        projectIds.clear()
        if (projectIdList is LongArray) {
            for (i in projectIdList) {
                projectIds.add(i)
            }
        }

        // 将第一个 isTaskPending 的项目换到第一位
        var unfinishedIndex = 0
        // Finds the first id whose task is still pending and swaps it into index 0. For [A, B]
        // with only B pending, unfinishedIndex becomes 1 and the list becomes [B, A]; if none is
        // pending the index equals the size and nothing moves.
        for (projectId in projectIds) {
            if (AiExpandProjectManager.getInstance().isTaskPending(projectId)) {
                break
            }
            unfinishedIndex++
        }
        if (unfinishedIndex < projectIds.size) {
            val originalFirstId = projectIds[0]
            projectIds[0] = projectIds[unfinishedIndex]
            projectIds[unfinishedIndex] = originalFirstId
        }
    }

    private fun loadFirstDraft() {
        // 加载第一个任务的草稿对象
        AiExpandProjectManager.getInstance().findDraft(projectIds[0])
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.flResult1.setOnClickListener(clickListener)
        binding.flResult2.setOnClickListener(clickListener)
        binding.ivBtnBack.setOnClickListener(clickListener)
        binding.tvBtnSave.setOnClickListener(clickListener)
        binding.tvBtnOneMore.setOnClickListener(clickListener)
        binding.tvCopyTaskId.setOnClickListener(clickListener)
        binding.ivComplianceTip.setOnClickListener(clickListener)

        // Pressing shows the source image and releasing or cancelling returns to the result;
        // returning true keeps the gesture's later events coming to this listener.
        binding.ivBtnShowBefore.setOnTouchListener { v: View?, event: MotionEvent? ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> showPreviewImage()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> showResultImage()
            }
            true
        }
    }

    private fun initViews() {
        binding.tvCopyTaskId.visibility = View.INVISIBLE
        // With a single project the second slot is removed from layout, so the flResult2 click
        // path, which reads projectIds[1], cannot be reached.
        if (projectIds.size < 2) {
            binding.flResult2.visibility = View.GONE
        }

        // Posted so it runs after vResultBg has been measured; its width and height would
        // otherwise still be zero.
        binding.vResultBg.post { this.layoutResultView() }

        TextViewUtil.applyDefaultGradient(binding.tvTitleResultSelect)
        binding.tvTitleResultSelect.invalidate()
        TextViewUtil.applyDefaultGradient(binding.tvGenFailed)
        binding.tvGenFailed.invalidate()
        TextViewUtil.applyDefaultGradient(binding.tvLoading)
        binding.tvLoading.invalidate()

        if (projectIds.isNotEmpty()) {
            val projectId = projectIds[0]
            // Assumes a draft exists for the first id; the non-null assertion throws otherwise.
            val draft = AiExpandProjectManager.getInstance().findDraft(projectId)!!
            // Picks the parameter label from the first project's draft: 0 shows the ratio, 1 the
            // scale type, 2 the fixed text "Free"; any other value leaves the label untouched.
            when (draft.expandType) {
                0 -> binding.tvExpandParam.text =
                    RatioHelper.descOfRatioTypeCodeSplitByColon(draft.ratioTypeCode)

                1 -> binding.tvExpandParam.text = AiExpandScaleType.descOf(draft.scaleTypeCode)
                2 -> binding.tvExpandParam.text = "Free"
            }
        }

        loadFirstDraft()
    }

    private fun layoutResultView() {
        val defaultWidth = binding.vResultBg.width
        // Keeps 20dp of the background height free below the result.
        val defaultHeight = binding.vResultBg.height - DensityUtils.dpToPx(20f)
        val projectId = projectIds[0]
        // 获取结果图大小
        val resultImgSize =
            AiExpandLayoutUtils.getExpandViewportSize(
                defaultWidth,
                defaultHeight,
                projectId
            )
        // 重置前后对比图的大小位置
        val resultLayoutParams = binding.ivResult.getLayoutParams()
        // AiExpandLayoutUtils fits the expanded image into the available box; that size becomes
        // ivResult's size and is stored in resultSize.
        resultLayoutParams.width = resultImgSize.width.toInt()
        resultLayoutParams.height = resultImgSize.height.toInt()
        binding.ivResult.layoutParams = resultLayoutParams
        resultSize[0] = resultLayoutParams.width
        resultSize[1] = resultLayoutParams.height

        // 重置原图预览大小位置
        val draftNormalizedRect =
            AiExpandLayoutUtils.getDraftNormalizedRect(projectId)
        // The draft's normalized rect marks where the original image sits inside the expanded one,
        // as fractions of the result size.
        val srcImgLayoutParams = binding.ivSrcImage.layoutParams as ViewGroup.MarginLayoutParams
        // Scales those fractions to pixels. With an 800x600 result and a rect of left 0.25, top
        // 0.1, width 0.5, height 0.8, the preview is 400x480.
        srcImgLayoutParams.width = (resultSize[0] * draftNormalizedRect.width()).toInt()
        srcImgLayoutParams.height = (resultSize[1] * draftNormalizedRect.height()).toInt()
        binding.ivSrcImage.layoutParams = srcImgLayoutParams
        binding.ivSrcImage.translationX = resultSize[0] * draftNormalizedRect.left
        // Adds half of the horizontal gap because ivResult is centred; with defaultWidth 1000 in
        // the example above, translationX is 200 + 100 = 300.
        binding.ivSrcImage.translationX += (defaultWidth - resultSize[0]) / 2.0f
        binding.ivSrcImage.translationY = resultSize[1] * draftNormalizedRect.top
        // Vertical centring uses the full background height minus the preview's bottom margin, not
        // the height reduced by 20dp.
        binding.ivSrcImage.translationY += ((binding.vResultBg.height -
                resultSize[1]) - srcImgLayoutParams.bottomMargin) / 2.0f


        // The comparison view is sized to the source preview rectangle rather than to the full
        // result size.
        addResultView(
            binding.ivResult,
            srcImgLayoutParams.width,
            srcImgLayoutParams.height
        )
        if (projectIds.isEmpty()) {
            finish()
        } else {
            // 优先展示传进来的 initialProjectId
            if (initialProjectId != 0L) {
                // An initial id that does not load leaves nothing selected, so the main area keeps
                // its layout until a thumbnail is tapped.
                val initialProject = getProject(initialProjectId)
                if (initialProject != null) {
                    viewModel.selectedProjectLiveData.value = initialProject
                }
            } else {
                // fallback：展示第一个任务
                viewModel.selectedProjectLiveData.value =
                    AiExpandProjectManager.getInstance().loadProjectById(projectId)
            }
        }
    }

    private fun observeViewModel() {
        // The task-state observers below compare against selectedProjectLiveData.value, which is
        // still null until the posted layout step selects a project.
        viewModel.selectedProjectLiveData.observe(this) { item ->
            this.updateUiForProject(
                item!!
            )
            // Highlights the frame of whichever slot holds the selected project; any id other than
            // the first counts as the second slot.
            if (item.id == projectIds[0]) {
                binding.edgeSelect1.visibility = View.VISIBLE
                binding.edgeSelect2.visibility = View.INVISIBLE
            } else {
                binding.edgeSelect1.visibility = View.INVISIBLE
                binding.edgeSelect2.visibility = View.VISIBLE
            }
            // isSelected doubles as the save button's enabled flag, read by onButtonClick; it is
            // on only while the selected project's taskState is 0.
            binding.tvBtnSave.isSelected = item.taskState == 0
        }
        // The Boolean value is only a trigger: each emission reloads the first project from the
        // manager, redraws its thumbnail slot and, if it is the selected one, the main result
        // area.
        viewModel.taskStateLive.observe(this) {
            val project: AiExpandProject =
                AiExpandProjectManager.getInstance().loadProjectById(projectIds[0])
            val draft: AiExpandDraft =
                AiExpandProjectManager.getInstance().findDraft(projectIds[0])!!
            // State 0 loads the draft thumbnail, 1 shows the spinner, 2 and 3 show the problem
            // icon; any other state leaves the slot as it was.
            when (project.taskState) {
                0 -> {
                    Glide.with(binding.ivThumb1).load(draft.getThumbPath())
                        .placeholder(R.drawable.dream_style_placeholder)
                        .into(binding.ivThumb1)
                    binding.ivThumb1.visibility = View.VISIBLE
                    binding.ivProblem1.visibility = View.INVISIBLE
                    hideDraftSpinner()
                }

                1 -> {
                    binding.ivThumb1.visibility = View.INVISIBLE
                    binding.ivProblem1.visibility = View.INVISIBLE
                    startDraftSpinner()
                }

                2, 3 -> {
                    binding.ivThumb1.visibility = View.INVISIBLE
                    binding.ivProblem1.visibility = View.VISIBLE
                    hideDraftSpinner()
                }
            }
            if (viewModel.selectedProjectLiveData.value?.id == project.id) {
                updateUiForProject(project)
                binding.tvBtnSave.isSelected = project.taskState == 0
            }
        }
        // Same handling for the second slot; it does nothing when there is only one project or the
        // project does not load.
        viewModel.secondProjectLive.observe(this) {
            if (projectIds.size <= 1) {
                return@observe
            }
            val project: AiExpandProject = AiExpandProjectManager
                .getInstance()
                .loadProjectById(projectIds[1]) ?: return@observe
            val draft: AiExpandDraft = AiExpandProjectManager
                .getInstance()
                .findDraft(project.id)!!
            when (project.taskState) {
                0 -> {
                    Glide.with(binding.ivThumb2).load(draft.getThumbPath())
                        .placeholder(R.drawable.dream_style_placeholder)
                        .into(binding.ivThumb2)
                    binding.ivThumb2.visibility = View.VISIBLE
                    binding.ivProblem2.visibility = View.INVISIBLE
                    hideSecondSpinner()
                }

                1 -> {
                    binding.ivThumb2.visibility = View.INVISIBLE
                    binding.ivProblem2.visibility = View.INVISIBLE
                    startSecondSpinner()
                }

                2, 3 -> {
                    binding.ivThumb2.visibility = View.INVISIBLE
                    binding.ivProblem2.visibility = View.VISIBLE
                    hideSecondSpinner()
                }
            }
            if (viewModel.selectedProjectLiveData.value?.id == project.id) {
                updateUiForProject(project)
                binding.tvBtnSave.isSelected = project.taskState == 0
            }
        }

        // 立即更新数据
        viewModel.taskStateLive.value = true
        viewModel.secondProjectLive.value = true

        // Re-evaluates the compliance overlay whenever the watermark setting changes; the
        // callback's value is ignored and the current state is read again.
        complianceChecker.observeComplianceWmEnableState(this) { enabled ->
            updateComplianceVisibility()
        }
    }

    /**
     * Handles every view registered in setupListeners, matched by identity.
     */
    private fun onButtonClick(v: View?) {
        if (v === binding.flResult1) {
            viewModel.selectedProjectLiveData.value =
                AiExpandProjectManager.getInstance().loadProjectById(projectIds[0])
        } else if (v === binding.flResult2) {
            viewModel.selectedProjectLiveData.value =
                AiExpandProjectManager.getInstance().loadProjectById(projectIds[1])
        } else if (v === binding.ivBtnBack) {
            onBackPressed()
        } else if (v === binding.tvBtnSave) {
            // Saves only when the selected project has finished, per the selected observer; the
            // flag is set before the save starts.
            if (binding.tvBtnSave.isSelected) {
                saved = true
                saveToAlbum()
            }
        } else if (v === binding.tvBtnOneMore) {
            openEditor()
        } else if (v === binding.tvCopyTaskId) {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE)

            if (clipboard is ClipboardManager) {
                // Builds one line per project, each ending in a newline; two drafts with task ids
                // t1 and t2 give "t1\nt2\n".
                var taskIdList = ""
                for (projectId in projectIds) {
                    val draft = AiExpandProjectManager.getInstance().findDraft(projectId)!!
                    taskIdList += draft.taskId
                    taskIdList += "\n"
                }

                val clip = ClipData.newPlainText("Label", taskIdList)
                clipboard.setPrimaryClip(clip)
                ToastUtils.showDebugToast("TaskId已复制: $taskIdList")
            }
        } else if (v === binding.ivComplianceTip) {
            // Ignores repeated taps in quick succession so only one warning dialog opens.
            if (ClickUtils.isFastClick()) return
            ComplianceWarningDialog(this).show()
        }
    }

    private fun getProject(projectId: Long): AiExpandProject? =
        AiExpandProjectManager.getInstance().loadProjectById(projectId)


    /**
     * Visible only when the first compliance tip type calls for a tip and the watermark is
     * enabled.
     */
    private fun updateComplianceVisibility() {
        binding.rlCompliance.visibility =
            if (SavePageHelper.isComplianceTip(SavePageHelper.getFirstComplianceTipType()) && complianceChecker.isWatermarkEnabled
            ) View.VISIBLE else View.GONE
    }

    /**
     * Saves the currently selected project's expanded image; returns before showing the dialog
     * when the project has no image path.
     */
    private fun saveToAlbum() {
        val project = viewModel.selectedProjectLiveData.value!!
        val expandImgPath = project.getExpandImgPath()
        if (TextUtils.isEmpty(expandImgPath)) {
            return
        }
        getOrCreateSaveDialog()?.show()
        // With the strong tip type the image is decoded and passed through process() so the saved
        // file carries the compliance processing; otherwise the file is copied as is.
        if (SavePageHelper.isStrongComplianceTip(SavePageHelper.getFirstComplianceTipType())) {
            lifecycleScope.launch {
                // Decoding, processing and writing run on the IO dispatcher; the dialog result is
                // then shown back on the lifecycle scope's main thread.
                val isSaved = withContext(Dispatchers.IO) {
                    val bitmap = BitmapUtil.loadBitmap(
                        expandImgPath,
                        3000f, false, false
                    )
                    // The file name is the DCIM directory plus a fixed prefix and the current time
                    // in milliseconds, so repeated saves get distinct names.
                    val path: String =
                        (AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-"
                                + System.currentTimeMillis()) + ".png"
                    var isSaved2 = false
                    if (BitmapUtil.isValidBitmap(bitmap)) {
                        val processedBitmap: Bitmap = process(bitmap)
                        // The source bitmap is released only when process() returned a different
                        // bitmap; otherwise it is the same object that is about to be written.
                        if (bitmap != processedBitmap) {
                            BitmapUtil.recycleSafely(bitmap)
                            bitmap.recycle()
                        }
                        isSaved2 =
                            MediaSaver.saveBitmap(
                                processedBitmap,
                                path,
                                listOf(ProjectTaskHelper.buildExpandProjectMeta(project)!!)
                            )
                        // The processed bitmap is released after writing, whether the write
                        // succeeded or not.
                        BitmapUtil.recycleSafely(processedBitmap)
                    } else {
                        BitmapUtil.recycleSafely(bitmap)
                    }
                    return@withContext isSaved2
                }
                getOrCreateSaveDialog()?.showSaveResult(isSaved)
            }
        } else {
            // The callback reports success to the same dialog as the coroutine path.
            PictureSaver.saveFileAsync(
                expandImgPath,
                AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + System
                    .currentTimeMillis() + ".png",
                listOf(ProjectTaskHelper.buildExpandProjectMeta(project)!!), false
            ) { success: Boolean ->
                this.onSaveFinished(success)
            }
        }
    }

    private fun onSaveFinished(isSuccess: Boolean) {
        getOrCreateSaveDialog()?.showSaveResult(isSuccess)
    }

    private fun showResultImage() {
        binding.ivSrcImage.visibility = View.INVISIBLE
        binding.ivResult.visibility = View.VISIBLE
    }

    /**
     * Set when the user confirms leaving in confirmExit, so the following finish is not held up by
     * the check in onBackPressed.
     */
    private var exitConfirmed = false

    /**
     * Cancel only closes the dialog and keeps the page open.
     */
    private fun confirmExit() {
        val dialog = ConfirmDialog(
            this,
            getString(R.string.ai_expand_didnt_save_confirm_mes),
            getString(R.string.No),
            getString(R.string.generator_new_return_confirm)
        )
        dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() {
                exitConfirmed = true
                finish()
            }

            override fun onCancel() {}
        })
        dialog.show()
    }

    private fun showPreviewImage() {
        binding.ivSrcImage.visibility = View.VISIBLE
        binding.ivResult.visibility = View.INVISIBLE
    }

    /**
     * Ignores objects for which isProject() is false. State 0 loads the expanded image into the
     * comparison view at ivResult's laid-out size and the source image into the preview; state 1
     * shows the spinner; 2 and 3 show the failure layout.
     */
    private fun updateUiForProject(project: AiExpandProject) {
        if (!project.isProject()) {
            return
        }

        when (project.taskState) {
            0 -> {
                resultView?.loadImagePath(
                    project.getExpandImgPath(),
                    binding.ivResult.getLayoutParams().width,
                    binding.ivResult.getLayoutParams().height,
                    SavePageHelper.isComplianceTip(SavePageHelper.getFirstComplianceTipType())
                )
                Glide.with(binding.ivSrcImage).load(project.srcImagePath)
                    .placeholder(R.drawable.dream_style_placeholder).into(binding.ivSrcImage)
                binding.ivResult.visibility = View.VISIBLE
                binding.llGenFailed.visibility = View.INVISIBLE
                hideResultSpinner()
            }

            1 -> {
                binding.ivResult.visibility = View.INVISIBLE
                binding.llGenFailed.visibility = View.INVISIBLE
                startResultSpinner()
            }

            2, 3 -> {
                binding.ivResult.visibility = View.INVISIBLE
                binding.llGenFailed.visibility = View.VISIBLE
                hideResultSpinner()
            }
        }
    }

    /**
     * Called from both EventBus handlers. Pokes the trigger for the slot holding the id, then, if
     * it is the selected project, reloads it so the selected observer redraws the main area.
     * Expects a selection to exist, which the posted layout step provides.
     */
    fun refreshProject(projectId: Long) {
        val index = projectIds.indexOf(projectId)
        if (index == 0) {
            viewModel.taskStateLive.value = true
        } else if (index == 1) {
            viewModel.secondProjectLive.value = true
        }
        if (projectId == viewModel.selectedProjectLiveData.value!!.id) {
            val project = AiExpandProjectManager.getInstance().loadProjectById(projectId)
            viewModel.selectedProjectLiveData.value = project
        }
    }

    /**
     * Returns the input unchanged until the comparison view exists and has a positive width, so
     * nothing is processed before layout.
     */
    override fun process(srcBitmap: Bitmap): Bitmap {
        var targetBmp = srcBitmap
        if (resultView != null) {
            val processedWidth = resultView!!.width
            if (processedWidth <= 0) {
                return targetBmp
            }

            srcBitmap.width
            // Falls back to the input bitmap when SavePageHelper returns null.
            targetBmp = SavePageHelper.processBitmap(targetBmp) ?: targetBmp
        }
        return targetBmp
    }


    /**
     * Built lazily and dropped on dismiss, so one save reuses the same dialog for show and result
     * while a save after a dismissal gets a fresh one.
     */
    private fun getOrCreateSaveDialog(): LoadingDialog2? {
        if (saveDialog == null) {
            saveDialog = LoadingDialog2(this, object : LoadingDialog2.Listener {
                override fun onDismiss() {
                    saveDialog = null
                }

                override fun onCancel() {
                }
            })
        }
        return saveDialog
    }

    /**
     * Order matters: the intent is read before views use projectIds, and observers are attached
     * before listeners so the trigger values set in observeViewModel draw both slots first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        readIntentExtras()
        initViews()
        observeViewModel()
        setupListeners()
        // Fast polling holds while this page is open and is reset to slow polling in onDestroy.
        ExpandTaskPoller.getInstance().useFastPolling()
        // Pairs with the unregistration in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases bitmaps held by the comparison view, if it was ever created.
        resultView?.recycleBitmaps()
        ExpandTaskPoller.getInstance().useSlowPolling()
        EventBus.getDefault().unregister(this)
        PreviewOverlayHolder.clear()
    }

    /**
     * The event's timestamp is used as the project id. Only ids on this page are handled, and a
     * refresh happens when the task succeeded or has a result image; the nested checks only add
     * log lines.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnhanceEvent(event: ProjectSummary?) {
        if (event != null) {
            // 筛除不在本页面的任务
            if (!projectIds.contains(event.timestamp)) {
                return
            }

            if (AiExpandProjectManager.getInstance().isTaskSucceeded(event.timestamp)) {
                refreshProject(event.timestamp)
            } else if (AiExpandProjectManager.getInstance().hasResultImage(event.timestamp)) {
                if (AiExpandProjectManager.getInstance().isTaskPending(event.timestamp)) {
                    Log.e(
                        this.logTag, "onReceiveEnhanceEvent: 扩图完成"
                    )
                } else if (AiExpandProjectManager.getInstance().isIllegalResult(event.timestamp)) {
                    Log.e(
                        this.logTag, "onReceiveEnhanceEvent: 扩图违规了"
                    )
                }
                refreshProject(event.timestamp)
            }
        }
    }

    /**
     * Polling updates for drafts on this page trigger a refresh, except drafts that have no task
     * id yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiExpandPollingEvent(event: AiExpandStatus?) {
        if (event != null) {
            val draft = event.draft
            // 筛除不在本页面的任务
            if (!projectIds.contains(draft.id)) {
                return
            }
            if (TextUtils.isEmpty(draft.taskId)) {
                return
            }
            refreshProject(draft.id)
        }
    }

    /**
     * Tag used by the log lines in onEnhanceEvent.
     */
    private val logTag = "AiExpandResultSelect"

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Shows the confirmation only when nothing was saved, the exit was not already confirmed, the
     * page came with fromActivity 1 and the loop's flag stays true; otherwise it leaves normally.
     */
    override fun onBackPressed() {
        var hasUnfinished = true
        for (projectId in this.projectIds) {
            val aiExpandProject =
                AiExpandProjectManager.getInstance().loadProjectById(projectId)
            if (aiExpandProject.taskState == 1) {
                hasUnfinished = false
                break
            }
        }
        if (!saved && !exitConfirmed && fromActivity == 1 && hasUnfinished) {
            confirmExit()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reopens the expand editor with the first project's source image and settings, then closes
     * this page; with no projects it does nothing.
     */
    private fun openEditor() {
        if (projectIds.isNotEmpty()) {
            val projectId = projectIds[0]
            val draft = AiExpandProjectManager.getInstance().findDraft(projectId)!!
            AiExpandEntryHelper(this)
                .withImagePath(draft.srcImagePath)
                .withExpandType(draft.expandType)
                .withRatioType(draft.ratioTypeCode)
                .withScaleType(draft.scaleTypeCode)
                .start()
            finish()
        }
    }
}
