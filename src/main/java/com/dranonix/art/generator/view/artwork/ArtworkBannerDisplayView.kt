package com.dranonix.art.generator.view.artwork

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner

/**
 * The home page's banner pager: one page per ArtworkHomeBanner (its image from the server), turning
 * to the next page every interval while auto play is on, the last page wrapping to the first.
 */
class ArtworkBannerDisplayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface BannerClickListener {
        fun onBannerClick(banner: ArtworkHomeBanner)
    }

    private val pager = ViewPager2(context)
    private val banners = mutableListOf<ArtworkHomeBanner>()
    private var cb: BannerClickListener? = null
    private var intervalMs = 3000L
    private var autoPlay = false

    private val turnPage = object : Runnable {
        override fun run() {
            if (banners.size > 1) pager.currentItem = (pager.currentItem + 1) % banners.size
            schedule()
        }
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val banner = banners[position]
            val image = holder.itemView as ImageView
            Glide.with(image).load(banner.getBannerUrl()).into(image)
            image.setOnClickListener { cb?.onBannerClick(banner) }
        }

        override fun getItemCount(): Int = banners.size
    }

    init {
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCb(cb: BannerClickListener?) {
        this.cb = cb
    }

    fun setAnimationIntervalTime(intervalMs: Long) {
        this.intervalMs = intervalMs
        schedule()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        schedule()
    }

    fun setBanners(list: List<ArtworkHomeBanner>) {
        banners.clear()
        banners.addAll(list)
        adapter.notifyDataSetChanged()
        schedule()
    }

    private fun schedule() {
        removeCallbacks(turnPage)
        if (autoPlay && isAttachedToWindow && banners.size > 1) postDelayed(turnPage, intervalMs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }
}
