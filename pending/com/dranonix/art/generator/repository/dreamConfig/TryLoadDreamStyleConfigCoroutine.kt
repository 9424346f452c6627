package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.config.dream.DreamPostAction
import com.dranonix.art.generator.bean.config.dream.DreamPreAction
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleKeywordMode
import com.dranonix.art.generator.vm.AppRuntime

internal suspend fun tryLoadDreamStyleConfigCoroutine(dreamStyleDispatch: DreamStyleDispatch, dreamStyleItemMap: HashMap<String?, DreamStyleItem?>?, dreamStyleHideItemMap: HashMap<String?, DreamStyleItem?>?, dreamStyleSecondaryDispatch: List<DreamStyleItem?>?, dreamStyleExtraInfoMap: HashMap<String?, DreamStyleExtraInfo?>?, keywordModes: List<DreamStyleKeywordMode?>?, dreamColorThemeStyleList: List<DreamStyleItem?>?, dreamStyleDisplay: DreamStyleDisplay, dreamPreActions: List<DreamPreAction?>?, dreamPostActions: List<DreamPostAction?>?, dreamXlStyleIdList: List<String?>?, dreamFluxStyleIdList: List<String?>?, searchXLDreamStyleIdList: List<String?>?, searchFluxDreamStyleIdList: List<String?>?) {
    // Each postValue is applied later on the main thread, so getValue on these fields still
    // returns the old value right after these calls.
    AppRuntime.getInstance().dispatch.postValue(dreamStyleDispatch)
    AppRuntime.getInstance().styleItemsById.postValue(dreamStyleItemMap)
    AppRuntime.getInstance().styleItemsAlt.postValue(dreamStyleHideItemMap)
    AppRuntime.getInstance().composableStyles.postValue(dreamStyleSecondaryDispatch)
    AppRuntime.getInstance().extraInfoById.postValue(dreamStyleExtraInfoMap)
    AppRuntime.getInstance().keywordModes.postValue(keywordModes)
    AppRuntime.getInstance().styleItemList.postValue(dreamColorThemeStyleList)
    // This runs between the posts. Any value it reads from the fields posted just before may not
    // be applied yet.
    AppRuntime.getInstance().updateSoutheastAsiaFlag()
    AppRuntime.getInstance().display.postValue(dreamStyleDisplay)
    AppRuntime.getInstance().preActions.postValue(dreamPreActions)
    AppRuntime.getInstance().postActions.postValue(dreamPostActions)
    AppRuntime.getInstance().styleIds.postValue(dreamXlStyleIdList)
    // The Flux style id list is published through negativeStyleIds.
    AppRuntime.getInstance().negativeStyleIds.postValue(dreamFluxStyleIdList)
    // The XL search id list goes to presetIds.
    AppRuntime.getInstance().presetIds.postValue(searchXLDreamStyleIdList)
    // The Flux search id list goes to promptPresets. Keep these pairings in step with whatever
    // reads them.
    AppRuntime.getInstance().promptPresets.postValue(searchFluxDreamStyleIdList)
}
