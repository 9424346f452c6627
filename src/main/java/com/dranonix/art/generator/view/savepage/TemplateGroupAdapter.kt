/*
 * A RecyclerView adapter that lists template groups as tabs with one highlighted selection.
 * setGroups replaces the owned list, and the selection is held only as the groupId string in
 * selectedGroupId. The selection changes through selectGroup or a row tap. Either way every row is
 * rebound, so bindSelection can re-highlight the match, and a tap also notifies listener.
 */
package com.dranonix.art.generator.view.savepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.TextViewUtil
import app.ui.binding.CreativeTemplateCategoryItemBinding

class TemplateGroupAdapter(val context: Context) :
    RecyclerView.Adapter<TemplateGroupAdapter.GroupViewHolder>() {

    interface OnGroupSelectedListener {
        fun onGroupSelected(group: CreativeTemplateGroup)
    }

    val groups = mutableListOf<CreativeTemplateGroup>()
    /**
     * Compared by equality against each row's groupId in bindSelection. Matching is by id, not by
     * position.
     */
    var selectedGroupId: String = ""

    var listener: OnGroupSelectedListener? = null

    /**
     * Copies the data into the adapter's own list and rebinds every row.
     */
    fun setGroups(data: List<CreativeTemplateGroup>) {
        groups.clear()
        groups.addAll(data)
        notifyDataSetChanged()
    }

    fun selectGroup(groupId: String) {
        // The same id returns early to avoid a full rebind. Unlike a tap, this path never calls
        // listener.
        if (selectedGroupId == groupId) return
        selectedGroupId = groupId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = CreativeTemplateCategoryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The layout is inflated with the parent, so its params are margin params. 15 dp is added
        // on each side.
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.apply {
            marginStart = DensityUtil.dpToPx(15f)
            marginEnd = DensityUtil.dpToPx(15f)
        }
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    override fun getItemCount(): Int = groups.size

    inner class GroupViewHolder(private val binding: CreativeTemplateCategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var group: CreativeTemplateGroup? = null

        fun bind(item: CreativeTemplateGroup) {
            group = item
            // Checks run in order: a custom tag wins, then the "Recommend" id, and otherwise the
            // localized group name.
            when {
                item.isCustomTag() -> binding.tvCategory.setText(context.getString(R.string.creative_template_category_custom))
                item.groupId == "Recommend" -> binding.tvCategory.setText(context.getString(R.string.creative_template_category_recommend))
                else -> binding.tvCategory.setText(item.name.getName(context.getString(R.string.language_key)))
            }
            bindSelection(item)
            // A new listener is set on each bind, capturing that row's item. A tap on an already
            // selected row still rebinds everything and calls listener.
            binding.root.setOnClickListener {
                if (ClickUtil.isFastClick()) return@setOnClickListener
                selectedGroupId = item.groupId
                notifyDataSetChanged()
                listener?.onGroupSelected(item)
            }
        }

        private fun bindSelection(group: CreativeTemplateGroup) {
            val isSelected = selectedGroupId == group.groupId
            // INVISIBLE keeps the indicator's space, so the row layout doesn't change between
            // states.
            binding.viewSelected.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            if (isSelected) {
                TextViewUtil.applyDefaultGradient(binding.tvCategory)
            } else {
                TextViewUtil.applyGradient(binding.tvCategory, -1, -1)
            }
        }
    }
}
