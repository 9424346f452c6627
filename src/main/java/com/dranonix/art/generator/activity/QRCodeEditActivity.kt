/*
 * Drives a screen where the user supplies a QR source (a cropped image, a website text or a demo
 * style), picks a template and a similarity level, types a prompt and submits a generation task.
 * User actions become QrCodeIntent messages sent to QrCodeViewModel. Each UIState the view model
 * emits is pushed back through applyState into the preview, slider, template list, create button
 * and prompt box. Submission passes a notice check, then buildTaskData and DreamTaskRunner. On
 * success the loading screen opens at once if the activity is resumed; otherwise the launch is
 * kept in pendingParams and replayed in onResume.
 */
package com.dranonix.art.generator.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLoadingLauncher
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEnterParam
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.adapter.QrCodeTemplateAdapter
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.QRCodeDemoItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ArtPhotographyGuideDialog
import com.dranonix.art.generator.dialog.UploadTipDialog
import com.dranonix.art.generator.helper.ArtworkVideoHelper
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.http.response.NoticeBoardConfig
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.PromptHistoryViewModel
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.qrcode.QrCodeIntent
import com.dranonix.art.generator.vm.qrcode.QrCodeViewModel
import com.dranonix.art.generator.vm.qrcode.SubmitTaskResultBean
import com.dranonix.art.generator.vm.qrcode.UIState
import app.generator.task.TaskErrorCode
import app.keyboard.SoftKeyboardWatcher
import app.ui.binding.QrCodeEditBinding
import host.IViewModelProvider
import kotlinx.coroutines.launch
import listener.EmptyRangeSeekBarListener
import app.task5.FeatureType
import java.io.File

/**
 * Besides the screen itself, implements IViewModelProvider so other code can reach this activity,
 * its lifecycle and the same ViewModelProvider holder.
 */
class QRCodeEditActivity : BaseDialogActivity(), IViewModelProvider {
    /**
     * Built once and shared by viewModel and getRequestState, so view models requested through
     * IViewModelProvider come from the same store as this activity's QrCodeViewModel.
     */
    private val viewModelProviderHolder = Lazy { ViewModelProvider(this) }
    private val viewModel: QrCodeViewModel by lazy { viewModelProviderHolder.value.get(QrCodeViewModel::class.java) }
    /**
     * Inflated on first access, which is setContentView in onCreate; every later binding use reads
     * the same instance.
     */
    private val binding: QrCodeEditBinding by lazy { QrCodeEditBinding.inflate(layoutInflater) }

    //是否处于onResumed状态
    private var resumed: Boolean = false

    //未处于onResumed状态时提交的任务，等到onResume时再启动
    private var pendingParams: SubmitTaskResultBean? = null
    private var guideDialog: ArtPhotographyGuideDialog? = null  // 引导弹框


    /**
     * Does nothing when the "qrCodeEditParam" extra is absent. Called last in onCreate, after the
     * uiState collector has been started.
     */
    private fun handleIntentParam() {
        intent?.getParcelableExtra<QrCodeEnterParam>("qrCodeEditParam")?.let {
            viewModel.sendIntent(QrCodeIntent.LoadDataIntent(it))
        }
    }

