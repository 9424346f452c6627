/*
 * Binds template items into grid cells: each cell is sized from the cached screen width, the span
 * count and the item's whRatio, its thumbnail is loaded with Glide, and a VIP badge is shown or
 * hidden with the title width changed to match. Clicks on a cell's root are passed to the single
 * OnArtworkClickListener set through setOnArtworkClickListener. refreshVipBadges sends payload 0,
 * which onBindPayload answers by redoing only the badge step, so thumbnails and sizes are not
 * rebound. The same item list is handed to VideoPlayHelper as its list of videos.
 */
package com.dranonix.art.generator.adapter.xmas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.binding.XmasTemplateItemBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.xmasartwork.ItemBean
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.utils.DensityUtils

/**
 * spanCount divides the available width among columns; XmasTemplateGroupAdapter passes 2, matching
 * its two-column staggered grid.
 */
class ArtworkItemAdapter(private val spanCount: Int = 2) : BaseRecyclerAdapter<ItemBean>(),
    VideoPlayHelper.VideoListProvider {

    private var listener: OnArtworkClickListener? = null

    companion object {
        interface OnArtworkClickListener {
            fun onArtworkClick(item: ItemBean)
        }
    }

    override fun getVideos(): List<VideoPlayHelper.VideoItem> {
        // Returns the current items cast to the video item type; this is the list VideoPlayHelper
        // reads through VideoListProvider.
        return getItems() as List<VideoPlayHelper.VideoItem>
    }

    override fun createBinding(parent: ViewGroup): ViewBinding {
        return XmasTemplateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindPayload(holder: ViewBinding, item: ItemBean, payload: Any) {
        super.onBindPayload(holder, item, payload)

        when (holder) {
            is XmasTemplateItemBinding -> {
                when (payload) {
                    0 -> {
                        holder.updateVipBadge(item)
                    }
                }
            }

            else -> {}
        }
    }

    fun refreshVipBadges() {
        notifyPayloadChanged(0)
    }

    override fun bindItem(holder: ViewBinding, item: ItemBean, position: Int) {
        when (holder) {
            is XmasTemplateItemBinding -> {
                // Clears any views left in the recycled holder's video container before the new
                // item is bound.
                holder.flVideo.removeAllViews()

                holder.updateImageSize(item)
                holder.bindClickListener(item)
                holder.updateVipBadge(item)

                Glide.with(holder.iv)
                    .load(item.thumbUrl)
                    .placeholder(R.drawable.dream_style_placeholder)
                    .into(holder.iv)

                holder.tvTitle.let {
                    it.text = item.getDisplayTitle() ?: ""
                    it.isFocusable = true
                    it.requestFocus()
                }
            }

            else -> {}
        }
    }

    private fun XmasTemplateItemBinding.bindClickListener(item: ItemBean) {
        root.setOnClickListener {
            onItemClick(item, it)
        }
    }

    private fun onItemClick(item: ItemBean, view: View) {
        listener?.onArtworkClick(item)
    }

    private fun XmasTemplateItemBinding.updateVipBadge(item: ItemBean) {
        // The badge and the title limit change together: with the badge the title is capped at
        // dpToPx(108f), and without it at dpToPx(132f).
        if (item.needShowVip()) {
            vIconVip.isVisible = true
            tvTitle.maxWidth = getTitleMaxWidth(true)
        } else {
            vIconVip.isGone = true
            tvTitle.maxWidth = getTitleMaxWidth(false)
        }
    }

    private fun XmasTemplateItemBinding.getTitleMaxWidth(showVip: Boolean): Int {
        return if (showVip) {
            DensityUtils.dpToPx(108f)
        } else {
            DensityUtils.dpToPx(132f)
        }
    }

    private fun XmasTemplateItemBinding.updateImageSize(item: ItemBean) {
        // Width example: if the cached screen width is 1080 and dpToPx(31f) returns 93, then 987
        // is split over 2 spans as 493 by integer division; with whRatio 0.75 the height is 493 /
        // 0.75 = 657.3, truncated to 657. The image and the video frame both get 493 x 657, and
        // the root adds dpToPx(11f) and dpToPx(42f) to those values.
        val availableWidth = DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(31f)
        val imageWidth = availableWidth / spanCount
        val imageHeight = (imageWidth / item.whRatio).toInt()

        // The existing layoutParams are changed in place and assigned back so the view requests a
        // new layout; this relies on the views already having layout params from inflation.
        iv.layoutParams = iv.layoutParams.apply {
            width = imageWidth
            height = imageHeight
        }
        flVideo.layoutParams = flVideo.layoutParams.apply {
            width = imageWidth
            height = imageHeight
        }
        root.layoutParams = root.layoutParams.apply {
            width = imageWidth + DensityUtils.dpToPx(11f)
            height = imageHeight + DensityUtils.dpToPx(42f)
        }
    }

    fun setOnArtworkClickListener(listener: OnArtworkClickListener?) {
        this.listener = listener
    }
}
