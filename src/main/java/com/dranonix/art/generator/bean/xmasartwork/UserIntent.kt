/*
 * Defines the closed set of intents implementing MVIBaseViewModel's UiIntent; because the class is
 * sealed, a `when` over them can cover every case without an else branch.
 */
package com.dranonix.art.generator.bean.xmasartwork

import androidx.core.util.Consumer
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class UserIntent : MVIBaseViewModel.Companion.UiIntent {

    object CheckVideoIntent : UserIntent()

    data class InitializeIntent(val itemBeanIdentifier: String?) : UserIntent()

    data class SelectGroupIntent(val selectedGroupId: String?) : UserIntent()

    /**
     * The nullable Consumer lets whoever handles this intent hand a TaskData back to the caller.
     */
    data class ClickItemBeanIntent(
        val itemBean: ItemBean,
        val taskDataConsumer: Consumer<TaskData>?
    ) : UserIntent()

    data class ScrollVpIntent(val pageNo: Int) : UserIntent()

}
