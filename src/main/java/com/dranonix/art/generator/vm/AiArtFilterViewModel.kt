/*
 * Holds the state of a screen where the user picks an AI filter, attaches a source image and
 * submits a generation task from them. initUIState seeds everything from a saved project: it works
 * out the filter type from the draft's artwork, loads filter beans from aiFilterRepository,
 * preselects the bean that matches the draft, and publishes a fresh UIState plus selection events.
 * After that, selectArtwork and onActivityResult copy the current UIState, and findSelectedFilter
 * reads the chosen bean back out of its list, so that list is the only record of the current
 * choice. submitTask builds TaskData for the selected artwork and hands it to DreamTaskRunner,
 * whose result returns through handleProjectSelected.
 */
package com.dranonix.art.generator.vm

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.task2.TaskBuilder
import calriren.CalriRenList
import calriren.CalriRenList.ArtworkAiFilterBean
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ToastUtils
import app.task5.FeatureType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State is exposed as flows for the screen to collect. filterSelection events carry a list index
 * and a flag that is true when the selection was restored by initUIState and false when
 * selectArtwork picked it.
 */
class AiArtFilterViewModel : ViewModel() {
    companion object {
    }

    /**
     * Published through uiState. Every update except the one in initUIState copies the current
     * value, so fields not named in the copy keep their earlier values.
     */
    data class UIState(
        val filterType: Int = 0,
        val artworkAiFilterList: List<ArtworkAiFilterBean> = emptyList(),
        val updateImagePath: String = "",
        val canCreateDraw: Boolean = false
    )

    /**
     * Filled for a filter type by loadFilters, then asked again through buildFilterBeans with a
     * template id each time the choice changes.
     */
    private val aiFilterRepository = CalriRenList()
    // Filters whose album tip has already been shown
    private val requestedFilterIds = LinkedHashSet<String>()

    /**
     * handleProjectSelected reads this to decide whether a finished project goes to the project
     * flow or straight to the submit callback.
     */
    private val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading
    private val mutableProject = MutableStateFlow<BaseProject?>(null)

    val project: StateFlow<BaseProject?> = mutableProject
    private val mutableFilterType = MutableStateFlow(0)
    val filterType: StateFlow<Int> = mutableFilterType
    private val mutableUiState = MutableStateFlow(UIState())
    val uiState: StateFlow<UIState> = mutableUiState
    /**
     * Has no replay or buffer, so emit suspends until every current collector has taken the value,
     * and a value emitted with no collector is dropped.
     */
    private val mutableFilterSelection = MutableSharedFlow<Pair<Int, Boolean>>()
    val filterSelection: SharedFlow<Pair<Int, Boolean>> = mutableFilterSelection
    /**
     * Reads through to the current UIState. submitTask passes it as the task's source image even
     * when it is empty.
     */
    val updateImagePath: String
        get() = uiState.value.updateImagePath
    /**
     * Set only by initUIState, when a scribble draft's colour style matches a filter. submitTask
     * passes it to lineart tasks unless the artwork's style is "3d render".
     */
    private var selectedDreamStyle: DreamStyleItem? = null

