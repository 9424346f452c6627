/*
 * Publishes the string-keyed groups of profile styles to the styleGroups of the shared
 * AiProfileStyleViewModel singleton; a null map is posted unchanged.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.vm.AiProfileStyleViewModel

internal suspend fun tryLoadAiProfileStyleCoroutine(aiPhotoStyle: Map<String, List<AiProfileStyle>>?) {
    AiProfileStyleViewModel.Companion.getInstance().styleGroups.postValue(aiPhotoStyle)
}
