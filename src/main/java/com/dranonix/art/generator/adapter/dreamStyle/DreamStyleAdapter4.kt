package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SearchDreamStyleItemBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.utils.ClickUtils

/**
 * Horizontal row of styles, as found by a search or kept as favourites. Each entry is one style
 * that may come as a normal variant (key 0) and a pro variant (key 1); the row shows the normal
 * variant when there is one, else the pro one, and a tap hands the whole pair to the listener.
 */
class DreamStyleAdapter4(private val context: Context) :
    RecyclerView.Adapter<DreamStyleAdapter4.StyleViewHolder>() {

    interface StyleClickListener {
        fun onStyleClick(dreamStyles: Map<Int, DreamStyleItem>?)
    }

    private val items = mutableListOf<Map<Int, DreamStyleItem>>()
    private var listener: StyleClickListener? = null

    fun setItems(list: List<Map<Int, DreamStyleItem>>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setListener(listener: StyleClickListener?) {
        this.listener = listener
    }

    /** Rebinds only the hint and favourite marks, e.g. after a style was (un)favoured elsewhere. */
    fun refreshHints() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_HINTS)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder =
        StyleViewHolder(SearchDreamStyleItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_HINTS)) {
            holder.bindHints(items[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class StyleViewHolder(private val binding: SearchDreamStyleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(pair: Map<Int, DreamStyleItem>) {
            val style = shownStyle(pair) ?: return
            Glide.with(binding.coverImage)
                .load(style.imageUrl)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.coverImage)
            binding.nameText.text = style.promptValue
            bindHints(pair)
            binding.root.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                listener?.onStyleClick(pair)
            }
        }

        fun bindHints(pair: Map<Int, DreamStyleItem>) {
            val style = shownStyle(pair) ?: return
            binding.styleHintImage.visibility = if (style.hasDescription()) View.VISIBLE else View.GONE
            val favored = pair.values.any { DreamStyleFavoriteManager.getInstance().isFavorite(it.stylesId) }
            binding.favorView.visibility = if (favored) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val PAYLOAD_HINTS = 1

        private fun shownStyle(pair: Map<Int, DreamStyleItem>): DreamStyleItem? = pair[0] ?: pair[1]
    }
}
