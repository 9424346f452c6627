/*
 * Lists profile styles and marks those whose ids are in the view model's selectedStyleIds. A tap
 * calls toggleStyleSelection, and the adapter keeps no selection of its own. It redraws every row
 * when the observed set changes, which requires the Context to be a LifecycleOwner. setData
 * replaces the adapter's own copy of the list and redraws.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AiPhotoStyleItemBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiProfileViewModel

/**
 * The styles of a profile project in the style panel, two to a row: a tap selects or unselects a
 * style in the view model's selectedStyleIds, and every row follows that set.
 */
@SuppressLint("NotifyDataSetChanged")
class ItemAiProfileDetailStyleAdapter(
    val context: Context,
    styles: List<AiProfileStyle>,
    val viewModel: AiProfileViewModel?
) : RecyclerView.Adapter<ItemAiProfileDetailStyleAdapter.StyleViewHolder>() {

    /**
     * The adapter keeps a private copy, so later changes to the caller's list do not reach it
     * until setData.
     */
    private val styles = styles.toMutableList()

    init {
        (context as? LifecycleOwner)?.let { owner ->
            viewModel?.selectedStyleIds?.observe(owner) { notifyDataSetChanged() }
        }
    }

    fun setData(list: List<AiProfileStyle>) {
        styles.clear()
        styles.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = styles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder =
        StyleViewHolder(AiPhotoStyleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) = holder.bind(styles[position])

    inner class StyleViewHolder(private val binding: AiPhotoStyleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(style: AiProfileStyle) {
            binding.tvTitle.text = style.name.getName(context.getString(R.string.language_key))
            // A null view model, a null set or an absent id all count as unselected.
            val selected = viewModel?.selectedStyleIds?.value?.contains(style.styleId) == true
            binding.selectView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            // These parts are hidden on every bind because holders are reused.
            binding.rlCreated.visibility = View.INVISIBLE
            binding.ivIconHint.visibility = View.GONE
            Glide.with(binding.ivImage).load(style.getImageThumbUrl(style.thumbnail)).into(binding.ivImage)
            binding.rootLayout.setOnClickListener {
                // Taps inside the throttle window are ignored.
                if (ClickUtils.isThrottledDefault()) return@setOnClickListener
                viewModel?.toggleStyleSelection(style.styleId)
            }
        }
    }
}
