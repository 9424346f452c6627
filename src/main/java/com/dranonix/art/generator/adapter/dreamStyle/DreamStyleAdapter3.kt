package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.graphics.Rect
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.vm.DreamStyleViewModel

/**
 * The style grid of the first-generation chooser, driven by a DreamStyleViewModel instead of a
 * listener: a tap selects the style in the view model, the selection mark follows the view model's
 * primary style, a tap on a composed style asks for its secondary-style view, and the on-screen
 * bounds of the selected composed style are published as a preview event.
 */
class DreamStyleAdapter3(context: Context, recyclerView: RecyclerView) :
    DreamStyleAdapter5(context, recyclerView) {

    /** Where a style sits on screen, for a popup anchored to it. */
    data class PreviewEvent(val style: DreamStyleItem, val rect: Rect)

    /** A composed style was tapped; its secondary styles are to be offered. */
    data class SecondaryViewMessage(val style: DreamStyleItem, val position: Int)

    private var viewModel: DreamStyleViewModel? = null

    fun bindViewModel(vm: DreamStyleViewModel, owner: LifecycleOwner) {
        if (viewModel === vm) return
        viewModel = vm
        setListener(object : DreamStyleAdapter5.Companion.OnStyleActionListener {
            override fun onStyleClick(item: DreamStyleItem, position: Int) {
                vm.setStyle(item, true)
                if (item.isComposedDreamStyle()) {
                    vm.styleClickEvent.setValue(SecondaryViewMessage(item, position))
                    scheduleRefresh()
                }
            }

            override fun onStyleLongClick(item: DreamStyleItem) {
                vm.previewStyle.setValue(item)
            }

            override fun onStyleLocated(item: DreamStyleItem, rect: Rect) {
                vm.stylePreviewEvent.setValue(PreviewEvent(item, rect))
            }
        })
        vm.primaryStyle.observe(owner) { setSelectedStyle(it?.stylesId, null) }
    }

    /**
     * Shows the given styles for a task mode. The favourite marks come from the favourites store,
     * or, for a list of favourites, are set on every style of it.
     */
    fun setStyleIdsWithOptions(styleIds: List<String>?, mode: Int, fromFavorite: Boolean, wideLayout: Boolean) {
        setItems(styleIds, mode, wideLayout)
        if (fromFavorite) {
            setSelectedStyleIds(styleIds)
        } else {
            setSelectedStyleIds(styleIds?.filter { DreamStyleFavoriteManager.getInstance().isFavorite(it) })
        }
    }

    fun setStyleIds(styleIds: List<String>?, mode: Int) {
        setStyleIdsWithOptions(styleIds, mode, false, false)
    }
}
