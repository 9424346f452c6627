/*
 * Shows one group's categories as tag tabs and highlights the tab whose id is stored for that
 * group in the view model's selected-category map. updateData swaps in a new group id and category
 * list and redraws every row. While its view is attached, each holder listens to
 * selectedGroupEvent and restyles itself when the event names this adapter's group. A tap posts
 * the pair (groupId, position) to selectionEvent. The view model is looked up lazily, on the first
 * holder call that needs it.
 */
package com.dranonix.art.generator.adapter.incatation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryTagItemBinding
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.vm.IncantationFragmentViewModel

class IncantationCategoryTabAdapter(
    val context: Context, val viewModelProvider: ViewModelProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewModel by lazy { viewModelProvider[IncantationFragmentViewModel::class.java] }
    private val groups = ArrayList<IncantationCategory>()
    /**
     * Key into the selected-category map, shared by every holder of this adapter, so updateData
     * changes what attached holders compare against.
     */
    private var groupId = ""  // 组 ID

    override fun getItemCount(): Int {
        return groups.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(groupId: String, sections: List<IncantationCategory>) {
        this.groupId = groupId
        groups.clear()
        groups.addAll(sections)
        // The whole list is replaced, so a full notify is used and no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CategoryTagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    inner class CategoryViewHolder(private val binding: CategoryTagItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private var category: IncantationCategory? = null
        /**
         * Events for other groups are ignored, so only tabs of the group named in the event
         * repaint.
         */
        private val groupObserver = Observer<String> {
            // 根据需要更新唯一层级类别的选中状态
            if (this@IncantationCategoryTabAdapter.groupId == it) {
                updateSelectionState()
            }
        }

        init {
            // Each holder observes group events only while its view is attached, so a visible tab
            // repaints on them and a detached holder is not kept alive; context must be an
            // AppCompatActivity or this cast throws.
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    viewModel.selectedGroupEvent.observe(context as AppCompatActivity, groupObserver)
                    // Restyles right away on attach, because events sent while the view was
                    // detached were not seen.
                    updateSelectionState()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    viewModel.selectedGroupEvent.removeObserver(groupObserver)
                }
            })
        }

        private fun updateSelectionState() {
            // The map goes from group id to selected category id; a group with no entry yields
            // null, which does not match a bound category with a non-null id.
            val selectedStyleId = viewModel.getSelectedCategoryMap().value[groupId]
            if (selectedStyleId == category?.id) {
                binding.flContainer.setBackgroundResource(R.drawable.shape_e0f6fc_bbc7f1_5dp)
                binding.tvCategoryTag.setTextColor(Color.parseColor("#3D3D46"))
            } else {
                binding.flContainer.setBackgroundResource(R.drawable.shape_bg_393941_5dp)
                binding.tvCategoryTag.setTextColor(Color.WHITE)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind() {
            // The row is looked up by the holder's current position, not the bind argument, and
            // stored so updateSelectionState can compare its id.
            category = groups[absoluteAdapterPosition]
            category?.apply {
                // The localized name plus the item count, for example a name "Style" with 12 items
                // shows "Style(12)".
                binding.tvCategoryTag.text = "${nameDict.getName(context.getString(R.string.language_key))}(${items.size})"
                binding.root.setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    // The position is read when the tap happens, so it reflects any moves since
                    // bind.
                    viewModel.selectionEvent.value =
                        Pair(this@IncantationCategoryTabAdapter.groupId, absoluteAdapterPosition)
                }
            }
            // Always reapplied, because a recycled holder keeps the background and colour of its
            // last row.
            updateSelectionState()
        }
    }

}
