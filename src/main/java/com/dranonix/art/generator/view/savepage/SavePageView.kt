/*
 * Shows one generated image of a style album on a save page, with a report button, a feedback
 * button, a creative button and a compliance tip. bind stores the album and image, then sets up
 * views, fills the labels, sizes the container and posts the image layout, in that order.
 * styleAlbum, imageBean and saveImageView are shared by these steps and by the click handlers.
 * When the image was already reported, an overlay is shown and no preview is created. Otherwise a
 * watermark preview holds one BeforeAfterView. Clicks pass a fast-click guard and then go to the
 * host AiProfileSaveActivity, the report dialog or the feedback popup.
 */
package com.dranonix.art.generator.view.savepage

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.save.AiProfileSaveActivity
import com.dranonix.art.generator.activity.save.IllegalImageTipView
import com.dranonix.art.generator.activity.save.WatermarkPreviewLayout
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.report.ReportAiDraftDialog
import com.dranonix.art.generator.dialog.report.ReportHelper
import com.dranonix.art.generator.helper.TaskFeedbackSender
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.view.BeforeAfterView
import app.ui.binding.AiProfileSaveBinding2
import app.files.ScreenUtils

class SavePageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null, 0)

    private val binding = AiProfileSaveBinding2.inflate(LayoutInflater.from(context), this, true)
    /**
     * Width-to-height ratio: height is width / 0.75. For example, 990 px wide gives 1320 px tall,
     * which matches the "3:4" label set in bindStyleAlbum.
     */
    private val aspectRatio = 0.75f

    private var styleAlbum: AiProfileProject.StyleAlbum? = null
    private var imageBean: AiProfileProject.ImageBean? = null
    /**
     * Created once by ensureSaveImageView and reused across binds. It stays null if the first bind
     * was for an already reported image.
     */
    private var saveImageView: WatermarkPreviewLayout? = null
    fun getSaveImageView(): WatermarkPreviewLayout? = saveImageView

    /**
     * One listener is shared by the buttons. Rapid repeat taps are dropped, and a report tap with
     * no imageBean does nothing.
     */
    private val clickListener = OnClickListener { v ->
        if (ClickUtil.isFastClick()) return@OnClickListener
        when (v) {
            binding.btnTease -> openResult()
            binding.ivBtnCreative -> triggerSecondaryAction()
            binding.btnReport -> {
                imageBean?.let { ReportAiDraftDialog.showForImage(context, it) }
            }
        }
    }

    /**
     * The order matters: setupViews creates saveImageView before postImageLayout reads it, and
     * resizeImageView sets the container height before the posted block measures its width.
     */
    fun bind(styleAlbum: AiProfileProject.StyleAlbum, imageBean: AiProfileProject.ImageBean) {
        this.styleAlbum = styleAlbum
        this.imageBean = imageBean
        setupViews()
        bindStyleAlbum(styleAlbum)
        resizeImageView()
        postImageLayout(imageBean)
    }

    /**
     * Old overlays are removed first, so repeated calls don't stack tip views. The report button
     * is hidden afterwards.
     */
    fun showReportStatus() {
        removeIllegalTipViews()
        imageBean?.let {
            val illegalTipView = IllegalImageTipView(context, it.reportState)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.rlContainer.addView(illegalTipView, layoutParams)
            // Swallow clicks on the tip overlay
            illegalTipView.setOnClickListener {  }
        }
        setReportShow(false)
    }

    fun updateComplianceType() {
        binding.rlCompliance.setDisplayComplianceType(SavePageHelper.getSecondComplianceTipType())
    }

    /**
     * Frees the bitmaps of each BeforeAfterView in the preview but leaves the views attached. It
     * does nothing when there is no preview or it is empty.
     */
    fun refreshImageItems() {
        if (saveImageView?.getImageContainView()?.childCount ?: 0 > 0) {
            val childCount = saveImageView?.getImageContainView()?.childCount ?: 0
            for (index in 0 until childCount) {
                val child = saveImageView?.getImageContainView()?.getChildAt(index) ?: continue
                if (child is BeforeAfterView) {
                    child.recycleBitmaps()
                }
            }
        }
    }

    fun setReportShow(isReport: Boolean) {
        binding.btnReport.visibility = if (isReport) View.VISIBLE else View.GONE
        updateFooterVisibility()
    }

    fun setTeaseShow(isShow: Boolean) {
        binding.btnTease.visibility = if (isShow) View.VISIBLE else View.GONE
        updateFooterVisibility()
    }

    /**
     * The divider between the two footer buttons shows only when both are visible. Each setter
     * calls this after changing its own button.
     */
    private fun updateFooterVisibility() {
        val reportVisible = binding.btnReport.visibility == View.VISIBLE
        val teaseVisible = binding.btnTease.visibility == View.VISIBLE
        binding.reportProblemSplit.visibility = if (reportVisible && teaseVisible) View.VISIBLE else View.GONE
    }

    /**
     * The compliance flag is read from the current second compliance tip type at the moment the
     * item is built.
     */
    private fun addImageItem(container: ViewGroup, path: String, width: Int, height: Int) {
        val beforeAfterView = BeforeAfterView(context).apply {
            loadImagePath(
                path,
                width,
                height,
                SavePageHelper.isComplianceTip(SavePageHelper.getSecondComplianceTipType())
            )
        }
        container.addView(beforeAfterView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun removeIllegalTipViews() {
        // Walks backwards so that removing at an index doesn't shift children not yet checked.
        for (index in binding.rlContainer.childCount - 1 downTo 0) {
            if (binding.rlContainer.getChildAt(index) is IllegalImageTipView) {
                binding.rlContainer.removeViewAt(index)
            }
        }
    }

    private fun clearImageItems(container: ViewGroup) {
        for (index in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(index)
            if (child is BeforeAfterView) {
                // The view is detached before its bitmaps are recycled.
                container.removeViewAt(index)
                child.recycleBitmaps()
            }
        }
    }

    private fun bindStyleAlbum(album: AiProfileProject.StyleAlbum) {
        binding.tvRatioValue.setText("3:4")
        binding.tvControlModeValue.setText(R.string.activity_ai_profile_save_mode)
        // Picks the name for the app's language_key. If the album has no style or name, null is
        // passed through.
        binding.tvStyleValue.setText(album.aiProfileStyle?.name?.getName(context.getString(R.string.language_key)))
    }

    private fun ensureSaveImageView() {
        if (saveImageView == null) {
            saveImageView = WatermarkPreviewLayout(context, 0)
            binding.flDisplay.addView(saveImageView)
        }

        // The callback is reassigned on every call, so a preview tap always goes through the
        // fast-click guard to startEditing.
        saveImageView?.setCallback {
            if (ClickUtil.isFastClick()) return@setCallback
            triggerPrimaryAction()
        }
    }

    private fun setupViews() {
        // A reported image gets the overlay and skips creating the preview, so postImageLayout
        // then finds no saveImageView to size.
        if (imageBean?.isReportSuccess() == true) {
            showReportStatus()
        } else {
            removeIllegalTipViews()
            ensureSaveImageView()
        }
        updateComplianceType()
        binding.btnTease.setOnClickListener(clickListener)
        binding.invisibleFullscreenMask.setOnClickListener(clickListener)
        binding.ivBtnCreative.setOnClickListener(clickListener)
        binding.btnReport.setOnClickListener(clickListener)
        // The report button shows only when ReportHelper allows it and the image's reportState is
        // -1. This overrides the hide done in showReportStatus.
        val shouldShowReport = ReportHelper.canReport() && imageBean?.reportState == -1
        setReportShow(shouldShowReport)
    }

    private fun resizeImageView() {
        // For example, on a 1080 px screen at 3x density, 30 dp is 90 px, so the width is 990 and
        // the height is 1320.
        val width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30f)
        val height = (width / aspectRatio).toInt()
        val layoutParams = binding.rlContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = height
        binding.rlContainer.layoutParams = layoutParams
    }

    private fun postImageLayout(bean: AiProfileProject.ImageBean) {
        // Deferred until after layout so that rlContainer.width is measured. It exits early if the
        // host BaseDialogActivity is finishing or destroyed.
        binding.rlContainer.post {
            if (context is BaseDialogActivity && ((context as BaseDialogActivity).isFinishing || (context as BaseDialogActivity).isDestroyed)) {
                return@post
            }
            // Uses the measured width, not the screen-based estimate from resizeImageView, so the
            // preview matches the container.
            val width = binding.rlContainer.width
            val height = (width / aspectRatio).toInt()
            saveImageView?.let {
                val layoutParams = it.getRootContainer().layoutParams as FrameLayout.LayoutParams
                layoutParams.width = width
                layoutParams.height = height
                layoutParams.gravity = android.view.Gravity.CENTER
                it.getRootContainer().layoutParams = layoutParams
                it.getImageView().visibility = View.VISIBLE
                // Clears earlier items first, so rebinding replaces the image instead of stacking
                // a second one.
                clearImageItems(it.getImageContainView())
                addImageItem(it.getImageContainView(), bean.displayImagePath, width, height)
            }
            binding.rlCompliance.setDisplayComplianceType(SavePageHelper.getSecondComplianceTipType())
        }
    }

    private fun triggerPrimaryAction() {
        (context as? AiProfileSaveActivity)?.startEditing()
    }

    private fun triggerSecondaryAction() {
        (context as? AiProfileSaveActivity)?.showAlbumTab()
    }

    private fun openResult() {
        // Returns without a popup when the album has no taskId. A missing result path is sent as
        // an empty string.
        val taskId = styleAlbum?.taskId ?: ""
        if (TextUtils.isEmpty(taskId)) return
        val resImagePath = imageBean?.resImagePath ?: ""
        TaskFeedbackSender.showFeedbackPopup(context, 2, taskId, resImagePath)
    }
}
