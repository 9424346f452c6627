/*
 * Shows the user's selected incantations as a list that can be reordered by dragging, and keeps it
 * in step with IncantationFragmentViewModel. Drag callbacks move entries in the local list and
 * pass the same move to moveIncantation. When a drag finishes, the local list is reloaded from
 * curSelectedIncantationLiveData. Each holder shows the item's localized name and a weight label,
 * and refreshes that label when weightChangedEvent reports its item's id. A click sends the item's
 * id and its window rectangle to previewRectEvent.
 */
package com.dranonix.art.generator.adapter.incatation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemSelectedIncantationBinding
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.vm.IncantationFragmentViewModel
import com.dranonix.art.generator.utils.ClickUtils

class IncantationItemAdapter(
    val context: Context,
    val viewModelProvider: ViewModelProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DragStateListener {
    private val viewModel by lazy {
        viewModelProvider.get(IncantationFragmentViewModel::class.java)
    }

    private val items: MutableList<IncantationItem> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    override fun onDragFinished(source: RecyclerView.ViewHolder) {
        source.itemView.scaleX = 1.0f
        source.itemView.scaleY = 1.0f
        items.clear()
        items.addAll(viewModel.curSelectedIncantationLiveData.value!!.toList())
        notifyDataSetChanged()
    }

    override fun onDragStarted(source: RecyclerView.ViewHolder) {
        // The dragged row is enlarged to 1.2 times its size while it is held, and onDragFinished
        // scales it back to 1.
        source.itemView.scaleX = 1.2f
        source.itemView.scaleY = 1.2f
    }

    override fun onItemMoved(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val fromPosition = source.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        Log.e("qwe===", "onItemMove: $fromPosition  $toPosition")
        // A move is applied only when both indices are below the list size, so with 3 items a move
        // to index 3 is ignored.
        if (fromPosition < items.size && toPosition < items.size) {
            // The item is removed and then reinserted at the target index, so [A, B, C] moved from
            // 0 to 2 becomes [B, C, A].
            items.removeAt(fromPosition).let { items.add(toPosition, it) }
            notifyItemMoved(fromPosition, toPosition)
            // The view model gets the same indices so its selection order stays in step with the
            // list on screen.
            viewModel.moveIncantation(fromPosition, toPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<IncantationItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(ItemSelectedIncantationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class ItemViewHolder(private val binding: ItemSelectedIncantationBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This is set in bind and stays null before the first bind, so updateScore does nothing
         * until then.
         */
        private var item: IncantationItem? = null
        /**
         * The event carries the id of the incantation whose weight changed, and only the holder
         * showing that id refreshes its label.
         */
        private val weightObserver = Observer<String> { incantationId ->
            if (item?.id == incantationId) {
                updateScore()
            }
        }

        /**
         * The context must be an AppCompatActivity or this cast throws. Each holder observes, tied
         * to the activity's lifecycle, only while its view is attached.
         */
        init {
            // Refresh the weight label when this holder's item weight changes
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    viewModel.weightChangedEvent.observe(context as AppCompatActivity, weightObserver)
                    // Refreshing on attach picks up any weight change made while this view was
                    // detached and not observing.
                    updateScore()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Removing the observer on detach stops off-screen or recycled holders from
                    // reacting to events.
                    viewModel.weightChangedEvent.removeObserver(weightObserver)
                }
            })
        }

        private fun updateScore() {
            val item = item ?: return
            // A weight of exactly 1.0 hides the label but keeps its space. Any other value is
            // shown with one decimal, for example 1.5 as "1.5" or 2 as "2.0".
            if (viewModel.getWeight(item.id) == 1.0f) {
                binding.tvWeight.visibility = View.INVISIBLE
            } else {
                binding.tvWeight.visibility = View.VISIBLE
                binding.tvWeight.text = "%.1f".format(viewModel.getWeight(item.id))
            }

        }

        private fun onItemClick(holder: ItemViewHolder, adapter: IncantationItemAdapter, item: IncantationItem, view: View) {
            // Clicks that come too fast after the previous one are dropped.
            if (ClickUtils.isThrottledDefault()) {
                return
            }
            val location = IntArray(2)
            holder.binding.root.getLocationInWindow(location)
            // The rectangle is the item's bounds in window coordinates. For example, a 100×120
            // view at (40, 300) gives RectF(40, 300, 140, 420).
            val rect = RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                (location[0] + holder.binding.root.width).toFloat(),
                (location[1] + holder.binding.root.height).toFloat()
            )
            adapter.viewModel.previewRectEvent.setValue(Pair(item.id, rect))
        }

        fun bind() {
            // The click listener below captures this item, so a click reports the item that was
            // bound most recently.
            val item = items[absoluteAdapterPosition]
            this.item = item
            binding.apply {
                // The display name is chosen by the language_key string resource, so the device's
                // resource locale decides which name is shown.
                tvMessage.text = item.nameDict.getName(context.getString(R.string.language_key))
                root.setOnClickListener {
                    onItemClick(this@ItemViewHolder, this@IncantationItemAdapter, item, it)
                }
            }
            updateScore()
        }
    }
}
