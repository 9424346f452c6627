/*
 * Holds the edit-screen state for image-to-image generation: the selected upload type, the aspect
 * and similarity choices, an imported crop or demo image, and one RecreateData holder for each of
 * the control types 1 and 3 to 9. Entry data arrives through applyEnterParam, which routes to a
 * posture, imported-image or generic branch; each branch marks a type as used, selects it and
 * writes new data. The set uploadImageTypesUsed gates reads, so a type's data is returned only
 * after markUploadImageTypeUsed has run for that type. getReferenceMode, getControlWeight,
 * getCoverImagePath and buildAiDreamImageType then derive request values from the selected type's
 * data, and selectUploadImageType parks and restores a selection that the current model flags
 * cannot serve.
 */
package com.dranonix.art.generator.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import app.pose.PoseFileStore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.ReferenceModeConstant
import com.dranonix.art.generator.bean.aidream.AiDreamImageType
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DreamStyleHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.DetailEnhanceManager
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.controlmode.EditorImageData
import com.dranonix.art.generator.vm.controlmode.RecreateData
import java.util.HashSet

class DreamEditViewModel : ViewModel() {

    // ---- DistinctLiveData business events ----
    val similarityTypeLiveData = DistinctLiveData(3)
    /**
     * Starts at 4. applyEnterParam overwrites it with the entry crop type and applyControlModeData
     * with the data's aspect type; getImageAspectType unwraps it with !!, so it must never be set
     * to null.
     */
    val imageAspectTypeLiveData = DistinctLiveData(4)
    /**
     * The current upload type. 0 is the value written when a selection is withdrawn, and it makes
     * canBuildAiDreamImageType return false. Values 1 and 3 to 9 pick a RecreateData holder, while
     * 2 reads the imported crop or demo item instead.
     */
    val selectUploadImageTypeLiveData =
        DistinctLiveData(0)
    val lastUploadImageTypeLiveData = DistinctLiveData(0)

    // ---- MutableLiveData ----
    val cropImageResultLiveData = MutableLiveData<CropImageResultBean>()

    // ---- EventLiveData bindings: the text-to-image tab's requests (upload, crop, mode select, doodle, pose) ----
    val depthCropEvent = EventLiveData<Boolean>()
    /**
     * Plain request events with Boolean payloads; nothing in this class posts or reads them.
     */
    val cannyCropEvent = EventLiveData<Boolean>()
    val cannyUploadEvent = EventLiveData<Boolean>()
    val lineartUploadEvent = EventLiveData<Boolean>()
    val poseUploadEvent = EventLiveData<Boolean>()
    val depthUploadEvent = EventLiveData<Boolean>()
    val doodleEvent = EventLiveData<Boolean>()
    val sketchUploadEvent = EventLiveData<Boolean>()
    val shotUploadEvent = EventLiveData<Boolean>()
    val characterUploadEvent = EventLiveData<Boolean>()
    val poseEditEvent = EventLiveData<Boolean>()
    val referenceDoodleEvent = EventLiveData<Boolean>()
    val faceUploadEvent = EventLiveData<Boolean>()
    val characterCropEvent = EventLiveData<Boolean>()
    val shotCropEvent = EventLiveData<Boolean>()
    val doodleEditEvent = EventLiveData<Boolean>()
    val referenceDoodleEditEvent = EventLiveData<Boolean>()
    val lineartModeSelectEvent = EventLiveData<Boolean>()
    val sketchModeSelectEvent = EventLiveData<Boolean>()
    private val seedEnabled = EventLiveData<Boolean>()
    val poseModeSelectEvent = EventLiveData<Boolean>()
    val poseHomeEvent = EventLiveData<Boolean>()

    /**
     * The fallback image source for type 2. resolveCoverImagePath and getCurrentImageSource read
     * it only when cropImageResultLiveData is null.
     */
    val demoMediaItemLiveData = MutableLiveData<DemoMediaItem>()


    /**
     * 找到上游启动图生图时未找到ai功能
     */
    private val pendingUploadImageTypeLiveData = MutableLiveData<Int?>()
    /**
     * 图生图临摹
     */
    val postureControlModeBeanLiveData =
        DistinctLiveData(RecreateData())