    /**
     * One listener shared by all clickable views, which dispatches on view identity. A view not
     * listed here does nothing even if the listener is attached to it.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view) {
            binding.rlUploadImage -> pickUploadImage()    // 选择上传图片
            binding.btnDeleteUserInput -> viewModel.sendIntent(QrCodeIntent.BackIntent) // 删除用户输入
            binding.btnCreator -> onImageButtonClick()    // 生成二维码
            binding.llTitle -> showGuideDialog(false)     // 用户说明
            binding.ivBack -> onBackPressed()
            binding.llCard -> ShopActivity.launchFromContext(this, 22)
        }
    }

    private fun bindClickListeners() {
        binding.rlUploadImage.setOnClickListener(clickListener)
        binding.btnDeleteUserInput.setOnClickListener(clickListener)
        binding.btnCreator.setOnClickListener(clickListener)
        binding.llTitle.setOnClickListener(clickListener)
        binding.ivBack.setOnClickListener(clickListener)
        binding.llCard.setOnClickListener(clickListener)
    }

    private lateinit var qrcodeTemplateAdapter: QrCodeTemplateAdapter

    private fun initViews() {
        registerKeyboardListener()


        // 初始化模板列表
        qrcodeTemplateAdapter = QrCodeTemplateAdapter(this)
        binding.rvTemplate.adapter = qrcodeTemplateAdapter
        // Lays the templates out in two rows that scroll horizontally.
        binding.rvTemplate.layoutManager = CenterGridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        binding.rvTemplate.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Refreshes template visibility only once a scroll settles, not on every frame
                // while it moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateTemplateVisibility()
                }
            }
        })
        binding.rsbSimilarity.setOnRangeChangedListener(object : EmptyRangeSeekBarListener() {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, fromUser: Boolean) {
                val left = binding.rsbSimilarity.leftSeekBar
                // The progress per step is maxProgress / steps, so with maxProgress 100 and 2
                // steps, progress 0, 50 and 100 give indices 0, 1 and 2. These match the codes
                // that applyProgress maps back to 0, 100 and 50. fromUser is not checked here.
                val index = left.progress / (binding.rsbSimilarity.maxProgress / binding.rsbSimilarity.steps)
                viewModel.sendIntent(QrCodeIntent.SelectSimilarityIntent(index.toInt()))
            }
        })
        // Shows on the create button the point cost that BillingConfigManager reports for the
        // AI_QR_CODE feature type.
        binding.btnCreator.setUseRewardPoints(BillingConfigManager.pointsForTaskType(FeatureType.AI_QR_CODE))

        // 初始化输入框
        binding.etPrompt.setData(this)
        binding.etPrompt.getR().etPrompt.hint = getString(R.string.ENTER_PROMPTS)
        // Caps the prompt at 2000 characters.
        binding.etPrompt.maxInputLength = 2000

        checkGuide()

    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // Collects for as long as lifecycleScope is active, and every emission rewrites the
            // whole UI through applyState.
            viewModel.uiState.collect {
                // 更新UI状态
                applyState(it)
            }
        }
    }


    /**
     * 生成按钮可用时，做一次缩放闪烁提示
     */
    private fun pulseBindButton() {
        // Pulses only while the button is selected, which applySelectedState ties to
        // UIState.isSubmittable.
        if (!binding.btnCreator.isSelected) {
            return
        }
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            binding.btnCreator,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f, 1f),
        )
        animator.duration = 500
        // A repeat count of 2 plays the animation three times, about 1.5 s in total.
        animator.repeatCount = 2
        animator.start()
    }

    /**
     * Animates the upload area llUploadImage, not btnCreator, with the same three 500 ms pulses.
     * There is no state check here.
     */
    private fun pulseCreateButton() {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            binding.llUploadImage,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f, 1f),
        )
        animator.duration = 500
        animator.repeatCount = 2
        animator.start()
    }

    /**
     * Keeps only the draft id, the ad flag and the channel. resumeEnterActivity consumes them
     * once.
     */
    private fun setPendingParams(createdDraft: AiDreamDraft, showAd: Boolean, channelType: Int) {
        pendingParams = SubmitTaskResultBean(createdDraft.id, showAd, channelType)
    }

    private fun applySelectedState(state: UIState) {
        // onImageButtonClick uses this selected flag as its gate for submitting.
        binding.btnCreator.isSelected = state.isSubmittable
    }

    private fun applyPrompt(state: UIState) {
        // A null prompt is shown as an empty box.
        binding.etPrompt.setPrompt(state.userInputPrompt ?: "")
    }

    private fun applyProgress(state: UIState) {
        // Code 0 maps to 0 and code 2 maps to 100. Every other code, including 1, maps to 50, the
        // slider midpoint.
        val progress = when (state.similarityTypeCode) {
            0 -> 0f
            2 -> 100f
            else -> 50f
        }
        binding.rsbSimilarity.setProgress(progress)
    }

    /**
     * 输入被判定无效时，用停用提示替换输入内容，并取消生成按钮的可用状态
     */
    private fun handleEditInvalid() {
        val stopTipText = GenerateManager.getInstance().stopTipText.toString()
        // The tip goes into the view model's prompt so later states carry it, rather than being
        // written straight into the box.
        viewModel.sendIntent(QrCodeIntent.InputPromptIntent(stopTipText))
        binding.etPrompt.isFocusable = false
        binding.btnCreator.isSelected = false
    }

    private fun applyTemplates(state: UIState) {
        // 初始化的时候需要重新加载数据，当选择图片的时候不需要重新加载数据
        if (state.initData) {
            qrcodeTemplateAdapter.setTemplates(state.artTemplateList)
        }
        // Runs on every state, so the list scrolls to the selected template even when the
        // templates were not reloaded.
        binding.rvTemplate.smoothScrollToPosition(state.selectedTemplateIndex)
    }

    /**
     * Each part reads only the state it is given. applyPreview also reads the image path from the
     * view model.
     */
    private fun applyState(state: UIState) {
        applyPreview(state)
        applyProgress(state)
        applyTemplates(state)
        applySelectedState(state)
        applyPrompt(state)
    }

    //region 监听软键盘弹出
    //监听软键盘的弹出与收回，如果键盘弹出，同步调整输入框的位置；
    private fun registerKeyboardListener() {
        // The prompt box is visible only while the keyboard is up. Each change notifies the view
        // model through ShowKeyboardIntent, and when the keyboard opens the box's bottom margin is
        // recomputed.
        SoftKeyboardWatcher.create(this) { _, _, softInputHeight, isSoftInputShown, contentView ->
            if (!isSoftInputShown) {
                // 键盘未打开
                binding.etPrompt.visibility = View.GONE
                viewModel.sendIntent(QrCodeIntent.ShowKeyboardIntent(false))
                // 如果文本不为空，需要让生成按钮有效闪烁
                if (!TextUtils.isEmpty(binding.etPrompt.getPrompt())) {
                    pulseBindButton()
                }
            } else {
                // 键盘打开
                val bottomGap = contentView.height - softInputHeight
                // Places the prompt box just above the keyboard. The watcher passes the visible
                // frame height, so a content view of 2000 px with 1200 px still visible (an 800 px
                // keyboard) gives a bottom margin of 800 px.
                val layoutParams = binding.etPrompt.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = bottomGap
                binding.etPrompt.layoutParams = layoutParams
                binding.etPrompt.visibility = View.VISIBLE
            }
        }
    }
    //endregion

    //region 用户引导说明

    private fun checkGuide() {
        // 用户引导说明
        if (UserPreferenceHelper.isGreenToQrcodeEditActivity()) {
            // The first visit shows the guide and clears the flag at once, so the guide appears
            // automatically only once. Later visits pulse the upload area instead.
            showGuideDialog(true)
            UserPreferenceHelper.disableGreenToQrcodeEditActivity()
        } else {
            pulseCreateButton()
        }
    }

    private fun showGuideDialog(isNew: Boolean) {
        // When the guide is opened from the title (isNew false), confirming it does not pulse the
        // upload area. guideDialog keeps only the latest instance.
        guideDialog = ArtPhotographyGuideDialog.createWithoutArtwork(
            context = this,
            type = 8,
            callback = object : ArtPhotographyGuideDialog.DialogCallback {
                override fun onDismiss() {}

                override fun onConfirm() {
                    if (isNew) {
                        pulseCreateButton()
                    }
                }
            }
        )
    }
    //endregion

    // 图片确定后的返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1001) {
            data?.let {
                if (!TextUtils.isEmpty(data.getStringExtra("imageCropResultBean"))) {
                    // 获取到图片的本地保存路径
                    val imageCropResultBean = it.getStringExtra("imageCropResultBean")
                    val qrcodeUrlItemBean = it.getStringExtra("qrcodeInfo")
                    // When the cropped image path points to an existing file, it is uploaded
                    // together with the QR info. Otherwise only the QR info is sent, as website
                    // input.
                    if (File(imageCropResultBean!!).exists()) {
                        viewModel.sendIntent(QrCodeIntent.UploadImageIntent(imageCropResultBean, qrcodeUrlItemBean))
                    } else {
                        viewModel.sendIntent(QrCodeIntent.InputWebsiteIntent(qrcodeUrlItemBean))
                    }
                } else if (!TextUtils.isEmpty(data.getStringExtra("qrcodeDemoStyleItem"))) {
                    val qrcodeUrlDemoStyle = it.getStringExtra("qrcodeDemoStyleItem")
                    val qrCodeDemoItem = JSON.parseObject(qrcodeUrlDemoStyle, QRCodeDemoItem::class.java)
                    viewModel.sendIntent(QrCodeIntent.UploadImageIntent(qrCodeDemoItem = qrCodeDemoItem))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initViews because the views and listeners set up there
        // are on the inflated binding.
        setContentView(binding.root)
        initViews()
        bindClickListeners()
        observeViewModel()
        handleIntentParam()
    }

    override fun onPause() {
        super.onPause()
        // While this is false, a submission that finishes is stored in pendingParams instead of
        // opening the loading screen.
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Opens the loading screen for any submission that finished while the activity was not
        // resumed.
        resumeEnterActivity()
    }

    private fun applyPreview(state: UIState) {
        // Image mode takes priority over URL mode. When neither applies, only the upload area is
        // shown.
        if (state.isQrCodeImageMode) {
            binding.rlImage.visibility = View.VISIBLE
            binding.rlText.visibility = View.GONE
            binding.rlUploadImage.visibility = View.GONE
            // The image is loaded from the view model's userImagePath, not from the state.
            Glide.with(this).load(viewModel.userImagePath()).into(binding.ivImage)

            // 二维码URL
            if (!TextUtils.isEmpty(state.qrCodeContent)) {
                // INVISIBLE in the else branch keeps the overlay's layout space, while GONE is
                // used for the whole sections.
                binding.vQrCodeBlur.visibility = View.VISIBLE
                binding.tvQRCodeInfo.visibility = View.VISIBLE
                binding.tvQRCodeInfo.text = state.qrCodeContent
            } else {
                binding.vQrCodeBlur.visibility = View.INVISIBLE
                binding.tvQRCodeInfo.visibility = View.INVISIBLE
            }
        } else if (state.isUrlMode) {
            binding.rlImage.visibility = View.GONE
            binding.rlText.visibility = View.VISIBLE
            binding.rlUploadImage.visibility = View.GONE
            binding.tvText.text = state.qrCodeUrlContent
        } else {
            binding.rlImage.visibility = View.GONE
            binding.rlText.visibility = View.GONE
            binding.rlUploadImage.visibility = View.VISIBLE
        }
        // 根据输入状态显示删除按钮
        if (state.hasInput) {
            binding.btnDeleteUserInput.visibility = View.VISIBLE
        } else {
            binding.btnDeleteUserInput.visibility = View.GONE
        }
    }

    /**
     * 保存本次提交使用的提示词到历史记录
     */
    private fun submitSavedPrompt() {
        // Nothing is saved when effectivePrompt returns null. History entries from this screen use
        // type 2.
        viewModel.effectivePrompt()?.let {
            PromptHistoryViewModel.instance.addHistoryPrompt(
                prompt = it,
                type = 2
            )
        }
    }

    private fun resumeEnterActivity() {
        val params = pendingParams
        if (params != null) {
            // Cleared before launching, so a second onResume does not open the same draft again.
            pendingParams = null
            AiDreamLoadingLauncher(this)
                .setChannelType(params.channelType)
                .setProjectId(params.aiDreamDraftId)
                .setNeedShowAd(params.showAd)
                .launch()
        }
    }

    private fun onImageButtonClick() {
        // When the button is not submittable, at most one snackbar appears, for the first failing
        // check in this order: no input, invalid prompt, invalid URL. If none of these applies,
        // the click is silently ignored.
        if (!binding.btnCreator.isSelected) {
            if (!viewModel.uiState.value.hasInput) {
                ToastUtils.showSnackbar(binding.root, getString(R.string.qrcode_edit_no_image_tip))
            } else if (viewModel.isUserPromptInvalid()) {
                ToastUtils.showSnackbar(binding.root, getString(R.string.art_template_edit_prompt_invalid))
            } else if (viewModel.isQrCodeUrlInvalid()) {
                ToastUtils.showSnackbar(binding.root, getString(R.string.art_template_edit_url_content_invalid))
            }
            return
        }
        // 提交新任务
        startAiDreamTask()
    }

    private fun startAiDreamTask() {
        //检查并拦截通知提示
        if (!ProvisionalNoticeManager.instance.canShowNoticeMode(this, NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART, 1)) {
            // The task is not submitted when the notice manager blocks it.
            return
        }

        //开始提交任务
        val taskData = viewModel.buildTaskData()
        DreamTaskRunner(
            { onDraftSubmitted(it, taskData.taskChannel) },
            { handleTaskError(it) }
        ).submitTaskDefault(taskData)
    }

    /**
     * A null or unlisted error code does nothing. The invalid-input path applies only when
     * GenerateManager reports the service as stopped.
     */
    private fun handleTaskError(errorCode: TaskErrorCode?) {
        when {
            //用户选择同意清除编辑框内容
            errorCode == TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL -> {
                // The user agreed to clear the edit box, so the view model is asked to confirm.
                viewModel.sendIntent(QrCodeIntent.ConfirmIntent)
            }

            //已停用且错误是prompt或image无效
            (errorCode == TaskErrorCode.ILLEGAL_PROMPT || errorCode == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT ||
                    errorCode == TaskErrorCode.ILLEGAL_IMAGE) && GenerateManager.getInstance().isStopped -> {
                handleEditInvalid()
            }
        }
    }

    private fun onDraftSubmitted(createdDraft: AiDreamDraft, queueType: Int) {
        // An ad is requested only for users who are not VIP.
        val showAd = !VipViewModel.getInstance().vipStatus.value
        submitSavedPrompt()
        // Resets recreateProjectId to -1L after every successful submission.
        AppConfigManager.getInstance().recreateProjectId.value = -1L
        if (resumed) {
            AiDreamLoadingLauncher(this)
                .setChannelType(queueType)
                .setProjectId(createdDraft.id)
                .setNeedShowAd(showAd)
                .launch()
        } else {
            setPendingParams(createdDraft, showAd, queueType)
        }
    }

    // 首次上传时先弹出上传说明弹框，确认后再进入图片选择
    private fun pickUploadImage() {
        val title = getString(R.string.title_upload_qrcode)
        val demoList = DemoMediaHelper.getQrCodeDemos()
        // The upload tip is shown only until it has been confirmed once. The flag is set only in
        // the confirm callback, so closing the dialog another way leaves it unset.
        if (!UserPreferenceHelper.isUploadImageGuideShown()) {
            val dialog = UploadTipDialog(this)
            dialog.setCallback {
                UserPreferenceHelper.setUploadImageGuideShown(true)
                MediaSelectLaunchBuilder(this, 13).setSelectType(0).setTitle(title).setDemoList(demoList).launch()
            }
            dialog.show()
        } else {
            MediaSelectLaunchBuilder(this, 13).setSelectType(0).setTitle(title).setDemoList(demoList).launch()
        }
    }

    private fun updateTemplateVisibility() {
        // The artwork list is built once and reused. A non-Artwork template clears what was
        // collected so far, but later Artwork templates are still added, so [A, X, B] leaves [B].
        // If the list ends up empty, it is rebuilt on the next idle scroll.
        if (templateArtworks.isEmpty()) {
            for (t in viewModel.uiState.value.artTemplateList) {
                if (t.templateContent is Artwork) {
                    templateArtworks.add(t.templateContent)
                } else {
                    templateArtworks.clear()
                }
            }
        }
        // The list's top edge is taken in window coordinates. The bottom adds the list height and
        // the status bar height.
        binding.rvTemplate.getLocationInWindow(windowLocation)
        val top = windowLocation[1]
        val bottom = top + binding.rvTemplate.height + DensityUtils.getStatusBarHeight()
        ArtworkVideoHelper.getInstance().scheduleEndScroll(
            binding.rvTemplate,
            templateArtworks,
            false,
            top,
            bottom, true
        )
    }

    /**
     * Reused on every idle scroll instead of allocating a new array each time.
     */
    private val windowLocation = IntArray(2)
    private val templateArtworks = mutableListOf<Artwork>()

    override fun getActivity(): Activity = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * Returns the same holder that viewModel uses, not a new provider.
     */
    override fun getRequestState(): Lazy<ViewModelProvider> = viewModelProviderHolder

    companion object
}
