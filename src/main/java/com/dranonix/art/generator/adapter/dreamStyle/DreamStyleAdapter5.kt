/*
 * Shows dream styles from a list of style id strings, resolving each id to a DreamStyleItem
 * through ConfigManager2 at bind time and blanking rows whose id has no item. Callers fill it with
 * setItems and then trigger partial rebinds through numbered payloads. Payload 1 redraws the VIP
 * badge, 2 the selected mark and the new and XL badges, 3 the highlighted current style, and 4
 * reports the highlighted composed style's screen bounds. Payload 4 is sent only through
 * scheduleRefresh, which waits 100 ms and then for scrolling to stop. Taps, long presses and
 * bounds reports go out through OnStyleActionListener.
 */
package com.dranonix.art.generator.adapter.dreamStyle

import analytics.EventTracker
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.binding.ItemDreamStyleBinding
import com.dranonix.art.generator.activity.DreamStyleDisplayActivity
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.UserInfoManager

/**
 * The RecyclerView is kept so the adapter can listen for scroll-idle and post delayed refreshes on
 * it.
 */
open class DreamStyleAdapter5(
    private val context: Context,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<DreamStyleAdapter5.StyleViewHolder>() {

    /**
     * Id of the single highlighted style, compared with each item's stylesId in bindSelectionState
     * and reportItemBounds.
     */
    private var selectedStyleId: String? = null
    private var selectedStyleTag: String? = null

    /**
     * Passed with a style id to ConfigManager2.getStyleDisplay and to DreamStyleDisplayActivity;
     * only setItems changes it.
     */
    private var selectedPosition: Int = 0
    /**
     * When true, every row reports view type 1 and gets the wide root width in onCreateViewHolder.
     */
    private var wideLayout: Boolean = false

    companion object {
        /**
         * Each null lookup is reported, so a missing id is reported again on every full bind and
         * every payload rebind of its row.
         */
        private fun findStyleById(styleId: String): DreamStyleItem? {
            return ConfigManager2.getInstance().findStyleItem(styleId).also {
                if (it == null) {
                    EventTracker.reportDreamStyleMissing(styleId)
                }
            }
        }

        interface OnStyleActionListener {
            fun onStyleClick(item: DreamStyleItem, position: Int)
            fun onStyleLongClick(item: DreamStyleItem)
            /**
             * The Rect is in screen coordinates, taken from the selection view.
             */
            fun onStyleLocated(item: DreamStyleItem, rect: Rect)
        }
    }

    /**
     * Row order; an entry is resolved to an item only when its row is bound.
     */
    private val styleIds = mutableListOf<String>()

    /**
     * Ids that show the ivFavorite mark; membership also hides the new and XL badges.
     */
    private val selectedStyleIds = mutableSetOf<String>()
    private var listener: OnStyleActionListener? = null

    private val refreshDelayMs = 100L
    /**
     * Set by scheduleRefresh and cleared only when the bounds payload is sent, so several
     * schedules during one scroll produce a single update.
     */
    private var pendingRefresh = false

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A refresh held back because the list was scrolling is sent here once scrolling
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyPendingChanges()
                }
            }
        })
    }

    private fun notifyPendingChanges() {
        if (!pendingRefresh) return
        // Screen positions taken mid-scroll would be stale, so the flag stays set until the scroll
        // listener calls back on idle.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        pendingRefresh = false
        // Every row gets payload 4, but only the selected composed row reports its bounds.
        notifyItemRangeChanged(0, itemCount, 4)
    }



    override fun getItemCount(): Int = styleIds.size

    /**
     * Separate view types keep holders sized for one width from being reused after wideLayout
     * changes.
     */
    override fun getItemViewType(position: Int): Int = if (wideLayout) 1 else 0

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val item = findStyleById(styleIds[position])
        item?.let {
            holder.bind(it)
        }
        // A missing item still rebinds the holder, which clears content left over from the row it
        // last showed.
        if(item == null){
            holder.bindEmpty()
        }
    }

    override fun onBindViewHolder(
        holder: StyleViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // RecyclerView may merge several payloads into one list; each is handled in order.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // When the item is missing, all payloads are dropped and the row keeps its old
            // content; unrecognised payload values are ignored.
            findStyleById(styleIds[position])?.let { item ->
                payloads.forEach { payload ->
                    when (payload) {
                        1 -> holder.bindVipBadge(item)
                        2 -> holder.bindBadges(item)
                        3 -> holder.bindSelectionState(item)
                        4 -> holder.reportItemBounds(item)
                    }
                }
            }
        }
    }

    inner class StyleViewHolder(private val binding: ItemDreamStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Item whose description popup is open, or null; drives the show/close toggle in
         * showDescriptionPopup.
         */
        private var boundItem: DreamStyleItem? = null

        private fun bindClickListeners(item: DreamStyleItem) {
            // The position is read once at bind time and captured by both click listeners, so it
            // reflects the row as of the last full bind.
            val position = absoluteAdapterPosition

             binding.llName.setOnClickListener {
                val styleDisplay = ConfigManager2.getInstance().getStyleDisplay(
                    item.stylesId,
                     selectedPosition
                )
                // With no display entry for this style and list position, tapping the name shows
                // the description popup instead of opening the detail screen.
                if(styleDisplay == null){
                    showDescriptionPopup(item, binding.ivStyleHint)
                    return@setOnClickListener
                }
                //点击打开详情
                DreamStyleDisplayActivity.start(context, item, position, selectedPosition)
            }

            binding.root.apply {
                isClickable = true
                setOnClickListener {
                    if(ClickUtils.isFastClick()) return@setOnClickListener
                    listener?.onStyleClick(item, position)
                }
                // Haptic feedback is off, and the long-press handler returns true so the press is
                // consumed and no click follows.
                isHapticFeedbackEnabled = false
                setOnLongClickListener {
                    listener?.onStyleLongClick(item)
                    true
                }
            }
        }

        private fun isSelectedStyle(
            item: DreamStyleItem
        ) = selectedStyleIds.contains(item.stylesId)

        /**
         * Badges have a priority. A style in selectedStyleIds gets only the mark. Otherwise it is
         * new when its extra info says isNew and its English prompt is not available. The XL tag
         * can show only when neither applies, so a selected SDXL style shows the mark but no XL
         * tag.
         */
        private fun isNewStyle(
            item: DreamStyleItem
        ) = !isSelectedStyle(item)
                && ConfigManager2.getInstance()
            .getStyleExtraInfo(item.stylesId)?.isNew == true
                && !ConfigManager2.getInstance().isStyleAvailable(item.promptEnValue)

        private fun isSdxlOnlyStyle(item: DreamStyleItem): Boolean {
            return !isSelectedStyle(item)
                && !isNewStyle(item)
                && item.isSdxlStyle()
        }

        private fun bindContent(item: DreamStyleItem) {
            Glide.with(binding.ivCover1)
                .load(item.imageUrl)
                .placeholder(R.drawable.dream_style_placeholder)
                .into(binding.ivCover1)

            binding.tvName.text = item.promptValue

            val styleDisplay = ConfigManager2.getInstance().getStyleDisplay(item.stylesId, selectedPosition)
            if(styleDisplay == null && !item.hasDescription()){
                binding.ivStyleHint.visibility = View.GONE
            } else {
                binding.ivStyleHint.visibility = View.VISIBLE
            }

            if(item.hasDescription()){
                binding.ivStyleHint.visibility = View.VISIBLE
            } else {
                binding.ivStyleHint.visibility = View.GONE
            }
        }

        private fun updateSelectedMark(item: DreamStyleItem) {
            if (isSelectedStyle(item)) {
                binding.ivFavorite.visibility = View.VISIBLE
            } else {
                binding.ivFavorite.visibility = View.GONE
            }
        }

        private fun updateNewBadge(
            item: DreamStyleItem
        ) {
            if (isNewStyle(item)) {
                binding.ivNew.visibility = View.VISIBLE
            } else {
                binding.ivNew.visibility = View.GONE
            }
        }

        private fun updateSdxlBadge(item: DreamStyleItem) {
            // xl 模型支持的风格
            if (isSdxlOnlyStyle(item)) {
                binding.tvXLTag.visibility = View.VISIBLE
            } else {
                binding.tvXLTag.visibility = View.GONE
            }
        }
        /**
         * 显示风格描述弹窗
         */
        private fun showDescriptionPopup(item: DreamStyleItem, anchorView: View) {
            // While the popup is open a tap only dismisses it, and dismissing clears the marker, so
            // taps on the hint alternate between showing and closing; an empty description never
            // shows one.
            if (boundItem == item || TextUtils.isEmpty(item.displayDescMessage)) {
                boundItem = null
                return
            }
            boundItem = item

            val popupView = LayoutInflater.from(context).inflate(R.layout.popup_style_discription, null)
            val popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Outside taps dismiss the popup without reaching the views behind it; boundItem is
            // reset on dismiss, so the next tap on the same item shows the popup again.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.setOnDismissListener { boundItem = null }

            val tvDescription = popupView.findViewById<TextView>(R.id.tvStyleDescription)
            tvDescription.text = item.displayDescMessage

            popupWindow.showAsDropDown(anchorView, 0, 0)

            tvDescription.post { tvDescription.setSelected(true) }
        }

        fun bindSelectionState(item: DreamStyleItem) {
            val selectedItem = item.stylesId == selectedStyleId

            if (selectedItem) {
                binding.selectView.visibility = View.VISIBLE
                binding.ivShader1.visibility = View.GONE

                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#97ADF4"), // 纯蓝
                    Color.parseColor("#A685F8")    // 蓝紫
                )
            } else {

                // Passing the same gray as both gradient ends gives unselected names a flat
                // colour.
                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )

                binding.selectView.visibility = View.GONE
                binding.ivShader1.visibility = View.GONE
            }

            if(item.isComposedDreamStyle() && selectedItem){
                binding.ivComposedStyle.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE, so the composed-style icon keeps its layout space.
                binding.ivComposedStyle.visibility = View.INVISIBLE
            }
        }

        fun bindBadges(item: DreamStyleItem) {
            updateSelectedMark(item)
            updateNewBadge(item)
            updateSdxlBadge(item)
        }

        fun bindVipBadge(item: DreamStyleItem){
            val info = ConfigManager2.getInstance().getStyleExtraInfo(item.stylesId)
            // The badge shows only when the extra info marks the style as VIP, the user is not VIP
            // and the style is not the one unlocked by the rate reward. A VIP style opened through
            // that reward shows no badge.
            val isVip = info != null && info.isVip()
            binding.ivVip.apply {
                visibility = when {
                    !isVip -> View.GONE
                    UserInfoManager.getInstance().isVip() -> View.GONE
                    UserPreferenceHelper.getUnlockStyleFromRateReward() == item.stylesId -> View.GONE
                    else -> View.VISIBLE
                }
            }
        }

        fun bind(item: DreamStyleItem) {
            // Click listeners are rebound on every full bind so that they capture the current item
            // and position.
            bindClickListeners(item)
            bindContent(item)
            bindVipBadge(item)
            bindSelectionState(item)
            bindBadges(item)
        }

        /**
         * Resets a row whose id has no item so that no content or click handling is left from a
         * previous row.
         */
        fun bindEmpty(){
            binding.ivStyleHint.visibility = View.GONE
            Glide.with(binding.ivCover1).clear(binding.ivCover1)
            binding.tvName.text = ""
            binding.root.setOnLongClickListener(null)
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
            // A no-op listener rather than null keeps the name area clickable, so taps on it do
            // nothing.
            binding.llName.setOnClickListener {
            }
            binding.ivCover1.visibility = View.VISIBLE
        }

        fun reportItemBounds(item: DreamStyleItem) {
            // Only the highlighted composed style reports its bounds. With the view at (100, 400)
            // and 80 by 60 px, the Rect is (100, 400, 180, 460).
            if (selectedStyleId == item.stylesId && item.isComposedDreamStyle()) {
                val location = IntArray(2)
                binding.selectView.getLocationOnScreen(location)

                listener?.onStyleLocated(
                    item,
                    Rect(
                        location[0],
                        location[1],
                        location[0] + binding.selectView.width,
                        location[1] + binding.selectView.height
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val binding = ItemDreamStyleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The inner column takes the item width, and the cover container is square at that width.
        binding.llContain1.updateLayoutParams {
            this.width = DreamStyleConfig.itemWidth()
        }
        binding.flContainer2.updateLayoutParams {
            this.width = DreamStyleConfig.itemWidth()
            this.height = this.width
        }
        binding.root.updateLayoutParams {
            // Narrow rows add itemSpacing to the item width, while wide rows use wideItemWidth as
            // it is.
            this.width = if(wideLayout) DreamStyleConfig.wideItemWidth() else DreamStyleConfig.itemWidth() + DreamStyleConfig.itemSpacing()
            this.height = DreamStyleConfig.itemHeight()
        }
        return StyleViewHolder(binding)
    }

    /**
     * 设置已选择的风格列表
     */
    fun setSelectedStyleIds(selected: Collection<String>?) {
        selectedStyleIds.clear()
        selected?.let { selectedStyleIds.addAll(it) }
        // Payload 2 is used because selection changes the new and XL badges as well as the mark.
        notifyItemRangeChanged(0, itemCount, 2)
    }

    /**
     * 刷新徽章显示
     */
    fun refreshBadges() {
        notifyItemRangeChanged(0, itemCount, 2)
    }

    fun refreshVipBadges(){
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun setSelectedStyle(styleId: String?, styleTag: String?) {
        this.selectedStyleId = styleId
        this.selectedStyleTag = styleTag
        notifyItemRangeChanged(0, itemCount, 3)
    }

    fun setListener(listener: OnStyleActionListener?) {
        this.listener = listener
    }
    fun setItems(newItems: List<String>?, selectedPosition: Int, wideLayout: Boolean = false) {
        // Lists are compared by content, so an identical id list returns early and leaves
        // selectedPosition and wideLayout unchanged.
        if(newItems == styleIds) return
        styleIds.clear()
        this.selectedPosition = selectedPosition
        this.wideLayout = wideLayout
        newItems?.let {
            styleIds.addAll(it)
        }
        // A full rebind is needed because wideLayout changes widths set only in
        // onCreateViewHolder; the view type follows wideLayout, so holders are recreated.
        notifyDataSetChanged()
    }

    fun scheduleRefresh() {
        pendingRefresh = true
        // The delayed post handles the case where no scroll happens; if scrolling is under way,
        // the scroll listener sends the refresh later.
        recyclerView.postDelayed({ notifyPendingChanges() }, refreshDelayMs)
    }
}
