/*
 * Shows banner pages, each loading its image with Glide from the app's bundled assets under
 * other_res and showing its description as text. setItems replaces the whole list and redraws
 * every page, and a null list counts as zero pages.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextArtUploadBannerBinding
import com.bumptech.glide.Glide

class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    data class BannerItem(
        val imageName: String,
        val des: String
    )

    private var items: List<BannerItem>? = null

    class BannerViewHolder(
        private val binding: TextArtUploadBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(banner: BannerItem) {
            val imagePath = "file:///android_asset/other_res/" + banner.imageName
            Glide.with(binding.ivBanner).load(imagePath)
                .into(binding.ivBanner)
            binding.tvItemDsc.text = banner.des
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            TextArtUploadBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // Nothing is bound while items is null, since getItemCount then reports zero pages.
        items?.let { holder.bind(it[position]) }
    }

    fun setItems(items: List<BannerItem>?) {
        this.items = items
        // No diff is computed, so every visible page is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
