/*
 * Publishes the loaded AI lab function list to the shared DreamStyleViewModel4 singleton, then
 * posts true to its loadingState after the list.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.vm.DreamStyleViewModel4

internal suspend fun tryLoadAILabFuncBeansCoroutine(aiLabFuncBeanList: List<AILabFuncBean>?) {
    DreamStyleViewModel4.getInstance().aiLabFuncs.postValue(aiLabFuncBeanList)
    DreamStyleViewModel4.getInstance().loadingState.postValue(true)
}
