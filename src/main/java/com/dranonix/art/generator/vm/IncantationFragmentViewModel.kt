/*
 * Holds the state of a screen for picking incantations: an ordered list of selected items, a
 * weight for each item id, a chosen category for each group, and flags for favorites and prompt
 * edits. Changes to the selection or weights go through addIncantation, removeIncantation,
 * moveIncantation or setWeight. These change the shared list and map in place, send a one-shot
 * event with the affected id, and rebuild the weighted prompt so the lexicon manager can say
 * whether favoriting is allowed. loadWeightItems records a starting snapshot that
 * isSelectionChanged compares against, and applyShuffle replaces the whole selection with a random
 * shuffle from the shared incantation view model.
 */
package com.dranonix.art.generator.vm

import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.bean.incantation.IncantationGroup
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.bean.incantation.IncantationShuffle
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.IncantationPromptHelper
import com.dranonix.art.generator.manager.LexiconManager
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.RandomUtils
import com.dranonix.art.generator.utils.ToastUtils
import kotlinx.coroutines.launch

class IncantationFragmentViewModel : ViewModel() {

    /**
     * Limit used by isOverLimit and trimToMaxCount; for example, with 7 items selected,
     * trimToMaxCount removes the items at positions 5 and 6.
     */
    private val maxSelectedCount = 5
    /**
     * Set only by captureScreenshot, and only when the captured bitmap passes validation;
     * otherwise the previous bitmap stays.
     */
    private var capturedBitmap: Bitmap? = null

    @get:JvmName("groups") val groups = MutableLiveData<List<IncantationGroup>>()
    @get:JvmName("selectedGroupId") val selectedGroupId = DistinctLiveData("")
    /**
     * Maps a group id to the id of its selected category, with groups kept in insertion order.
     * loadGroups fills it with each group's first section, and selectCategory overwrites entries.
     */
    private val curSelectCategoryLiveData = DistinctLiveData<MutableMap<String, String>>(LinkedHashMap())
    /**
     * The list is changed in place and never replaced, so observers of this LiveData are not told
     * about adds or removals; those are announced through incantationChangedEvent.
     */
    val curSelectedIncantationLiveData = DistinctLiveData<MutableList<IncantationItem>>(ArrayList())
    /**
     * Weight for each selected incantation id; wherever this class reads it, a missing entry
     * counts as 1.0. addIncantation and removeIncantation keep it in step with the selected list.
     */
    private val curSelectedIncantationWeightLiveData = DistinctLiveData<MutableMap<String, Float>>(LinkedHashMap())
    @get:JvmName("favoriteBtnEnabled") val favoriteBtnEnabled = DistinctLiveData(true)
    private val isEditingWeights = DistinctLiveData(false)
    private val canAddFavorite = DistinctLiveData(false)
    private val promptChanged = DistinctLiveData(false)
    /**
     * Id of the shuffle applied last, so pickRandomShuffle can try to avoid picking it twice in a
     * row.
     */
    private val lastShuffleId = DistinctLiveData("")
    val isProcessing = DistinctLiveData(false)
    /**
     * Snapshot of the items passed to loadWeightItems, in order; isSelectionChanged compares
     * against it together with the initial weights below.
     */
    private val initialIncantations = DistinctLiveData<MutableList<IncantationItem>>(ArrayList())
    private val initSelectedIncantationWeightLiveData = DistinctLiveData<MutableMap<String, Float>>(LinkedHashMap())

    @get:JvmName("scrollToPositionEvent") val scrollToPositionEvent = EventLiveData<Int>()
    @get:JvmName("selectedGroupEvent") val selectedGroupEvent = EventLiveData<String>()
    @get:JvmName("selectionEvent") val selectionEvent = EventLiveData<Pair<String, Int>>()
    @get:JvmName("incantationChangedEvent") val incantationChangedEvent = EventLiveData<String>()
    @get:JvmName("weightChangedEvent") val weightChangedEvent = EventLiveData<String>()
    @get:JvmName("previewRectEvent") val previewRectEvent = EventLiveData<Pair<String, RectF>>()
    private val weightItemsEvent = EventLiveData<List<IncantationWeightItem>>()
    private val favoriteStateEvent = EventLiveData<Boolean>()
    private val screenshotRectEvent = EventLiveData<RectF?>()

    fun getIncantationChangedEvent(): EventLiveData<String> {
        return incantationChangedEvent
    }

    fun getScrollToPositionEvent(): EventLiveData<Int> {
        return scrollToPositionEvent
    }

    fun getSelectedGroupEvent(): EventLiveData<String> {
        return selectedGroupEvent
    }

    fun getSelectionEvent(): EventLiveData<Pair<String, Int>> {
        return selectionEvent
    }

    fun getWeightChangedEvent(): EventLiveData<String> {
        return weightChangedEvent
    }

