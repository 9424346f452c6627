/*
 * Shows promotional video banners as cards sized from the screen width, each with a localized
 * title, a thumbnail, a pro badge and optional colors, and forwards taps to an
 * OnVideoClickListener. setVideoDisplays holds the caller's list by reference rather than copying
 * it, and refreshes every row.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingCatalog
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.proDisplay.VideoDisplayBean
import com.dranonix.art.generator.cn.R
import app.ui.binding.LineartBannerItemBinding
import app.files.ScreenUtils

class VideoDisplayAdapter(val context: Context) : RecyclerView.Adapter<VideoDisplayAdapter.VideoDisplayViewHolder>() {

    private var videoDisplays: List<VideoDisplayBean>? = null
    private var clickListener: OnVideoClickListener? = null

    override fun onBindViewHolder(holder: VideoDisplayViewHolder, position: Int) {
        // A null list means zero items, so binding only happens once a list is set.
        videoDisplays?.let { holder.bind(it[position]) }
    }

    override fun getItemCount(): Int {
        return videoDisplays?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoDisplayViewHolder {
        val binding = LineartBannerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoDisplayViewHolder(binding)
    }

    fun setVideoDisplays(videoDisplays: List<VideoDisplayBean>?) {
        this.videoDisplays = videoDisplays
        notifyDataSetChanged()
    }

    fun setClickListener(listener: OnVideoClickListener?) {
        this.clickListener = listener
    }

    inner class VideoDisplayViewHolder(private val binding: LineartBannerItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(item: VideoDisplayBean) {
            val layoutParams = binding.rlContain.layoutParams
            val width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(24f)
            // Cards keep an 810:456 aspect: screen width minus 24 dp, then integer-scaled; e.g. a
            // 1056 px width gives 1056 * 456 / 810 = 594 px tall.
            val height = width * 456 / 810
            layoutParams.width = width
            layoutParams.height = height

            item.texts?.let {
                // The title's language is chosen by passing the language_key string resource to
                // getName; with no texts the title is left unchanged.
                binding.tvTitle.text = it.getName(context.getString(R.string.language_key))
            }

            Glide.with(binding.ivDisplay).load(item.thumbUrl).into(binding.ivDisplay)
            // Pro items show the unlock label and VIP badge only for users who are not VIP;
            // everyone else sees the use label.
            if (!BillingCatalog.isVip() && item.pro) {
                binding.tvBtnUse.setText(R.string.Home_pro_button_unlcok)
                binding.ivVip.visibility = View.VISIBLE
            } else {
                binding.tvBtnUse.setText(R.string.Home_pro_button_use)
                binding.ivVip.visibility = View.GONE
            }

            // Colors are hex strings parsed by Color.parseColor; a null color leaves the
            // background as it already is.
            item.bannerColor?.let {
                binding.rlBottom.setBackgroundColor(Color.parseColor(it))
            }

            item.bannerRectColor?.let {
                binding.vRectBg.setBackgroundColor(Color.parseColor(it))
            }

            binding.root.setOnClickListener {
                // Taps are ignored until a listener is set.
                if (clickListener != null) {
                    clickListener!!.onVideoClick(item)
                }
            }
        }
    }

    interface OnVideoClickListener {
        fun onVideoClick(video: VideoDisplayBean)
    }
}
