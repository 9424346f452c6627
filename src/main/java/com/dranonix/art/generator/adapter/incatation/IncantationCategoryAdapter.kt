/*
 * Shows the categories of one incantation group as tappable chips. Each chip is labelled with the
 * category name and item count. A chip is styled as selected when its id equals
 * `selectedCategoryId` in the shared `IncantationSearchViewModel`. A tap does not change that id
 * itself; it posts the chip's index to `scrollPositionEvent`. While a chip's view is attached, its
 * holder observes `categoryIdEvent` and restyles when it fires.
 */
package com.dranonix.art.generator.adapter.incatation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryTagItemBinding
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.IncantationSearchViewModel

class IncantationCategoryAdapter(
    val context: Context,
    val viewModelProvider: ViewModelProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Resolved on first use from the given provider, so the adapter shares the instance that other
     * users of the same provider get.
     */
    private val viewModel: IncantationSearchViewModel by lazy { viewModelProvider[IncantationSearchViewModel::class.java] }

    /**
     * Sections are copied into this owned list, so later changes to the caller's list do not reach
     * the adapter until `setSections` runs again.
     */
    private val categories = mutableListOf<IncantationCategory>()
    private var groupId = ""

    override fun getItemCount(): Int = categories.size

    @SuppressLint("NotifyDataSetChanged")
    fun setSections(groupId: String, sections: List<IncantationCategory>) {
        this.groupId = groupId
        categories.clear()
        categories.addAll(sections)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CategoryTagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IncantationCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only `IncantationCategoryViewHolder` is ever created, so the check only guards the cast.
        if(holder is IncantationCategoryViewHolder){
            holder.bind()
        }
    }

    inner class IncantationCategoryViewHolder(private val binding: CategoryTagItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The category this holder currently shows, not the selected one; it is null until the
         * first `bind`.
         */
        private var selectedCategory: IncantationCategory? = null
        /**
         * The observer is kept in one field so that the instance added on attach is the same one
         * removed on detach; it ignores the emitted value and re-reads the selection.
         */
        private val categoryObserver = Observer<Any?> { updateSelectionState() }

        init {
            // Each holder observes the category id event only while its view is attached, so
            // visible chips restyle when it fires and detached holders are not kept alive.
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The context must be an `AppCompatActivity`, or the cast throws on attach.
                    viewModel.categoryIdEvent.observe(context as AppCompatActivity, categoryObserver)
                    // Restyles right away because the selection may have changed while the view
                    // was detached.
                    updateSelectionState()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    viewModel.categoryIdEvent.removeObserver(categoryObserver)
                }
            })
        }

        @SuppressLint("SetTextI18n")
        fun bind() {
            selectedCategory = categories[absoluteAdapterPosition]
            selectedCategory?.let {
                // The name is picked by the `language_key` string resource and followed by the
                // count; for example, a category with 12 items shows "Name(12)".
                binding.tvCategoryTag.text = "${it.nameDict.getName(context.getString(R.string.language_key))}(${it.items.size})"

                binding.root.setOnClickListener {
                    // Rapid repeat taps are dropped before any state is read.
                    if(ClickUtils.isFastClick()) return@setOnClickListener
                    val category = selectedCategory ?: return@setOnClickListener
                    val index = absoluteAdapterPosition
                    // Tapping the chip that is already selected does nothing.
                    if (viewModel.selectedCategoryId.value == category.id) {
                        return@setOnClickListener
                    }
                    // Something that observes this event must act on it; the chip's style only
                    // changes later, through `categoryIdEvent` or a rebind.
                    viewModel.scrollPositionEvent.value = index
                }
            }

            updateSelectionState()
        }

        private fun updateSelectionState() {
            if (viewModel.selectedCategoryId.value == selectedCategory?.id) {
                binding.flContainer.setBackgroundResource(R.drawable.shape_e0f6fc_bbc7f1_5dp)
                binding.tvCategoryTag.setTextColor(Color.parseColor("#3D3D46"))
            } else {
                binding.flContainer.setBackgroundResource(R.drawable.shape_bg_393941_5dp)
                binding.tvCategoryTag.setTextColor(Color.WHITE)
            }
        }
    }
    
}
