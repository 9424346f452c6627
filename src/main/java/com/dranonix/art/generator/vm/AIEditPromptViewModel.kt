package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem

/**
 * The editor's prompt state: one prompt (text plus incantation items) per editor tab, the tab the
 * prompt panel is editing, the panel's state and the prompt-expansion strength.
 */
class AIEditPromptViewModel : ViewModel() {

    /** The tab whose prompt the panel edits. */
    @JvmField val editTab = DistinctLiveData(AIEditTabType.TXT_TO_IMAGE)

    @JvmField val txtToImagePrompt = MutableLiveData(PromptData("", null))
    @JvmField val imgToImgPrompt = MutableLiveData(PromptData("", null))
    @JvmField val lineartPrompt = MutableLiveData(PromptData("", null))

    /** The text-to-image prompt, which the text-to-image tab follows. */
    val promptData: MutableLiveData<PromptData> get() = txtToImagePrompt

    /** Panel state: -1 closed, 0 text, 1 prompt AI, 2..5 the helper pages. */
    @JvmField val panelState = DistinctLiveData(-1)
    @JvmField val panelVisible = DistinctLiveData(false)
    @JvmField val showFormula = DistinctLiveData(true)
    /** Where prompt AI was opened from: 0 the panel's button, 1 the input field. */
    @JvmField val promptAiEntry = DistinctLiveData(0)
    @JvmField val isLoading = DistinctLiveData(false)
    /** Prompt-expansion strength chosen in the prompt AI dialog. */
    @JvmField val selectedIndex = DistinctLiveData(1)

    @JvmField val tagPopupData = EventLiveData<ShowFavoriteTipContainLayoutData>()
    @JvmField val confirmEvent = EventLiveData<Boolean>()
    @JvmField val settingsClickEvent = EventLiveData<Boolean>()
    @JvmField val finishDismisses = EventLiveData<Boolean>()
    val promptGeneratorEvent = EventLiveData<Boolean>()
    val randomPromptEvent = EventLiveData<Boolean>()
    val promptEditedEvent = EventLiveData<Boolean>()
    val resetEvent = EventLiveData<Boolean>()

    private fun promptOf(tab: AIEditTabType?): MutableLiveData<PromptData> = when (tab) {
        AIEditTabType.IMG_TO_IMG -> imgToImgPrompt
        AIEditTabType.LINEART -> lineartPrompt
        else -> txtToImagePrompt
    }

    @JvmOverloads
    fun updatePrompt(promptData: PromptData, tab: AIEditTabType? = editTab.value) {
        promptOf(tab).value = promptData
    }

    fun setPromptForTab(promptData: PromptData, tab: AIEditTabType) = updatePrompt(promptData, tab)

    /** New text for the tab; its incantation items stay. */
    @JvmOverloads
    fun setPromptText(text: String?, tab: AIEditTabType? = editTab.value) {
        updatePrompt(PromptData(text, promptOf(tab).value?.incantationWeightItems), tab)
    }

    fun setPrompt(text: String?) = setPromptText(text)

    fun getCurrentPrompt(): PromptData = promptOf(editTab.value).value ?: PromptData("", null)

    fun getIncantations(tab: AIEditTabType): List<IncantationWeightItem> =
        promptOf(tab).value?.incantationWeightItems ?: emptyList()

    fun getStrength(): Int = selectedIndex.value
}
