/*
 * Defines the sealed set of user actions that drive the control-mode screen. Each of
 * InitializeIntent, SelectPresetDemoIntent, UpdateEditorIntent, UpdateIntensityIntent,
 * UpdateUserImageIntent and ChangeReferenceModeIntent exposes refreshFlags, a RefreshSelector
 * naming the screen sections to redraw after that action. DismissIntent, ResetIntent and
 * ChangeAspectIntent carry no flags. The getters build a new selector on every read.
 */
package com.dranonix.art.generator.vm.controlmode

import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem

sealed class ControlModeIntent {

    object DismissIntent : ControlModeIntent()

    object ResetIntent : ControlModeIntent()

    data class InitializeIntent(
        val dreamUploadImageType: Int = 1,
        val imageAspectTypeCode: Int = 0,

        val recreateData: RecreateData? = null,
        val isSdxl : Boolean = false
    ) : ControlModeIntent() {
        /**
         * All six refresh flags are set, so initialisation is the only intent that also asks for
         * the initial data to be reloaded.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshInitialData = true,
                refreshImageCompare = true,
                refreshPresetDemoList = true,
                refreshUploadImage = true,
                refreshIntensity = true,
                refreshEditor = true
            )
    }

    //场景1，选择预设
    data class SelectPresetDemoIntent (
        val selectPresetDemo: ControlModeItem
    ) : ControlModeIntent() {
        /**
         * Only the image compare, intensity and editor flags are passed, so the chosen preset does
         * not request an upload-image or preset-list refresh.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshImageCompare = true,
                refreshIntensity = true,
                refreshEditor = true
            )
    }

    //场景2：修改裁剪区域
    data class UpdateEditorIntent(
        val editorImageData: EditorImageData = EditorImageData(),
        val aspectTypeCode: Int = 0
    ) : ControlModeIntent() {
        /**
         * A crop change asks for every refresh except the initial data and the preset demo list.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshImageCompare = true,
                refreshUploadImage = true,
                refreshIntensity = true,
                refreshEditor = true
            )
    }

    //场景3：拖动阈值
    data class UpdateIntensityIntent(
        val intensityPercent: Int,
    ) : ControlModeIntent() {
        /**
         * Sets only refreshImageCompare, which keeps each slider drag to the smallest redraw.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshImageCompare = true
            )
    }

    //场景4：更新用户图片
    data class UpdateUserImageIntent(
        val demoMediaItem: DemoMediaItem? = null,
        val cropImageResultBean: CropImageResultBean? = null,
        val aspectTypeCode: Int = 0,
    ) : ControlModeIntent() {
        /**
         * Unlike a crop change, a new user image requests a preset-list refresh but not an
         * upload-image refresh.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshImageCompare = true,
                refreshPresetDemoList = true,
                refreshIntensity = true,
                refreshEditor = true
            )
    }

    //场景5：修改宽高比
    data class ChangeAspectIntent (
        val aspectTypeCode: Int = 0,
        ) : ControlModeIntent()

    //参考图模式
    data class ChangeReferenceModeIntent (
        val referenceMode: Int = 3,
        val aspectTypeCode: Int = 0,
        val userUploadImageCropBean : CropImageResultBean? = null
    ) : ControlModeIntent() {
        /**
         * Switching reference mode leaves the image comparison flag unset.
         */
        val refreshFlags: RefreshSelector
            get() = RefreshSelector(
                refreshPresetDemoList = true,
                refreshIntensity = true,
                refreshEditor = true
            )
    }

}
