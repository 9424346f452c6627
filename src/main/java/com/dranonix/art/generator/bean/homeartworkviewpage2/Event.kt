/*
 * One-off UI events sent through the MVI view model, as a closed set: scroll to a template, open a
 * clicked artwork, or show a favorite tip.
 */
package com.dranonix.art.generator.bean.homeartworkviewpage2

import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class Event : MVIBaseViewModel.Companion.UiEvent {
    data class ScrollToArtworkEvent(val templateId: String?) : Event()

    data class ClickArtworkEvent(val artwork: Artwork) : Event()

    /**
     * 展示收藏或取消收藏tip
     * @param isAdd true: 收藏 false: 取消收藏
     */
    data class ShowArtworkFavoriteTipEvent(val isAdd: Boolean) : Event()
}
