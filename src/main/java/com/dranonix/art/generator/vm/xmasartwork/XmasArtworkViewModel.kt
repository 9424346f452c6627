/*
 * Keeps one Data state flow as the screen's source and mirrors every change of it into a UIState
 * flow that the view observes. Intents arrive through handleIntent. Initialization loads the
 * groups, finds the group holding the focused item and posts focus and video-check events.
 * Selecting a group by id or by pager page changes selectedGroupId and asks for a video check.
 * Item clicks look up an artwork or inpaint prompt style and post an event; the inpaint event
 * carries a callback that later turns an image path into TaskData for the intent's consumer.
 */
package com.dranonix.art.generator.vm.xmasartwork

import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.xmasartwork.Data
import com.dranonix.art.generator.bean.xmasartwork.Event
import com.dranonix.art.generator.bean.xmasartwork.UIState
import com.dranonix.art.generator.bean.xmasartwork.UserIntent
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.xmasartwork.XmasArtworkRepository
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel.Companion.UiIntent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.task2.P2PTaskBuilder

class XmasArtworkViewModel : MVIBaseViewModel() {

    /**
     * Written only by handleInitialize and handleSelectGroup; uiStateFlow is derived from it by
     * the collector started in init.
     */
    private val dataState = MutableStateFlow(Data())
    private val mutableUiState = MutableStateFlow(UIState())
    val uiStateFlow: StateFlow<UIState> = mutableUiState

    /**
     * The collector runs as long as viewModelScope lives, and each new Data value it receives is
     * rebuilt into a UIState.
     */
    init {
        viewModelScope.launch {
            dataState.collect {
                // 当数据状态发生变化时，自动更新UI状态
                updateUiState(it)
            }
        }
    }

    override suspend fun handleIntent(intent: UiIntent) {
        when (intent) {
            is UserIntent.InitializeIntent -> handleInitialize(intent)
            is UserIntent.SelectGroupIntent -> handleSelectGroup(intent)
            is UserIntent.ScrollVpIntent -> handleScrollVp(intent)
            is UserIntent.ClickItemBeanIntent -> handleClickItemBean(intent)
            is UserIntent.CheckVideoIntent -> postEvent(Event.CheckVideoEvent(dataState.value.selectedGroupId))
        }
    }

