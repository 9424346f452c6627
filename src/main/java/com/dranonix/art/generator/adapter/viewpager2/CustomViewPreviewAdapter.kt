/*
 * Shows caller-supplied Views as pages, hosting each one inside the inflated item root, which is
 * emptied and refilled on every bind. The list is the items inherited from InfiniteLoopAdapter,
 * and each element is cast to View.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPanelViewBinding

class CustomViewPreviewAdapter : InfiniteLoopAdapter<CustomViewPreviewAdapter.ViewHolder>() {

    class ViewHolder(
        private val binding: ItemPanelViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun setCustomView(customView: View) {
            // Drops the View from any earlier bind so the container holds only the current one.
            binding.root.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.root.addView(customView, layoutParams)
        }
    }

    /**
     * Each position gets its own view type and holder pool, so a holder is never rebound to a
     * different position's View.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPanelViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items must be non-null here and each element must be a View, or this throws.
        holder.setCustomView(items!![position] as View)
    }
}
