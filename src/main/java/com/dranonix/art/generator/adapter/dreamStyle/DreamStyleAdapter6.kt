/*
 * Shows a horizontal row of dream style ids, each drawn as a cover image and a name, with one row
 * marked as selected. Each id is resolved through
 * `DreamStyleViewModel4.getInstance().getStyleItemById` when the row binds. Only
 * `selectedPosition` holds the selection, and only a row click changes it. Every click redraws the
 * whole list so the old and new selections both update.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SecondaryDreamStyleBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils

class DreamStyleAdapter6(val context: Context) : RecyclerView.Adapter<DreamStyleAdapter6.DreamStyleViewHolder>() {
    /**
     * Style ids, one per row; null counts as an empty list, so `getItemCount` returns 0.
     */
    private var items: List<String>? = null
    /**
     * Starts at 0, so the first row is highlighted before any click; `setItems` does not reset it.
     */
    var selectedPosition = 0
        private set

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DreamStyleViewHolder {
        val binding = SecondaryDreamStyleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DreamStyleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DreamStyleViewHolder, position: Int) {
        holder.bind()

    }

    fun setItems(items: List<String>?) {
        this.items = items
        // The whole list is redrawn because the reference is replaced rather than diffed.
        notifyDataSetChanged()
    }

    inner class DreamStyleViewHolder(private val binding: SecondaryDreamStyleBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // The cast requires the parent to give rows margin-capable layout params.
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            // Row 0 sits flush with the start edge and each later row gets a 10 dp gap, so the
            // gaps fall only between items.
            if(absoluteAdapterPosition == 0){
                layoutParams.marginStart = DensityUtils.dpToPx(0f)
            }else{
                layoutParams.marginStart = DensityUtils.dpToPx(10f)
            }
            binding.root.layoutParams = layoutParams

            if (selectedPosition == absoluteAdapterPosition) {
                binding.selectView.visibility = View.VISIBLE
                binding.nameText.setTextColor(Color.parseColor("#B8AFFF"))
            }else{
                binding.selectView.visibility = View.GONE
                binding.nameText.setTextColor(Color.parseColor("#ffffff"))
            }

            // An id with no matching style throws instead of leaving the row blank.
            val item = items?.get(absoluteAdapterPosition)
            item?.let {
                val dreamStyle = com.dranonix.art.generator.vm.DreamStyleViewModel4.getInstance().getStyleItemById(item)
                    ?: throw RuntimeException("dreamstyle is null: $item")
                Glide.with(context)
                    .load(dreamStyle.imageUrl)
                    .placeholder(R.drawable.dream_style_placeholder)
                    .into(binding.coverImage)
                binding.nameText.text = dreamStyle.promptValue

                binding.root.setOnClickListener {
                    selectedPosition = absoluteAdapterPosition
                    // A full redraw is needed because the previously selected row must lose its
                    // highlight as well.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
