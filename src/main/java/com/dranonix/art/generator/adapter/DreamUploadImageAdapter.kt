/*
 * Shows preset images read from the app's assets, each with a name, and one item marked as
 * selected. The selection is one index held by the adapter and read by every holder. A click
 * stores that index, redraws all rows and then tells the listener which item was picked.
 * updateSelectedPosition changes the index from outside without calling the listener, and setDatas
 * swaps in a new list and redraws.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem
import app.ui.binding.ItemTextartUploadImageItemBinding

class DreamUploadImageAdapter(val context: Context) :
    RecyclerView.Adapter<DreamUploadImageAdapter.DreamUploadImageViewHolder>() {

    private var listener: OnImageSelectedListener? = null

    /**
     * The caller's list is kept by reference, not copied. Null means zero items.
     */
    private var datas: List<DreamUploadImageItem>? = null

    /**
     * The default is 0, so the first item is marked until something else is chosen. The index is
     * not checked against the list size, and a value past the end leaves no item marked.
     */
    private var selectedPosition = 0

    val currentPosition: Int
        get() = this.selectedPosition

    interface OnImageSelectedListener {
        fun onItemSelected(item: DreamUploadImageItem)
    }

    fun setListener(listener: OnImageSelectedListener?) {
        this.listener = listener
    }

    /**
     * Unlike a click, this does not call the listener.
     */
    fun updateSelectedPosition(position: Int) {
        this.selectedPosition = position
        this.notifyDataSetChanged()
    }

    fun setDatas(datas: List<DreamUploadImageItem>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(aiDreamImageViewHolder: DreamUploadImageViewHolder, position: Int) {
        // The null check keeps binding safe if the list is cleared while a bind is pending.
        datas?.let {
            aiDreamImageViewHolder.bind(it[position], position)
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): DreamUploadImageViewHolder {
        return DreamUploadImageViewHolder(
            ItemTextartUploadImageItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
        )
    }

    inner class DreamUploadImageViewHolder(private val binding: ItemTextartUploadImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(dreamImageItem: DreamUploadImageItem, position: Int) {
            binding.tvName.text = context.getString(dreamImageItem.text)
            Glide.with(binding.ivImage)
                .load("file:///android_asset/${dreamImageItem.coverImagePath}")
                .into(binding.ivImage)

            binding.vSelected.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            // The selected flag is set on the name view so a state-based drawable or color on it
            // can react.
            binding.tvName.isSelected = position == selectedPosition
            // The position is captured when the row is bound. It stays correct because every
            // change to the data or the selection goes through notifyDataSetChanged, which rebinds
            // all rows.
            binding.root.setOnClickListener { view: View ->
                this.onItemClicked(
                    this@DreamUploadImageAdapter,
                    position,
                    dreamImageItem,
                    view
                )
            }
        }

        private fun onItemClicked(
            adapter: DreamUploadImageAdapter,
            position: Int,
            imageItem: DreamUploadImageItem,
            view: View,
        ) {
            // The index is stored and the redraw requested before the listener runs. That way
            // currentPosition already returns the new value inside onItemSelected.
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
            adapter.listener?.onItemSelected(imageItem)
        }
    }
}
