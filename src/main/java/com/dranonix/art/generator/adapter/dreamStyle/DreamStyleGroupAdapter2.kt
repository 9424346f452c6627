/*
 * Shows a vertical list of style groups in which row 0 is always a favorites group rebuilt from
 * the favorite manager, and each later row maps to the group list at index position minus one.
 * Each row holds its own nested three-column grid adapter, which receives the row's style ids, the
 * mode and the view model. bindLifecycle must run before any row binds, because binding reads the
 * late-initialized view model and owner. A partial refresh with payload 1 rebuilds the favorites
 * row and only refreshes badges in the other rows.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DreamStylePageBinding2
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.vm.DreamStyleViewModel

/**
 * expand decides whether ordinary groups show all of their styles or only the first nine.
 */
class DreamStyleGroupAdapter2(
    val context: Context,
    val expand: Boolean
) : RecyclerView.Adapter<DreamStyleGroupAdapter2.GroupViewHolder>() {

    private lateinit var vmBase: DreamStyleViewModel
    private lateinit var owner: LifecycleOwner
    private val groups = arrayListOf<DreamStyleDispatch.StyleGroup>()
    /**
     * Mode 1 makes favorites load through getFavoriteStyleItems(true); the mode only changes
     * together with a non-null group list.
     */
    private var mode: Int = 0

    /**
     * The extra row is the favorites group, so an empty group list still yields one row.
     */
    override fun getItemCount(): Int = groups.size + 1
    fun getGroup(position: Int): DreamStyleDispatch.StyleGroup {
        val group: DreamStyleDispatch.StyleGroup
        if (position == 0) {
            // Position 0 fetches the favorites group and overwrites its styles with the current
            // favorite ids on every call.
            group = DreamStyleConfig.getFavoriteGroup()
            val items = DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(mode == 1)
            group.styles = items.map { it.stylesId }
        } else {
            group = groups[position - 1]
        }
        return group
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind()
    }

    override fun onBindViewHolder(
        holder: GroupViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only payload 1 is handled; any other first payload leaves the row as it was.
        if (payloads[0] == 1) {
            holder.partialBind(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DreamStylePageBinding2.inflate(inflater, parent, false)
        return GroupViewHolder(binding)
    }

    fun refreshFavoriteGroup() {
        // Sends payload 1 to every row, so row 0 reloads favorites while the other rows only
        // refresh badges.
        notifyItemRangeChanged(0, itemCount, 1)
    }



    fun bindLifecycle(vmBase: DreamStyleViewModel, owner: LifecycleOwner) {
        this.vmBase = vmBase
        this.owner = owner
    }

    fun setGroups(groups: List<DreamStyleDispatch.StyleGroup>?, mode: Int) {
        // A null list keeps the old groups and mode but still redraws every row.
        groups?.let {
            this.groups.clear()
            this.groups.addAll(it)
            this.mode = mode
        }
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(private val binding: DreamStylePageBinding2) :
        RecyclerView.ViewHolder(binding.root) {
        private val styleAdapter =
            DreamStyleAdapter3(context, binding.rvStyle)

        init {
            binding.rvStyle.layoutManager = GridLayoutManager(context, 3)
            binding.rvStyle.adapter = styleAdapter
        }

        private fun loadStyles(styleGroup: DreamStyleDispatch.StyleGroup): List<String>{
            // Favorites are read again here rather than taken from styleGroup.styles, but only
            // when the holder sits at position 0 and the group id matches. When not expanded,
            // ordinary groups are capped at nine: a 15-style group shows 9, and a 5-style group
            // shows all 5.
            if( absoluteAdapterPosition == 0 && "favorite_style_group" == styleGroup.groupId) {
                val items = DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(mode == 1)
                return items.map { it.stylesId }
            } else {
                return if (expand) {
                    styleGroup.styles
                } else {
                    styleGroup.styles.take(9)
                }
            }
        }

        private fun refreshStyles() {
            styleAdapter.refreshBadges()
        }

        fun partialBind(pos: Int) {
            if (pos == 0) {
                // 收藏功能
                bindGroup(pos)
            } else {
                refreshStyles()
            }

        }

        fun bind() {
            bindGroup(absoluteAdapterPosition)
        }

        private fun bindGroup(pos: Int) {
            val styleGroup = getGroup(pos)
            // Holders are recycled, so the tip and grid visibility are reset before the
            // empty-favorites case can flip them.
            binding.clAddFavoriteTip.visibility = View.INVISIBLE
            binding.rvStyle.visibility = View.VISIBLE
            val styles = loadStyles(styleGroup)
            val fromFavorite = "favorite_style_group" == styleGroup.groupId
            // 如果是收藏分组处理
            if (fromFavorite) {
                // 收藏为空时显示提示
                if (styles.isEmpty()) {
                    binding.clAddFavoriteTip.visibility = View.VISIBLE
                    binding.rvStyle.visibility = View.INVISIBLE
                }
                styleAdapter.setStyleIdsWithOptions(styles, mode,fromFavorite,true)
            } else {
                // 普通分组
                styleAdapter.setStyleIdsWithOptions(styles,  mode,fromFavorite,true)
            }
            // The nested adapter gets the view model and owner on every bind, after its style ids
            // are set.
            styleAdapter.bindViewModel(vmBase, owner)
            refreshStyles()
        }

    }
}
