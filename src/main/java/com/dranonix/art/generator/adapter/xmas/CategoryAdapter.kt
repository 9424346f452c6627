/*
 * Shows category tabs built from Group items and marks as selected each tab whose group's
 * categoryId equals selectedCategoryId. setSelectedCategoryId stores the id and sends payload 0,
 * so onBindPayload only restyles each tab (text color, background, hat icon) and does not rebind
 * its text or click handler. Taps are forwarded as the tapped Group to the listener set through
 * setOnCategoryClickListener; the adapter does not change the selection itself.
 */
package com.dranonix.art.generator.adapter.xmas

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.binding.XmasArtworkTabItemBinding
import com.dranonix.art.generator.bean.xmasartwork.Group
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils

class CategoryAdapter : BaseRecyclerAdapter<Group>() {

    /**
     * Null until setSelectedCategoryId is called; see updateSelectedState for how null compares.
     */
    private var selectedCategoryId: String? = null

    companion object {
        interface OnCategoryClickListener {
            fun onCategoryClick(category: Group)
        }
    }

    private var clickListener: OnCategoryClickListener? = null

    private val smallSpacing = 6f
    private val mediumSpacing = 10f
    private val tinySpacing = 4f
    private val largeSpacing = 12f
    private val textPaint = Paint().apply { textSize = 12f }

    override fun createBinding(parent: ViewGroup): ViewBinding {
        return XmasArtworkTabItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindPayload(holder: ViewBinding, item: Group, payload: Any) {
        when (holder) {
            is XmasArtworkTabItemBinding -> {
                when (payload) {
                    0 -> {
                        holder.updateSelectedState(item)
                    }
                }
            }
        }
    }

    fun setSelectedCategoryId(categoryId: String?) {
        selectedCategoryId = categoryId

        notifyPayloadChanged(0)
    }

    fun setOnCategoryClickListener(listener: OnCategoryClickListener?) {
        clickListener = listener
    }

    /**
     * A full bind sets the click handler, the name (empty when getDisplayName returns null) and
     * the minimum width, then applies the selection style; with a cached screen width of 1080 the
     * minimum width is 270.
     */
    override fun bindItem(holder: ViewBinding, item: Group, position: Int) {
        when (holder) {
            is XmasArtworkTabItemBinding -> {
                holder.bindClickListener(item)
                holder.tvName.text = item.getDisplayName() ?: ""
                // 最小宽度
                holder.tvName.minWidth = DensityUtils.getScreenWidthCached() / 4
                holder.updateSelectedState(item)
            }
        }
    }

    private fun XmasArtworkTabItemBinding.bindClickListener(item: Group) {
        root.setOnClickListener {
            onItemClick(item, it)
        }
    }

    private fun onItemClick(item: Group, view: View) {
        clickListener?.onCategoryClick(item)
    }

    private fun XmasArtworkTabItemBinding.updateSelectedState(category: Group) {
        // This is a plain == comparison: while no id is set, only a group whose categoryId is also
        // null matches, and if several groups share an id, every one of them is styled as
        // selected.
        val isSelected = category.categoryId == selectedCategoryId
        if (isSelected) {
            tvName.setTextColor(0xffAC1818.toInt())
            tvName.setBackgroundResource(R.drawable.shape_bg_ffffff_6dp)
            vHatIcon.isVisible = true
        } else {
            tvName.setTextColor(0xffFFFFFF.toInt())
            tvName.setBackgroundResource(R.drawable.shape_bg_873232_6dp)
            vHatIcon.isVisible = false
        }
    }
}