    fun getSelectedCategoryMap(): DistinctLiveData<MutableMap<String, String>> {
        return curSelectCategoryLiveData
    }

    fun getSelectedGroupId(): DistinctLiveData<String> {
        return selectedGroupId
    }

    fun getSelectedIncantations(): DistinctLiveData<MutableList<IncantationItem>> {
        return curSelectedIncantationLiveData
    }

    /**
     * Returns a new list, so callers can iterate or change it without touching the shared
     * selection.
     */
    fun getSelectedIncantationsCopy(): List<IncantationItem> {
        return ArrayList(curSelectedIncantationLiveData.getValue()!!)
    }

    fun getProcessing(): DistinctLiveData<Boolean> {
        return isProcessing
    }

    fun getCanAddFavorite(): DistinctLiveData<Boolean> {
        return canAddFavorite
    }

    fun getPromptChanged(): DistinctLiveData<Boolean> {
        return promptChanged
    }

    fun getEditingWeights(): DistinctLiveData<Boolean> {
        return isEditingWeights
    }

    fun getCapturedBitmap(): Bitmap? {
        return capturedBitmap
    }

    fun getGroups(): MutableLiveData<List<IncantationGroup>> {
        return groups
    }

    fun getFavoriteStateEvent(): EventLiveData<Boolean> {
        return favoriteStateEvent
    }

    fun getFavoriteBtnEnabled(): DistinctLiveData<Boolean> {
        return favoriteBtnEnabled
    }

    fun getScreenshotRectEvent(): EventLiveData<RectF?> {
        return screenshotRectEvent
    }

    fun getWeightItemsEvent(): EventLiveData<List<IncantationWeightItem>> {
        return weightItemsEvent
    }

    fun getPreviewRectEvent(): EventLiveData<Pair<String, RectF>> {
        return previewRectEvent
    }

    private fun onFavoriteAdded(lexiconCollectionV2: LexiconCollectionV2) {

    }

    /**
     * Sets the flag inside a viewModelScope coroutine, which runs on the main dispatcher, so
     * setValue runs on the main thread whichever thread delivers the lexicon callback.
     */
    private fun onFavoriteChecked(exists: Boolean) {
        viewModelScope.launch {
            canAddFavorite.setValue(!exists)
        }
    }

    /**
     * Returns null when no shuffles are loaded. Otherwise it makes up to 10 draws looking for an
     * id different from lastShuffleId, and after 10 misses it takes the last draw anyway. For
     * example, with only one shuffle available, every call after the first returns that same
     * shuffle once the ten draws are used up.
     */
    private fun pickRandomShuffle(): IncantationShuffle? {
        val shuffles = ShareIncantationViewModel.getInstance().shufflesLiveData.value
        if (shuffles == null || shuffles.isEmpty()) {
            return null
        }
        var index = RandomUtils.randomInt(0, shuffles.size - 1)
        // Try a few times to avoid picking the same shuffle as last time
        repeat(10) {
            val shuffle = shuffles[index]
            if (lastShuffleId.getValue() != shuffle.id) {
                lastShuffleId.setValue(shuffle.id)
                return shuffle
            }
            index = RandomUtils.randomInt(0, shuffles.size - 1)
        }
        val shuffle = shuffles[index]
        lastShuffleId.setValue(shuffle.id)
        return shuffle
    }

    /**
     * An empty weighted prompt turns favoriting off at once. Otherwise the answer comes back
     * through the lexicon callback, and canAddFavorite becomes true only when that prompt is not
     * already stored.
     */
    private fun updateFavoriteBtnCanShow() {
        val prompt = IncantationPromptHelper.buildWeightedPrompt(curSelectedIncantationLiveData.getValue(), curSelectedIncantationWeightLiveData.getValue())
        if (TextUtils.isEmpty(prompt)) {
            canAddFavorite.setValue(false)
            return
        }
        LexiconManager.getInstance().checkPromptExistsAsync(prompt) { exists ->
            onFavoriteChecked(exists)
        }
    }

    /**
     * Disables the favorite option and shows the toast right after the addCollection call, without
     * waiting for its callback.
     */
    fun addFavorite() {
        val prompt = IncantationPromptHelper.buildWeightedPrompt(curSelectedIncantationLiveData.getValue(), curSelectedIncantationWeightLiveData.getValue())
        LexiconManager.getInstance().addCollection(prompt) { lexiconCollectionV2 ->
            onFavoriteAdded(lexiconCollectionV2)
        }
        ToastUtils.showResToast(R.string.generator_new_favorite_add)
        canAddFavorite.setValue(false)
    }

    /**
     * The bound is checked before the step is added, so the result can go past 1.5 by less than
     * one step; for example, 1.45 becomes about 1.55.
     */
    fun increaseWeight(incantationId: String) {
        val weight = getWeight(incantationId)
        if (weight >= 1.5f) {
            return
        }
        setWeight(incantationId, weight + 0.1f, true)
    }

