/*
 * Publishes the loaded dream style configuration to the shared DreamStyleViewModel4 singleton,
 * posting each argument, null or not, to its own LiveData. One direct call,
 * updateSoutheastAsiaFlag, runs on the calling thread partway through the sequence. The posted
 * values are delivered on the main thread.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.config.dream.DreamPostAction
import com.dranonix.art.generator.bean.config.dream.DreamPreAction
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleKeywordMode
import com.dranonix.art.generator.vm.DreamStyleViewModel4

internal suspend fun tryLoadDreamStyleConfigCoroutine(dreamStyleDispatch: DreamStyleDispatch?, dreamStyleItemMap: HashMap<String, DreamStyleItem>?, dreamStyleHideItemMap: HashMap<String, DreamStyleItem>?, dreamStyleSecondaryDispatch: List<DreamStyleItem?>?, dreamStyleExtraInfoMap: HashMap<String, DreamStyleExtraInfo>?, keywordModes: List<DreamStyleKeywordMode?>?, dreamColorThemeStyleList: List<DreamStyleItem?>?, dreamStyleDisplay: DreamStyleDisplay?, dreamPreActions: List<DreamPreAction?>?, dreamPostActions: List<DreamPostAction?>?, dreamXlStyleIdList: List<String?>?, dreamFluxStyleIdList: List<String?>?, searchXLDreamStyleIdList: List<String?>?, searchFluxDreamStyleIdList: List<String?>?) {
    DreamStyleViewModel4.getInstance().dispatch.postValue(dreamStyleDispatch)
    DreamStyleViewModel4.getInstance().styleItemsById.postValue(dreamStyleItemMap)
    DreamStyleViewModel4.getInstance().styleItemsAlt.postValue(dreamStyleHideItemMap)
    DreamStyleViewModel4.getInstance().composableStyles.postValue(dreamStyleSecondaryDispatch)
    DreamStyleViewModel4.getInstance().extraInfoById.postValue(dreamStyleExtraInfoMap)
    DreamStyleViewModel4.getInstance().keywordModes.postValue(keywordModes)
    DreamStyleViewModel4.getInstance().styleItemList.postValue(dreamColorThemeStyleList)
    // Runs at once, between posts. The values queued above by postValue are not visible through
    // getValue until the main thread applies them.
    DreamStyleViewModel4.getInstance().updateSoutheastAsiaFlag()
    DreamStyleViewModel4.getInstance().display.postValue(dreamStyleDisplay)
    DreamStyleViewModel4.getInstance().preActions.postValue(dreamPreActions)
    DreamStyleViewModel4.getInstance().postActions.postValue(dreamPostActions)
    // The XL and Flux style id lists go to styleIds and negativeStyleIds, and their search
    // counterparts go to presetIds and promptPresets, so the target names do not match the
    // argument names.
    DreamStyleViewModel4.getInstance().styleIds.postValue(dreamXlStyleIdList)
    DreamStyleViewModel4.getInstance().negativeStyleIds.postValue(dreamFluxStyleIdList)
    DreamStyleViewModel4.getInstance().presetIds.postValue(searchXLDreamStyleIdList)
    DreamStyleViewModel4.getInstance().promptPresets.postValue(searchFluxDreamStyleIdList)
}
