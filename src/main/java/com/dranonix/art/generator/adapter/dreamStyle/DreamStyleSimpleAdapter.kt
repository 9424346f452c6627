/*
 * Backs a RecyclerView of style entries resolved from string ids through ConfigManager2, each row
 * showing a thumbnail, the item's promptValue and a selection marker. Unlike a view-model-driven
 * list, this adapter holds the selected item itself: setSelected stores it and at once pushes a
 * payload-only refresh, so rows restyle without a full rebind. loadItems replaces the whole list,
 * and a full bind fills text, thumbnail, click handler and selection. The measure methods estimate
 * row widths from the text paint of a detached row.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.download.ImageDownloadHelper
import kotlin.ranges.coerceAtLeast
import app.ui.binding.DreamSecondaryStyleItemBinding

internal class DreamStyleSimpleAdapter(context: Context) :
    RecyclerView.Adapter<DreamStyleSimpleAdapter.SimpleViewHolder>() {
    private var listener: OnSimpleItemClickListener? = null
    private val items: MutableList<DreamStyleItem> = ArrayList<DreamStyleItem>()
    private val binding = DreamSecondaryStyleItemBinding.inflate(LayoutInflater.from(context),null,false)
    private val paint:Paint = binding.tvName.paint ?: Paint()
    /**
     * Current selection, matched to rows by stylesId; null until setSelected is called.
     */
    private var selected: DreamStyleItem?=null




    override fun getItemCount(): Int {
        return items.size
    }
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.bind(items.get(position))
    }

    override fun onBindViewHolder(
        holder: SimpleViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // A first payload of 1 comes from refreshSelection and redoes only the selection
            // styling; other first payloads leave the row as it is.
            if (payloads[0] == 1) {
                holder.updateSelection(items.get(position))
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(DreamSecondaryStyleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun refreshSelection() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    /**
     * Stores the item and refreshes every row, so the previous and new selection both restyle in
     * one pass; passing null clears the marker on rows whose stylesId is not null.
     */
    fun setSelected(item: DreamStyleItem?) {
        selected = item
        refreshSelection()
    }

    fun setListener(listener: OnSimpleItemClickListener) {
        this.listener = listener
    }

    /**
     * Null ids give an empty list; a lookup that throws discards everything resolved so far, so
     * the list never holds only part of the ids. The adapter is notified either way.
     */
    fun loadItems(ids2: MutableList<String>?) {
        items.clear()
        if (ids2 != null) {
            try {
                for (id in ids2) {
                    items.add(ConfigManager2.getInstance().findStyleItem(id))
                }
            } catch (e: Exception) {
                items.clear()
            }
        }

        notifyDataSetChanged()
    }


    inner class SimpleViewHolder(private val binding: DreamSecondaryStyleItemBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        private fun bindClick(item: DreamStyleItem) {
            binding.getRoot().setOnClickListener(View.OnClickListener { view: View? ->
                dispatchClick(
                    item,
                    view
                )
            })
        }


        private fun dispatchClick(item: DreamStyleItem, view: View?) {
            if (listener != null) {
                listener!!.onItemClick(item)
            }
        }


        private fun bindText(item: DreamStyleItem) {
            loadThumbnail(item)
            binding.tvName.text = item.promptValue
        }

        private fun loadThumbnail(item: DreamStyleItem) {
            // Captured at bind; the check handed to loadImage holds only while the holder keeps
            // this position and the list still has this exact item instance there.
            val pos = getAbsoluteAdapterPosition()
            val downloadable =
                ImageDownloadHelper.Companion.Downloadable(item.imageUrl, item.imageLocalPath)
            ImageDownloadHelper.loadImage(
                downloadable, binding.ivThumb
            ) { pos == getAbsoluteAdapterPosition() && item === items[getAbsoluteAdapterPosition()] }
        }

        fun updateSelection(item: DreamStyleItem) {
            // Equality of stylesId, so a different instance of the same style still counts as
            // selected.
            if(selected?.stylesId== item.stylesId){
                binding.esvSelect.visibility = View.VISIBLE
                binding.tvName.setTextColor(0xffB8AFFF.toInt())
            }
            else{
                binding.esvSelect.visibility = View.INVISIBLE
                binding.tvName.setTextColor(0xffffffff.toInt())
            }
        }

        fun bind(dreamStyleItem: DreamStyleItem) {
            bindText(dreamStyleItem)
            bindClick(dreamStyleItem)
            updateSelection(dreamStyleItem)
        }
    }


    interface OnSimpleItemClickListener {
        fun onItemClick(item: DreamStyleItem?)
    }


    companion object {

        private val minItemWidth = DensityUtils.dp(40f)
        private val itemPadding = DensityUtils.dp(5f)
    }





    /**
     * @return 按文本测量的第一个item的宽度
     */
    fun measureFirstItemWidth(): Int {

        // Empty list returns a fixed DensityUtils.dp(30f) width rather than 0.
        if(items.isEmpty()){
            return DensityUtils.dp(30f)
        }

        val text = items.get(0).promptValue
        // Truncated text width, raised to at least minItemWidth, plus padding on both sides; e.g.
        // 200.4 with minItemWidth 120 and itemPadding 15 gives 200 + 30 = 230.
        val w =
            paint.measureText(text).toInt().coerceAtLeast(minItemWidth)
        return w + itemPadding * 2
    }



    /**
     * @return 按文本测量的所有item的总宽度
     */
    fun measureTotalWidth(): Int {

        var w = 0

        // Each item adds its floored text width plus two paddings; e.g. widths 200 and 50 with
        // minItemWidth 120 and itemPadding 15 total 230 + 150 = 380.
        for(item in items){
            w += paint.measureText(item.promptValue).toInt().coerceAtLeast(minItemWidth)
            w += itemPadding * 2
        }

        return w
    }
}
