/*
 * Shows banner items in a RecyclerView laid out by a StaggeredGridLayoutManager. The first item
 * spans the full width at a larger size, and the others fill single columns at a smaller size.
 * Every size and margin is a fixed fraction of one content width, which the companion computes
 * once. Each bind sets width, height and margins from the holder's position, and attaching the
 * view sets full span. A tap passes the bound item to whatever listener is set at the moment of
 * the tap.
 */
package com.dranonix.art.generator.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.banner.BannerItemV2
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import app.ui.binding.HomeFuncItemBinding

class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    companion object {
        /**
         * This value is computed once, when the companion is first used, so later changes in
         * screen width are not picked up. All the sizes derived from it use Int arithmetic and
         * multiply before dividing, to keep precision.
         */
        private val contentWidth = DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(10f)
        /**
         * For example, a contentWidth of 1070 gives itemWidth 1070*137/355 = 412 and itemHeight
         * 412*154/137 = 463, after integer truncation.
         */
        private val itemWidth = contentWidth * 137 / 355
        private val itemHeight = itemWidth * 154 / 137

        /**
         * With a contentWidth of 1070, smallItemWidth is 307 and smallItemHeight is 307*75/102 =
         * 225. Each of the two margins below is 1070*6/355 = 18.
         */
        private val smallItemWidth = contentWidth * 102 / 355
        private val smallItemHeight = smallItemWidth * 75 / 102

        private val marginStart = contentWidth * 6 / 355
        private val topMargin = contentWidth * 6 / 355
    }

    interface OnBannerClickListener {
        fun onBannerClick(bannerItem: BannerItemV2)
    }

    private var listener: OnBannerClickListener? = null
    private val items = mutableListOf<BannerItemV2>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(HomeFuncItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onViewAttachedToWindow(holder: BannerViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only position 0 gets full span, so only the first banner crosses every column. A holder
        // at NO_POSITION (-1) falls into the single-column case. Reassigning layoutParams makes
        // the layout manager take up the change.
        val position = holder.absoluteAdapterPosition
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = position == 0
        }
        holder.itemView.layoutParams = lp
    }

    fun setListener(listener: OnBannerClickListener?) {
        this.listener = listener
    }

    /**
     * Passing null just empties the list. The elements are copied into the adapter's own list, and
     * every row is rebound.
     */
    fun setItems(banners: List<BannerItemV2>?) {
        items.clear()
        banners?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    inner class BannerViewHolder(private val binding: HomeFuncItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun applyFirstItemLayout() {
            val layoutParams: ViewGroup.LayoutParams = binding.root.layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight

            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = topMargin
                // The first item has no start margin, and its description sits 14dp in, compared
                // with 10dp for the other items.
                layoutParams.marginStart = 0
            }
            binding.root.layoutParams = layoutParams

            // 调整文字位置
            val descriptionLayoutParams = binding.description.layoutParams
            if (descriptionLayoutParams is ViewGroup.MarginLayoutParams) {
                descriptionLayoutParams.marginStart = DensityUtils.dpToPx(14f)
                binding.description.layoutParams = descriptionLayoutParams
            }
        }

        private fun applyNormalLayout() {
            val layoutParams = binding.root.layoutParams
            layoutParams.width = smallItemWidth
            layoutParams.height = smallItemHeight
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = topMargin
                layoutParams.marginStart = marginStart
            }
            binding.root.layoutParams = layoutParams

            val descriptionLayoutParams = binding.description.layoutParams
            if (descriptionLayoutParams is ViewGroup.MarginLayoutParams) {
                descriptionLayoutParams.marginStart = DensityUtils.dpToPx(10f)
                binding.description.layoutParams = descriptionLayoutParams
            }
        }

        /**
         * Both layouts are reapplied on every bind because a recycled holder can move between
         * position 0 and the other positions.
         */
        private fun applyLayout() {
            val position = absoluteAdapterPosition
            if (position == 0) {
                applyFirstItemLayout()
            } else {
                applyNormalLayout()
            }
        }

        fun bind(bannerItem: BannerItemV2) {
            applyLayout()

            binding.description.text = bannerItem.getTitle(itemView.context)
            Glide.with(binding.background)
                .load(bannerItem.imageAssetsPath)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.background)
            // The lambda reads listener when the tap happens, so a call to setListener after
            // binding still takes effect.
            binding.root.setOnClickListener {
                listener?.onBannerClick(bannerItem)
            }
        }
    }

}
