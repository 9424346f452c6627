package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.vm.AppRuntime

internal suspend fun tryLoadAILabFuncBeansCoroutine(aiLabFuncBeanList: List<AILabFuncBean>) {
    // postValue hands the list to the main thread later. It is posted before the loading flag, so
    // observers get the list first.
    AppRuntime.getInstance().aiLabFuncs.postValue(aiLabFuncBeanList)
    // True marks the AI lab functions as loaded, and it is only set after the list has been
    // posted.
    AppRuntime.getInstance().loadingState.postValue(true)
}