    /**
     * beanType 0 becomes an artwork task and 2 an inpaint task; any other type, a null templateId
     * or a failed lookup posts no event.
     */
    private suspend fun handleClickItemBean(intent: UserIntent.ClickItemBeanIntent) {
        val currentData = dataState.value
        when (intent.itemBean.beanType) {
            0 -> {
                intent.itemBean.templateId?.let { templateId ->
                    val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId)
                    artwork?.let { newArtwork ->
                        postEvent(Event.CreateArtworkTaskEvent(newArtwork))
                    }
                }
            }

            2 -> {
                // Without a consumer the built task would have nowhere to go, so the click is
                // dropped before any lookup.
                if (intent.taskDataConsumer == null) return
                // 处理修图类型
                intent.itemBean.templateId?.let { templateId ->
                    val inpaintPromptStyleItem =
                        ArtworkViewModel2.getInstance().findPromptStyleById(templateId)
                    // The lambda does not run here; it runs when the event's receiver supplies an
                    // image path, and only then is TaskData built and handed to the consumer.
                    inpaintPromptStyleItem?.let { promptStyle ->
                        postEvent(Event.CreateInpaintTaskEvent(promptStyle) { imagePath ->
                            buildInpaintEditTaskData(
                                promptStyleItem = promptStyle, imagePath
                            ).let { task ->
                                intent.taskDataConsumer.accept(task)
                            }
                        })
                    }
                }
            }
        }
    }


    private fun buildInpaintEditTaskData(
        promptStyleItem: InpaintPromptStyleItem, imagePath: String
    ): TaskData {
        // A null prompt is sent as an empty string rather than failing.
        val prompt = promptStyleItem.prompt ?: ""

        val styleItem = buildDreamStyleItem(promptStyleItem, true)

        val recreateId =
            AppConfigManager.getInstance().recreateProjectId.value

        val taskData = P2PTaskBuilder.buildP2PTaskData(
            prompt, imagePath, "", styleItem, 1.5f, 7.5f, null, recreateId
        )

        // isReEdit = false marks this as a fresh edit, with the style category and identifier
        // taken from the same prompt style.
        taskData.inpaintEditInput = InpaintEditInput(
            ArtworkViewModel2.getInstance().findStyleCategory(promptStyleItem),
            promptStyleItem.identifier,
            isReEdit = false
        )
        return taskData
    }

    private fun buildDreamStyleItem(
        promptStyleItem: InpaintPromptStyleItem, autoSkyChangeFlag: Boolean,
    ): DreamStyleItem {
        // Starts from the no-style item, so drawTool is changed only for the three categories
        // below.
        val dreamStyleItem = DreamStyleItem.createNoStyleItem()
        promptStyleItem.id?.let { dreamStyleItem.stylesId = it }

        when (val recreateStyleCategory =
            ArtworkViewModel2.getInstance().findStyleCategory(promptStyleItem)) {
            "ReplaceClothes" -> {
                // With the flag true, as buildInpaintEditTaskData passes it, a stylesId of "abc"
                // becomes "abc1"; with false it would become "abc2".
                dreamStyleItem.stylesId += if (autoSkyChangeFlag) "1" else "2"
                dreamStyleItem.drawTool = 1
            }

            "ReplaceBackground" -> {
                dreamStyleItem.drawTool = 1
            }

            "ReplaceSky" -> {
                dreamStyleItem.drawTool = 1
            }
        }
        return dreamStyleItem
    }

    private suspend fun handleInitialize(intent: UserIntent.InitializeIntent) {
        // Every group is scanned and a later match overwrites an earlier one; with no match the id
        // stays null and the index 0.
        XmasArtworkRepository.loadGroups { groups ->
            // 初始化完成后，更新UI状态
            var currentGroupId: String? = null
            var selectedGroupIndex = 0
            groups.forEachIndexed { index, group ->
                if ((group.items ?: arrayListOf()).find { itemBean -> itemBean.getIdentifier() == intent.itemBeanIdentifier } != null) {
                    currentGroupId = group.categoryId
                    selectedGroupIndex = index
                }
            }

            // The loaded groups replace the group list in the same copy that sets the selected id.
            dataState.value = dataState.value.copy(selectedGroupId = currentGroupId, groups)

            postEvent(Event.FocusItemBeanEvent(intent.itemBeanIdentifier, selectedGroupIndex))
            postEvent(Event.CheckVideoEvent(currentGroupId))
        }
    }

    /**
     * A pageNo at or past the list size, or a missing list, changes nothing.
     */
    private suspend fun handleScrollVp(intent: UserIntent.ScrollVpIntent) {
        val groups = dataState.value.itemBeanGroupList
        if (groups != null && intent.pageNo < groups.size) {
            val categoryId = groups[intent.pageNo].categoryId
            handleSelectGroup(UserIntent.SelectGroupIntent(categoryId))
        }
    }

    private suspend fun handleSelectGroup(intent: UserIntent.SelectGroupIntent) {
        val currentData = dataState.value
        // Re-selecting the current group returns early, so no duplicate CheckVideoEvent is posted.
        if (intent.selectedGroupId == currentData.selectedGroupId) return
        dataState.value = currentData.copy(selectedGroupId = intent.selectedGroupId)
        postEvent(Event.CheckVideoEvent(intent.selectedGroupId))
    }


    private fun updateUiState(data: Data) {
        // Each update launches its own coroutine, which sets a UIState holding the selected id,
        // the groups and that group's index.
        viewModelScope.launch {
            val uiState = UIState(
                data.selectedGroupId, data.itemBeanGroupList, data.indexOfSelectedGroup()
            )
            mutableUiState.value = uiState
        }
    }
}
