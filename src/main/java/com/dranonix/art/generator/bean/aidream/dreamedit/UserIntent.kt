/*
 * Defines the closed set of user actions sent to an MVI view model as UiIntent values, so a when
 * over UserIntent can cover every case without an else branch. Actions with parameters are data
 * classes, compared by their fields, while parameterless actions are singleton objects.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit

import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class UserIntent : MVIBaseViewModel.Companion.UiIntent {

    data class InitializeIntent(val dreamEditEnterParam: DreamEditEnterParam? = null) : UserIntent()

    /**
     * Carries a liveness flag of the same kind that DreamEditUIState holds.
     */
    data class RefreshFragmentBaseState(val isAlive: Boolean) : UserIntent()

    object ReleaseIntent : UserIntent()

    data class UpdatePromptIntent(val prompt: String? = null) : UserIntent()

    data class ChangeDreamUploadTypeIntent(val dreamUploadImageType: Int = 2) : UserIntent()

    /**
     * Every parameter has a default, so an empty call gives index -1 and a null item.
     */
    data class SelectDreamStyleIntent(val styleIdx: Int = -1, val dreamStyleItem: DreamStyleItem? = null, val fromUser: Boolean = false, val from:Int = 0) : UserIntent()

    data class ChangeAspectIntent(val aspectType: Int) : UserIntent()

    data class ChangeStyleFavorStateIntent(val dreamStyleItem: DreamStyleItem?) : UserIntent()

    object RequestRandomPromptIntent : UserIntent()
}
