/*
 * A sealed set of UI events for MVIBaseViewModel: starting an artwork or inpaint task, checking a
 * group's video, and focusing an item within a group.
 */
package com.dranonix.art.generator.bean.xmasartwork

import androidx.core.util.Consumer
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class Event : MVIBaseViewModel.Companion.UiEvent {

    data class CreateArtworkTaskEvent(val artwork: Artwork) : Event()

    /**
     * imageConsumer may be null, so this event can be sent without a callback.
     */
    data class CreateInpaintTaskEvent(
        val inpaintPromptStyleItem: InpaintPromptStyleItem,
        val imageConsumer: Consumer<String>?
    ) :
        Event()

    data class CheckVideoEvent(val selectedGroupId: String?) : Event()

    data class FocusItemBeanEvent(
        val focusedItemBeanIdentifier: String?,
        val groupIdx: Int
    ) : Event()

}
