/*
 * Holds the control-mode panel's state as one RecreateData in a StateFlow and changes it only
 * through sendIntent. sendIntent maps each intent to a copy of the current value and publishes it.
 * Most intents store their refresh flags in the new state, and DismissIntent clears them to an
 * empty RefreshSelector. The read-only properties below all read the current value, so they show
 * the latest intent at once.
 */
package com.dranonix.art.generator.vm.controlmode

import androidx.lifecycle.ViewModel
import app.pose.PoseFileStore
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.Txt2ImgModeSelectDialog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the dream editor's control-mode (reference image) panel. Each ControlModeIntent turns
 * the current RecreateData into a new one, published on dataStateFlow. The reference comes from
 * one of four sources, kept in uploadType as RecreateData reads it: 1 a preset item, 2 the user's
 * cropped image, 3 the pose or sketch editor, 4 an album demo.
 */
class ControlModeUploadViewModel : ViewModel() {

    /**
     * Holds a default RecreateData until the first intent replaces it.
     */
    private val dataState = MutableStateFlow(RecreateData())
    val dataStateFlow: StateFlow<RecreateData> = dataState

    private val data: RecreateData
        get() = dataState.value

    fun sendIntent(intent: ControlModeIntent) {
        // Each branch builds the whole next state from the current one. The when is an expression
        // with no else, so every ControlModeIntent type needs a branch here. For
        // UpdateUserImageIntent, a crop result makes the source 2; without one the source is the
        // album demo, 4.
        dataState.value = when (intent) {
            is ControlModeIntent.InitializeIntent -> initialize(intent)
            is ControlModeIntent.SelectPresetDemoIntent -> data.copy(
                selectedControlModeItem = intent.selectPresetDemo,
                uploadType = SOURCE_PRESET,
                refreshSelector = intent.refreshFlags
            )
            is ControlModeIntent.UpdateEditorIntent -> data.copy(
                editorImageData = intent.editorImageData,
                uploadType = SOURCE_EDITOR,
                aspectType = intent.aspectTypeCode,
                refreshSelector = intent.refreshFlags
            )
            is ControlModeIntent.UpdateIntensityIntent -> data.copy(
                intensityPercent = intent.intensityPercent,
                refreshSelector = intent.refreshFlags
            )
            is ControlModeIntent.UpdateUserImageIntent -> data.copy(
                userUploadImageData = UploadImageData(intent.cropImageResultBean, intent.demoMediaItem),
                uploadType = if (intent.cropImageResultBean != null) SOURCE_USER_CROP else SOURCE_ALBUM_DEMO,
                aspectType = intent.aspectTypeCode,
                refreshSelector = intent.refreshFlags
            )
            is ControlModeIntent.ChangeAspectIntent -> data.copy(aspectType = intent.aspectTypeCode)
            is ControlModeIntent.ChangeReferenceModeIntent -> changeReferenceMode(intent)
            // Keeps the reference mode and aspect. Every other field, including the selected item,
            // the images and the refresh flags, returns to RecreateData's defaults.
            ControlModeIntent.ResetIntent -> RecreateData(referenceMode = data.referenceMode, aspectType = data.aspectType)
            // Only the refresh flags are cleared; the source, item and images stay.
            ControlModeIntent.DismissIntent -> data.copy(refreshSelector = RefreshSelector())
        }
    }

    private fun initialize(intent: ControlModeIntent.InitializeIntent): RecreateData {
        // A RecreateData passed in is restored as it is, with only the new refresh flags applied.
        // The preset lookup below is then skipped.
        intent.recreateData?.let { return it.copy(refreshSelector = intent.refreshFlags) }
        // The first item of the demo set's first line becomes the default preset. It is null when
        // that line is missing or empty.
        val first = ControlModeInitialData(intent.dreamUploadImageType).demoSet.line1?.firstOrNull()
        val fresh = RecreateData(
            aspectType = intent.imageAspectTypeCode,
            selectedControlModeItem = first,
            uploadType = SOURCE_PRESET,
            refreshSelector = intent.refreshFlags
        )
        // referenceMode is set on the new instance from the dream upload image type before the
        // value is returned and published.
        fresh.referenceMode = fresh.getReferenceModeByUploadImageType(intent.dreamUploadImageType)
        return fresh
    }