    /**
     * Returns 1 only for lineart, doodle or scribble artworks. The ComfyUI and "Image to Image"
     * branches also return 0, the same as a missing draft, task or artwork.
     */
    private fun resolveDraftFilterType(aiDreamDraft: AiDreamDraft?): Int {
        aiDreamDraft?.taskData?.artworkTask?.let { artworkTask ->
            ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkTask)
                ?.let { artwork ->
                    if (artwork.isLineartArtwork || artwork.isDoodleArtwork || artwork.isScribbleArtwork) {
                        return 1
                    }
                    if (artwork.isComfyUI) {
                        return 0
                    }
                    val artworkList =
                        ArtworkViewModel2.getInstance().artworksByCategory.value?.get("Image to Image")
                    if (artworkList?.any { it.id == artwork.id } == true) {
                        return 0
                    }
                }
        }
        return 0
    }

    /**
     * Returns a points figure. It is the selected filter's artwork price, or the COMFY_UI feature
     * price when no filter is selected or the filter has no artwork.
     */
    fun getCurrentBillingType(): Int {
        val selectedFilter = findSelectedFilter()
        val artwork = selectedFilter?.getArtwork()
        return if (artwork != null) {
            BillingConfigManager.pointsForArtwork(artwork)
        } else {
            BillingConfigManager.pointsForTaskType(FeatureType.COMFY_UI)
        }
    }

    fun selectArtwork(artworkAiFilter: ArtworkAiFilterBean) {
        viewModelScope.launch {
            val updatedFilters =
                aiFilterRepository.buildFilterBeans(artworkAiFilter.getTemplateId2())
            // A user pick is emitted with false, so collectors can tell it from the selection that
            // initUIState restored.
            for (i in updatedFilters.indices) {
                if (artworkAiFilter.getTemplateId2() == updatedFilters[i].getTemplateId2()) {
                    mutableFilterSelection.emit(Pair(i, false))
                }
            }
            // Unlike onActivityResult, this looks only at the image path and does not call
            // findSelectedFilter.
            val canCreate = !TextUtils.isEmpty(uiState.value.updateImagePath)
            mutableUiState.value = uiState.value.copy(
                artworkAiFilterList = updatedFilters,
                canCreateDraw = canCreate
            )
            // The album tip is shown once per template id for the life of the ViewModel. The id is
            // recorded before the style lookup suspends, so a second pick made while the lookup is
            // running also skips the toast.
            if (requestedFilterIds.contains(artworkAiFilter.getTemplateId2())) {
                return@launch
            }
            requestedFilterIds.add(artworkAiFilter.getTemplateId2())
            val styleItem = withContext(Dispatchers.IO) {
                ConfigManager2.getInstance()
                    .getStyleItemForArtwork(artworkAiFilter.getArtwork())
            }
            if (!TextUtils.isEmpty(styleItem.albumTip)) {
                ToastUtils.showToast(styleItem.albumTip)
            }
        }
    }

    fun setLoading(value: Boolean) {
        mutableLoading.value = value
    }

    fun setProject(value: BaseProject?) {
        mutableProject.value = value
    }

    /**
     * The !! throws if recreateProjectId holds null. The runner's callback sends the finished
     * project through handleProjectSelected.
     */
    fun submitTask(context: Activity, cb: (BaseProject) -> Unit) {
        val readyRecreateAiDreamDraftId =
            AppConfigManager.getInstance().recreateProjectId.value!!
        DreamTaskRunner { project -> handleProjectSelected(cb, project) }.let { helper ->
            val artwork = findSelectedFilter()?.getArtwork() ?: return
            val taskData: TaskData
            if (artwork.isScribbleArtwork) {
                taskData = TaskBuilder.buildLineartOpTask(
                    context,
                    artwork,
                    updateImagePath,
                    "",
                    if ("3d render" == artwork.style) {
                        null
                    } else {
                        selectedDreamStyle
                    },
                    readyRecreateAiDreamDraftId
                )
            } else {
                val artworkTaskType = TaskBuilder.getArtworkTaskType(artwork)
                taskData = TaskBuilder.buildArtworkTaskInner(
                    context,
                    artwork,
                    updateImagePath,
                    artworkTaskType,
                    readyRecreateAiDreamDraftId
                )
            }
            helper.submitTask(context, taskData)
        }
    }

    /**
     * Resets the recreate id to -1 so the next submitTask does not reuse it. The draft save runs
     * in its own coroutine and is not awaited, so setProject or cb can run before the file is
     * written.
     */
    private fun handleProjectSelected(cb: (BaseProject) -> Unit, project: BaseProject) {
        AppConfigManager.getInstance().recreateProjectId.value = -1L
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (project is AiDreamDraft) {
                    project.enterAc = 1
                    ProjectManager.getInstance().saveDraftFile(project)
                }
            }
        }
        // When not loading, the project goes out through the project flow; while loading, the
        // caller's callback receives it instead.
        if (!loading.value) {
            setProject(project)
        } else {
            cb.invoke(project)
        }
    }

    /**
     * Acts only on request code 1001. A crop result string takes priority; otherwise a demo item's
     * JSON supplies imageLocalPathForCropType; if neither is present, the state stays as it was.
     */
    fun onActivityResult(requestCode: Int, intent: Intent?) {
        if (requestCode == 1001) {
            if (intent == null || TextUtils.isEmpty(intent.getStringExtra("imageCropResultBean"))) {
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("demoItem"))) {
                    val localPathForCropType =
                        JSON.parseObject<DemoMediaItem>(
                            intent.getStringExtra("demoItem"),
                            DemoMediaItem::class.java
                        ).imageLocalPathForCropType
                    // For example, a valid demo path with no selected filter still stores the path
                    // but sets canCreateDraw to false.
                    val canCreate =
                        !TextUtils.isEmpty(localPathForCropType) && findSelectedFilter() != null
                    mutableUiState.value = uiState.value.copy(
                        updateImagePath = localPathForCropType ?: "",
                        canCreateDraw = canCreate
                    )
                }
            } else {
                val path = intent.getStringExtra("imageCropResultBean")
                val canCreate = !TextUtils.isEmpty(path) && findSelectedFilter() != null
                mutableUiState.value = uiState.value.copy(
                    updateImagePath = path ?: "",
                    canCreateDraw = canCreate
                )
            }
        }
    }

    fun resetUpdateImagePath() {
        mutableUiState.value = uiState.value.copy(
            updateImagePath = "",
            canCreateDraw = false
        )
    }

    /**
     * Returns at once when an image path is already set, so resetUpdateImagePath has to run before
     * picking again. It also returns silently when no filter or artwork is selected.
     */
    fun enterMediaSelect(activity: Activity) {
        if (!TextUtils.isEmpty(uiState.value.updateImagePath)) {
            return
        }
        viewModelScope.launch {
            val selectedFilter = findSelectedFilter() ?: return@launch
            val artwork = selectedFilter.getArtwork() ?: return@launch
            val dreamStyleItemForArtwork = withContext(Dispatchers.IO) {
                ConfigManager2.getInstance().getStyleItemForArtwork(artwork)
            }
            // The mode comes from a copy of the style item and falls back to 0 when no style item
            // is found.
            val artWorkMode: Int = dreamStyleItemForArtwork?.copyDreamStyleItem()?.mode ?: 0
            // Demo media is offered only for filter type 1, the lineart, doodle and scribble group
            // from resolveDraftFilterType.
            val lineartAltDemos = if (filterType.value == 1) {
                DemoMediaHelper.getLineartAltDemos()
            } else {
                emptyList()
            }
            MediaSelectLaunchBuilder(activity, 10)
                .setAspectType(-1)
                .setDemos(lineartAltDemos)
                .setPointsDemandOverride(BillingConfigManager.pointsForArtwork(artwork))
                .setArtWorkMode(artWorkMode)
                .setAlbumTip(dreamStyleItemForArtwork?.albumTip)
                .setShowCamera(true)
                .setArtworkId(artwork.templateId)
                .launch()
        }
    }

    /**
     * Returns the first selected bean in list order, or null when the list is empty or nothing is
     * selected.
     */
    fun findSelectedFilter(): ArtworkAiFilterBean? {
        for (artworkAiFilter in uiState.value.artworkAiFilterList) {
            if (artworkAiFilter.isSelected()) {
                return artworkAiFilter
            }
        }
        return null
    }

    fun initUIState(projectId: Long) {
        viewModelScope.launch {
            val projectInfo = withContext(Dispatchers.IO) {
                ProjectManager.getInstance().findProjectInfo(projectId)
            }
            val draft = withContext(Dispatchers.IO) {
                ProjectManager.getInstance().getDraft(projectId)
            }
            // When the draft has no artwork task, an empty template id is looked up.
            var artworkById = withContext(Dispatchers.IO) {
                val artworkTask = draft?.taskData?.artworkTask ?: ""
                ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkTask)
            }
            mutableFilterType.value = resolveDraftFilterType(draft)
            // loadFilters reads filterType, so resolveDraftFilterType has to be stored before this
            // step, and loadFilters has to run before buildFilterBeans.
            val filterBeans = withContext(Dispatchers.IO) {
                aiFilterRepository.loadFilters(filterType.value)
                aiFilterRepository.buildFilterBeans("")
            }
            // Preselect the filter matching the draft's artwork or dream style
            var selectedTemplateId = ""
            // Preselection happens only for drafts that have a dream style. Every bean is checked
            // and a later match overwrites an earlier one, so the last matching bean wins.
            if (draft != null && draft.getDreamStyle() != null) {
                for (artworkAiFilter in filterBeans) {
                    // A scribble artwork matches on a non-empty colour style id, and this is the
                    // only case that also keeps the draft's dream style for submitTask.
                    if (artworkById != null && artworkById.isScribbleArtwork
                        && !TextUtils.isEmpty(artworkById.colorStyleId)
                        && artworkById.colorStyleId == artworkAiFilter.getArtwork()?.colorStyleId
                    ) {
                        selectedDreamStyle = draft.getDreamStyle()
                        selectedTemplateId = artworkAiFilter.getTemplateId2()
                    } else if (artworkById?.templateId == artworkAiFilter.getTemplateId2()) {
                        selectedTemplateId = artworkAiFilter.getTemplateId2()
                    } else if (artworkById?.isScribbleArtwork != true) {
                        val styleItemForArtwork =
                            ConfigManager2.getInstance()
                                .getStyleItemForArtwork(artworkAiFilter.getArtwork())
                        if (draft.getDreamStyle()?.stylesId == styleItemForArtwork?.stylesId) {
                            selectedTemplateId = artworkAiFilter.getTemplateId2()
                        }
                    }
                }
            }
            // The second argument is true exactly when no bean matched the draft.
            val updatedFilters = aiFilterRepository
                .buildFilterBeans(selectedTemplateId, TextUtils.isEmpty(selectedTemplateId))
            val anySelected = updatedFilters.any { it.isSelected() }
            val beforePath = projectInfo?.beforePath ?: ""
            // The image is the project's saved before path; canCreateDraw needs both that path and
            // a selected bean.
            val canCreate = !TextUtils.isEmpty(beforePath) && anySelected
            // Replaces the whole state instead of copying, so filterType is set only here.
            mutableUiState.value = UIState(
                filterType = filterType.value,
                artworkAiFilterList = updatedFilters,
                updateImagePath = beforePath,
                canCreateDraw = canCreate
            )
            // A restored selection is emitted with true, unlike the false that selectArtwork
            // sends.
            for (i in updatedFilters.indices) {
                if (updatedFilters[i].isSelected()) {
                    mutableFilterSelection.emit(Pair(i, true))
                }
            }
        }
    }

    /**
     * Separate from UIState.canCreateDraw: this is true only when a selected filter exists and its
     * isShowVipIcon is true.
     */
    fun canCreateDraw(): Boolean =
        findSelectedFilter()?.takeIf { it.isSelected() }?.isShowVipIcon() == true
}