    /**
     * The lower bound is checked before subtracting, so 0.65 becomes about 0.55.
     */
    fun decreaseWeight(incantationId: String) {
        val weight = getWeight(incantationId)
        if (weight <= 0.6f) {
            return
        }
        setWeight(incantationId, weight - 0.1f, true)
    }

    fun getWeight(incantationId: String): Float {
        return curSelectedIncantationWeightLiveData.getValue()[incantationId] ?: 1.0f
    }

    /**
     * Stores the weight even for an id that is not selected, sends weightChangedEvent, and then
     * refreshes the favorite state. promptChanged is set only on request, so loads and shuffles
     * can set weights without counting as user edits.
     */
    fun setWeight(incantationId: String, weight: Float, markPromptChanged: Boolean = false) {
        curSelectedIncantationWeightLiveData.getValue()[incantationId] = weight
        weightChangedEvent.setValue(incantationId)
        updateFavoriteBtnCanShow()
        if (markPromptChanged) {
            promptChanged.setValue(true)
        }
    }

    /**
     * The item is taken out at from, and to is then an index into the shortened list.
     */
    fun moveIncantation(from: Int, to: Int) {
        // Reordering changes the weighted prompt, so the favorite state is refreshed. No event is
        // sent: the dragging adapter resyncs its list itself when the drag ends.
        val incantation = curSelectedIncantationLiveData.getValue()!!.removeAt(from)
        curSelectedIncantationLiveData.getValue()!!.add(to, incantation)
        updateFavoriteBtnCanShow()
        promptChanged.setValue(true)
    }

    /**
     * Every new item starts at weight 1.0, replacing any weight already stored for that id.
     * Nothing here stops the same item from being added twice.
     */
    fun addIncantation(incantation: IncantationItem, markPromptChanged: Boolean = false) {
        curSelectedIncantationLiveData.getValue()!!.add(incantation)
        curSelectedIncantationWeightLiveData.getValue()[incantation.id] = 1.0f
        incantationChangedEvent.setValue(incantation.id)
        updateFavoriteBtnCanShow()
        if (markPromptChanged) {
            promptChanged.setValue(true)
        }
    }

    /**
     * Removes the first equal item and the weight for its id; the event is sent and the favorite
     * check runs even if the item was not in the list.
     */
    fun removeIncantation(incantation: IncantationItem, markPromptChanged: Boolean = false) {
        curSelectedIncantationLiveData.getValue()!!.remove(incantation)
        curSelectedIncantationWeightLiveData.getValue().remove(incantation.id)
        incantationChangedEvent.setValue(incantation.id)
        updateFavoriteBtnCanShow()
        if (markPromptChanged) {
            promptChanged.setValue(true)
        }
    }

    /**
     * Only the first item with this id is removed; an unknown id does nothing and sends no event.
     */
    fun removeIncantationById(incantationId: String, markPromptChanged: Boolean) {
        for (item in curSelectedIncantationLiveData.getValue()!!) {
            if (item.id == incantationId) {
                removeIncantation(item, markPromptChanged)
                return
            }
        }
    }

    fun isIncantationSelected(incantationId: String): Boolean {
        for (item in curSelectedIncantationLiveData.getValue()!!) {
            if (item.id == incantationId) {
                return true
            }
        }
        return false
    }

    /**
     * True only when more than five items are selected and the user's vip status value is false;
     * that value must not be null, or the !! operator throws.
     */
    val isOverLimit: Boolean
        get() = curSelectedIncantationLiveData.getValue()!!.size > maxSelectedCount && !UserInfoManager.getInstance().vipStatus.getValue()!!

    /**
     * Copies the part of the list past the limit before removing, because removing items while
     * iterating a live subList view of the same list would throw ConcurrentModificationException.
     * Each removal marks the prompt as changed.
     */
    fun trimToMaxCount() {
        if (curSelectedIncantationLiveData.getValue()!!.size > maxSelectedCount) {
            val discardList = ArrayList<IncantationItem>(
                curSelectedIncantationLiveData.getValue()!!.subList(maxSelectedCount, curSelectedIncantationLiveData.getValue()!!.size)
            )
            for (incantation in discardList) {
                removeIncantation(incantation, true)
            }
        }
    }

    /**
     * Each item is added at weight 1.0 and then set to its own weight if that differs, so the
     * favorite check runs once or twice per item. Items and weights are also appended to the
     * initial snapshot. An empty list leaves promptChanged as it was.
     */
    fun loadWeightItems(weightItems: List<IncantationWeightItem>) {
        for (weightItem in weightItems) {
            addIncantation(weightItem.incantationItem)
            initialIncantations.getValue()!!.add(weightItem.incantationItem)
            initSelectedIncantationWeightLiveData.getValue()[weightItem.incantationItem.id] = weightItem.weight
            if (weightItem.weight != 1.0f) {
                setWeight(weightItem.incantationItem.id, weightItem.weight)
            }
        }
        if (weightItems.isNotEmpty()) {
            promptChanged.setValue(true)
        }
    }

