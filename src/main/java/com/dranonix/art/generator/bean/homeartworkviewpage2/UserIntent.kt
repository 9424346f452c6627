/*
 * Sealed set of UI intents sent into an MVIBaseViewModel, so a handler can match every variant
 * exhaustively with a when expression.
 */
package com.dranonix.art.generator.bean.homeartworkviewpage2

import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class UserIntent : MVIBaseViewModel.Companion.UiIntent {
    object RefreshDataIntent : UserIntent()
    /**
     * Selects a category by an id that may be null, while SelectCategoryByIdxIntent selects one by
     * position.
     */
    data class SelectCategoryIntent(val categoryId: String?) : UserIntent()
    data class SelectCategoryByIdxIntent(val idx: Int) : UserIntent()
    data class SelectTypeIntent(val type: Int = 0) : UserIntent()
    data class ClickArtworkIntent(val artwork: Artwork) : UserIntent()
    object ScrollToTopIntent : UserIntent()
    data class ShowArtworkFavoriteTipIntent(val isAdd: Boolean) : UserIntent()
    data class ScrollToArtworkIntent(val templateId: String?) : UserIntent()
}
