/*
 * Shows a fixed list of incantation groups, passed in at construction, as name tabs. Each holder
 * sizes its row to fit the group name and styles itself as selected when the group id equals the
 * view model's selectedGroupId. A tap posts the row position to scrollToPositionEvent.
 * updateSelectionState is public, so it can restyle a bound holder without a full rebind.
 */
package com.dranonix.art.generator.adapter.incatation

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.files.ScreenUtils
import app.ui.binding.IncantationGroupItemBinding
import com.dranonix.art.generator.bean.incantation.IncantationGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.vm.IncantationFragmentViewModel

class IncantationGroupAdapter(
    val context: Context, val viewModelProvider: ViewModelProvider, val incantationGroups: List<IncantationGroup>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewModel by lazy { viewModelProvider[IncantationFragmentViewModel::class.java] }
    override fun getItemCount(): Int {
        return incantationGroups.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = IncantationGroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    inner class GroupViewHolder(private val binding: IncantationGroupItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            val name = incantationGroups[absoluteAdapterPosition].nameDict.getName(context.getString(R.string.language_key))
            // Resets to the regular typeface before measuring, so the width is taken from unbolded
            // text even if updateSelectionState later makes the name bold.
            binding.tvGroupName.typeface = Typeface.DEFAULT

            // Text width plus 20 dp of padding, truncated to whole pixels; for example, an 80 px
            // name with 20 dp equal to 40 px gives a width of 120.
            binding.root.layoutParams.width = (binding.tvGroupName.paint.measureText(name) + ScreenUtils.dpToPx(20f)).toInt()
            binding.tvGroupName.text = name
            updateSelectionState()

            binding.root.setOnClickListener {
                if (ClickUtil.isFastClick()) return@setOnClickListener
                // Posts the adapter position, not the group id, so the receiver must map positions
                // back to groups.
                viewModel.scrollToPositionEvent.value = absoluteAdapterPosition
            }
        }

        fun updateSelectionState() {
            // Only the group whose id equals the current selectedGroupId gets the visible
            // indicator, bold text and the light colour; every other group is hidden and grey.
            if (viewModel.selectedGroupId.value == incantationGroups[absoluteAdapterPosition].id) {
                binding.viewSelect.visibility = View.VISIBLE
                binding.tvGroupName.typeface = Typeface.DEFAULT_BOLD
                binding.tvGroupName.setTextColor(Color.parseColor("#BBC7F1"))
            } else {
                binding.viewSelect.visibility = View.GONE
                binding.tvGroupName.typeface = Typeface.DEFAULT
                binding.tvGroupName.setTextColor(Color.parseColor("#8C8C8C"))
            }
        }

    }
}
