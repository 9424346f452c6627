/*
 * Keeps a list of template image slots, fills them from picked image paths and clears them by
 * path. After any change it redraws every slot and calls onCropChanged, so the screen can recount
 * with getFilledCount. A filled slot's crop covers the whole picture and points at the original
 * file. Each bind works out again which slot is the first empty one and marks only that slot as
 * next.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemMvClipBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage

/**
 * The image slots of an MV template. A picked image fills the first empty slot and the empty
 * slots mapped to it (same mapId), or every empty slot when onlyOneSelect; its crop is the whole
 * image at defaultRatioType. The next slot to fill is marked; a tap on a filled slot asks for a
 * re-crop when needShowCrop.
 */
class MvTemplateImageAdapter2(
    private val context: Context,
    private val onlyOneSelect: Boolean,
    private val defaultRatioType: Int,
    private val needShowCrop: Boolean
) : RecyclerView.Adapter<MvTemplateImageAdapter2.SlotViewHolder>() {

    private val images: MutableList<MvTemplateImage> = ArrayList()
    private var listener: OnImageActionListener? = null

    interface OnImageActionListener {
        fun onImageClick(mvImage: MvTemplateImage)
        fun onNoEmptySlot()
        fun onCropChanged()
    }

    fun setListener(listener: OnImageActionListener?) {
        this.listener = listener
    }

    fun setDatas(list: List<MvTemplateImage>) {
        images.clear()
        // Keeps the given slot objects themselves, so filling slots changes the caller's items
        // too.
        images.addAll(list)
        notifyDataSetChanged()
        // Also reported for a new list, so the listener sees that list's state at once.
        listener?.onCropChanged()
    }

    fun getFilledCount(): Int = images.count { it.isHasImage }

    fun fillImage(path: String) {
        // With no empty slot the listener is told and nothing changes.
        val slot = images.firstOrNull { !it.isHasImage }
        if (slot == null) {
            listener?.onNoEmptySlot()
            return
        }
        for (image in images) {
            // Example: if slots A (mapId "x"), B (mapId "") and C (mapId "x") are all empty, one
            // pick fills A and C, and B waits for the next pick. An empty mapId matches only the
            // slot itself.
            val mapped = image === slot || onlyOneSelect ||
                    (slot.mapId.isNotEmpty() && image.mapId == slot.mapId)
            // Slots that already hold a picture keep it, even when mapped.
            if (mapped && !image.isHasImage) {
                image.imageCropResultBean = wholeImageCrop(path)
            }
        }
        notifyDataSetChanged()
        listener?.onCropChanged()
    }

    /** Empties the slots whose picture is one of paths. */
    fun removeCropsForPaths(paths: Set<String>) {
        var changed = false
        for (image in images) {
            // A slot with no crop has a null path, which no path in the set matches.
            if (image.imageCropResultBean?.imagePath in paths) {
                image.imageCropResultBean = null
                changed = true
            }
        }
        // Skips the redraw and the callback when no slot held any of the paths.
        if (changed) {
            notifyDataSetChanged()
            listener?.onCropChanged()
        }
    }

    private fun wholeImageCrop(path: String): CropImageResultBean {
        // Reads only the image header for the size, without decoding pixels; if the file can't be
        // decoded, outWidth and outHeight are set to -1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        return CropImageResultBean().apply {
            imagePath = path
            cropImagePath = path
            cropRatio = defaultRatioType
            cropImageWidth = bounds.outWidth
            cropImageHeight = bounds.outHeight
        }
    }

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        return SlotViewHolder(ItemMvClipBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        holder.bind(images[position])
    }

    inner class SlotViewHolder(private val binding: ItemMvClipBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MvTemplateImage) {
            val crop = item.imageCropResultBean
            if (crop == null) {
                binding.ivImage.setImageDrawable(null)
            } else {
                // Falls back to the original file when no cropped file is set.
                Glide.with(binding.ivImage).load(crop.cropImagePath ?: crop.imagePath)
                    .centerCrop().into(binding.ivImage)
            }
            // Marks the first empty slot, which is the one the next fillImage fills.
            binding.rlSelected.visibility =
                if (item === images.firstOrNull { !it.isHasImage }) View.VISIBLE else View.GONE
            binding.root.setOnClickListener {
                // Empty slots ignore taps, and without needShowCrop every slot does.
                if (item.isHasImage && needShowCrop) {
                    listener?.onImageClick(item)
                }
            }
        }
    }
}
