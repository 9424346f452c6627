/*
 * Binds case examples for an endlessly looping pager: each item is an optional title plus a server
 * thumbnail. The list comes from `InfiniteLoopAdapter`, and this class only creates and fills the
 * holders.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.ItemCaseBinding
import app.api.ServerConfig

class CaseAdapter : InfiniteLoopAdapter<CaseAdapter.ExampleViewHolder>() {

    data class ExampleItem(val title: String?, val imageName: String)

    /**
     * Each position has its own view type, so a recycled holder is reused only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExampleViewHolder {
        val binding = ItemCaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ExampleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ExampleViewHolder, position: Int) {
        // Every entry in `items` must be an `ExampleItem`, or this cast throws.
        holder.bind(items[position] as ExampleItem)
    }

    class ExampleViewHolder(private val binding: ItemCaseBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ExampleItem) {
            // A null title hides the title view; a non-null title is shown, because a recycled
            // view may have been hidden before.
            item.title?.let {
                binding.tvTitle.text = it
                binding.tvTitle.visibility = View.VISIBLE
            } ?: binding.tvTitle.run {
                visibility = View.GONE
            }

            // The thumbnail URL is built by `ServerConfig` from "thumbnail/" followed by the image
            // name.
            val imageUrl = ServerConfig.getApiUrl("thumbnail/${item.imageName}")
            Glide.with(binding.ivBanner)
                .load(imageUrl)
                .into(binding.ivBanner)
        }
    }
}
