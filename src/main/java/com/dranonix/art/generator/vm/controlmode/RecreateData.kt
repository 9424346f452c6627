/*
 * Holds one immutable snapshot of a control-mode screen and derives almost everything from two
 * integers, referenceMode and uploadType. referenceMode is folded into uploadImageType. That
 * value, with uploadType and the selected item, decides displayState, which image path is read and
 * whether VIP or default-intensity rules apply. getReferenceModeByUploadImageType goes the other
 * way and rebuilds a referenceMode from a type and the current uploadType. The companion maps
 * referenceMode into the numbering ReferenceModeConstant expects. Only referenceMode is var; other
 * changes go through copy, and equality is by reference, so each copy compares unequal to its
 * source.
 */
package com.dranonix.art.generator.vm.controlmode

import android.text.TextUtils
import com.dranonix.art.generator.adapter.ImageWithDescAdapter
import com.dranonix.art.generator.bean.ReferenceModeConstant
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.utils.NullSafeInvoker
import app.pose.PoseFileStore
import java.io.File

data class RecreateData(
    val userUploadImageData: UploadImageData = UploadImageData(),
    val editorImageData: EditorImageData = EditorImageData(),
    var referenceMode: Int = 0,
    val uploadType: Int = -1,
    val aspectType: Int = 0,
    val selectedControlModeItem: ControlModeItem? = null,
    val intensityPercent: Int = ReferenceModeConstant.postureIntensityRangeBean.defaultPercent,
    val refreshSelector: RefreshSelector = RefreshSelector(),
    val freeTrialTimes: Int = 0
) {
    /**
     * Takes every field except refreshSelector and freeTrialTimes, always passing a new
     * RefreshSelector, so freeTrialTimes keeps its default of 0.
     */
    constructor(
        userUploadImageData: UploadImageData = UploadImageData(),
        editorImageData: EditorImageData = EditorImageData(),
        referenceMode: Int = 0,
        uploadType: Int = -1,
        aspectType: Int = 0,
        selectedControlModeItem: ControlModeItem? = null,
        intensityPercent: Int = ReferenceModeConstant.postureIntensityRangeBean.defaultPercent
    ) : this(
        userUploadImageData,
        editorImageData,
        referenceMode,
        uploadType,
        aspectType,
        selectedControlModeItem,
        intensityPercent,
        RefreshSelector()
    )

    /** 只按引用判断相等 */
    override fun equals(other: Any?): Boolean = this === other

    /**
     * A null selected item gives false even when uploadType is 4.
     */
    fun isUploadedDemo() = selectedControlModeItem?.isUploadImageItem == true
            && uploadType == 4

    fun isUploadedImage() = uploadType == 1

    fun isTypeOne(): Boolean = this.displayState == 1

    fun isTypeTwo(): Boolean = this.displayState == 2

    fun isTypeThree(): Boolean = this.displayState == 3

    /**
     * Example: referenceMode 15 gives displayState 3, but uploadImageType 8 still makes this true.
     */
    fun isSpecialMode(): Boolean = this.displayState == 0
            || uploadImageType in arrayOf(
        8,
        9
    )

    /**
     * Every type other than 8 and 9 gives 1, including 0 when no mode is selected.
     */
    fun getVipFlag() = when (uploadImageType) {
        8,
        9 -> 0
        else -> 1
    }

    /**
     * Example: referenceMode 5 gives type 3, so uploadType 4 returns true; referenceMode 2 gives
     * type 1, where only uploadType 1 counts.
     */
    fun needsEditorImage() = when (uploadImageType) {
        1 -> uploadType == 1
        3,
        4 -> uploadType == 1 ||
                uploadType == 4

        else -> false
    }

    /**
     * Type 1 also requires a chosen pose (poseId not -1); types 3 and 4 need only uploadType 3.
     */
    fun hasEditorPose() = when (uploadImageType) {
        1 -> uploadType == 3 && this.editorImageData.poseId != -1
        3,
        4 -> this.uploadType == 3

        else -> false
    }

    /** 由参考模式得出的上传图类型 */
    val uploadImageType: Int
        get() = when (referenceMode) {
            // No referenceMode yields type 2; anything outside 1 to 16 yields 0, which
            // isModeSelected reads as no mode.
            1,
            2,
            3 -> 1

            4,
            5 -> 3

            6,
            7,
            8 -> 4

            9,
            10 -> 5

            11,
            12 -> 6

            13,
            14 -> 7

            15 -> 8
            16 -> 9
            else -> 0
        }

    val displayState: Int
        get() = when (this.referenceMode) {
            6,
            7,
            8,
            16 -> {
                // For these modes: 1 for an uploaded demo or for uploadType 1 with an item flagged
                // isNotLineartDemo; 2 for uploadType 1 when the flag is false or the item is null;
                // 0 otherwise.
                if (isUploadedDemo()
                    || (isUploadedImage() && selectedControlModeItem?.isNotLineartDemo == true)
                ) 1 else if (isUploadedImage()) 2 else 0
            }

            // Mode 15 is 3 regardless of uploadType or selected item.
            15 -> 3

            else -> {
                // All remaining modes, including 0, can only be 1 or 0.
                if (isUploadedDemo() || isUploadedImage()) 1
                else 0
            }
        }

    /** 参考图或生成图的本地文件有一个不存在时为 true */
    val hasValidCompareFiles: Boolean
        get() = when (displayState) {
            // States 0 and 3 return false without touching the file system; in other states a null
            // result from ifAllNonNull2 also becomes false.
            0,
            3 -> false

            else -> NullSafeInvoker.ifAllNonNull2(imageReferenceLocalPath, imageGenerateLocalPath) { beforePath, afterPath ->
                !File(beforePath).exists() || !File(afterPath).exists()
            } ?: false
        }

    /** 是否有对应的上传图类型 */
    val isModeSelected: Boolean
        get() = uploadImageType != 0

    /** 编辑器图片路径，姿势类型下未选姿势时为 null */
    val editorImagePath: String?
        get() = when (uploadImageType) {
            // A poseId of -1 marks no chosen pose, so the result is null instead of a thumbnail
            // path.
            1 -> if (editorImageData.poseId != -1) PoseFileStore.getThumbPath(editorImageData.poseId) else null

            else -> this.editorImageData.cropImageResultBean?.let {
                // The crop path wins; an empty or null crop path falls back to imagePath, and a
                // missing crop bean gives null.
                if (!TextUtils.isEmpty(it.cropImagePath)) it.cropImagePath
                else it.imagePath
            }
        }

    /** 编辑器图片路径，姿势类型下不检查姿势是否已选 */
    val editorThumbPath: String?
        get() = if (uploadImageType == 1) {
            // Passes poseId even when it is -1, unlike editorImagePath.
            PoseFileStore.getThumbPath(editorImageData.poseId)
        } else if (!TextUtils.isEmpty(editorImageData.cropImageResultBean?.cropImagePath)) {
            editorImageData.cropImageResultBean?.cropImagePath
        } else {
            editorImageData.cropImageResultBean?.imagePath
        }

    val selectedImagePath: String?
        get() = when (uploadType) {
            // uploadType 1 reads the item's reference URL, 2 the user crop (crop path first), 3
            // the editor path, 4 the album demo's task path; any other value gives null.
            1 -> selectedControlModeItem?.getImageReferenceUrl()
            2 -> this.userUploadImageData
                .cropImageResultBean?.let {
                    if (!TextUtils.isEmpty(it.cropImagePath)) it.cropImagePath
                    else it.imagePath
                }

            3 -> editorImagePath
            // An empty taskImagePath is turned into null by takeIf.
            4 -> this.userUploadImageData
                .albumDemo?.takeIf { !TextUtils.isEmpty(it.taskImagePath) }?.taskImagePath

            else -> null
        }

    /** 当前选中的图片来源：示例项、图片路径或相册示例 */
    val selectedImageSource: Any?
        get() = when (uploadType) {
            // Same branches as selectedImagePath, but uploadType 1 and 4 return the objects
            // themselves, so callers must check the runtime type.
            1 -> selectedControlModeItem
            2 -> this.userUploadImageData
                .cropImageResultBean?.let {
                    if (!TextUtils.isEmpty(it.cropImagePath)) it.cropImagePath
                    else it.imagePath
                }

            3 -> editorImagePath
            4 -> this.userUploadImageData.albumDemo
            else -> null
        }

    val uploadImageLocalPath: String?
        get() {
            // A crop bean takes priority over the album demo even when both are set; the return
            // inside let skips the fallback.
            userUploadImageData.cropImageResultBean?.let {
                return if (!TextUtils.isEmpty(it.cropImagePath)) it.cropImagePath
                else it.imagePath
            }
            return userUploadImageData.albumDemo?.uploadImageLocalPath
        }

    /**
     * Round-trips through uploadImageType. Example: referenceMode 7 with uploadType 1 gives type
     * 4, then mode 8.
     */
    val uploadImageTypeCode: Int
        get() = getReferenceModeByUploadImageType(uploadImageType)

    /** 按上传图类型和上传方式换算参考模式，其余情况沿用当前参考模式 */
    fun getReferenceModeByUploadImageType(dreamUploadImageType: Int): Int = when (dreamUploadImageType) {
        // In each type, uploadType 1 and 3 share one mode and 4 picks another; 2 or any other
        // value keeps the current referenceMode.
        1 -> when (uploadType) {
            1,
            3 -> 3

            4 -> 1
            else -> referenceMode
        }

        3 -> when (uploadType) {
            1,
            3 -> 5

            4 -> 4
            else -> referenceMode
        }

        4 -> when (uploadType) {
            1,
            3 -> 8

            4 -> 6
            else -> referenceMode
        }

        5 -> when (uploadType) {
            1,
            3 -> 9

            4 -> 10
            else -> referenceMode
        }

        6 -> when (uploadType) {
            1,
            3 -> 11

            4 -> 12
            else -> referenceMode
        }

        7 -> when (uploadType) {
            1,
            3 -> 13

            4 -> 14
            else -> referenceMode
        }

        // Types 8 and 9 have a single mode each, so 1, 3 and 4 all map to it.
        8 -> when (uploadType) {
            1,
            3,
            4 -> 15

            else -> referenceMode
        }

        9 -> when (uploadType) {
            1,
            3,
            4 -> 16

            else -> referenceMode
        }

        else -> referenceMode
    }

    //参考图
    val imageReferenceUrl: String?
        get() {
            // The four getters below share this order. Only uploadType 1 reads the selected item,
            // and isUploadedDemo needs uploadType 4, so at most one branch applies.
            return if (this.isUploadedImage()) {
                selectedControlModeItem?.getImageReferenceUrl()
            } else if (this.isUploadedDemo()) {
                return userUploadImageData.albumDemo?.imageReferenceUrl
            } else {
                return null
            }
        }

    //参考图
    val imageReferenceLocalPath: String?
        get() {
            return if (this.isUploadedImage()) {
                selectedControlModeItem?.getImageReferenceLocalPath()
            } else if (this.isUploadedDemo()) {
                return userUploadImageData.albumDemo?.imageReferenceLocalPath
            } else {
                return null
            }
        }

    //生成图url
    val imageGenerateUrl: String?
        get() {
            return if (this.isUploadedImage()) {
                selectedControlModeItem?.getImageGenerateUrl()
            } else if (this.isUploadedDemo()) {
                return userUploadImageData.albumDemo?.imageGenerateUrl
            } else {
                return null
            }
        }

    //生成图本地地址
    val imageGenerateLocalPath: String?
        get() {
            return if (this.isUploadedImage()) {
                selectedControlModeItem?.getImageGenerateLocalPath()
            } else if (this.isUploadedDemo()) {
                return userUploadImageData.albumDemo?.imageGenerateLocalPath
            } else {
                return null
            }
        }

    val generationResults: List<ImageWithDescAdapter.Companion.ImageItemBean>?
        get() = selectedControlModeItem?.generationResultList

    /**
     * Translates through mapReferenceMode first, so an unknown referenceMode reaches
     * getDiscreteSteps as -1.
     */
    val discreteNumber: Int
        get() = ReferenceModeConstant.getDiscreteSteps(mapReferenceMode(referenceMode))

    suspend fun isPresetDownloaded(): Boolean {
        // Only uploadImageType 1 with valid editor data gets as far as the pose file check.
        if (!isReadyForTask) {
            return false
        }
        // A pose counts as downloaded once PoseFileStore holds its JSON.
        return File(PoseFileStore.getPosePathById(editorImageData.poseId)).exists()
    }

    val isEditorResultValid: Boolean
        get() = editorImageData.isValid()

    val isReadyForTask: Boolean
        get() = uploadImageType == 1 && isEditorResultValid

    /**
     * Types 8 and 9 always keep the stored intensity; other types ignore it under uploadType 1 or
     * 4 and use the default for the type and isSdxl.
     */
    fun getEffectiveIntensityPercent(isSdxl: Boolean): Int = when (uploadImageType) {
        8,
        9 -> intensityPercent

        else -> if (uploadType == 1 || uploadType == 4) {
            ReferenceModeConstant.getDefaultIntensityPercent(uploadImageType, isSdxl)
        } else {
            intensityPercent
        }
    }

    /**
     * Types 8 and 9 always need VIP; otherwise the item's flag decides, and false when no item is
     * selected.
     */
    val needVip: Boolean
        get() = when (uploadImageType) {
            8,
            9 -> true

            else -> selectedControlModeItem?.needVip ?: false
        }

    val editorPoseId: Int
        get() = editorImageData.poseId

    /**
     * mapReferenceMode shuffles 1 to 8, swaps 10/12/14 down by two (9, 11, 13 stay), keeps 15 and
     * 16, and returns -1 for anything else.
     */
    companion object TypeMapper {
        @JvmStatic
        fun mapReferenceMode(referenceMode: Int): Int {
            return when (referenceMode) {
                1 -> 14
                2 -> 1
                3 -> 0
                4 -> 7
                5 -> 2
                6 -> 6
                7 -> 5
                8 -> 3
                9 -> 9
                10 -> 8
                11 -> 11
                12 -> 10
                13 -> 13
                14 -> 12
                15 -> 15
                16 -> 16
                else -> -1
            }
        }

        @JvmStatic
        fun mapUploadType(dreamUploadImageType: Int): Int {
            return when (dreamUploadImageType) {
                1 -> 3
                2 -> -1
                3 -> 5
                4 -> 8
                5 -> 9
                6 -> 11
                7 -> 13
                8 -> 15
                9 -> 16
                else -> -2
            }
        }

        /**
         * Converts referenceMode with mapReferenceMode before delegating, like discreteNumber.
         */
        @JvmStatic
        fun getControlIntensityPercent(
            referenceMode: Int,
            controlWeight: Float,
            isSdxl: Boolean,
            isFlux: Boolean
        ) = ReferenceModeConstant.getControlIntensityPercent(
            mapReferenceMode(referenceMode),
            controlWeight,
            isSdxl,
            isFlux
        )
    }
}
