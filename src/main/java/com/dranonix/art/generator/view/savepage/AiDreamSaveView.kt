/*
 * A FrameLayout page that shows one generated QR-code image together with its ratio, control mode,
 * style, prompt, QR scan result and action buttons. bind() is the entry point and runs its steps
 * in a fixed order. It stores the draft and project, sets up reporting and clicks, starts a QR
 * scan of the source image, fills in the info rows and prompt, and sizes the image container from
 * the screen width. The final image is sized and added only after layout. The draft, project,
 * prompt and saveImageView fields are set during binding and read later by the click handlers.
 * Work done off the main thread posts its result back to the main thread before it touches views.
 */
package com.dranonix.art.generator.view.savepage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.dialog2.ClosableDialog
import app.ui.binding.QrcodeSavePageBinding
import app.files.ScreenUtils
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.save.AiQrCodeSaveActivity
import com.dranonix.art.generator.activity.save.IllegalImageTipView
import com.dranonix.art.generator.activity.save.WatermarkPreviewLayout
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.report.ReportAiDraftDialog
import com.dranonix.art.generator.dialog.report.ReportHelper
import com.dranonix.art.generator.helper.ClipboardHelper
import com.dranonix.art.generator.helper.TaskFeedbackSender
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.LexiconManager
import com.dranonix.art.generator.repository.qrcode.QrCodeScanRepository
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.BeforeAfterSliderView
import com.dranonix.art.generator.view.BeforeAfterView
import com.dranonix.art.generator.view.LexiconTagView
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.SaveProgressDialog
import java.util.Objects

