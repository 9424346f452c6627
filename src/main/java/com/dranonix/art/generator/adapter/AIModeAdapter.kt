/*
 * Binds a list of AI modes into RecyclerView rows and always adds one trailing row, which shows a
 * hint text or nothing. Selection is a single index, starting at 0. Both setSelectedPosition and a
 * row click change it and then rebind every row. A bound row shows a selected look and a label
 * chosen from the item type. A click also passes the item to the listener.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.AIModeItem
import com.dranonix.art.generator.cn.R
import app.ui.binding.AiModeItemBinding

class AIModeAdapter(val context: Context) : RecyclerView.Adapter<AIModeAdapter.AIModeViewHolder>() {

    private var listener: OnAIModeSelectListener? = null
    private var datas: MutableList<AIModeItem>? = null
    /**
     * Rows compare their position against this index only while binding, so every change must be
     * followed by a rebind to move the highlight.
     */
    private var selectedPosition = 0
    private var emptyText = ""

    fun setListener(listener: OnAIModeSelectListener?) {
        this.listener = listener
    }

    fun setEmptyText(emptyText: String?) {
        // A null text is stored as empty, which makes the trailing row hide its hint.
        this.emptyText = if (emptyText != null) emptyText else ""
        notifyDataSetChanged()
    }

    interface OnAIModeSelectListener {
        fun onSelect(item: AIModeItem)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setDatas(datas: MutableList<AIModeItem>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        var size = 0
        if (datas != null) {
            size = datas!!.size
        }
        // Always one row more than the data, so a null or empty list still gives one row; e.g. 3
        // items give 4 rows, and the last goes to bindEmpty.
        return size + 1
    }

    inner class AIModeViewHolder(private val binding: AiModeItemBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        fun bind(data: AIModeItem, position: Int) {
            binding.aiModeItem.visibility = View.VISIBLE
            binding.unsupportedHintLayout.visibility = View.GONE
            binding.titleText.text = data.title
            binding.descText.text = data.dsc
            // bannerImage is read as a path inside the app's assets folder.
            val photoUrl = "file:///android_asset/" + data.bannerImage
            Glide.with(binding.bannerImage).load(photoUrl).into(binding.bannerImage)


            binding.root.isSelected = position == selectedPosition
            binding.useText.setSelected(position == selectedPosition)
            if (position != selectedPosition) {
                binding.useText.text = context.getString(R.string.item_ai_mode_use)
            } else {
                // The selected row reads as "change mode" for types 1, 3 and 4, and as "used" for
                // any other type.
                if (data.type == 1
                    || data.type == 3
                    || data.type == 4
                ) {
                    binding.useText.text = context.getString(R.string.item_ai_mode_change_mode)
                } else {
                    binding.useText.text = context.getString(R.string.item_ai_mode_used)
                }
            }
            // position is the value captured at bind time; the full rebind clears the old
            // highlight before the listener hears of the new item.
            binding.root.setOnClickListener { v: View? ->
                selectedPosition = position
                notifyDataSetChanged()
                if (listener != null) listener!!.onSelect(data)
            }
        }


        fun bindEmpty() {
            binding.aiModeItem.visibility = View.GONE
            // The item content is hidden on this row; the hint box appears only when emptyText
            // holds text.
            if (!TextUtils.isEmpty(emptyText)) {
                binding.unsupportedHintLayout.visibility = View.VISIBLE
                binding.unsupportedHintText.setText(emptyText)
            } else {
                binding.unsupportedHintLayout.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIModeViewHolder {
        val binding = AiModeItemBinding
            .inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return AIModeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AIModeViewHolder, position: Int) {
        if (datas != null) {
            if (position < datas!!.size) {
                holder.bind(datas!!.get(position), position)
            } else {
                holder.bindEmpty()
            }
        }
        if (datas == null) {
            holder.bindEmpty()
        }
    }
}
