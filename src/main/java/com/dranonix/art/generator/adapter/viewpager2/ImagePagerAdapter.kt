/*
 * Shows image paths as pages, one image per item, loaded with Glide. setPaths replaces the whole
 * list and redraws every item, and onBindViewHolder reads it by position. Taps and long presses on
 * an image go to an optional listener, without the path or position.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.ItemArtworkDetailDisplayBinding

class ImagePagerAdapter : RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder>() {
    private val paths = mutableListOf<String>()
    /**
     * Read when a tap happens, not at bind time, so setting or clearing it later also affects
     * pages already bound; while null, taps do nothing.
     */
    private var listener: PhotoActionListener? = null

    interface PhotoActionListener {
        fun onLongClick()

        fun onClick()
    }

    fun setPhotoActionListener(listener: PhotoActionListener?) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPaths(pathList: List<String>) {
        // The paths are copied, so later changes to the caller's list are not shown until setPaths
        // runs again.
        paths.clear()
        paths.addAll(pathList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {
        val binding: ItemArtworkDetailDisplayBinding =
            ItemArtworkDetailDisplayBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ImageViewHolder,
        position: Int
    ) {
        holder.bind(paths[position])
    }

    override fun getItemCount(): Int {
        return paths.size
    }

    inner class ImageViewHolder(private val binding: ItemArtworkDetailDisplayBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(path: String) {
            Glide.with(binding.ivDisplay)
                .load(path)
                .into(binding.ivDisplay)
            // Listeners are set again on every bind, replacing those left by the view's previous
            // path.
            binding.ivDisplay.setOnClickListener { view: View? ->
                if (listener != null) {
                    listener!!.onClick()
                }
            }
            binding.ivDisplay
                .setOnLongClickListener { view: View? ->
                    if (listener != null) {
                        listener!!.onLongClick()
                    }
                    // Returning true marks the long press as handled.
                    true
                }
        }
    }
}
