/*
 * Shows a row of style group tabs with a favourite toggle fixed at position 0, so adapter position
 * p maps to styleGroups[p - 1]. The chosen group is kept in selectedGroup and compared by equality
 * on each bind. Tapping a different group stores it, redraws and reports it to the listener.
 * selectGroup sets it from outside without notifying the listener. The favourite icon reflects
 * isFavorite and passes taps, throttled by ClickUtils.isFastClick, to the listener. Every state
 * change redraws the whole list.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import app.ui.binding.DreamStyleGroupBinding
import app.files.ScreenUtils

class DreamStyleGroupAdapter(
    val context: Context,
    val isLinearLayout: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a list, null included, redraws everything at once.
     */
    var styleGroups: List<DreamStyleDispatch.StyleGroup>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var selectedGroup: DreamStyleDispatch.StyleGroup? = null

    /**
     * Chooses the on or off drawable for the favourite icon; it is set only through
     * updateFavorite.
     */
    private var isFavorite: Boolean = false

    private var listener: OnStyleSelectListener? = null
    /**
     * Is null when no group is selected.
     */
    val selectedGroupId: String?
        get() = selectedGroup?.groupId

    fun updateFavorite(favorite: Boolean) {
        isFavorite = favorite
        notifyDataSetChanged()
    }

    fun setOnStyleSelectListener(listener: OnStyleSelectListener?) {
        this.listener = listener
    }

    /**
     * Unlike a tap, this sets the selection without calling onGroupSelected.
     */
    fun selectGroup(group: DreamStyleDispatch.StyleGroup?) {
        selectedGroup = group
        notifyDataSetChanged()
    }

    /**
     * The count is never below one, so a null or empty list still shows the favourite icon.
     */
    override fun getItemCount(): Int = (styleGroups?.size ?: 0) + 1 // +1 for Favorite

    override fun getItemViewType(position: Int): Int {
        // The layout ids serve only as view type keys; the favourite view is built in code and not
        // inflated.
        return if (position == 0) R.layout.item_dream_style_favorite_group else R.layout.item_dream_style_group
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupViewHolder) {
            // The favourite slot is subtracted, so position 1 binds styleGroups[0].
            val group = styleGroups?.get(position - 1)
            group?.let { holder.bind(it) }
        } else if (holder is FavoriteViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_dream_style_favorite_group){
            return FavoriteViewHolder(ImageView(context))
        }
        val binding = DreamStyleGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val layoutParams = binding.root.layoutParams
        // Each tab's minimum width is a quarter of the screen less 38dp; with 1080px and 38dp as
        // 114px, that is 966 / 4 = 241px.
        val viewWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(38f)

        binding.root.minimumWidth = viewWidth / 4

        binding.root.layoutParams = layoutParams
        return GroupViewHolder(binding)
    }

    inner class GroupViewHolder(private val binding: DreamStyleGroupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(styleGroup: DreamStyleDispatch.StyleGroup) {
            // In linear mode the width wraps its content, and the minimum becomes a quarter of the
            // screen less 88dp, replacing the value set in onCreateViewHolder.
            if (isLinearLayout) {
                binding.root.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                val viewWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(88f)) / 4
                binding.root.minimumWidth = viewWidth
                binding.groupName.setPadding(DensityUtils.dpToPx(3f), 0, DensityUtils.dpToPx(3f), 0)
            }
            // The label text is picked by a key read from the multi_language_key string resource,
            // so it follows the app's resource locale.
            binding.groupName.text = styleGroup.displayName.getText(context.getString(R.string.multi_language_key))
            binding.root.isSelected = styleGroup == selectedGroup
            // The badge appears only for the exact, case-sensitive group id "New".
            binding.newBadge.visibility = if (styleGroup.groupId == "New") View.VISIBLE else View.GONE
            binding.hotIcon.visibility = if (styleGroup.isHot) View.VISIBLE else View.GONE

            binding.root.setOnClickListener {
                // Tapping the group that is already selected does nothing and does not call the
                // listener.
                if (styleGroup == selectedGroup) return@setOnClickListener
                selectedGroup = styleGroup
                notifyDataSetChanged()
                listener?.onGroupSelected(styleGroup)
            }
        }
    }

    inner class FavoriteViewHolder(private val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView) {

        init {
            // A fixed 30dp square.
            imageView.layoutParams = ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(30f), DensityUtils.dpToPx(30f))
        }

        fun bind() {
            val resourceId = if (isFavorite) R.drawable.edit_style_btn_collect_on else R.drawable.edit_style_btn_collect_off
            Glide.with(imageView).load(resourceId).into(imageView)
            imageView.setOnClickListener {
                // Rapid repeat taps are dropped before reaching the listener.
                if(ClickUtils.isFastClick()){
                    return@setOnClickListener
                }
                listener?.onFavoriteClick()
            }
        }
    }

    interface OnStyleSelectListener {
        fun onGroupSelected(group: DreamStyleDispatch.StyleGroup)
        fun onFavoriteClick()
    }
}
