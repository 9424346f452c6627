/*
 * Shows control-mode tiles whose widths scale with each item's thumbRatio, followed by one
 * invisible trailing tile whose width setLastItemWidth sets. The selected index, a picked image
 * path, edit mode, the editor flag and the edit-button drawable live in the adapter. Setters push
 * them to rows through notifyItemRangeChanged with a payload tag, so the payload onBindViewHolder
 * refreshes only the views involved. Demo items show their own preview, while a non-demo item at
 * index 0 shows the picked image or the edit drawable. Taps go to three listener interfaces behind
 * a fast-click check. getItemOffset and getTotalWidth work out pixel sizes from the same dp values
 * the tile layout uses.
 */
package com.dranonix.art.generator.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingCatalog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import java.io.File
import app.ui.binding.DreamPostureItemBinding

class ControlModeAdapter : RecyclerView.Adapter<ControlModeAdapter.ControlModeViewHolder>() {

    private var listener: OnItemActionListener? = null
    private val items = mutableListOf<ControlModeItem>()
    /**
     * -1 means nothing is selected; selectItem also stores NO_POSITION when the item is not in the
     * list.
     */
    private var selectedPosition = -1
    /**
     * Null or empty means no image has been picked; this decides between the pick and change
     * callbacks and whether unselected tiles show the shader.
     */
    private var imagePath: String? = null
    /**
     * Drawable shown on the index-0 tile while no image has been picked.
     */
    private var editButtonResId = R.drawable.btn_edit

    // 选择相关点击处理
    interface OnItemActionListener {
        fun onItemClick(item: ControlModeItem?)
        fun onImagePick()
        fun onImageChange()
    }

    fun setListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    inner class ControlModeViewHolder(private val binding: DreamPostureItemBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        fun bindPosition(position: Int) {
            // The last adapter position is the spacer tile and has no backing item, so it must not
            // reach items.get.
            if (isAddPosition(position)) {
                bindAddTile(position)
            } else {
                bind(items.get(getAbsoluteAdapterPosition()))
            }
        }

        private fun bind(item: ControlModeItem) {
            // Uses the holder's current adapter position; it decides the first-tile margin and
            // whether this tile counts as selected.
            val position = getAbsoluteAdapterPosition()
            binding.root.visibility = View.VISIBLE
            setLayoutParams(position, item)

            // Preview image binding
            bindCover(item)

            // Title text
            binding.tvTitle.setText(item.getDisplayTitle())

            // VIP badge
            bindVipBadge(item)

            // Editor mode state
            bindEditButton(item)

            bindEditBtn(item)

            // Interactions
            setClickListeners(item)

            // Selection state
            bindSelectionState(item)
        }

        private fun setLayoutParams(position: Int, item: ControlModeItem) {
            val lps = binding.root.layoutParams as RecyclerView.LayoutParams
            lps.setMarginEnd(DensityUtil.dp2px(6f))
            lps.setMarginStart(DensityUtil.dp2px(0f))
            // Only the first tile gets a 20dp leading margin, and each tile keeps a 6dp trailing
            // gap; the sums in getItemOffset and getTotalWidth use these same values.
            if (position == 0) {
                lps.setMarginStart(DensityUtil.dp2px(20f))
            }
            // Width is 90dp scaled by thumbRatio, e.g. a ratio of 1.5 gives a 135dp-wide tile.
            lps.width = (DensityUtil.dp2px(90f) * item.thumbRatio).toInt()
            binding.root.layoutParams = lps
        }

        private fun bindCover(item: ControlModeItem) {
            // Demo items load their own image into ivCover and hide the second cover; other items
            // are handled by bindImageAndEffects.
            if (item.getDemo()) {
                binding.ivCover.visibility = View.VISIBLE
                Glide.with(binding.ivCover)
                    .load(item.getImageRealUrl())
                    .placeholder(R.drawable.dream_style_placeholder)
                    .error(R.drawable.dream_style_placeholder)
                    .into(binding.ivCover)
                binding.ivOtherCover.visibility = View.INVISIBLE
            } else {
                bindImageAndEffects(getAbsoluteAdapterPosition())
            }
        }

        private fun bindEditBtn(item: ControlModeItem) {
            if (item.getDemo()) {
                binding.ivBtnEdit.visibility = View.INVISIBLE
            } else {
                binding.ivBtnEdit.visibility = View.VISIBLE
            }
        }

        fun bindVipBadge(item: ControlModeItem) {
            if (item.needVip && !BillingCatalog.isVip()) {
                binding.iconVip.visibility = View.VISIBLE
            } else {
                binding.iconVip.visibility = View.INVISIBLE
            }
        }

        fun bindEditButton(item: ControlModeItem) {
            // The favour icon shows only on the selected tile, and only while edit mode is on and
            // the item is an editor item; its selected look follows editorSelected on every tile.
            if (editMode && item.isEditorItem && getAbsoluteAdapterPosition() == getSelectedPosition()) {
                binding.iconFavor.setVisibility(View.VISIBLE)
            } else {
                binding.iconFavor.setVisibility(View.INVISIBLE)
            }
            binding.iconFavor.setSelected(editorSelected)
        }

        private fun setClickListeners(item: ControlModeItem) {
            binding.root.setOnClickListener { v: View? ->
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // A tap on the selected non-demo tile asks for a new image when the path is null
                // and for a change otherwise. An unselected non-demo tile with no image also asks
                // for a pick. Every other case reports the item.
                if (!item.getDemo() && selectedPosition == getAbsoluteAdapterPosition()) {
                    if (imagePath == null) {
                        if (listener != null) {
                            listener!!.onImagePick()
                        }
                    } else {
                        if (listener != null) {
                            listener!!.onImageChange()
                        }
                    }
                } else if (!item.getDemo() && TextUtils.isEmpty(imagePath)) {
                    if (listener != null) {
                        listener!!.onImagePick()
                    }
                } else {
                    if (listener != null) {
                        listener!!.onItemClick(item)
                    }
                }
            }
            binding.ivBtnEdit.setOnClickListener { v: View? ->
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                if (addListener != null) {
                    addListener!!.onAddClick()
                }
            }
            binding.iconFavor.setOnClickListener { v: View? ->
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }
                if (!editMode) {
                    return@setOnClickListener
                }
                if (editListener != null) {
                    editListener!!.onEditClick(item)
                }
            }
        }

