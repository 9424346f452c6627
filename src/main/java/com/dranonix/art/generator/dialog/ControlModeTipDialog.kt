package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import app.livedata.EventLiveData
import app.ui.binding.UploadImageBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.DreamUploadImageRegistry
import com.dranonix.art.generator.vm.DreamEditViewModel
import com.dranonix.art.generator.vm.controlmode.ControlModeUploadViewModel
import com.lxj.xpopup.core.CenterPopupView
import host.IViewModelProvider

/**
 * The control-mode panel of the text-to-image tab for one upload type (DreamUploadImageItem's
 * types): its name and cover (the control image once one is set), upload, re-crop of the image
 * (for posture in the pose mode, the pose library) and, for posture, sketch and lineart, the mode
 * choice. Each action is a request on the tab's
 * DreamEditViewModel, which DreamEditFragment answers; the panel closes once its type is the
 * selected one.
 */
class ControlModeTipDialog(context: Context, vmProvider: IViewModelProvider, private val mode: Int) :
    CenterPopupView(context) {

    private val viewModel = vmProvider.getRequestState().value.get(DreamEditViewModel::class.java)
    private val controlModeVm = vmProvider.getRequestState().value.get(ControlModeUploadViewModel::class.java)
    private val owner = vmProvider.getLifecycleOwner()
    private lateinit var binding: UploadImageBinding
    private var selectObserver: Observer<Int?>? = null

    override fun getImplLayoutId(): Int = R.layout.upload_image

    override fun onCreate() {
        super.onCreate()
        binding = UploadImageBinding.bind(popupContentView)
        val item = (DreamUploadImageRegistry.defaultTypes + DreamUploadImageRegistry.advancedTypes)
            .firstOrNull { it.type == mode }
        if (item != null) binding.tvTitleUpload.setText(item.text)
        val cover = viewModel.getCoverImagePath(item)
        val hasImage = item != null && !viewModel.canUploadImage(item)
        Glide.with(binding.ivUploadImage).load(cover).into(binding.ivUploadImage)
        binding.tvBtnUploadImage.setOnClickListener { post(uploadEvent()) }
        // With an image set, tapping it opens it again: crop for the photo modes, the editor for
        // sketch, lineart and posture; delete leaves the type unselected.
        if (hasImage) binding.ivUploadImage.setOnClickListener { post(editEvent()) }
        binding.ivDeleteImage.visibility = if (hasImage) View.VISIBLE else View.GONE
        binding.ivDeleteImage.setOnClickListener {
            viewModel.selectUploadImageTypeLiveData.value = DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_NONE
            dismiss()
        }
        binding.rlUploadImage.visibility = if (modeSelectEvent() != null) View.VISIBLE else View.GONE
        binding.rlUploadImage.setOnClickListener { post(modeSelectEvent()) }
    }

    override fun onShow() {
        super.onShow()
        var ready = false
        val observer = Observer<Int?> { type -> if (ready && type == mode) dismiss() }
        selectObserver = observer
        viewModel.selectUploadImageTypeLiveData.observe(owner, observer)
        ready = true
    }

    override fun onDismiss() {
        super.onDismiss()
        selectObserver?.let { viewModel.selectUploadImageTypeLiveData.removeObserver(it) }
        selectObserver = null
    }

    private fun post(event: EventLiveData<Boolean>?) {
        event?.value = true
        // Opened for the selected type, the panel sees no new selection after the action, so it
        // closes here.
        if (viewModel.selectUploadImageTypeLiveData.value == mode) dismiss()
    }

    private fun uploadEvent(): EventLiveData<Boolean>? = when (mode) {
        // In the pose reference mode (3) the pose comes from the pose library, else from a photo.
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_POSTURE ->
            if (controlModeVm.referenceMode == 3) viewModel.poseHomeEvent else viewModel.poseUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_SKETCH -> viewModel.sketchUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_LINEART -> viewModel.lineartUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_DEPTH -> viewModel.depthUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_CANNY -> viewModel.cannyUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE -> viewModel.characterUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_FACE -> viewModel.faceUploadEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_STYLE -> viewModel.shotUploadEvent
        else -> null
    }

    private fun editEvent(): EventLiveData<Boolean>? = when (mode) {
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_POSTURE -> viewModel.poseEditEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_SKETCH -> viewModel.doodleEditEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_LINEART -> viewModel.referenceDoodleEditEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_DEPTH -> viewModel.depthCropEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_CANNY -> viewModel.cannyCropEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE -> viewModel.characterCropEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_STYLE -> viewModel.shotCropEvent
        else -> null
    }

    private fun modeSelectEvent(): EventLiveData<Boolean>? = when (mode) {
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_POSTURE -> viewModel.poseModeSelectEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_SKETCH -> viewModel.sketchModeSelectEvent
        DreamUploadImageItem.DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_LINEART -> viewModel.lineartModeSelectEvent
        else -> null
    }
}
