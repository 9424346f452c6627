/*
 * Backs a RecyclerView of style entries resolved from string ids through ConfigManager2, each row
 * showing a thumbnail, the item's promptValue and a selection marker. loadItems rebuilds the whole
 * list and a full bind fills text, thumbnail, click handler and selection styling. The selected
 * style is not stored here: rows read it from DreamStyleViewModel, so callers change it there and
 * then call refreshSelection, which re-runs only the selection styling. The measure methods
 * estimate row widths from text before any row is laid out.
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
import com.dranonix.art.generator.vm.DreamStyleViewModel
import kotlin.ranges.coerceAtLeast
import app.ui.binding.DreamSecondaryStyleItemBinding

internal class DreamStyleAdapter2(context: Context, private val viewModel:DreamStyleViewModel) :
    RecyclerView.Adapter<DreamStyleAdapter2.ViewHolder>() {
    private val context: Context = context
    private var listener: OnItemClickListener? = null
    private val items: MutableList<DreamStyleItem> = ArrayList()
    /**
     * Detached row inflated with no parent, kept only so its name TextView's paint can measure
     * text in the same style the real rows use.
     */
    private val binding = DreamSecondaryStyleItemBinding.inflate(LayoutInflater.from(context),null,false)
    private val paint:Paint = binding.tvName.paint ?: Paint()
    override fun getItemCount(): Int {
        return items.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Partial rebind: when the first payload is 1, as sent by refreshSelection, only selection
     * styling is redone and the thumbnail and click handler stay as bound; any other first payload
     * leaves the row unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (payloads[0] == 1) {
                holder.updateSelection(items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            DreamSecondaryStyleItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun refreshSelection() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    /**
     * Items come out in id order. A null list yields an empty adapter, and if any lookup throws,
     * the partial result is dropped, so the list is all-or-nothing; the change is notified in
     * every case.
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


    inner class ViewHolder(private val binding: DreamSecondaryStyleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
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
            // Position captured at bind time; the lambda given to loadImage returns true only
            // while the holder is still at that position and that slot still holds this same item
            // instance.
            val pos = getAbsoluteAdapterPosition()
            val downloadable =
                ImageDownloadHelper.Companion.Downloadable(item.imageUrl, item.imageLocalPath)
            ImageDownloadHelper.loadImage(
                downloadable, binding.ivThumb
            ) { pos == getAbsoluteAdapterPosition() && item === items[getAbsoluteAdapterPosition()] }
        }

        fun updateSelection(item: DreamStyleItem) {
            // Decided by stylesId equality, not identity, against the view model's secondary style
            // read at the time of each call.
            if(viewModel.getSecondaryStyle()?.stylesId== item.stylesId){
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


    interface OnItemClickListener {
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

        if(items.isEmpty()){
            return DensityUtils.dp(30f)
        }

        val text = items.get(0).promptValue
        // Text width is truncated to Int, floored at minItemWidth, then itemPadding is added on
        // both sides; e.g. a measured 90.7 with minItemWidth 120 and itemPadding 15 gives 120 + 30
        // = 150.
        val w =
            paint.measureText(text).toInt().coerceAtLeast(minItemWidth)
        return w + itemPadding * 2
    }



    /**
     * @return 按文本测量的所有item的总宽度
     */
    fun measureTotalWidth(): Int {

        var w = 0

        // Same per-item width as measureFirstItemWidth, summed; an empty list gives 0, not the
        // first-item fallback.
        for(item in items){
            w += paint.measureText(item.promptValue).toInt().coerceAtLeast(minItemWidth)
            w += itemPadding * 2
        }

        return w
    }
}
