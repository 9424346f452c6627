/*
 * Shows up to 13 artworks followed by one trailing "See More" cell, all built from a single item
 * layout whose holders switch between the two looks. replaceArtworks fills the list and rebinds
 * everything. refreshFavoriteState and refreshVipState instead send an Int payload to every cell,
 * so only badge visibility is recomputed. Taps pass a ClickUtil.isFastClick() check before
 * reaching the listener from setListener. Under a StaggeredGridLayoutManager, the first cell is
 * made to span all columns each time it is attached.
 */
package com.dranonix.art.generator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import app.ui.binding.ArtworkItemBinding

class ArtworkAdapter : RecyclerView.Adapter<ArtworkAdapter.ArtworkViewHolder>() {

    companion object {
        private val ITEM_MARGIN_TINY = DensityUtil.dp2px(5f)
        private val ITEM_PADDING = DensityUtil.dp2px(8f)
        private val BADGE_SIZE = DensityUtil.dp2px(30f)
        private val BADGE_MARGIN = DensityUtil.dp2px(5f)
        private val SPACING_LARGE = DensityUtil.dp2px(15f)
        private val SPACING_HALF = DensityUtil.dp2px(2.5f)

        /**
         * The payload overload of onBindViewHolder matches these exact Int values; any other
         * payload on an artwork cell leaves the views untouched.
         */
        private const val PAYLOAD_UPDATE_FAVORITE = 1
        private const val PAYLOAD_UPDATE_VIP = 2
    }

    /**
     * Each call goes through a nullable listener, so nothing is called while none is set.
     */
    interface OnArtworkActionListener {
        fun onArtworkClick(artwork: Artwork)
        fun onArtworkLongClick(artwork: Artwork)
        fun onSeeMoreClick()
    }

    /**
     * Holds only real artworks, at most 13; the See More cell is not stored but added by
     * getItemCount.
     */
    private val artworks = mutableListOf<Artwork>()
    private var listener: OnArtworkActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtworkViewHolder {
        val binding =
            ArtworkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ArtworkViewHolder(binding)
    }

    /**
     * Any position past the last artwork is the See More cell; with an empty list that is position
     * 0.
     */
    override fun onBindViewHolder(holder: ArtworkViewHolder, position: Int) {
        if (position < artworks.size) {
            holder.bind(artworks[position])
        } else {
            holder.bindSeeMore()
        }
    }

