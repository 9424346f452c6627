/*
 * Fills a grid of style cells, each with a square cover sized to a third of the screen width, a
 * name, new, VIP and hint badges, and a selected state read from the view model for this adapter's
 * type. bind must be called before any cell binds, because cell binding reads the late-initialized
 * view model. bind also observes the lineart or text style data so that every cell is redrawn when
 * the selection changes. Tapping a cell stores its style for the type, and the hint icon toggles a
 * description popup through the view model's secondary style. Payload 1 updates only the new
 * badge.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.files.ScreenUtils
import app.ui.binding.ItemDreamStyleBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.DreamStyleViewModel3
import com.dranonix.art.generator.vm.UserInfoManager

class DreamStyleItemAdapter(
    val context: Context,
    val type: Int
) : RecyclerView.Adapter<DreamStyleItemAdapter.StyleViewHolder>() {

    /**
     * This stays null until setItems supplies a list; while it is null the grid is empty and binds
     * do nothing.
     */
    private var items: List<DreamStyleItem>? = null
    private lateinit var vmBase: DreamStyleViewModel3

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(
        holder: StyleViewHolder,
        position: Int
    ) {
        items?.let { holder.bind(it[position]) }
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int, payloads: MutableList<Any>) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Payload 1 refreshes just the new badge, without reloading the cover or the selection
        // state.
        if (payloads[0] == 1) {
            holder.updateNewBadge(items?.get(position))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StyleViewHolder {
        val binding = ItemDreamStyleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val layoutParams = binding.flContainer2.layoutParams
        // Cell side in pixels: on a 1080px-wide screen where 32dp is 96px, (1080 - 96) / 3 = 328,
        // and integer division drops any remainder.
        val newSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(32f))/3
        layoutParams.height = newSize
        layoutParams.width = newSize
        binding.flContainer2.layoutParams = layoutParams
        val rootLp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        rootLp.apply {
            // The root adds 6dp of width and 30dp of height to the cover size; at 3px per dp a
            // 328px cover gives a 346 by 418 root.
            width = newSize + ScreenUtils.dpToPx(6f)
            height = newSize + ScreenUtils.dpToPx(30f)
            topMargin = DensityUtils.dpToPx(6f)
        }
        binding.root.layoutParams = rootLp

        return StyleViewHolder(binding)
    }

    fun bind(vmBase: DreamStyleViewModel3, owner: LifecycleOwner) {
        this.vmBase = vmBase


        // Each call adds a new observer on the chosen live data, and any change redraws every cell
        // so that the selected marker moves.
        if (type==DreamStyleViewModel3.lineartTabId) {
            vmBase.lineartStyle.observe(owner) {
                notifyDataSetChanged()
            }
        } else {
            vmBase.txtStyle.observe(owner) {
                notifyDataSetChanged()
            }
        }

    }

    fun setItems(
        list: List<DreamStyleItem>?
    ) {
        items = list
        notifyDataSetChanged()
    }


    inner class StyleViewHolder(private val binding: ItemDreamStyleBinding) : RecyclerView.ViewHolder(binding.root) {



        /**
         * A style counts as new only while it is flagged new and is not yet reported available for
         * its English prompt.
         */
        private fun shouldShowNew(prompt: String, isNew: Boolean): Boolean {
            return isNew && !ConfigManager2.getInstance().isStyleAvailable(prompt)
        }

        fun updateNewBadge(dreamStyle2: DreamStyleItem?) {
            // 角标
            binding.ivFavorite.visibility = View.INVISIBLE

            // A null item passes a null id and an empty prompt.
            val extraInfo = ConfigManager2.getInstance().getStyleExtraInfo(dreamStyle2?.stylesId)
            binding.apply {
                val prompt = dreamStyle2?.promptEnValue ?: ""
                ivNew.visibility = if (shouldShowNew(prompt, extraInfo.isNew)) View.VISIBLE else View.GONE
            }
        }

        /**
         * 绑定风格数据并设置交互事件。
         * 
         * 本方法负责将风格数据绑定到视图上，包括加载预览图、设置选中状态、处理点击事件等。
         */
        fun bind(dreamStyle: DreamStyleItem) {

            Glide.with(context) // 使用 context
                .load(dreamStyle.imageUrl)
                .placeholder(R.drawable.dream_style_placeholder) // 加载占位图
                .into(binding.ivCover1)


            binding.tvName.text = dreamStyle.promptValue
            val extraInfo = ConfigManager2.getInstance().getStyleExtraInfo(dreamStyle.stylesId)

            binding.apply {
                val prompt = dreamStyle.promptEnValue
                ivNew.visibility = if (shouldShowNew(prompt, extraInfo.isNew)) View.VISIBLE else View.GONE
            }

            // VIP 只在提示风格是VIP风格时候显示，否则不显示
            binding.ivVip.visibility =
                if (extraInfo.isVip &&
                    !UserInfoManager.getInstance().isVip &&
                    UserPreferenceHelper.getUnlockStyleFromRateReward() != dreamStyle.stylesId
                )
                    View.VISIBLE
                else
                    View.GONE

            binding.ivStyleHint.visibility = if (dreamStyle.hasDescription()) View.VISIBLE else View.GONE
            // Selection is matched by stylesId, so a different object with the same id still shows
            // as selected; if no current style exists, nothing is selected.
            val curDreamStyle = vmBase.getStyle(type)
            val selected = curDreamStyle != null && dreamStyle.stylesId == curDreamStyle.stylesId
            binding.ivShader1.visibility = View.GONE
            var canSelected = true
            if (selected) {
                binding.llName.visibility = View.VISIBLE
                TextViewUtil.applyGradient(binding.tvName, Color.parseColor("#97ADF4"), Color.parseColor("#A685F8"))
            } else {
                TextViewUtil.applyGradient(binding.tvName, Color.parseColor("#858586"), Color.parseColor("#858586"))
                // INVISIBLE keeps the name row's space in the layout, unlike GONE.
                binding.llName.visibility = View.INVISIBLE
            }

            // Calling this again on a full bind also hides the favorite icon.
            updateNewBadge(dreamStyle)

            binding.ivStyleHint.setOnClickListener { showDescription(dreamStyle, binding.ivStyleHint) }

            binding.root.setOnClickListener {
                if (canSelected) {
                    // sameStyle is taken before setStyle overwrites the choice, so it compares
                    // against the previous nextId selection; for that type, styleEvent then fires
                    // only when the choice actually changes.
                    val sameStyle = dreamStyle == vmBase.getStyle(DreamStyleViewModel3.nextId)
                    vmBase.setStyle(type, dreamStyle)
                    vmBase.setEnabled(type, true)
                    if (type == DreamStyleViewModel3.nextId) {
                        if (!sameStyle) {
                            vmBase.styleEvent.value = dreamStyle
                        }
                    }
                }
            }
        }



        private fun showDescription(item: DreamStyleItem, anchor: View) {
            // Tapping the hint for the item already stored as the secondary style clears it and
            // returns without opening a popup; any other item becomes the secondary style and gets
            // a new popup.
            if (vmBase.getSecondaryStyle(type) == item) {
                vmBase.setSecondaryStyle(type, null)
                return
            }
            vmBase.setSecondaryStyle(type, item)
            // 创建弹窗视图
            val popupView = LayoutInflater.from(context).inflate(R.layout.popup_style_discription, null)

            // 创建 PopupWindow
            val popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,  // 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT   // 高度
            )

            // 设置弹窗特性
            popupWindow.isOutsideTouchable = true  // 允许点击外部关闭

            val tvDescription = popupView.findViewById<TextView>(R.id.tvStyleDescription).apply {
                text = item.displayDescMessage
            }

            // 显示弹窗（锚点控件的正下方）
            popupWindow.showAsDropDown(anchor, 0, 0)
            // Selecting the text is posted, so it runs after the popup view has been attached and
            // laid out.
            tvDescription.post {
                tvDescription.isSelected = true
            }
        }

    }


}