        private fun isAddPosition(position: Int): Boolean {
            return position == getItemCount() - 1
        }

        fun bindAddTile(position: Int) {
            // Reached for normal tiles through the ADD_ITEM payload, where it only makes the tile
            // visible; the spacer itself takes lastItemWidth and stays INVISIBLE, so it takes up
            // room without drawing.
            if (!isAddPosition(position)) {
                binding.root.visibility = View.VISIBLE
                return
            }
            val layoutParams = binding.root.layoutParams
            layoutParams.width = lastItemWidth
            binding.root.layoutParams = layoutParams
            binding.root.visibility = View.INVISIBLE
        }

        fun bindImageAndEffects(position: Int) {
            // Only index 0 shows the picked image; other positions return and leave their views as
            // they are.
            if (position != 0) {
                return
            }
            if (TextUtils.isEmpty(imagePath)) {
                binding.ivOtherCover.visibility = View.VISIBLE
                binding.ivCover.visibility = View.INVISIBLE
                binding.ivOtherCover.setImageResource(editButtonResId)
            } else {
                binding.ivOtherCover.visibility = View.INVISIBLE
                binding.ivCover.visibility = View.VISIBLE
                // A local file loads with memory and disk caching off, so a new image written to
                // the same path is not served from the cache; any other string uses Glide's normal
                // caching.
                if (File(imagePath).exists()) {
                    Glide.with(binding.ivCover)
                        .load(imagePath)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.dream_style_placeholder)
                        .error(R.drawable.dream_style_placeholder)
                        .into(binding.ivCover)
                } else {
                    Glide.with(binding.ivCover)
                        .load(imagePath)
                        .placeholder(R.drawable.dream_style_placeholder)
                        .error(R.drawable.dream_style_placeholder)
                        .into(binding.ivCover)
                }
            }
        }

        fun bindSelectionState(item: ControlModeItem) {
            val position = getAbsoluteAdapterPosition()
            if (position == selectedPosition) {
                binding.viewSelect.visibility = View.VISIBLE
                if (!item.getDemo()) {
                    binding.rlSelectorEdit.visibility = View.VISIBLE
                } else {
                    binding.rlSelectorEdit.visibility = View.INVISIBLE
                }

                binding.viewSelectorShader.visibility = View.INVISIBLE

                binding.tvTitle.setSelected(true)
            } else {
                binding.viewSelect.visibility = View.INVISIBLE
                binding.rlSelectorEdit.visibility = View.INVISIBLE

                // Unselected tiles get the shader when they are demos or once an image has been
                // picked; an unselected non-demo tile with no image stays unshaded.
                if (item.getDemo() || !TextUtils.isEmpty(imagePath)) {
                    binding.viewSelectorShader.visibility = View.VISIBLE
                } else {
                    binding.viewSelectorShader.visibility = View.INVISIBLE
                }

                binding.tvTitle.setSelected(false)
            }
        }
    }

    private var lastItemWidth = 0
    fun setLastItemWidth(width: Int) {
        this.lastItemWidth = width
        // This setter and those below store a value and then refresh all rows with a payload, so
        // only the related views rebind.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_ADD_ITEM)
    }

    fun setEditButtonResId(resId: Int) {
        this.editButtonResId = resId
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_UPDATE_IMAGE_PATH)
    }

    fun setImagePath(path: String?) {
        this.imagePath = path
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_UPDATE_IMAGE_PATH)
    }

    fun setItems(items: MutableList<ControlModeItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int): Int {
        this.selectedPosition = position
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTED)
        return position
    }

    /**
     * Finds the item by id with a linear scan; a null item clears the selection, and an id not in
     * the list stores NO_POSITION. Returns the stored index.
     */
    fun selectItem(item: ControlModeItem?): Int {
        if (item == null) {
            setSelectedPosition(-1)
            return RecyclerView.NO_POSITION
        }

        // Starting at items.size serves as the not-found marker checked after the loop.
        var position = items.size
        for (i in items.indices) {
            if (item.getId() == items.get(i).getId()) {
                position = i
                break
            }
        }
        if (position == items.size) {
            position = RecyclerView.NO_POSITION
        }
        setSelectedPosition(position)
        return position
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    private var editMode: Boolean = false

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_EDIT_MODE)
    }

    interface OnEditClickListener {
        fun onEditClick(item: ControlModeItem?)
    }

    fun interface OnAddClickListener {
        fun onAddClick()
    }

    private var editListener: OnEditClickListener? = null

    fun setEditListener(listener: OnEditClickListener?) {
        this.editListener = listener
    }

    private var addListener: OnAddClickListener? = null

    fun setAddListener(listener: OnAddClickListener?) {
        this.addListener = listener
    }

    /**
     * Pixel distance from the start of the content to the centre of the tile at position. Example:
     * with ratios 1, 1.5 and 1 and position 2, the sum is 20 + 2*6 + 90 + 135 + 90/2 = 302dp, each
     * part converted to px. A position at or past items.size gets no half-width.
     */
    fun getItemOffset(position: Int): Int {
        val margin = DensityUtil.dp2px(20f)
        val perIntemMargin = DensityUtil.dp2px(6f)
        val itemWidth = DensityUtil.dp2px(90f)

        var totalOffset = margin + perIntemMargin * position
        var itemsWidth = 0f
        for (i in 0..<position) {
            itemsWidth += itemWidth * items.get(i).thumbRatio
        }
        totalOffset = (totalOffset + itemsWidth).toInt()
        if (position < items.size) {
            totalOffset = (totalOffset + itemWidth * items.get(position).thumbRatio / 2).toInt()
        }
        return totalOffset
    }

    override fun getItemCount(): Int {
        // An empty list gives no rows at all, so the spacer tile only exists next to at least one
        // item.
        if (items.isEmpty()) {
            return 0
        }
        return items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControlModeViewHolder {
        val binding = DreamPostureItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return ControlModeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ControlModeViewHolder, position: Int) {
        holder.bindPosition(position)
    }

    override fun onBindViewHolder(
        holder: ControlModeViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Payload updates apply only to real items; the spacer position falls back to a full
            // bind, which sends it to bindAddTile.
            if (position < items.size) {
                for (payload in payloads) {
                    if (payload == PAYLOAD_SELECTED) {
                        holder.bindSelectionState(items.get(position))
                        holder.bindEditButton(items.get(position))
                    } else if (payload == PAYLOAD_ADD_ITEM) {
                        holder.bindAddTile(position)
                    } else if (payload == PAYLOAD_EDIT_MODE) {
                        holder.bindEditButton(items.get(position))
                    } else if (payload == PAYLOAD_VIP) {
                        holder.bindVipBadge(items.get(position))
                    } else if (payload == PAYLOAD_UPDATE_IMAGE_PATH) {
                        holder.bindImageAndEffects(position)
                        holder.bindSelectionState(items.get(position))
                    }
                }
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * The lead margin, plus one 6dp gap per item, plus every scaled tile width; e.g. ratios 1 and
     * 1.5 give 20 + 12 + 90 + 135 = 257dp, in px. The spacer tile's width is not included.
     */
    fun getTotalWidth(): Int {
        val margin = DensityUtil.dp2px(20f)
        val perIntemMargin = DensityUtil.dp2px(6f)
        val itemWidth = DensityUtil.dp2px(90f)

        val totalMargin = margin + perIntemMargin * items.size
        var totalWidth = 0f
        for (item in items) {
            totalWidth += itemWidth * item.thumbRatio
        }
        return (totalMargin + totalWidth).toInt()
    }

    fun setEditorSelected(editorSelected: Boolean) {
        this.editorSelected = editorSelected
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_EDIT_MODE)
    }

    private var editorSelected: Boolean = false

    companion object {
        /**
         * Payload tags passed through notifyItemRangeChanged and matched in the payload
         * onBindViewHolder.
         */
        private val PAYLOAD_SELECTED = 1
        private val PAYLOAD_EDIT_MODE = 2 // 合并编辑模式和选中状态
        private val PAYLOAD_ADD_ITEM = 3
        private val PAYLOAD_VIP = 4
        private val PAYLOAD_UPDATE_IMAGE_PATH = 5
    }
}
