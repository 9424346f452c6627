/*
 * Holds the state of a style picker and turns user intents into new picker state and one-off UI
 * events. Intents arrive through handleIntent and are routed to one handler each; handlers only
 * replace the StyleData snapshot in styleDataState. The collector started in init rebuilds the
 * exposed UIState from every snapshot, so handlers never touch UIState directly. InitializeIntent
 * should come first, since the group, style and favourite lists that later lookups read are only
 * filled there.
 */
package com.dranonix.art.generator.vm.dream.style

import androidx.lifecycle.viewModelScope
import app.files.KvStore
import com.dranonix.art.generator.bean.aidream.dreamedit.style.Event
import com.dranonix.art.generator.bean.aidream.dreamedit.style.FavorPageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.StyleData
import com.dranonix.art.generator.bean.aidream.dreamedit.style.StylePageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.TabState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel.Companion.UiIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DreamStyleSelectViewModel : MVIBaseViewModel() {

    // 风格选择数据
    private val styleDataState = MutableStateFlow(StyleData())
    /**
     * Read-only view of styleDataState; the helper methods and public getters read the current
     * snapshot through it.
     */
    private val styleDataFlow: StateFlow<StyleData> = styleDataState

    // UI 层统一的状态
    private val uiStateState = MutableStateFlow(UIState())
    private val uiStateFlow: StateFlow<UIState> = uiStateState
    /**
     * The JVM name keeps this getter's signature from clashing with the getUiState() method, which
     * returns the same flow.
     */
    @get:JvmName("uiState") val uiState: StateFlow<UIState> get() = uiStateFlow

    /**
     * Maps a composed parent style's stylesId to the id of the secondary style last picked under
     * it, so that reselecting the parent restores that secondary style.
     */
    private val composedStyleMap = mutableMapOf<String, String?>()

    init {
        // Every StyleData emission, including the initial empty one, triggers updateUiState.
        viewModelScope.launch { styleDataFlow.collect(StyleDataCollector()) }
    }

    private fun getRecentlyUsedStyleId(type: Int) =
        KvStore.getInstance().getString(
            when (type) {
                0 -> "recentlyUsedTxt2ImgStyleId"
                1 -> "recentlyUsedImg2ImgStyleId"
                else -> ""
            }, null
        )

    /**
     * Group, normal-style and favourite lists are loaded on the IO dispatcher in turn, stored in a
     * single copy, then the initial style is selected through the normal select path with source
     * value 0.
     */
    private suspend fun initialize(userIntent: UserIntent.InitializeIntent) {
        val type = userIntent.type
        val styleGroups = loadDreamStyleGroups(type)
        val normalStyleList = loadNormalStyleList(type)
        val favorStyleList = loadFavorStyleIdList(type)
        styleDataState.value = styleDataState.value.copy(
            type = userIntent.type,
            styleGroups = styleGroups,
            normalStyleList = normalStyleList,
            favorStyleList = favorStyleList
        )
        val styleItem = userIntent.initialStyleItem
        // A null initial item, or one whose id is not in the normal list, gives index -1.
        val idx = styleItem?.stylesId?.let { normalStyleList.indexOf(it) } ?: -1
        handleSelectStyle(
            UserIntent.SelectStyleIntent(idx, styleItem, 0)
        )
    }

    private suspend fun selectFavoriteTab() {
        styleDataState.emit(styleDataState.value.copy(selectedFavorTab = true))
    }

    private suspend fun handleSelectStyle(intent: UserIntent.SelectStyleIntent) {
        val composedParent =
            DreamStyleViewModel4.getInstance().findComposedParent(intent.dreamStyleItem)
        val selectedStyleItem = composedParent ?: intent.dreamStyleItem
        val selectedComposedStyleItem =
            if (composedParent == null) resolveComposedStyleItem(intent.dreamStyleItem)
            else intent.dreamStyleItem
        if (selectedStyleItem != null) {
            // Records the secondary choice (possibly null) for this main style, which
            // resolveComposedStyleItem reads back later.
            composedStyleMap[selectedStyleItem.stylesId] = selectedComposedStyleItem?.stylesId
        }
        // With index -1 the first group matches at once, so the first group is selected whenever
        // groups exist.
        val groupIdx = findGroupIndexOfStyle(intent.styleIdx)
        val groupId = styleDataState.value.styleGroups?.let {
            // An index outside the group list leaves the selected group id null.
            if (groupIdx in 0 until it.size) it[groupIdx].groupId else null
        }
        styleDataState.value = styleDataState.value.copy(
            selectedDreamStyleItem = selectedStyleItem,
            selectedSecondaryDreamStyle = selectedComposedStyleItem,
            selectedGroupId = groupId
        )
        // Events are posted after the state write, so receivers see the new selection.
        postEvent(Event.QueryToShowSecondaryListViewEvent(intent.from))
        postEvent(Event.ScrollToStyleEvent(styleDataState.value.curStyleIdx, true))
    }

    private suspend fun backToStyleTab() {
        styleDataState.emit(styleDataState.value.copy(selectedFavorTab = false))
    }

    private suspend fun handleSelectTab(intent: UserIntent.SelectTabIntent) {
        styleDataState.value = styleDataState.value.copy(selectedGroupId = intent.selectedGroupId)
        if (intent.clicked)
            // Only tab clicks scroll the list, to the first style of the newly selected group.
            postEvent(Event.ScrollToStyleEvent(styleDataState.value.indexOfFirstStyleInCurGroup(), false))
    }

    // 切换收藏状态
    private suspend fun changeStyleFavorState(intent: UserIntent.ChangeStyleFavorStateIntent) {
        val stylesId = intent.dreamStyleItem?.stylesId ?: return
        val favorStyleList = styleDataFlow.value.favorStyleList ?: emptyList()
        // Toggles membership in the state's favourite id list: with [a, b], toggling b gives [a]
        // and the toast event receives false.
        val collectedFavor = !favorStyleList.contains(stylesId)
        val newList = if (collectedFavor) favorStyleList + stylesId else favorStyleList - stylesId
        styleDataState.emit(styleDataState.value.copy(favorStyleList = newList))
        postEvent(Event.ShowFavorToastEvent(collectedFavor))
    }

    private suspend fun clickMoreStyle() {
        postEvent(Event.ShowStyleSelectDialogEvent)
    }

    private fun updateUiState(data: StyleData) {
        // Builds a new UIState in its own coroutine for each snapshot it receives.
        viewModelScope.launch {
            uiStateState.value = UIState(
                TabState(data.styleGroups, data.selectedGroupId, data.selectedFavorTab),
                StylePageUIState(
                    data.type,
                    data.styleGroups,
                    data.normalStyleList,
                    data.favorStyleList,
                    data.selectedDreamStyleItem,
                    data.selectedSecondaryDreamStyle
                ),
                FavorPageUIState(
                    data.type,
                    data.favorStyleList,
                    data.selectedDreamStyleItem,
                    data.selectedSecondaryDreamStyle
                ),
                data.getOffsetYDisplay()
            )
        }
    }

    private suspend fun loadFavorStyleIdList(type: Int) =
        withContext(Dispatchers.IO) {
            // Type 0 asks the favourite manager with false and type 1 with true; any other type
            // gets no favourites.
            when (type) {
                0 ->
                    DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(false)
                        .map { it.stylesId }

                1 ->
                    DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(true)
                        .map { it.stylesId }

                else -> emptyList()
            }
        }

    private suspend fun loadNormalStyleList(type: Int) =
        ArrayList<String>().also { normalStyleList ->
            withContext(Dispatchers.IO) {
                // Every group's styles are appended in group order, so a style's index here is its
                // position across all groups. If the config has no groups, the list stays empty.
                ConfigManager2.getInstance().getStyleGroups(type)?.let { sourceGroups ->
                    sourceGroups.forEach {
                        normalStyleList.addAll(it.styles)
                    }
                    // 最近使用的风格若不在前 10 个中，则插入到第 6 个位置
                    getRecentlyUsedStyleId(type)?.let { recentlyUsedStyleId ->
                        sourceGroups[0].styles.apply {
                            // This inserts into the styles list of the first config group, so the
                            // config data itself may change. It is skipped if that group holds
                            // fewer than 5 styles or the config does not know the style.
                            if (size >= 5 && !take(10).contains(recentlyUsedStyleId) &&
                                !ConfigManager2.getInstance().isStyleMissing(recentlyUsedStyleId)
                            )
                                // Once inserted here, a later load finds the id within the group's
                                // first ten entries and does not insert it again.
                                add(5, recentlyUsedStyleId)
                        }
                        normalStyleList.apply {
                            // Checked against the merged list separately, because it was filled
                            // before the group list above changed.
                            if (size >= 5 && !take(10).contains(recentlyUsedStyleId) &&
                                !ConfigManager2.getInstance().isStyleMissing(recentlyUsedStyleId)
                            )
                                // Skipped if the merged list holds fewer than 5 entries.
                                add(5, recentlyUsedStyleId)
                        }
                    }
                }
            }
        }

    private suspend fun loadDreamStyleGroups(type: Int) =
        ArrayList<DreamStyleDispatch.StyleGroup>().also { list ->
            withContext(Dispatchers.IO) {
                // Each config group passes through copy() before it is stored in the result list.
                ConfigManager2
                    .getInstance()
                    .getStyleGroups(type)
                    ?.let { configStyleGroups -> list.addAll(configStyleGroups.map { it.copy() }) }
            }
        }

    /**
     * Rounds down to an even index and moves one pair forward: 0 and 1 give 2, 3 gives 4, 4 gives
     * 6.
     */
    private fun alignToStylePair(firstVisibleStyleIdx: Int): Int {
        val position = (firstVisibleStyleIdx / 2 + 1) * 2
        return if (position == 5) position + 1 else position
    }

    private fun resolveComposedStyleItem(composedDreamStyleItem: DreamStyleItem?): DreamStyleItem? {
        if (composedDreamStyleItem == null) return null
        // A style that is not composed has no secondary style.
        if (!composedDreamStyleItem.isComposedDreamStyle()) return null
        styleDataFlow.value.selectedSecondaryDreamStyle?.let {
            // The current secondary selection is kept if it belongs to this composed style.
            if (composedDreamStyleItem.composeStyleIds.contains(it.stylesId))
                return it
        }
        val composedStyleId = composedStyleMap[composedDreamStyleItem.stylesId]
        // Otherwise the id remembered for this parent is used, and only if none is stored is the
        // style's default secondary id used.
        val stylesId = composedStyleId ?: composedDreamStyleItem.getDefaultSecondaryDreamStyleId()
        return ConfigManager2.getInstance().findStyleItem(stylesId)
    }

    private inner class StyleDataCollector : FlowCollector<StyleData> {
        override suspend fun emit(value: StyleData) {
            updateUiState(value)
        }
    }

    /**
     * Walks the groups, subtracting each group's size until the index falls inside one. With group
     * sizes [4, 6] and index 7: 7 is not below 4, so 3 remains, which is below 6, giving group 1.
     * Indexes past the end, or no groups, give 0.
     */
    private fun findGroupIndexOfStyle(styleIdx: Int): Int {
        var x = styleIdx
        styleDataFlow.value.styleGroups?.forEachIndexed { groupIdx, styleGroup ->
            if (x < styleGroup.styles.size) {
                return groupIdx
            } else {
                x -= styleGroup.styles.size
            }
        }
        return 0
    }

    /**
     * First visible index 3 aligns to 4. If styles 4 and 5 fall in different groups, the group of
     * style 5 is returned.
     */
    fun getGroupIndexForVisibleStyle(firstVisibleStyleIdx: Int): Int {
        val fixedPosition = alignToStylePair(firstVisibleStyleIdx)
        val groupIdx0 = findGroupIndexOfStyle(fixedPosition)
        val groupIdx1 = findGroupIndexOfStyle(fixedPosition + 1)
        return if (fixedPosition % 2 == 0 && groupIdx0 != groupIdx1) groupIdx1 else groupIdx0
    }

    fun getGroupCount(): Int {
        // Gives -1 while groups are not loaded.
        return styleDataFlow.value.styleGroups?.size ?: -1
    }

    fun getUiState(): StateFlow<UIState> = uiStateFlow

    fun isLastNormalStyle(styleIdx: Int): Boolean {
        // True only for the index one past the last normal style, such as 20 for a list of 20. A
        // null list gives false.
        return styleDataFlow.value.normalStyleList?.size == styleIdx
    }

    fun isFavorTabSelected() = styleDataFlow.value.selectedFavorTab

    fun selectTabAt(idx: Int) {
        styleDataFlow.value.styleGroups?.let {
            // With two groups or fewer, scrolling never changes the tab.
            if (it.size <= 2) return
            // Sends an intent only when the group at idx differs from the selected group, so
            // repeated scroll positions inside one group send nothing.
            if (idx in it.indices && styleDataFlow.value.selectedGroupId != it[idx].groupId)
                sendIntent(UserIntent.SelectTabIntent(it[idx].groupId))
        }
    }

    override suspend fun handleIntent(userIntent: UiIntent) {
        // Intents of other types are ignored.
        if (userIntent !is UserIntent) return
        dispatchUserIntent(userIntent)
    }

    private suspend fun dispatchUserIntent(userIntent: UserIntent) {
        when (userIntent) {
            is UserIntent.InitializeIntent -> initialize(userIntent)
            is UserIntent.SelectStyleIntent -> handleSelectStyle(userIntent)
            UserIntent.SelectFavoriteTabIntent -> selectFavoriteTab()
            UserIntent.BackToStyleTabIntent -> backToStyleTab()
            is UserIntent.SelectTabIntent -> handleSelectTab(userIntent)
            UserIntent.ClickMoreStyleIntent -> clickMoreStyle()
            is UserIntent.ChangeStyleFavorStateIntent -> changeStyleFavorState(userIntent)
        }
    }

    /**
     * Returns the main style, which is the composed parent when a secondary style was picked.
     */
    fun getSelectedDreamStyleItem(): DreamStyleItem? = styleDataFlow.value.selectedDreamStyleItem

}