    /**
     * 图生图涂鸦
     */
    val doodleControlModeBeanLiveData =
        DistinctLiveData(RecreateData())

    /**
     * 图生图线稿
     */
    val lineartControlModeBeanLiveData =
        DistinctLiveData(RecreateData())

    /**
     * 图生图深度
     */
    val depthControlModeBeanLiveData =
        DistinctLiveData(RecreateData())

    /**
     * 图生图canny
     */
    val cannyControlModeBeanLiveData =
        DistinctLiveData(RecreateData())
    /**
     * 图生图soft edge
     */
    val softEdgeControlModeBeanLiveData = DistinctLiveData(RecreateData())

    /**
     * 图生图pose模式
     */
    val poseControlModeLiveData = DistinctLiveData(RecreateData())

    /**
     * 图生图free color
     */
    val colorControlModeLiveData = DistinctLiveData(RecreateData())



    /**
     * 本次图生图用到的功能
     */
    private val uploadImageTypesUsed = HashSet<Int>()

    /**
     * Returns the holder regardless of whether the type has been used; types 0, 2 and any unlisted
     * value return null. Callers that must respect the used-set go through
     * getControlModeLiveDataIfEnabled instead.
     */
    fun getControlModeLiveDataByType(dreamUploadImageType: Int): DistinctLiveData<RecreateData>? {
        return when (dreamUploadImageType) {
            1 ->
                    postureControlModeBeanLiveData
            3 ->
                    doodleControlModeBeanLiveData
            4 ->
                    lineartControlModeBeanLiveData
            5 ->
                    depthControlModeBeanLiveData
            6 ->
                    cannyControlModeBeanLiveData
            7 ->
                    softEdgeControlModeBeanLiveData
            8 ->
                    poseControlModeLiveData
            9 ->
                    colorControlModeLiveData
            else ->
                    null
        }
    }

    /**
     * Yields null both for types without a holder and for types not yet marked used. For example,
     * on a fresh instance getControlModeBean(4) is null even though lineartControlModeBeanLiveData
     * already holds a RecreateData.
     */
    fun getControlModeBean(dreamUploadImageType: Int): RecreateData? {
        return getControlModeLiveDataIfEnabled(dreamUploadImageType)?.value
    }
    /**
     * The used-set check runs first, so a type with a holder still returns null until
     * markUploadImageTypeUsed has added it.
     */
    fun getControlModeLiveDataIfEnabled(dreamUploadImageType: Int): DistinctLiveData<RecreateData>? {
        return if (isUploadImageTypeEnabled(dreamUploadImageType)) {
            getControlModeLiveDataByType(dreamUploadImageType)
        }else {
            null
        }
    }

    /**
     * Type 8 maps to a constant reference mode that ignores the bean's upload type.
     */
    private fun fixedReferenceMode(): Int {
        return 15
    }

