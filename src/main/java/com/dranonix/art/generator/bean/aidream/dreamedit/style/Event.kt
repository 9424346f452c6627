/*
 * Sealed set of one-off UI events for the style screen, so handlers can match them exhaustively;
 * each carries only its payload, such as a style index or a screen rectangle.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import android.graphics.Rect
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class Event : MVIBaseViewModel.Companion.UiEvent {

    data class ScrollToStyleEvent(val styleIdx: Int, val needSmoothScroll: Boolean) : Event()

    data class ShowSecondaryListViewEvent(
        val dreamStyleItem: DreamStyleItem,
        val rect: Rect
    ) : Event()

    /**
     * from defaults to 0 when no source is given.
     */
    data class QueryToShowSecondaryListViewEvent(val from: Int = 0) : Event()

    object ShowStyleSelectDialogEvent : Event()

    data class ShowWarningForStyleAndCnParamsEvent(
        val styleIdx: Int,
        val styleItem: DreamStyleItem?,
        val from: Int
    ) :
        Event()


    data class ShowFavorToastEvent(val isAdd: Boolean) : Event()
}
