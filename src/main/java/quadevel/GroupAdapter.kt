/*
 * Shows a list of style groups; each row holds a title and a horizontal strip of style items that
 * its own StyleItemAdapter draws. Group data comes in through setGroups. The selected effect id
 * and badge refreshes reach every row as payload updates, so each row updates only its inner strip
 * and does no full rebind. Each row passes the shared selectedEffectId down to its strip and
 * scrolls to the matching item. Style clicks from any strip, and group clicks, go to the one
 * StyleListener held here.
 */
package quadevel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.QuadeVelPaintStyleBinding
import com.dranonix.art.generator.adapter.layoutmanager.CenterLayoutManager
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.utils.DensityUtils

class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {

    /**
     * Only setGroups replaces the contents, clearing first, so later changes to the caller's list
     * do not reach the adapter.
     */
    private val groups: MutableList<QuadeVelStyleItemList> = mutableListOf()
    /**
     * Shared by all rows: each row reads it when binding and forwards it unchanged to its inner
     * StyleItemAdapter.
     */
    private var selectedEffectId: String? = null
    /**
     * Row callbacks read this at click time, so a listener set after rows are bound still receives
     * clicks.
     */
    private var listener: Companion.StyleListener? = null

    /**
     * Returns early when hasGroupsChanged reports no change, which avoids a full
     * notifyDataSetChanged rebind; a null list is treated like an empty one.
     */
    fun setGroups(groups: List<QuadeVelStyleItemList>?) {
        if (!hasGroupsChanged(groups)) {
            return
        }
        this.groups.clear()
        if (groups != null) {
            this.groups.addAll(groups)
        }
        notifyDataSetChanged()
    }

    fun setSelectedEffectId(effectId: String?) {
        selectedEffectId = effectId
        // Goes through the payload path of onBindViewHolder to bindSelectionState, so titles,
        // margins and click listeners are not bound again.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTION_CHANGED)
    }

    fun refreshVipBadges() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_VIP_STATUS_CHANGED)
    }

    fun setListener(listener: Companion.StyleListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = QuadeVelPaintStyleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(groups[position])
    }

    override fun onBindViewHolder(
        holder: GroupViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With an empty payload list the base implementation calls the two-argument
        // onBindViewHolder for a full bind. Payloads may arrive merged into one call; each is
        // applied in turn, and unknown values are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOAD_SELECTION_CHANGED -> holder.bindSelectionState(groups[position])
                    PAYLOAD_VIP_STATUS_CHANGED -> holder.bindVipBadge(groups[position])
                }
            }
        }
    }

    /**
     * Compares only group ids, by position. Example: current [A, B] and new [A, C] have the same
     * size but differ at index 1, so the result is true. A new [A, B] whose items differ returns
     * false, and those items are not reloaded.
     */
    private fun hasGroupsChanged(newGroups: List<QuadeVelStyleItemList>?): Boolean {
        if (groups.isEmpty() && newGroups.isNullOrEmpty()) {
            return false
        }
        if (groups.isEmpty() || newGroups.isNullOrEmpty()) {
            return true
        }
        if (groups.size != newGroups.size) {
            return true
        }
        return groups.withIndex().any { newGroups[it.index].groupId != it.value.groupId }
    }

    inner class GroupViewHolder(private val binding: QuadeVelPaintStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val itemAdapter = StyleItemAdapter()

        /**
         * Each row keeps one inner adapter and layout manager for its whole life; on recycling,
         * bind only swaps the items.
         */
        init {
            itemAdapter.setListener(object : StyleItemAdapter.Companion.StyleListener {
                override fun onStyleSelected(quadeVelStyleItem: QuadeVelStyleItem) {
                    listener?.onStyleSelected(quadeVelStyleItem)
                }
            })
            binding.recyclerViewStyle.apply {
                layoutManager =
                    CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = itemAdapter
            }
            binding.rlUseTip.visibility=View.GONE
        }

        /**
         * bindTitle loads the group's items into the strip before bindSelectionState looks up the
         * selected index, so the scroll target already exists.
         */
        fun bind(group: QuadeVelStyleItemList) {
            bindMargin(group)
            bindClickListener(group)
            bindTitle(group)
            bindSelectionState(group)
            bindVipBadge(group)
        }

        fun bindSelectionState(group: QuadeVelStyleItemList) {
            (binding.recyclerViewStyle.adapter as? StyleItemAdapter)?.setSelectedEffectId(selectedEffectId)
            // Example: effectIds [x, y, z] with y selected give index 1 and a scroll there. No
            // match, or null items, give -1, which equals RecyclerView.NO_POSITION, so no scroll
            // happens.
            val selectedIndex = group.items?.indexOfFirst { it.effectId == selectedEffectId } ?: -1
            if (selectedIndex != RecyclerView.NO_POSITION) {
                binding.recyclerViewStyle.smoothScrollToPosition(selectedIndex)
            }
        }

        /**
         * The group is not used; the strip rebinds only its badges, which read the VIP state from
         * BillingCatalog.
         */
        fun bindVipBadge(group: QuadeVelStyleItemList) {
            (binding.recyclerViewStyle.adapter as? StyleItemAdapter)?.refreshSelection()
        }

        private fun bindClickListener(group: QuadeVelStyleItemList) {
            binding.rlUseTip.setOnClickListener {
                listener?.onGroupSelected(group)
            }
        }

        private fun bindTitle(group: QuadeVelStyleItemList) {
            binding.tvTitle.text = group.groupNameDisplay
            (binding.recyclerViewStyle.adapter as? StyleItemAdapter)?.setItems(group.items)
        }

        /**
         * Sets a fixed 10dp bottom margin, but only when the parent supplies margin params;
         * assigning layoutParams again requests a new layout.
         */
        private fun bindMargin(item: QuadeVelStyleItemList) {
            val layoutParams = binding.root.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = DensityUtils.dpToPx(10f)
                binding.root.layoutParams = layoutParams
            }

        }
    }

    companion object {
        /**
         * Markers sent through notifyItemRangeChanged and matched by value in onBindViewHolder;
         * they only need to differ from each other.
         */
        private const val PAYLOAD_SELECTION_CHANGED = 0
        private const val PAYLOAD_VIP_STATUS_CHANGED = 1

        interface StyleListener {
            fun onStyleSelected(quadeVelStyleItem: QuadeVelStyleItem)

            fun onGroupSelected(quadeVelStyleItemGroup: QuadeVelStyleItemList)
        }
    }
}
