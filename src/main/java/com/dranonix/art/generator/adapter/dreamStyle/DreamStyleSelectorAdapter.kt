/*
 * Shows a row of style chips from a list of style ids with one selected position, resolving each
 * id through DreamStyleViewModel4 at bind time. setStyles replaces the list, clamps the starting
 * position and reports the selected item to the listener straight away. A chip tap moves the
 * selection, rebinds every chip and reports the tapped item. Each chip also shows Flux, XL and VIP
 * tags from the item and ConfigManager2. The initial selection is reported only if
 * setSelectionListener was called before setStyles.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.ItemSearchSdxlDreamStyleBinding
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.dranonix.art.generator.vm.UserInfoManager

class DreamStyleSelectorAdapter(val context: Context) :
    RecyclerView.Adapter<DreamStyleSelectorAdapter.ChipViewHolder>() {

    var selectedPosition = 0
        private set
    private var styleIds: List<String>? = null

    fun setStyles(styles: List<String>?, defaultPosition: Int) {
        this.styleIds = styles
        this.selectedPosition = defaultPosition
        // Out-of-range or negative positions fall back to 0; an empty list skips the lookup below.
        if (defaultPosition < 0 || defaultPosition >= (styles?.size ?: 0)) {
            this.selectedPosition = 0
        }
        // For example, three ids with defaultPosition 5 select position 0 and report the first
        // item.
        if (!styles.isNullOrEmpty()) {
            val styleItem =
                DreamStyleViewModel4.getInstance().getStyleItemById(styles[selectedPosition])
            // With no listener set yet, this initial selection is never reported later.
            if (selectionListener != null) {
                selectionListener!!.onStyleSelected(styleItem)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (styleIds == null) 0 else styleIds!!.size
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val binding = ItemSearchSdxlDreamStyleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ChipViewHolder(binding)
    }

    interface OnStyleSelectedListener {
        fun onStyleSelected(item: DreamStyleItem)
    }

    private var selectionListener: OnStyleSelectedListener? = null

    fun setSelectionListener(cb: OnStyleSelectedListener) {
        this.selectionListener = cb
    }

    inner class ChipViewHolder(private val binding: ItemSearchSdxlDreamStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            val layoutParams =
                binding.root.layoutParams as ViewGroup.MarginLayoutParams
            // The first chip has no leading margin and later ones have 9 dp, which spaces the
            // chips apart.
            if (absoluteAdapterPosition == 0) {
                layoutParams.marginStart = DensityUtil.dpToPx(0f)
            } else {
                layoutParams.marginStart = DensityUtil.dpToPx(9f)
            }
            binding.root.layoutParams = layoutParams

            val adapterPosition = absoluteAdapterPosition
            binding.selectView.visibility =
                if (selectedPosition == adapterPosition) View.VISIBLE else View.GONE

            val styleId = styleIds?.get(absoluteAdapterPosition)
            val item =
                DreamStyleViewModel4.getInstance().getStyleItemById(styleId)
            // When the item is missing, the cover, name and click listener are cleared.
            if (item != null) {
                Glide.with(context).load(item.imageUrl)
                    .placeholder(R.drawable.dream_style_placeholder).into(binding.ivCover1)
                binding.tvName.setText(item.promptValue)
                binding.root.setOnClickListener {
                    // The position is read at tap time, and the full rebind hides the previous
                    // chip's marker before the listener hears of the new item.
                    selectedPosition = absoluteAdapterPosition
                    notifyDataSetChanged()
                    if (selectionListener != null) {
                        selectionListener!!.onStyleSelected(item)
                    }
                }
            } else {
                Glide.with(context).clear(binding.ivCover1)
                binding.ivCover1.setImageResource(R.drawable.dream_style_placeholder)
                binding.tvName.text = ""
                binding.root.setOnClickListener(null)
            }

            // 更新标签显示
            binding.vTagF1.text = ConfigManager2.getInstance().getDefaultStyleId()
            // The tag text is the default style id from ConfigManager2, shown only for Flux
            // styles.
            binding.vTagF1.visibility =
                if (item != null && item.isFluxStyle()) View.VISIBLE else View.GONE

            binding.vTagXL.visibility =
                if (item != null && item.isSdxlStyle()) View.VISIBLE else View.GONE

            // VIP 状态
            val info = ConfigManager2.getInstance().getStyleExtraInfo(styleId)
            // This is the same rule as the other adapter's VIP badge: the style is VIP, the user
            // is not, and the style was not unlocked by the rate reward.
            val isVip =
                info != null && info.isVip() && (!UserInfoManager.getInstance()
                    .isVip() && UserPreferenceHelper.getUnlockStyleFromRateReward() != styleId)
            binding.vVip.visibility = if (isVip) View.VISIBLE else View.GONE
        }
    }
}