    /**
     * Reads the holder directly rather than through the used-set gate; the !! relies on the holder
     * never having been set to null. For example, uploadType 3 gives 11, uploadType 4 gives 10,
     * and any other value gives -1.
     */
    private fun cannyReferenceMode(): Int {
        val demoData = cannyControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                11
            2, 4 ->
                10
            else ->
                -1
        }
    }

    /**
     * Only uploadType 2 looks at the bean's own referenceMode: 6 maps to 6, 7 to 5 and 8 to 3, and
     * any other value maps to -1.
     */
    private fun lineartReferenceMode(): Int {
        val demoData = lineartControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                3
            2 ->
                when(demoData.referenceMode) {
                    6 -> 6
                    7 -> 5
                    8 -> 3
                    else -> -1
                }
            4 ->
                6
            else ->
                -1
        }
    }

    /**
     * uploadType 1 or 3 gives 13, 2 or 4 gives 12, and anything else gives -1.
     */
    private fun softEdgeReferenceMode(): Int {
        val demoData = softEdgeControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                13
            2, 4 ->
                12
            else ->
                -1
        }
    }

    /**
     * uploadType 1 or 3 gives 9, 2 or 4 gives 8, and anything else gives -1.
     */
    private fun depthReferenceMode(): Int {
        val demoData = depthControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                9
            2, 4 ->
                8
            else ->
                -1
        }
    }

    /**
     * With uploadType 2, the stored referenceMode 4 maps to 7 and 5 maps to 2; uploadType 4 always
     * yields 7.
     */
    private fun doodleReferenceMode(): Int {
        val demoData = doodleControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                2
            2 ->
                when(demoData.referenceMode) {
                    4 -> 7
                    5 -> 2
                    else -> -1
                }
            4 ->
                7
            else ->
                -1
        }
    }

    /**
     * Type 9 maps to a constant, like type 8.
     */
    private fun colorReferenceMode(): Int {
        return 16
    }

    /**
     * With uploadType 2, the stored referenceMode 1 maps to 14, 2 to 1 and 3 to 0, and any other
     * value maps to -1; uploadType 4 gives 14.
     */
    private fun postureReferenceMode(): Int {
        val demoData = postureControlModeBeanLiveData.value!!
        return when(demoData.uploadType) {
            1, 3 ->
                0
            2 ->
                when(demoData.referenceMode) {
                    1 -> 14
                    2 -> 1
                    3 -> 0
                    else -> -1
                }
            4 ->
                14
            else ->
                -1
        }
    }


    fun getImageAspectType(): Int {
        return imageAspectTypeLiveData.value!!
    }

    /**
     * The similarity index picks an entry from DreamStyleHelper.getStrengthLevels(). For example,
     * the default 3 reads element 3, while an index outside 0..4 falls back to 0.6f. The level
     * list must hold at least five entries for index 4 to be read.
     */
    fun getSimilarityThreshold(): Float {
        val similarity = similarityTypeLiveData.value!!
        return if (similarity in 0..4) {
            DreamStyleHelper.getStrengthLevels()[similarity]
        } else {
            0.6f
        }
    }


    /**
     * Returns null only for a null item. Otherwise the asset cover is the default, and type 2
     * swaps it for the imported image.
     */
    fun getCoverImagePath(dreamUploadImageItem: DreamUploadImageItem?): String? {
        if (dreamUploadImageItem == null) {
            return null
        }
        var coverImagePath = "file:///android_asset/" + dreamUploadImageItem.coverImagePath
        //这里如果选的是redraw——纯图片重绘功能，直接获取导入图/演示图
        if (dreamUploadImageItem.type == 2) {
            coverImagePath = resolveCoverImagePath(dreamUploadImageItem)
        } else {
            // Any other type replaces the asset path only if the type has been used and its bean
            // has a non-empty selectedImagePath; an empty string keeps the asset cover.
            val isUploadTypeEnabled = isUploadImageTypeEnabled(dreamUploadImageItem.type)
            if (isUploadTypeEnabled) {
                getControlModeBean(dreamUploadImageItem.type)?.selectedImagePath?.let {
                    if (!TextUtils.isEmpty(it)) {
                        coverImagePath = it
                    }
                }
            }
        }

        return coverImagePath
    }

    /**
     * Priority is crop result, then demo item, then asset. Within a crop result, cropImagePath
     * wins unless it is empty, in which case the uncropped imagePath is used.
     */
    private fun resolveCoverImagePath(dreamUploadImageItem: DreamUploadImageItem): String {
        var coverImagePath =
            "file:///android_asset/" + dreamUploadImageItem.coverImagePath
        val cropImageResultBean: CropImageResultBean? = cropImageResultLiveData.value
        val demoMediaItem: DemoMediaItem? = demoMediaItemLiveData.value
        if (cropImageResultBean != null) {
            coverImagePath = if (TextUtils.isEmpty(cropImageResultBean.cropImagePath)) {
                cropImageResultBean.imagePath
            } else {
                cropImageResultBean.cropImagePath
            }
        } else if (demoMediaItem != null) {
            coverImagePath = demoMediaItem.taskImagePath
        }
        return coverImagePath
    }

    // 当前模型不支持已选功能时暂存该功能并取消选择，模型支持后再恢复暂存的功能
    fun selectUploadImageType(selectedSdxl: Boolean, selectedFlux: Boolean) {
        // The !! requires the selection never to be null; the DistinctLiveData starts at 0.
        if (isUploadTypeAbsent(selectedSdxl, selectedFlux, selectUploadImageTypeLiveData.value!!)) {
            ToastUtils.showToast(App.appContext.getString(R.string.img_to_img_mode_func_absent_hint))
            pendingUploadImageTypeLiveData.value = selectUploadImageTypeLiveData.value
            selectUploadImageTypeLiveData.value = 0
        } else {
            // A pending type is restored only while nothing else is selected. If the user has
            // picked another type in the meantime, the pending one is dropped instead.
            if (selectUploadImageTypeLiveData.value == 0) {
                if (pendingUploadImageTypeLiveData.value != null) {
                    // If the pending type is still absent under the new flags, it stays parked for
                    // a later call.
                    if (!isUploadTypeAbsent(
                            selectedSdxl,
                            selectedFlux,
                            pendingUploadImageTypeLiveData.value!!
                        )
                    ) {
                        selectUploadImageTypeLiveData.value = pendingUploadImageTypeLiveData.value!!
                        pendingUploadImageTypeLiveData.value = null
                    }
                }
            } else {
                pendingUploadImageTypeLiveData.value = null
            }
        }
    }

    /**
     * With neither SDXL nor Flux selected, types 8 and 9 are unavailable; with either one
     * selected, only type 2 is unavailable.
     */
    private fun isUploadTypeAbsent(selectedSdxl: Boolean, selectedFlux: Boolean, dreamUploadImageType: Int): Boolean {
        return if (!selectedSdxl && !selectedFlux) {
            dreamUploadImageType == 8 || dreamUploadImageType == 9
        } else {
            dreamUploadImageType == 2
        }
    }

    /**
     * True when there is no control image: a null item, a type not yet used, or a bean whose
     * selectedImagePath is null. Unlike getCoverImagePath, an empty-string path counts as an image
     * here.
     */
    fun canUploadImage(dreamUploadImageItem: DreamUploadImageItem?): Boolean {
        val hasControlImage = hasControlImage(dreamUploadImageItem)
        return !hasControlImage
    }

    /**
     * The type is marked used before the gated lookup; otherwise getControlModeLiveDataIfEnabled
     * would return null and the data would be silently dropped.
     */
    fun applyControlModeData(data: RecreateData) {
        val selectedType = data.uploadImageType
        this.selectUploadImageTypeLiveData.value = selectedType
        this.imageAspectTypeLiveData.value = data.aspectType
        markUploadImageTypeUsed(selectedType)

        this.getControlModeLiveDataIfEnabled(selectedType)
            ?.setValue(data)
    }

    /**
     * Returns a CropImageResultBean or a DemoMediaItem, so callers must check the runtime type;
     * the crop result takes precedence.
     */
    private fun getCurrentImageSource(): Any? = when {
        cropImageResultLiveData.value != null -> cropImageResultLiveData.value
        demoMediaItemLiveData.value != null -> demoMediaItemLiveData.value
        else -> null
    }

    /**
     * Type 2 returns the imported crop or demo item, and every other type returns the bean's
     * selectedImageSource. The result is null when the type has not been used or has no holder.
     */
    fun getSelectedControlImage(): Any? {
        return if (selectUploadImageTypeLiveData.value != 2) {
            getControlModeBean(selectUploadImageTypeLiveData.value!!)?.selectedImageSource
        } else {
            getCurrentImageSource()
        }
    }

    private fun hasControlImage(dreamUploadImageItem: DreamUploadImageItem?): Boolean {
        return when {
            dreamUploadImageItem == null -> false
            !isUploadImageTypeEnabled(dreamUploadImageItem.type) -> false
            else -> getControlModeBean(dreamUploadImageItem.type)?.selectedImagePath != null
        }
    }

    /**
     * This set only ever grows here: nothing in the class removes entries, so a type stays enabled
     * for the life of the ViewModel once marked.
     */
    private fun isUploadImageTypeEnabled(dreamUploadImageType: Int): Boolean {
        return uploadImageTypesUsed.contains(dreamUploadImageType)
    }

    /**
     * Available means it is the current selection or it has never been used, so a type already
     * used but not currently selected reports false.
     */
    fun isUploadImageTypeAvailable(dreamUploadImageType: Int): Boolean {
        return (selectUploadImageTypeLiveData.value == dreamUploadImageType) || !isUploadImageTypeEnabled(
            dreamUploadImageType
        )
    }

    /**
     * Adding an existing type is a no-op, because the set ignores duplicates.
     */
    fun markUploadImageTypeUsed(dreamUploadImageItemType: Int) {
        uploadImageTypesUsed.add(dreamUploadImageItemType)
    }

    /**
     * 按当前选择的图生图功能换算 referenceMode，未知功能返回 -1
     */
    fun getReferenceMode(): Int {
        // Each per-type helper reads its holder directly, so this works even for a type not yet in
        // the used-set. Types 0 and 2 give -1.
        return when (selectUploadImageTypeLiveData.value) {
            1 -> postureReferenceMode()
            3 -> doodleReferenceMode()
            4 -> lineartReferenceMode()
            5 -> depthReferenceMode()
            6 -> cannyReferenceMode()
            7 -> softEdgeReferenceMode()
            8 -> fixedReferenceMode()
            9 -> colorReferenceMode()
            else -> -1
        }
    }

    /**
     * Falls back to 1.0f when the selected type has no gated bean, which covers 0, 2 and unused
     * types.
     */
    fun getControlWeight(isSdxl: Boolean, isFlux: Boolean): Float {
        // 获取排版选择的control mode bean
        val controlModeBean = getControlModeBean(selectUploadImageTypeLiveData.value!!)
        return if (controlModeBean != null) {
            // 获取control mode bean中保存的百分比强度
            val intensity = controlModeBean.getEffectiveIntensityPercent(isSdxl)

            ReferenceModeConstant.getControlWeight(getReferenceMode(), intensity, isSdxl, isFlux)
        } else {
            1.0f
        }
    }

    /**
     * 按 aiDream params 配置细节增强、比例以及图生图控制参数
     */
    fun applyEnterParam(aiDreamParams: DreamEditEnterParam?, isSdxl: Boolean, isFlux: Boolean) {
        // A null parameter leaves all state untouched; after this point the crop type is always
        // written, even if no branch below applies.
        if (aiDreamParams == null) return
        val isDetail = aiDreamParams.isAdetaillerUse
        val detailLevel = aiDreamParams.detailEnhanceLevelCode
        val aiDreamImageType: AiDreamImageType? = aiDreamParams.aiDreamImageType

        // Detail settings go to DetailEnhanceManager only when present; the level code is
        // converted with toInt().
        isDetail?.let {
            DetailEnhanceManager.setFaceDetail(it)
        }
        detailLevel?.let {
            DetailEnhanceManager
                .setSdxlDetailEnhance(it.toInt())
        }
        imageAspectTypeLiveData.value = aiDreamParams.cropType
        // A missing control weight is treated as 1.0f for every branch below.
        val controlWeight: Float = aiDreamParams.controlWeight ?: 1.0f
        // A null aiDreamImageType falls into else, where applyEnterParamByType returns at its
        // first line, so only the aspect and detail settings take effect.
        when (aiDreamImageType?.uploadImageFuncType) {
            1 -> applyPostureEnterParam(
                aiDreamParams.imagePath, aiDreamParams.cropType, controlWeight,
                aiDreamImageType.uploadImageType, aiDreamImageType.demoMediaItem,
                aiDreamImageType.fetchSelectedControlModeItem(),
                aiDreamImageType.poseId, aiDreamImageType.postureType, aiDreamImageType.aiDreamId,
                isSdxl, isFlux,
            )

            2 -> applyImportedImage(
                aiDreamParams.imagePath,
                aiDreamParams.cropType, aiDreamParams.denoising
            )
            else -> applyEnterParamByType(aiDreamParams, isSdxl, isFlux)
        }
    }

    /**
     * Unknown function types have no holder and return early. Each uploadType branch first checks
     * its own input, then marks the type used, selects it and writes a copy of the current data;
     * an uploadType outside 1 to 4 changes nothing.
     */
    private fun applyEnterParamByType(aiDreamParams: DreamEditEnterParam, isSdxl: Boolean, isFlux: Boolean) {
        val aiDreamImageType: AiDreamImageType = aiDreamParams.aiDreamImageType ?: return
        val controlWeight: Float = aiDreamParams.controlWeight ?: 1.0f
        val controlMode = aiDreamParams.controlMode ?: -1
        // RecreateType需要mode进行赋值
        val resolvedReferenceMode = ReferenceModeConstant.getReferenceModeFromControlMode(controlMode)
        val controlModeDialogBeanLiveData = getControlModeLiveDataByType(aiDreamImageType.uploadImageFuncType) ?: return
        // The current holder value is the base for copy, so fields the branch does not set keep
        // their earlier values.
        val current = controlModeDialogBeanLiveData.value!!
        when (aiDreamImageType.uploadImageType) {
            1 -> {
                // uploadType 1 needs a selected control item; without one the entry is ignored.
                if (aiDreamImageType.fetchSelectedControlModeItem() == null) {
                    return
                }
                markUploadImageTypeUsed(aiDreamImageType.uploadImageFuncType)
                selectUploadImageTypeLiveData.value = aiDreamImageType.uploadImageFuncType
                controlModeDialogBeanLiveData.value = current.copy(
                    referenceMode = resolvedReferenceMode,
                    uploadType = aiDreamImageType.uploadImageType,
                    selectedControlModeItem = aiDreamImageType.fetchSelectedControlModeItem(),
                    intensityPercent = ReferenceModeConstant.getControlIntensityPercent(getReferenceMode(), controlWeight, isSdxl, isFlux),
                )
            }
            3 -> {
                // uploadType 3 stores the path in editorImageData, and the crop ratio comes from
                // the aspect that applyEnterParam has just written.
                if (TextUtils.isEmpty(aiDreamParams.imagePath)) {
                    return
                }
                markUploadImageTypeUsed(aiDreamImageType.uploadImageFuncType)
                selectUploadImageTypeLiveData.value = aiDreamImageType.uploadImageFuncType
                controlModeDialogBeanLiveData.value = current.copy(
                    editorImageData = current.editorImageData.copy(
                        cropImageResultBean = CropImageResultBean().apply {
                            imagePath = aiDreamParams.imagePath
                            cropRatio = imageAspectTypeLiveData.value!!
                        }),
                    referenceMode = resolvedReferenceMode,
                    uploadType = aiDreamImageType.uploadImageType,
                    selectedControlModeItem = aiDreamImageType.fetchSelectedControlModeItem(),
                    intensityPercent = ReferenceModeConstant.getControlIntensityPercent(controlMode, controlWeight, isSdxl, isFlux),
                )
            }
            2 -> {
                // uploadType 2 stores the same kind of crop result, but in userUploadImageData
                // instead of editorImageData.
                if (TextUtils.isEmpty(aiDreamParams.imagePath)) {
                    return
                }
                markUploadImageTypeUsed(aiDreamImageType.uploadImageFuncType)
                selectUploadImageTypeLiveData.value = aiDreamImageType.uploadImageFuncType
                controlModeDialogBeanLiveData.value = current.copy(
                    userUploadImageData = current.userUploadImageData.copy(
                        cropImageResultBean = CropImageResultBean().apply {
                            imagePath = aiDreamParams.imagePath
                            cropRatio = imageAspectTypeLiveData.value!!
                        },
                    ),
                    referenceMode = resolvedReferenceMode,
                    uploadType = aiDreamImageType.uploadImageType,
                    selectedControlModeItem = aiDreamImageType.fetchSelectedControlModeItem(),
                    intensityPercent = ReferenceModeConstant.getControlIntensityPercent(controlMode, controlWeight, isSdxl, isFlux),
                )
            }
            4 -> {
                // uploadType 4 needs a demo item and stores it as albumDemo.
                if (aiDreamImageType.demoMediaItem == null) {
                    return
                }
                markUploadImageTypeUsed(aiDreamImageType.uploadImageFuncType)
                selectUploadImageTypeLiveData.value = aiDreamImageType.uploadImageFuncType
                controlModeDialogBeanLiveData.value = current.copy(
                    userUploadImageData = current.userUploadImageData.copy(
                        albumDemo = aiDreamImageType.demoMediaItem
                    ),
                    referenceMode = resolvedReferenceMode,
                    uploadType = aiDreamImageType.uploadImageType,
                    selectedControlModeItem = aiDreamImageType.fetchSelectedControlModeItem(),
                    intensityPercent = ReferenceModeConstant.getControlIntensityPercent(getReferenceMode(), controlWeight, isSdxl, isFlux),
                )
            }
        }
    }


    /**
     * The type is marked used even when the path is empty, but the selection and crop result
     * change only when a path is given.
     */
    private fun applyImportedImage(
        imagePath: String?, cropType: Int,
        denoising: Float?,
    ) {
        markUploadImageTypeUsed(2)
        if (!TextUtils.isEmpty(imagePath)) {
            selectUploadImageTypeLiveData.value = 2
            val cropImageResultBean = CropImageResultBean().apply {
                this.imagePath = imagePath
                this.cropRatio = cropType
            }
            cropImageResultLiveData.setValue(cropImageResultBean)
            // Maps denoising onto the similarity index with upper bounds. For example, 0.45 falls
            // through to 2, and 0.6 gives 3; a value above 1.0 leaves the index unchanged.
            denoising?.let {
                when {
                    it <= 0.3f -> similarityTypeLiveData.value = 0
                    it <= 0.4f -> similarityTypeLiveData.value = 1
                    it <= 0.5f -> similarityTypeLiveData.value = 2
                    it <= 0.6f -> similarityTypeLiveData.value = 3
                    it <= 1.0f -> similarityTypeLiveData.value = 4
                }
            }
        }
    }

    /**
     * Posture entry handling. Every branch funnels its copy through refreshReferenceModeProcessor,
     * so the recreatePostureType passed in is an input that may be replaced by the recomputed
     * mode.
     */
    private fun applyPostureEnterParam(
        imagePath: String?, cropType: Int, controlWeight: Float,
        uploadImageType: Int, demoMediaItem: DemoMediaItem?, selectedControlModeItem: ControlModeItem?,
        poseId: Int, recreatePostureType: Int, aiDreamId: Long,
        isSdxl: Boolean, isFlux: Boolean,
    ) {
        // Derives the reference mode from the new bean for type 1, then computes the intensity
        // from that mode and the control weight before writing the holder.
        val refreshReferenceModeProcessor: (RecreateData) -> Unit = { newPostureControlModeBean ->
            val referenceMode = newPostureControlModeBean.getReferenceModeByUploadImageType(1)
            postureControlModeBeanLiveData.value = newPostureControlModeBean.copy(
                referenceMode = referenceMode,
                intensityPercent = RecreateData.getControlIntensityPercent(referenceMode, controlWeight, isSdxl, isFlux),
            )
        }
        when (uploadImageType) {
            1 -> {
                // uploadType 1 keeps the current images and only sets the pose id, mode, aspect
                // and control item.
                if (selectedControlModeItem == null) {
                    return
                }
                markUploadImageTypeUsed(1)
                selectUploadImageTypeLiveData.value = 1
                refreshReferenceModeProcessor(postureControlModeBeanLiveData.value!!.copy(
                    editorImageData = postureControlModeBeanLiveData.value!!.editorImageData.copy(
                        poseId = poseId
                    ),
                    referenceMode = recreatePostureType,
                    uploadType = uploadImageType,
                    aspectType = cropType,
                    selectedControlModeItem = selectedControlModeItem
                ))
            }

            3 -> {
                // A pose id of -1 means nothing is applied.
                if (poseId == -1) {
                    return
                }
                // 后台处理姿势文件后回到主线程更新姿势数据
                ThreadUtils.runOnBackground(Runnable {
                    PoseFileStore.saveFavorPoseFiles(poseId, aiDreamId)
                    ThreadUtils.postToMainThread(Runnable {
                        markUploadImageTypeUsed(1)
                        selectUploadImageTypeLiveData.value = 1
                        val recreatePostureDataBean = CropImageResultBean()
                        recreatePostureDataBean.cropImagePath = PoseFileStore.getThumbPath(poseId)
                        recreatePostureDataBean.cropRatio = cropType
                        // skeletonLine2[0] takes the first entry, so that list must not be empty.
                        refreshReferenceModeProcessor(postureControlModeBeanLiveData.value!!.copy(
                            editorImageData = EditorImageData(poseId, recreatePostureDataBean),
                            referenceMode = recreatePostureType,
                            uploadType = uploadImageType,
                            aspectType = cropType,
                            selectedControlModeItem = ConfigManager2.getInstance().skeletonLine2[0]
                        ))
                    })
                })
            }
            2 -> {
                // The entry path is stored as cropImagePath, leaving imagePath unset, and the
                // first skeletonLine1 item is chosen.
                if (TextUtils.isEmpty(imagePath)) {
                    return
                }
                markUploadImageTypeUsed(1)
                selectUploadImageTypeLiveData.value = 1
                refreshReferenceModeProcessor(postureControlModeBeanLiveData.value!!.copy(
                    userUploadImageData = postureControlModeBeanLiveData.value!!.userUploadImageData.copy(
                        cropImageResultBean = CropImageResultBean().apply {
                            this.cropImagePath = imagePath
                            this.cropRatio = cropType
                        },
                    ),
                    editorImageData = postureControlModeBeanLiveData.value!!.editorImageData.copy(poseId = poseId),
                    referenceMode = recreatePostureType,
                    uploadType = uploadImageType,
                    aspectType = cropType,
                    selectedControlModeItem = ConfigManager2.getInstance().skeletonLine1[0]
                ))
            }

            4 -> {
                // A null demo item skips this branch; otherwise it becomes albumDemo and the pose
                // id carries over.
                if (demoMediaItem == null) {
                    return
                }
                markUploadImageTypeUsed(1)
                selectUploadImageTypeLiveData.value = 1
                refreshReferenceModeProcessor(postureControlModeBeanLiveData.value!!.copy(
                    userUploadImageData = postureControlModeBeanLiveData.value!!.userUploadImageData.copy(
                        albumDemo = demoMediaItem
                    ),
                    editorImageData = postureControlModeBeanLiveData.value!!.editorImageData.copy(poseId = poseId),
                    referenceMode = recreatePostureType,
                    uploadType = uploadImageType,
                    aspectType = cropType,
                    selectedControlModeItem = ConfigManager2.getInstance().skeletonLine1[0]
                ))
            }
        }
    }

    /**
     * The function type is always copied. The remaining fields come from the bean only when the
     * selected type has been used, and otherwise they keep AiDreamImageType's own defaults.
     */
    fun buildAiDreamImageType(selectedFlux: Boolean): AiDreamImageType? {
        if (!canBuildAiDreamImageType(selectedFlux)) {
            return null
        }
        val aiDreamImageType = AiDreamImageType()
        aiDreamImageType.uploadImageFuncType = selectUploadImageTypeLiveData.value!!
        getControlModeBean(selectUploadImageTypeLiveData.value!!)?.let {
            aiDreamImageType.postureType = it.referenceMode
            aiDreamImageType.poseId = it.editorPoseId
            aiDreamImageType.uploadImageType = it.uploadType
            aiDreamImageType.demoMediaItem = it.userUploadImageData.albumDemo
            aiDreamImageType.selectedControlModeItem = it.selectedControlModeItem
        }
        return aiDreamImageType
    }

    /**
     * Building is refused when nothing is selected or when Flux is chosen, whatever the selected
     * type.
     */
    fun canBuildAiDreamImageType(selectedFlux: Boolean): Boolean {
        return selectUploadImageTypeLiveData.value != 0 && !selectedFlux
    }

}