class AiDreamSaveView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout.
     */
    private val binding = QrcodeSavePageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both stay null until bind(), so the handlers that read them check for null first.
     */
    private var draft: AiDreamDraft? = null
    private var project: AiDreamProject? = null
    /**
     * Created only by ensureSaveImageView(). It stays null when the draft was already reported,
     * and then resizeImage() adds no image.
     */
    var saveImageView: WatermarkPreviewLayout? = null
        private set
    /**
     * Set in bindPromptInfo() even when the prompt row is hidden. Until then it is empty, so copy
     * and collection use an empty string.
     */
    private var prompt = ""
    /**
     * One listener is shared by every button, and onButtonClick() tells them apart by view
     * identity.
     */
    private val clickListener = OnClickListener { onButtonClick(it) }

    /**
     * The draft field must be assigned before bindReportAndClicks(), because ensureSaveImageView()
     * reads this.draft rather than its parameter.
     */
    fun bind(draft: AiDreamDraft, project: AiDreamProject) {
        this.draft = draft
        this.project = project

        bindReportAndClicks(draft)
        recognizeQrCode(project)
        bindDraftInfo(draft)
        bindPromptInfo(draft)
        adjustImageHeight(draft, project)
        postResize(draft, project)
    }

    fun setReportShow(show: Boolean) {
        binding.btnReport.visibility = if (show) View.VISIBLE else View.GONE
        updateReportProblemSplit()
    }

    /**
     * The tease button feeds both dividers, so both are recomputed here.
     */
    fun setTeaseShow(show: Boolean) {
        binding.btnTease.visibility = if (show) View.VISIBLE else View.GONE
        updateReportProblemSplit()
        updateQrcodeTipSplit()
    }

    /**
     * The overlay fills rlContainer. Its empty click listener consumes taps so they do not reach
     * the image beneath. The report button is then hidden because the report is already done.
     */
    fun addReportView(reportState: Int) {
        val illegalImageTipView = IllegalImageTipView(context, reportState)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.rlContainer.addView(illegalImageTipView, params)
        illegalImageTipView.setOnClickListener { /* no-op */ }
        setReportShow(false)
    }

    fun refreshComplianceType() {
        binding.rlCompliance.setDisplayComplianceType(SavePageHelper.getComplianceTipType(draft))
    }

    /**
     * Frees bitmaps held by before/after children but does not remove them. Other child types are
     * skipped, and the method does nothing when there is no preview or it has no children.
     */
    fun resetImageViews() {
        val display = saveImageView ?: return
        if (display.imageContainView.childCount <= 0) {
            return
        }
        val count = display.imageContainView.childCount
        for (i in 0 until count) {
            when (val child = display.imageContainView.getChildAt(i)) {
                is BeforeAfterSliderView -> child.recycleBitmaps()
                is BeforeAfterView -> child.recycleBitmaps()
            }
        }
    }
    /**
     * An already reported draft gets the report overlay instead of a watermark preview. The report
     * button shows only when ReportHelper allows reporting and the draft is not yet reported.
     */
    private fun bindReportAndClicks(draft: AiDreamDraft) {
        if (draft.isReportSuccess()) {
            addReportView(draft.reportState)
        } else {
            ensureSaveImageView()
        }

        setReportShow(ReportHelper.canReport() && !draft.isReportSuccess())

        TextViewUtil.setUnderline(binding.btnTease)
        binding.btnReport.setOnClickListener(clickListener)
        binding.btnTease.setOnClickListener(clickListener)
        binding.btnCopy.setOnClickListener(clickListener)
        binding.invisibleFullscreenMask.setOnClickListener(clickListener)
        binding.ivBtnCreative.setOnClickListener(clickListener)
        binding.btnQrcodeTip.setOnClickListener(clickListener)
        binding.tvQrcodeRecognResult.setOnClickListener(clickListener)
        // A long press copies the project's key, not the prompt, to the clipboard. It returns
        // false, so the event is not marked as consumed.
        binding.tvPrompt.setOnLongClickListener { view ->
            project?.let { currentProject ->
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", currentProject.key)
                clipboard.setPrimaryClip(clip)
                ToastUtils.showToast(context.getString(R.string.Copied))
            }
            false
        }
    }

    /**
     * The result label stays hidden until the scan callback runs. A null or empty result marks the
     * label selected, and onButtonClick() uses that selection as the signal that the scan failed.
     */
    private fun recognizeQrCode(project: AiDreamProject) {
        binding.tvQrcodeRecognResult.visibility = View.GONE
        QrCodeScanRepository.create()
            .scanImagePath(project.srcPath, context, object : QrCodeScanRepository.ScanCallback {
                override fun onResult(result: String?) {
                    if (TextUtils.isEmpty(result)) {
                        binding.tvQrcodeRecognResult.text =
                            context.getString(R.string.qrcode_recogn_failed)
                        binding.tvQrcodeRecognResult.setBackgroundResource(R.drawable.shape_bg_6c6c75_5dp)
                        binding.tvQrcodeRecognResult.isSelected = true
                    } else {
                        binding.tvQrcodeRecognResult.isSelected = false
                        binding.tvQrcodeRecognResult.text =
                            context.getString(R.string.qrcode_recogn_success)
                        binding.tvQrcodeRecognResult.setBackgroundResource(R.drawable.shape_99a7f5_a685f8_5dp)
                    }
                    binding.tvQrcodeRecognResult.visibility = View.VISIBLE
                }
            })
    }

    /**
     * The style lookup runs on a background thread with the display prompt as its key. When no
     * preset matches, the style row is hidden; otherwise it shows the preset's text for the
     * language_key string.
     */
    private fun bindDraftInfo(draft: AiDreamDraft) {
        binding.tvRatioValue.text = SavePageHelper.getRatioLabel(draft.getResultRatio())
        binding.tvControlModeValue.text = context.getString(R.string.ai_dream_save_control_mode_qrcode)
        ThreadUtils.runOnBackground {
            val qrCodePreset = ConfigManager2.getInstance().findQrCodePreset(draft.getDisplayPrompt())
            ThreadUtils.postToMainThread {
                if (qrCodePreset == null) {
                    binding.rlStyle.visibility = View.GONE
                } else {
                    binding.rlStyle.visibility = View.VISIBLE
                    // requireNonNull throws if the preset has no localization dictionary.
                    binding.tvStyleValue.text = Objects.requireNonNull(qrCodePreset.textLocalizeDict)!!
                        .getText(
                            context.getString(R.string.language_key)
                        )
                }
            }
        }
    }

    /**
     * The prompt row is hidden when the user kept the default prompt or the prompt is empty.
     * Otherwise it shows the prompt in quotes, capped at five lines, and starts the collection
     * check.
     */
    private fun bindPromptInfo(draft: AiDreamDraft) {
        prompt = draft.getDisplayPrompt()
        if (draft.userUseDefaultPrompt() || TextUtils.isEmpty(prompt)) {
            binding.rlPromptContainer.visibility = View.GONE
        } else {
            binding.rlPromptContainer.visibility = View.VISIBLE
            checkPromptAvailable()
            LexiconTagView(context)
                .setMaxLines(5)
                .setSizeRes(R.dimen.dp_60)
                .setColor("#A685F8")
                .bind(binding.tvPrompt, "\"$prompt\"", null)
        }
        binding.btnCollection.setOnClickListener(clickListener)
        binding.btnCopy.setOnClickListener(clickListener)
    }

    /**
     * The height is (screen width − 30dp) / ratio, so the ratio is width over height. For example,
     * a 1080px screen at density 3 gives 1080 − 90 = 990; a ratio of 1.5 then gives a height of
     * 660.
     */
    private fun adjustImageHeight(draft: AiDreamDraft, project: AiDreamProject) {
        val widthByHeightRatio = project.getImageUploadRatio(false)
        val scale = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30f)).toFloat() / widthByHeightRatio.toFloat()
        val layoutParams = binding.rlContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = scale.toInt()
        binding.rlContainer.layoutParams = layoutParams
    }

    /**
     * Posting defers the sizing until rlContainer has been laid out, when its width is known.
     */
    private fun postResize(draft: AiDreamDraft, project: AiDreamProject) {
        binding.rlContainer.post { resizeImage(draft, project) }
    }

    private fun onImageCallback() {
        if (ClickUtils.isThrottledDefault()) {
            return
        }
        onImageCallbackTick()
    }

    /**
     * The preview is created and added to flDisplay once, starting hidden. Repeat calls only
     * reattach the callback and refresh the compliance badge.
     */
    private fun ensureSaveImageView() {
        if (saveImageView == null) {
            saveImageView =
                WatermarkPreviewLayout(context, SavePageHelper.getWatermarkType(draft))
            binding.flDisplay.addView(saveImageView)
            saveImageView?.updateVisibility(false)
        }
        saveImageView?.setCallback { onImageCallback() }
        refreshComplianceType()
    }

    /**
     * The posted runnable can run after the host activity is closing, so it bails out in that
     * case. Only BaseDialogActivity hosts are checked.
     */
    private fun resizeImage(draft: AiDreamDraft, project: AiDreamProject) {
        if (context is BaseDialogActivity) {
            val activity = context as BaseDialogActivity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }

        // Unlike adjustImageHeight(), this passes the draft's pix2pix flag when reading the ratio.
        // The height comes from the measured width, e.g. 990 / 1.5 = 660.
        val ratio = project.getImageUploadRatio(draft.isPix2PixDraft())
        val width = binding.rlContainer.width
        val height = (width / ratio).toInt()
        val display = saveImageView
        if (display != null) {
            val params = display.rootContainer.layoutParams as FrameLayout.LayoutParams
            params.width = width
            params.height = height
            params.gravity = Gravity.CENTER
            display.rootContainer.setLayoutParams(params)
            display.imageView.setVisibility(View.VISIBLE)
            addImageItem(display.imageContainView, draft, width, height)
        }
    }

    /**
     * The before/after view fills the preview container and loads from the project field rather
     * than a parameter.
     */
    private fun addImageItem(viewGroup: ViewGroup, draft: AiDreamDraft, width: Int, height: Int) {
        val view = BeforeAfterView(context)
        view.loadProject(project, draft, width, height, SavePageHelper.hasComplianceTip(draft), null)
        viewGroup.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun onImageCallbackTick() {
    }

    /**
     * A tap inside the throttle window is dropped. The scan-result label opens the tip dialog only
     * while selected, i.e. after a failed scan.
     */
    private fun onButtonClick(v: View) {
        if (ClickUtils.isThrottledDefault()) {
            return
        }

        when (v) {
            binding.btnCollection -> confirmDelete()
            binding.btnCopy -> copyPrompt()
            binding.btnReport -> showReport()
            binding.btnTease -> shareOnTask()
            binding.ivBtnCreative -> openSaveActivity()
            binding.btnQrcodeTip -> showTipDialog()
            binding.tvQrcodeRecognResult -> {
                if (v.isSelected) {
                    showTipDialog()
                }
            }
        }
    }

    private fun showReport() {
        val currentDraft = draft
        if (currentDraft != null) {
            ReportAiDraftDialog.showForDraft(context, currentDraft)
        }
    }

    /**
     * This does nothing unless the host is AiQrCodeSaveActivity.
     */
    private fun openSaveActivity() {
        if(context is AiQrCodeSaveActivity) {
            (context as AiQrCodeSaveActivity).showFrontTab()
        }
    }

    private fun copyPrompt() {
        ClipboardHelper.copyText(prompt)
        ToastUtils.showToast(context.getString(R.string.Copied))
    }

    /**
     * An empty prompt shows no dialog. On confirm, the prompt is added to the lexicon collection,
     * a progress dialog opens and the collection button is hidden.
     */
    private fun confirmDelete() {
        if (TextUtils.isEmpty(prompt)) {
            return
        }
        ConfirmDialog(context, prompt) {
            LexiconManager.getInstance().addCollection(prompt, null)
            showProgressDialog()
            binding.btnCollection.visibility = GONE
        }.show()
    }

    private fun showProgressDialog() {
        SaveProgressDialog(context, null).show()
    }

    private fun showTipDialog() {
        ClosableDialog(context).show()
    }

    /**
     * Nothing is sent without a non-empty task id. A missing origin is passed as an empty string.
     */
    private fun shareOnTask() {
        val taskId = draft?.taskId ?: ""
        if (TextUtils.isEmpty(taskId)) {
            return
        }

        val originOnTask: String = draft?.getOriginOnTask() ?: ""
        TaskFeedbackSender.showFeedbackPopup(context, 2, taskId, originOnTask)
    }

    /**
     * When the callback reports true, the collection button is hidden; otherwise it is shown. The
     * visibility change is posted to the main thread.
     */
    private fun checkPromptAvailable() {
        if (!TextUtils.isEmpty(prompt)) {
            LexiconManager.getInstance().checkPromptExistsAsync(prompt) { available ->
                ThreadUtils.postToMainThread {
                    binding.btnCollection.visibility = if (available) GONE else VISIBLE
                }
            }
        }
    }

    private fun updateQrcodeTipSplit() {
        val show = binding.btnTease.visibility == VISIBLE
        binding.qrcodeTipSplit.visibility = if (show) VISIBLE else GONE
    }

    /**
     * The divider appears only when both the report and tease buttons are visible.
     */
    private fun updateReportProblemSplit() {
        val show = binding.btnReport.visibility == VISIBLE && binding.btnTease.visibility == VISIBLE
        binding.reportProblemSplit.visibility = if (show) VISIBLE else GONE
    }
}
