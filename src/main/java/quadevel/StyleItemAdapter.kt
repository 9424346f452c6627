/*
 * Binds one horizontal strip of style cells. Each cell shows a cover loaded with Glide, a prompt
 * label, a selected or unselected look, and a badge. The owning GroupAdapter row calls setItems
 * when it binds. It then sends the selected effect id and badge refreshes as payload updates, and
 * these rebind only the selection look or the badge. A tap on a cell reports that cell's item to
 * the one StyleListener.
 */
package quadevel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingCatalog
import app.ui.binding.QuadeVelStyleItemBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil

class StyleItemAdapter : RecyclerView.Adapter<StyleItemAdapter.StyleViewHolder>() {

    private val items: MutableList<QuadeVelStyleItem> = mutableListOf()
    /**
     * bindSelectionState compares this with each item's effectId; the outer row sets it, so every
     * cell in the strip sees the same value.
     */
    private var selectedEffectId: String? = null
    private var listener: Companion.StyleListener? = null

    /**
     * Unlike GroupAdapter.setGroups, this always clears the list and fully rebinds, even when the
     * list is unchanged; null leaves the strip empty.
     */
    fun setItems(styles: List<QuadeVelStyleItem>?) {
        items.clear()
        if (styles != null) {
            items.addAll(styles)
        }
        notifyDataSetChanged()
    }

    fun setSelectedEffectId(effectId: String?) {
        selectedEffectId = effectId
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTION_CHANGED)
    }

    /**
     * Rebinds only the badge views, through the PAYLOAD_VIP_STATUS_CHANGED branch of
     * onBindViewHolder.
     */
    fun refreshSelection() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_VIP_STATUS_CHANGED)
    }

    fun setListener(listener: Companion.StyleListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val binding = QuadeVelStyleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StyleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(
        holder: StyleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list falls through to a full bind. Otherwise each merged payload is
        // applied in turn, and unknown values are skipped.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    PAYLOAD_SELECTION_CHANGED -> holder.bindSelectionState(items[position])
                    PAYLOAD_VIP_STATUS_CHANGED -> holder.bindVipBadge(items[position])
                }
            }
        }
    }

    inner class StyleViewHolder(private val binding: QuadeVelStyleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The full bind for a new or recycled cell. Both branches of each step set every view they
         * touch, so no state carries over from the cell's previous item.
         */
        fun bind(item: QuadeVelStyleItem) {
            bindMargins(item)
            bindClickListener(item)
            bindImage(item)
            bindSelectionState(item)
            bindVipBadge(item)
        }

        /**
         * A selected cell hides the shader overlay, shows the selected marker and gets the default
         * text gradient. Any other cell restores the overlay background and uses the same gray for
         * both gradient stops, which gives one flat color. INVISIBLE keeps each view's space, so
         * switching between the two looks does not shift the cell's layout.
         */
        fun bindSelectionState(item: QuadeVelStyleItem) {
            if (item.effectId == selectedEffectId) {
                binding.flContainer.isSelected = true
                binding.tvPrompt.isSelected = true
                binding.ivShader.visibility = View.INVISIBLE
                binding.ivSelected.visibility = View.VISIBLE
                TextViewUtil.applyDefaultGradient(binding.tvPrompt)
                // Redraws the label so that the newly applied gradient is shown.
                binding.tvPrompt.invalidate()
            } else {
                binding.flContainer.isSelected = false
                binding.tvPrompt.isSelected = false
                binding.ivShader.visibility = View.VISIBLE
                binding.ivShader.setBackgroundResource(R.drawable.shape_bg_a6000000_15_15_0_15dp)
                binding.ivSelected.visibility = View.INVISIBLE
                TextViewUtil.applyGradient(
                    binding.tvPrompt,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )
                binding.tvPrompt.invalidate()
            }
        }

        /**
         * VIP users never see a badge. Otherwise pro wins over limitTimeFree, so an item with both
         * flags shows the first label. Comparing with true counts a null flag as false.
         */
        fun bindVipBadge(item: QuadeVelStyleItem) {
            if(BillingCatalog.isVip()){
                binding.ivHot.visibility = View.INVISIBLE
            }else{
                if (item.pro==true) {
                    binding.ivHot.visibility = View.VISIBLE
                    binding.ivHot.setText(R.string.pix_to_pix_style_vip_type1)
                } else if (item.limitTimeFree==true) {
                    binding.ivHot.visibility = View.VISIBLE
                    binding.ivHot.setText(R.string.pix_to_pix_style_vip_type2)
                } else {
                    binding.ivHot.visibility = View.INVISIBLE
                }
            }
        }

        private fun bindClickListener(item: QuadeVelStyleItem) {
            binding.root.setOnClickListener {
                listener?.onStyleSelected(item)
            }
        }

        /**
         * Glide.with(view) ties the load to the cell's view, and into() replaces any pending load
         * on a recycled ImageView, so an old cover does not land in a reused cell.
         */
        private fun bindImage(item: QuadeVelStyleItem) {
            Glide.with(binding.ivCover)
                .load(item.imageStyleUrl)
                .into(binding.ivCover)
            binding.tvPrompt.text = item.promptValue
        }

        /**
         * Example: the first cell gets 15dp start and 5dp end, and the next gets 5dp start, so
         * neighbors sit 10dp apart. These margins are set only on a full bind and not on payload
         * updates.
         */
        private fun bindMargins(item: QuadeVelStyleItem) {
            val position = absoluteAdapterPosition
            val layoutParams = binding.root.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (position == 0) {
                    layoutParams.marginStart = DensityUtils.dpToPx(15f)
                } else {
                    layoutParams.marginStart = DensityUtils.dpToPx(5f)
                }
                layoutParams.marginEnd = DensityUtils.dpToPx(5f)
                layoutParams.topMargin = DensityUtils.dpToPx(10f)
                binding.root.layoutParams = layoutParams
            }
        }
    }

    companion object {
        /**
         * Payload markers matched by value in onBindViewHolder; they only need to differ from each
         * other.
         */
        private const val PAYLOAD_SELECTION_CHANGED = 0
        private const val PAYLOAD_VIP_STATUS_CHANGED = 1

        interface StyleListener {
            fun onStyleSelected(quadeVelStyleItem: QuadeVelStyleItem)
        }
    }
}
