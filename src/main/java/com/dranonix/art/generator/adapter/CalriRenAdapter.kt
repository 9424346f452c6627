/*
 * Shows AI filter artworks through a ListAdapter that diffs lists on a background thread.
 * refreshList takes the current artworkAiFilterList from the view model's uiState and submits it.
 * A click on an item with an artwork calls selectArtwork on the view model. The screen only
 * changes when refreshList runs again, and ListAdapter ignores a resubmit of the same list
 * instance, so a change needs a new list. Items count as the same by getTemplateId2. Only a change
 * in the id, the selected flag or the VIP flag causes a rebind.
 */
package com.dranonix.art.generator.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.AiArtFilterViewModel
import host.IViewModelProvider
import calriren.CalriRenList
import app.ui.binding.AiFilterItemBinding

class CalriRenAdapter(
    private val vmProvider: IViewModelProvider
) :
    ListAdapter<CalriRenList.ArtworkAiFilterBean, CalriRenAdapter.CalriRenViewHolder>(
        CalriRenDiffCallback
    ) {
    // 创建ViewModel
    private var viewModel = vmProvider.getRequestState().value.get(
        AiArtFilterViewModel::class.java
    )

    override fun onBindViewHolder(holder: CalriRenViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CalriRenViewHolder {
        return CalriRenViewHolder(
            AiFilterItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    fun refreshList() {
        submitList(viewModel.uiState.value.artworkAiFilterList)
    }

    object CalriRenDiffCallback :
        DiffUtil.ItemCallback<CalriRenList.ArtworkAiFilterBean>() {

        override fun areItemsTheSame(
            oldItem: CalriRenList.ArtworkAiFilterBean,
            newItem: CalriRenList.ArtworkAiFilterBean
        ): Boolean {
            // Item identity is the template id alone. A reordered list is therefore shown as
            // moves, not as removals and insertions.
            return oldItem.getTemplateId2() == newItem.getTemplateId2()
        }

        override fun areContentsTheSame(
            oldItem: CalriRenList.ArtworkAiFilterBean,
            newItem: CalriRenList.ArtworkAiFilterBean
        ): Boolean {
            // Changes to fields outside these three, such as the name or thumbnail URL, do not
            // count as a content change and do not trigger a rebind.
            return oldItem.getTemplateId2() == newItem.getTemplateId2()
                    && oldItem.isSelected() == newItem.isSelected()
                    && oldItem.isShowVipIcon() == newItem.isShowVipIcon()
        }

    }

    inner class CalriRenViewHolder(private val binding: AiFilterItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            bindArtwork()
        }

        private fun bindArtwork() {
            Log.e("qwe123456","refreshUI: $absoluteAdapterPosition")
            // The item is read through the holder's own position instead of a position passed in.
            // During binding the two are the same.
            val calriRen = getItem(absoluteAdapterPosition)
            binding.root.setOnClickListener { view ->
                onItemClick(calriRen, this@CalriRenAdapter, view)
            }
            // Without an artwork, all four views are hidden and binding stops here. The click
            // listener is already set, but onItemClick ignores such items.
            calriRen.getArtwork() ?: run {
                binding.nameText.visibility = View.GONE
                binding.selectedImage.visibility = View.GONE
                binding.vipImage.visibility = View.GONE
                binding.image.visibility = View.GONE
                return
            }
            // 名字
            binding.nameText.visibility = View.VISIBLE
            // The display name is chosen with the string from the language_key resource. This
            // resource can differ between locales.
            binding.nameText.text = calriRen.getArtwork()!!.getDisplayName(
                binding.nameText.context.getString(R.string.language_key)
            )
            // A selected item uses a two-color gradient. An unselected item uses a single color
            // for both ends. invalidate asks for a redraw so the new shader is painted.
            if (calriRen.isSelected()){
                binding.selectedImage.visibility = View.VISIBLE
                TextViewUtil.applyGradient(
                    binding.nameText,
                    Color.parseColor("#99a7f5"),
                    Color.parseColor("#a685f8")
                )
                binding.nameText.invalidate()
            }else{
                binding.selectedImage.visibility = View.GONE
                TextViewUtil.applyGradient(
                    binding.nameText,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )
                binding.nameText.invalidate()
            }

            // Vip标志
            binding.vipImage.visibility = if (calriRen.isShowVipIcon()){
                View.VISIBLE
            }else{
                View.GONE
            }

            binding.image.visibility = View.VISIBLE
            // The view's tag stores the last URL loaded into it. For example, a selection change
            // makes areContentsTheSame false and rebinds the item. Its URL is unchanged, so Glide
            // is not called again and the image does not reload. A recycled view whose tag holds a
            // different URL does load the new one.
            if (binding.image.tag != calriRen.getThumbUrl()){
                binding.image.tag = calriRen.getThumbUrl()
                Glide.with(binding.image)
                    .load(calriRen.getThumbUrl())
                    .dontAnimate()
                    .into(binding.image)
            }

        }

        private fun onItemClick(
            artworkAiFilter: CalriRenList.ArtworkAiFilterBean,
            adapter: CalriRenAdapter,
            view: View,
        ) {
            // This guard matches the hidden state set in bindArtwork, so items without an artwork
            // cannot be selected.
            if (artworkAiFilter.getArtwork() == null) {
                return
            }
            val viewModel = adapter.viewModel
            viewModel.selectArtwork(artworkAiFilter)
        }
    }

}