    /**
     * An empty list is ignored and the earlier groups stay. Otherwise the first group becomes
     * selected, and each group with sections gets its first section as its category; that section
     * is cast to IncantationCategory, and the cast throws for any other type.
     */
    fun loadGroups(groupList: List<IncantationGroup>) {
        if (groupList.isEmpty()) {
            return
        }
        groups.setValue(groupList)
        selectedGroupId.setValue(groupList[0].id)
        for (group in groupList) {
            if (group.sections.isNotEmpty()) {
                val category = group.sections[0] as IncantationCategory
                curSelectCategoryLiveData.getValue()[group.id] = category.id
            }
        }
        selectedGroupEvent.setValue(selectedGroupId.getValue())
    }

    /**
     * Records the category and sends selectedGroupEvent with this group id, even when it is not
     * the selected group.
     */
    fun selectCategory(groupId: String, categoryId: String) {
        curSelectCategoryLiveData.getValue()[groupId] = categoryId
        selectedGroupEvent.setValue(groupId)
    }

    fun selectGroup(groupId: String) {
        selectedGroupId.setValue(groupId)
    }

    fun toggleFavoriteBtnEnabled() {
        favoriteBtnEnabled.setValue(!favoriteBtnEnabled.getValue())
    }

    // True when the current selection and weights equal the initially loaded ones
    fun isSelectionChanged(): Boolean {
        // Lists of different length return false at once. Items are compared position by position
        // with equals, so reordering counts as a difference, and a missing weight on either side
        // counts as 1.0. For example, with initial [a at 1.2] and current [a at 1.2] the result is
        // true; after increaseWeight(a) it is false.
        if (initialIncantations.getValue()!!.size != curSelectedIncantationLiveData.getValue()!!.size) {
            return false
        }
        var i = 0
        val size = initialIncantations.getValue()!!.size
        while (i < size) {
            val initialIncantation = initialIncantations.getValue()!![i]
            val weight = curSelectedIncantationWeightLiveData.getValue()[initialIncantation.id] ?: 1.0f
            if (initialIncantation != curSelectedIncantationLiveData.getValue()!![i]) {
                return false
            }
            val initialWeight = initSelectedIncantationWeightLiveData.getValue()[initialIncantation.id] ?: 1.0f
            if (weight != initialWeight) {
                return false
            }
            i++
        }
        return true
    }

    /**
     * Does nothing when no shuffle is available. Otherwise it clears the selection without marking
     * edits and adds each shuffle item that the shared view model can resolve, with its weight;
     * ids it cannot resolve are skipped. promptChanged is then reset, so a shuffled prompt counts
     * as unedited.
     */
    fun applyShuffle() {
        val shuffle = pickRandomShuffle() ?: return
        for (incantation in ArrayList<IncantationItem>(curSelectedIncantationLiveData.getValue()!!)) {
            removeIncantation(incantation)
        }
        for (shuffleItem in shuffle.items) {
            val incantationItem = ShareIncantationViewModel.getInstance().findIncantationById(shuffleItem.id)
            if (incantationItem != null) {
                addIncantation(incantationItem)
                setWeight(incantationItem.id, shuffleItem.weight)
            }
        }
        promptChanged.setValue(false)
    }

    /**
     * Captures the view at scale 1.0. For a valid bitmap it stores the bitmap and sends the view's
     * screen bounds; for example, a 1080x600 view at (0, 200) gives RectF(0, 200, 1080, 800). If
     * an exception is thrown, the method ends without an event.
     */
    fun captureScreenshot(rootView: View) {
        try {
            val bitmap = BitmapUtil.captureViewBitmap(rootView, 1.0f, false, false)
            if (BitmapUtil.isBitmapValid(bitmap)) {
                val loc = IntArray(2)
                rootView.getLocationOnScreen(loc)
                capturedBitmap = bitmap
                val left = loc[0].toFloat()
                val top = loc[1].toFloat()
                screenshotRectEvent.setValue(RectF(left, top, left + rootView.width, top + rootView.height))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Pairs each selected item, in list order, with its stored weight or 1.0, and sends the result
     * through weightItemsEvent instead of returning it.
     */
    fun buildWeightItems() {
        val list = ArrayList<IncantationWeightItem>()
        for (incantation in curSelectedIncantationLiveData.getValue()!!) {
            list.add(IncantationWeightItem(incantation, curSelectedIncantationWeightLiveData.getValue()[incantation.id] ?: 1.0f))
        }
        weightItemsEvent.setValue(list)
    }
}
