/*
 * Shows a grid of style tiles for one tab, where the constructor's type picks which style slot of
 * the view model the adapter reads and writes. Items arrive through updateStyleItems. observe must
 * run before any tile binds, because bind reads the lateinit vmBase and Kotlin throws if it is
 * still unset. A change in the watched live data only triggers a full redraw, so each bind works
 * out the highlight again from vmBase.getStyle(type). Tapping a tile stores it as the tab's style
 * and enables the tab, while tapping the hint icon toggles a secondary style and opens a
 * description popup.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.DreamStyleViewModel3
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.ItemDreamStyleBinding
import app.files.ScreenUtils

class DreamStyleAdapter(
    val context: Context,
    val type: Int
) : RecyclerView.Adapter<DreamStyleAdapter.DreamStyleViewHolder>() {

    /**
     * Stays null until updateStyleItems is called, and getItemCount then reports zero, so no tile
     * binds.
     */
    private var styleItems: List<DreamStyleItem>? = null
    private lateinit var vmBase: DreamStyleViewModel3

    override fun getItemCount(): Int {
        return styleItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: DreamStyleViewHolder, position: Int) {
        styleItems?.get(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DreamStyleViewHolder {
        val binding = ItemDreamStyleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val imageParams = binding.flContainer2.layoutParams
        // Tile side is a third of 268dp, with integer division, minus 6dp, so three tiles share
        // that width; if dpToPx gives 804 and 18, the side is 268 - 18 = 250px.
        imageParams.width = ScreenUtils.dpToPx(268f)/3 - ScreenUtils.dpToPx(6f)
        imageParams.height = imageParams.width
        binding.flContainer2.layoutParams = imageParams
        // The cast holds because inflating with the RecyclerView as parent yields
        // RecyclerView.LayoutParams, which extend MarginLayoutParams.
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        // The root is the square image plus 6dp in width and plus 30dp in height.
        layoutParams.width = imageParams.width +ScreenUtils.dpToPx(6f)
        layoutParams.height = imageParams.height + ScreenUtils.dpToPx(30f)

        layoutParams.marginStart = ScreenUtils.dpToPx(9f)
        layoutParams.marginEnd = ScreenUtils.dpToPx(9f)
        layoutParams.topMargin= DensityUtils.dpToPx( 6f)

        binding.root.layoutParams = layoutParams
        return DreamStyleViewHolder(binding)
    }



    fun observe(vmBase: DreamStyleViewModel3, owner: LifecycleOwner){
        this.vmBase= vmBase
        // The lineart tab id watches lineartStyle, and every other type watches txtStyle; the
        // emitted value is ignored and only triggers a redraw of all tiles.
        if(type == DreamStyleViewModel3.lineartTabId){
            vmBase.lineartStyle.observe(owner) { notifyDataSetChanged() }
        } else {
            vmBase.txtStyle.observe(owner) { notifyDataSetChanged() }
        }
    }

    fun updateStyleItems(items: List<DreamStyleItem>?) {
        styleItems = items
        notifyDataSetChanged()
    }

    inner class DreamStyleViewHolder(private val binding: ItemDreamStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(dreamStyle: DreamStyleItem) {
            // **Load Background Image**
            Glide.with(context)
                .load(dreamStyle.imageUrl)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.ivCover1)



            binding.tvName.text = dreamStyle.promptValue

            // The new badge needs the style flagged new and isStyleAvailable to be false for
            // promptEnValue, not for stylesId.
            val styleInfo = ConfigManager2.getInstance().getStyleExtraInfo(dreamStyle.stylesId)
            // **Handle Badge Visibility**
            binding.ivNew.visibility = if (styleInfo.isNew &&
                !ConfigManager2.getInstance().isStyleAvailable(dreamStyle.promptEnValue)
            ) View.VISIBLE else View.GONE
            // **Handle Premium Visibility**
            binding.ivVip.visibility = if (styleInfo.isVip() &&
                !VipViewModel.getInstance().isVipUser()
            ) View.VISIBLE else View.GONE

            // The hint icon, which opens the description popup, is shown only for items that have
            // a description.
            binding.ivStyleHint.visibility = if (dreamStyle.hasDescription()) View.VISIBLE else View.GONE


            // **Enable Click Event**
            var canSelected = true
            // Selection is matched by stylesId, so a different item instance with the same id
            // still counts as selected.
            val selected = vmBase.getStyle(type)
            val isSelected = selected != null && selected.stylesId == dreamStyle.stylesId
            // The shader overlay is hidden on every bind and is never shown here.
            binding.ivShader1.visibility = View.GONE

            // Highlight the selected style
            if (isSelected) {
                binding.selectView .visibility = View.VISIBLE
                // The selected name gets a two-colour gradient.
                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#97ADF4"),
                    Color.parseColor("#A685F8")
                )
            } else {
                // Passing the same grey at both ends gives a flat colour, which replaces any
                // gradient left on a recycled view.
                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )
                binding.selectView .visibility = View.GONE
            }

            binding.ivStyleHint.setOnClickListener {
                showDescriptionPopup(dreamStyle, binding.ivStyleHint)
            }

            // Stores this tile as the tab's style and turns the tab on.
            binding.root.setOnClickListener {
                if (canSelected)
                {vmBase.setStyle(type, dreamStyle)
                vmBase.setEnabled(type, true)
                }
            }
        }

        private fun showDescriptionPopup(item: DreamStyleItem, anchorView: View) {
            // A second tap on the hint of the current secondary item clears it and opens no popup.
            // Dismissing the popup by touching outside does not clear the secondary style.
            if(vmBase.getSecondaryStyle(type) == item){
                vmBase.setSecondaryStyle(type, null)
                return
            }
            vmBase.setSecondaryStyle(type, item)
            // Inflate popup layout
            val popupView = LayoutInflater.from(context).inflate(R.layout.popup_style_discription, null)
            // The popup fills the width and wraps its height; it can be dismissed by touching
            // outside it.
            val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                isOutsideTouchable = true
            }

            // Set text
            val descriptionText = popupView.findViewById<TextView>(R.id.tvStyleDescription)
            descriptionText.text = item.displayDescMessage

            // Show popup anchored to the icon
            popupWindow.showAsDropDown(anchorView, 0, 0)
            // Expand TextView when popup is shown
            descriptionText.post { expandDescription(descriptionText) }
        }

        private fun expandDescription(textView: TextView) {
            // Marks the text as selected so that a marquee can scroll it.
            textView.isSelected = true  // Enables marquee effect
            // The width is a fixed 340dp, whatever the real screen size, and is applied after the
            // popup is shown.
            val screenWidth = ScreenUtils.dpToPx(340f)
            val layoutParams = textView.layoutParams
            layoutParams.width= screenWidth
            textView.layoutParams = layoutParams

        }

    }
}
