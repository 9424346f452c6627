package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

/**
 * Pages of the style chooser for a ViewPager2: page 0 holds the favourite styles, page n the
 * styles of group n-1. Each page is a horizontal grid (two rows when expand is set, else one)
 * run by its own DreamStyleAdapter5; selection, the listener and the secondary-list request are
 * handed to every page.
 */
class DreamStylePagerAdapter(private val context: Context, private val expand: Boolean) :
    RecyclerView.Adapter<DreamStylePagerAdapter.PageHolder>() {

    private var favorites: List<String> = emptyList()
    private var groups: List<DreamStyleDispatch.StyleGroup> = emptyList()
    private var styleType = 0
    private var selectedStyleId: String? = null
    private var selectedSecondaryId: String? = null
    private var listener: DreamStyleAdapter5.Companion.OnStyleActionListener? = null
    private val pages = mutableSetOf<PageHolder>()

    fun setFavorites(list: List<String>?) {
        favorites = list ?: emptyList()
        notifyItemChanged(0)
    }

    fun setStyles(list: List<DreamStyleDispatch.StyleGroup>?, type: Int) {
        val newGroups = list ?: emptyList()
        if (newGroups == groups && type == styleType) return
        groups = newGroups
        styleType = type
        notifyDataSetChanged()
    }

    fun setSelectedStyle(style: DreamStyleItem?, secondary: DreamStyleItem?) {
        selectedStyleId = style?.stylesId
        selectedSecondaryId = secondary?.stylesId
        pages.forEach { it.adapter.setSelectedStyle(selectedStyleId, selectedSecondaryId) }
    }

    /** Asks the pages to report where the selected composed style sits, once scrolling has settled. */
    fun showSecondaryList() {
        pages.forEach { it.adapter.scheduleRefresh() }
    }

    fun setListener(listener: DreamStyleAdapter5.Companion.OnStyleActionListener?) {
        this.listener = listener
        pages.forEach { it.adapter.setListener(listener) }
    }

    override fun getItemCount(): Int = groups.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val list = RecyclerView(context)
        list.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        list.layoutManager = GridLayoutManager(context, if (expand) 2 else 1, GridLayoutManager.HORIZONTAL, false)
        return PageHolder(list).also { pages.add(it) }
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val ids = if (position == 0) favorites else groups[position - 1].styles ?: emptyList()
        holder.adapter.setListener(listener)
        holder.adapter.setItems(ids, styleType)
        holder.adapter.setSelectedStyle(selectedStyleId, selectedSecondaryId)
    }

    inner class PageHolder(list: RecyclerView) : RecyclerView.ViewHolder(list) {
        val adapter = DreamStyleAdapter5(context, list).also { list.adapter = it }
    }
}
