/*
 * Lists the guide's selectable features, each with an optional title, a description, a thumbnail
 * and a video slot, and reports taps to one listener. The same backing list is returned from
 * getVideos, so VideoPlayHelper sees exactly the items being displayed. Changing the list through
 * setFuncBeans keeps the rows and the video provider in step.
 */
package com.dranonix.art.generator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.guide.GuideFeatureSelectActivity.Companion.FuncBean as FeatureItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.VideoPlayHelper
import app.ui.binding.GuideFeatureItemBinding

class FeatureAdapter :
    RecyclerView.Adapter<FeatureAdapter.GuideFuncViewHolder>(), VideoPlayHelper.VideoListProvider {

    private val funcBeans: MutableList<FeatureItem> = ArrayList()

    private var selectListener: Consumer<FeatureItem>? = null

    /**
     * Returns the live list, not a copy, so later setFuncBeans calls change what the caller holds.
     */
    override fun getVideos(): List<VideoPlayHelper.VideoItem> {
        return funcBeans
    }

    override fun onBindViewHolder(holder: GuideFuncViewHolder, position: Int) {
        holder.bind(funcBeans[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideFuncViewHolder {
        val binding = GuideFeatureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GuideFuncViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return funcBeans.size
    }

    fun setFuncBeans(list: List<FeatureItem>?) {
        // Structural list equality: a list with the same items in the same order is ignored and
        // triggers no refresh, while null clears everything.
        if (list == funcBeans) {
            return
        }

        funcBeans.clear()
        if (list != null) {
            funcBeans.addAll(list)
        }

        notifyDataSetChanged()
    }

    fun setSelectListener(listener: Consumer<FeatureItem>?) {
        selectListener = listener
    }

    inner class GuideFuncViewHolder(private val binding: GuideFeatureItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(funcBean: FeatureItem) {
            // isNone items hide the title entirely rather than showing an empty one.
            if (funcBean.isNone) {
                binding.title.visibility = View.GONE
            } else {
                binding.title.visibility = View.VISIBLE
                binding.title.setText(funcBean.titleResId)
            }

            binding.desc.setText(funcBean.descResId)

            Glide.with(binding.thumb)
                .load(funcBean.imageUrl)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.thumb)

            binding.root.setOnClickListener { view: View? ->
                if (selectListener != null) {
                    selectListener!!.accept(funcBean)
                }
            }

            // Stores this item's video path on the container and drops any child views left from
            // an earlier binding of this recycled holder.
            binding.videoContainer.tag = funcBean.videoAbsPath
            binding.videoContainer.removeAllViews()
        }
    }
}