    override fun onBindViewHolder(
        holder: ArtworkViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Every payload in the list is acted on. A payload for the "See More" cell, or an empty
        // payload list, falls back to a full bind.
        if (payloads.isNotEmpty() && position < artworks.size) {
            for (payload in payloads) when (payload) {
                PAYLOAD_UPDATE_FAVORITE -> holder.updateBadges(artworks[position])
                PAYLOAD_UPDATE_VIP -> holder.updateVipBadge(artworks[position])
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * The extra cell is See More, so the count is never below 1; 13 artworks give 14 cells with
     * See More at position 13.
     */
    override fun getItemCount(): Int = artworks.size + 1

    /**
     * absoluteAdapterPosition may be NO_POSITION (-1), which just leaves the cell non-full-span;
     * writing the params back makes the change take effect.
     */
    override fun onViewAttachedToWindow(holder: ArtworkViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.absoluteAdapterPosition
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = position == 0
        }
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * One holder type serves both artworks and See More, so each bind must undo the visibility and
     * click listeners the other may have left on a recycled holder.
     */
    inner class ArtworkViewHolder(
        private val binding: ArtworkItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(artwork: Artwork) {
            applyPadding()
            // A holder last used for See More has the button visible and the container hidden;
            // both are reversed here.
            binding.seeMoreButton.visibility = View.GONE
            binding.container.visibility = View.VISIBLE

            binding.artworkName.requestFocus()
            binding.artworkName.text =
                artwork.getDisplayName(itemView.context.getString(R.string.language_key))

            // 加载缩略图
            loadThumbnail(artwork)

            // VIP 标识
            updateVipBadge(artwork)
            // 收藏标识
            updateBadges(artwork)
            // 绑定点击事件
            bindClickListeners(artwork)
        }

        fun bindSeeMore() {
            applyPadding()
            binding.seeMoreButton.visibility = View.VISIBLE
            // Removes artwork handlers from a recycled holder, so only the See More button reacts
            // to taps.
            binding.root.setOnClickListener(null)
            binding.root.setOnLongClickListener(null)
            binding.seeMoreButton.setOnClickListener { v ->
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onSeeMoreClick()
            }
            binding.container.visibility = View.GONE
        }

        /**
         * Runs in both binds: position 0 gets no left padding and every other cell 8dp, while top,
         * right and bottom padding are kept as they are.
         */
        private fun applyPadding() {
            val adapterPosition = absoluteAdapterPosition
            applyCardSize()
            if (adapterPosition == 0) {
                binding.root.setPadding(0, binding.root.paddingTop, binding.root.paddingRight, binding.root.paddingBottom)
            } else {
                binding.root.setPadding(DensityUtil.dp2px(8f), binding.root.paddingTop, binding.root.paddingRight, binding.root.paddingBottom)
            }
        }

        /**
         * Gives the artwork card and the See More button the same 126x168dp size, and sizes the
         * favorite badge at 30dp with 5dp top and start margins when its params support margins.
         */
        private fun applyCardSize() {
            listOf(binding.container, binding.seeMoreButton).forEach { v ->
                v.layoutParams = v.layoutParams.also {
                    it.width = DensityUtil.dp2px(126f)
                    it.height = DensityUtil.dp2px(168f)
                }
            }
            binding.favoriteIcon.layoutParams = binding.favoriteIcon.layoutParams.also {
                it.width = BADGE_SIZE
                it.height = BADGE_SIZE
                if (it is ViewGroup.MarginLayoutParams) {
                    it.topMargin = BADGE_MARGIN
                    it.marginStart = BADGE_MARGIN
                }
            }
        }

        private fun loadThumbnail(artwork: Artwork) {
            Glide.with(binding.background).load(artwork.thumbUrl)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.background)
        }

        private fun bindClickListeners(artwork: Artwork) {
            binding.root.setOnClickListener { v ->
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                listener?.onArtworkClick(artwork)
            }

            // Returns true even when throttled, so the long press is always consumed.
            binding.root.setOnLongClickListener { v ->
                if (ClickUtil.isFastClick()) {
                    return@setOnLongClickListener true
                }
                listener?.onArtworkLongClick(artwork)
                true
            }
        }
        /**
         * 仅更新 收藏徽标 & NEW徽标
         */
        fun updateBadges(artwork: Artwork) {
            updateFavoriteBadge(artwork)
            updateNewBadge(artwork)
        }

        /**
         * 只更新 VIP 徽标显示状态
         */
        fun updateVipBadge(artwork: Artwork) {
            // Visible only for needVip() true with isVip() false; every other combination hides
            // it.
            binding.vipIcon.visibility =
                if (artwork.needVip() && !BillingManager.isVip()) View.VISIBLE else View.GONE
        }

        private fun updateFavoriteBadge(artwork: Artwork) {
            val isFav = ArtworkFavoriteManager.INS.isFavorite(artwork)
            binding.favoriteIcon.visibility = if (isFav) View.VISIBLE else View.GONE
        }

        private fun updateNewBadge(artwork: Artwork) {
            binding.newBadge.visibility =
                if (!isFavoriteArtwork(artwork) && artwork.newArtwork) View.VISIBLE else View.GONE
        }

        private fun isFavoriteArtwork(artwork: Artwork): Boolean {
            return ArtworkFavoriteManager.INS
                .isFavorite(artwork)
        }
    }

    /**
     * The range includes See More, where the payload path falls back to a full bindSeeMore.
     */
    fun refreshFavoriteState() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_UPDATE_FAVORITE)
    }

    /**
     * 仅刷新 VIP 图标
     */
    fun refreshVipState() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_UPDATE_VIP)
    }

    fun setListener(listener: OnArtworkActionListener?) {
        this.listener = listener
    }

    /**
     * 只替换作品内容，保持"See More"在末尾。
     * 传入 null 或空列表时，只显示"See More"。
     */
    fun replaceArtworks(newList: List<Artwork>?) {
        artworks.clear()
        if (newList != null) {
            // Only the first 13 items are kept: a list of 20 shows 13 artworks plus See More.
            artworks.addAll(newList.take(13))
        }
        notifyDataSetChanged()
    }

    /**
     * 返回当前作品列表的快照。
     *
     * @return 当前作品列表的新副本
     */
    fun snapshotArtworks(): List<Artwork> {
        return artworks.toList()
    }
}