    private fun changeReferenceMode(intent: ControlModeIntent.ChangeReferenceModeIntent): RecreateData {
        val crop = intent.userUploadImageCropBean
        // A crop in the intent also replaces the user image and makes it the source (2). Without a
        // crop only the mode and aspect change, and the current source and images stay.
        return if (crop != null) {
            data.copy(
                referenceMode = intent.referenceMode,
                aspectType = intent.aspectTypeCode,
                userUploadImageData = UploadImageData(crop, null),
                uploadType = SOURCE_USER_CROP,
                refreshSelector = intent.refreshFlags
            )
        } else {
            data.copy(
                referenceMode = intent.referenceMode,
                aspectType = intent.aspectTypeCode,
                refreshSelector = intent.refreshFlags
            )
        }
    }

    /** Where the reference comes from: 1 preset, 2 the user's image, 3 editor, 4 album demo. */
    val modeType: Int
        get() = data.uploadType

    val referenceMode: Int
        get() = data.referenceMode

    val aspectType: Int
        get() = data.aspectType

    val controlModeItem: ControlModeItem?
        get() = data.selectedControlModeItem

    /**
     * cropResult and demoItem read the same UploadImageData. When both are set, the crop is what
     * made the source 2.
     */
    val cropResult: CropImageResultBean?
        get() = data.userUploadImageData.cropImageResultBean

    val demoItem: DemoMediaItem?
        get() = data.userUploadImageData.albumDemo

    /**
     * isPoseFromCollection treats -1 as no pose.
     */
    val poseId: Int
        get() = data.editorImageData.poseId

    val sketchPath: String?
        get() = data.editorImagePath

    /** True when the editor's pose is one the user keeps in the favourite-pose collection. */
    val isPoseFromCollection: Boolean
        get() = poseId != -1 && PoseFileStore.loadFavorCollection()?.contains(poseId) == true

    /** The reference modes offered for the current kind of reference (pose, sketch or line art). */
    val modeSelectItems: List<Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean>
        get() = when (data.uploadImageType) {
            // The mode numbers do not overlap across kinds: type 1 offers 1-3, type 3 offers 4-5
            // and type 4 offers 6-8. Any other upload image type, including 2, offers none.
            1 -> listOf(
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(1, R.drawable.cn_openpose_imgtype_real, R.string.activity_skeleton_select_type_btn1),
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(2, R.drawable.cn_openpose_imgtype_comic, R.string.activity_skeleton_select_type_btn2),
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(3, R.drawable.cn_openpose_imgtype_pose, R.string.activity_skeleton_select_type_btn3)
            )
            3 -> listOf(
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(4, R.drawable.cn_openpose_imgtype_real, R.string.activity_sketch_select_type_btn1),
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(5, R.drawable.pop_mode_doodle, R.string.activity_sketch_select_type_btn2)
            )
            4 -> listOf(
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(6, R.drawable.cn_openpose_imgtype_real, R.string.activity_lineart_select_type_btn1),
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(7, R.drawable.cn_openpose_imgtype_comic, R.string.activity_lineart_select_type_btn2),
                Txt2ImgModeSelectDialog.Companion.ModeSelectItemBean(8, R.drawable.pop_mode_lineart, R.string.activity_lineart_select_type_btn3)
            )
            else -> emptyList()
        }

    companion object {
        /**
         * The uploadType values that modeType returns.
         */
        const val SOURCE_PRESET = 1
        const val SOURCE_USER_CROP = 2
        const val SOURCE_EDITOR = 3
        const val SOURCE_ALBUM_DEMO = 4
    }
}
