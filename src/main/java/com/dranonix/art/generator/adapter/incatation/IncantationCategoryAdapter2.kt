/*
 * Shows a vertical list of incantation categories in which each row holds its own three-column
 * grid of items. setCategories copies the given list and redraws every row. Binding a row looks up
 * its category by position, hands that category's items to the row's nested IncantationAdapter and
 * scrolls the grid back to the top. Each row builds its nested adapter, grid layout manager and
 * spacing decoration once, when it is created, so a later rebind only swaps the data.
 */
package com.dranonix.art.generator.adapter.incatation

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IncatationSearchPageItemBinding
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.vm.IncantationFragmentViewModel
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.GridSpacingItemDecoration

class IncantationCategoryAdapter2(
    val context: Context,
    val viewModelProvider: ViewModelProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewModel by lazy {
        viewModelProvider.get(IncantationFragmentViewModel::class.java)
    }

    /**
     * The adapter owns this list: setCategories copies the elements in, so later changes to the
     * caller's list are not seen.
     */
    private val categories: MutableList<IncantationCategory> = mutableListOf()

    override fun getItemCount(): Int {
        return categories.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCategories(incantationCategoryList: List<IncantationCategory>) {
        categories.clear()
        categories.addAll(incantationCategoryList)
        // The whole list is redrawn because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(IncatationSearchPageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class CategoryViewHolder(private val binding: IncatationSearchPageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The same pixel spacing goes to the nested adapter and to the decoration, so both work
         * from the same gaps.
         */
        private val spacing = DensityUtils.dpToPx(12f)
        private val spanCount = 3
        /**
         * There is one nested adapter for each row holder, and it is reused every time the holder
         * is rebound.
         */
        private val adapter = IncantationAdapter(context, viewModelProvider, spacing, spanCount)

        init {
            binding.recyclerView.adapter = adapter
            val layoutManager = GridLayoutManager(context, spanCount)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The empty placeholder takes the whole row
                    return if (adapter.getItemViewType(position) == R.layout.item_incatation_empty) {
                        // With spanCount 3, the placeholder takes all 3 spans and fills a row
                        // alone, while every other item takes 1 span, so three fit in a row.
                        spanCount
                    } else {
                        1
                    }
                }
            }
            binding.recyclerView.layoutManager = layoutManager

            // The decoration is added here rather than in bind, because adding it on each bind
            // would stack duplicate spacing.
            binding.recyclerView.addItemDecoration(
                GridSpacingItemDecoration(spanCount, spacing)
            )
        }

        fun bind() {
            // The position is read at bind time, so it needs a valid index into categories.
            val category = categories[absoluteAdapterPosition]
            adapter.updateItems(category.items)
            // A recycled row can keep the scroll offset of the category it showed before, so the
            // grid is reset to the top.
            binding.recyclerView.scrollToPosition(0)
        }
    }
}
