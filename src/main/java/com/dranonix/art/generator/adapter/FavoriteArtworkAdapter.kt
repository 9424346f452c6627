/*
 * Shows favorites in a RecyclerView built from several row kinds: text headers, an empty-state
 * tip, a horizontal style strip and artwork cards, plus one spacer row that is always last. Rows
 * come from FavoriteTemplateViewModel's uiState, which is observed from init. A refreshType of 1
 * replaces the whole list and rebinds it. A refreshType of 2 sends PAYLOAD_STATE, so each holder
 * runs only updateState. Every holder reads its bean from the shared items list by
 * absoluteAdapterPosition inside applyLayout, and artwork cards swap between an open-click layer
 * and a select layer while batch mode is on.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import app.ui.artwork.ArtworkItemView
import app.ui.binding.ArtworkSearchItemBinding
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter4
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.FavoriteTemplateAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ProUseStyleDialog
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.VideoPlayerView
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.FavoriteTemplateViewModel
import com.dranonix.art.generator.vm.VipViewModel

/**
 * ArtworkViewHolder casts context to LifecycleOwner in its init, so a context that is not a
 * LifecycleOwner cannot host artwork cards.
 */
class FavoriteArtworkAdapter(
    val context: Context,
    val callback: OnArtworkClickListener
) : RecyclerView.Adapter<FavoriteArtworkAdapter.FavoriteViewHolder>() {

    /**
     * Indexes match adapter positions one to one, and position items.size is the spacer. The list
     * is only replaced as a whole, never edited in place.
     */
    private var items: List<FavoriteTemplateAdapterItemBean> = emptyList()
    /**
     * Stays null unless the context is a ViewModelActivity. Every call on it uses ?., so selection
     * and batch-mode UI do nothing without it.
     */
    private var viewModel: FavoriteTemplateViewModel? = null

    /**
     * Observation starts during construction, so state that uiState already holds can fill the
     * list without any further call.
     */
    init {
        observeViewModel()
    }

    /**
     * Returns one Artwork per item, in the same order. Items with no artwork (text, tip and style
     * rows) get a blank Artwork(), so indexes still line up with items. The spacer is not
     * included. For example, [text, A, B] gives [Artwork(), A, B].
     */
    fun getArtworks(): MutableList<Artwork> {
        val artworks = mutableListOf<Artwork>()
        items.forEach {
            artworks.add(it.artwork ?: Artwork())
        }
        return artworks
    }

    private fun observeViewModel() {
        // 获取 FavoriteTemplateViewModel (在 Activity 级别共享)
        if (context is ViewModelActivity) {
            // The view model is only resolved for ViewModelActivity; with
            // any other context, viewModel stays null and all selection and state updates are
            // skipped.
            viewModel = context.getViewModelHolder().value
                .get(FavoriteTemplateViewModel::class.java)
        }

        // 监听 UI 状态变化
        if (context is LifecycleOwner) {
            // Only refreshType values 1 and 2 cause any change; any other value is ignored.
            viewModel?.uiState?.observe(context) { state ->
                // 根据刷新类型选择刷新方式
                when (state.refreshType) {
                    1 -> {
                        // 全量刷新列表数据
                        updateItems(state.favoriteTemplateItemList.toList())
                    }

                    2 -> {
                        // 仅状态更新, 通过载荷局部刷新
                        refreshAllItems()
                    }
                }
            }
        }
    }
    /**
     * 通过载荷触发 UI 状态局部刷新
     */
    private fun refreshAllItems() {
        // itemCount includes the spacer, so every row gets the payload. The spacer's updateState
        // does nothing.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_STATE)
    }
    private fun updateItems(newItems: List<FavoriteTemplateAdapterItemBean>) {
        items = newItems
        // Rebinds every row without any diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Three beans give four rows, and position 3 is the spacer.
        return items.size + 1 // +1 for spacer
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < items.size) {
            // The bean's type is used directly as the view type, so it must match one of the cases
            // in onCreateViewHolder.
            items[position].type
        } else {
            5
        }
    }

    /**
     * A full bind ignores the position argument. Each holder's applyLayout looks up its own bean
     * by absoluteAdapterPosition.
     */
    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.applyLayout()
    }

    override fun onBindViewHolder(
        holder: FavoriteViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means RecyclerView asked for a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only the first payload is checked. PAYLOAD_STATE runs the light updateState, and
        // anything else falls back to a full bind.
        if (payloads[0] == PAYLOAD_STATE) {
            holder.updateState()
        } else {
            onBindViewHolder(holder, position)
        }
    }

    // 1: 文本, 2: 空状态提示, 4: 梦境风格, 5: 占位, 其他: 作品
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        // Any view type not listed here, including 3, becomes an artwork card.
        return when (viewType) {
            // The bare TextView has no layout params here; TextViewHolder.applyLayout assigns them
            // on every bind.
            1 -> TextViewHolder(TextView(context))
            2 -> EmptyTipViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.rv_item_artwork_favorite_empty_tip,
                    parent,
                    false
                )
            )

            4 -> DreamStyleViewHolder(
                ArtworkSearchItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            5 -> SpacerViewHolder()
            else -> ArtworkViewHolder(ArtworkItemView(context))
        }
    }

    override fun onViewAttachedToWindow(holder: FavoriteViewHolder) {
        super.onViewAttachedToWindow(holder)
        val viewType = holder.itemViewType
        // These types are forced to full span whenever they attach, whatever their holder's
        // isFullSpan returns. This only takes effect with StaggeredGridLayoutManager params.
        if (viewType == 1 ||
            viewType == 2 ||
            viewType == 3 ||
            viewType == 4 ||
            viewType == 5
        ) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    interface OnArtworkClickListener {
        fun onArtworkClick(artwork: Artwork)
    }

    /**
     * applyLayout is the full bind and updateState is the light, payload-driven refresh. The base
     * applyLayout only changes params that are already StaggeredGridLayoutManager.LayoutParams, so
     * it has no effect under other layout managers.
     */
    abstract inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun applyLayout() {
            (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.run {
                isFullSpan = this@FavoriteViewHolder.isFullSpan()
                // Setting the params back on the view makes the new span setting take effect at
                // the next layout.
                itemView.layoutParams = this
            }
        }

        abstract fun isFullSpan(): Boolean
        abstract fun updateState()
    }

    inner class ArtworkViewHolder(
        private val cardView: ArtworkItemView
    ) : FavoriteViewHolder(cardView) {
        /**
         * Set on every bind before the null check, so observers that fire later act on the current
         * bean's artwork or do nothing.
         */
        private var artwork: Artwork? = null

        init {
            // Each card registers five observers tied to the context's lifecycle, not to its
            // binding. They keep firing after the holder is recycled, and each callback uses
            // whatever artwork is currently bound.
            BillingManager.pointsLiveData().observe(context as LifecycleOwner) { updateCardOverlay() }
            BillingManager.costLiveData().observe(context as LifecycleOwner) { updateCardOverlay() }
            VipViewModel.getInstance().vipStatus
                .observe(context as LifecycleOwner) { updateCardOverlay() }
            BillingManager.DREAM_COST.observePoints(context as LifecycleOwner) { updateCardOverlay() }
            ArtworkViewModel2.getInstance().checkedSavedEvent
                .observe(context as LifecycleOwner) { updateHotTag() }
        }

        override fun isFullSpan() = false

        private fun updateHotTag() {
            val current = artwork ?: return
            if (TextUtils.isEmpty(current.templateId)) {
                return
            }
            // Hides a tag that is showing only once its template has update content and its id has
            // joined the checked set. In other words, the tag goes away after it has been seen.
            if (cardView.tvHot.visibility == View.VISIBLE
                && ArtworkViewModel2.getInstance().hasUpdateContent(current.templateId)
                && ArtworkViewModel2.getInstance().checkedArtworkIds.value!!.contains(
                    current.templateId
                )
            ) {
                cardView.tvHot.visibility = View.INVISIBLE
                cardView.ivIconHot.visibility = View.INVISIBLE
            }
        }

        /**
         * Does nothing before the first bind or when the bean has no artwork.
         */
        private fun updateCardOverlay() = artwork?.let { cardView.updateVipIcon(it) }

        override fun applyLayout() {
            super.applyLayout()
            // Child index 1 of flVideo is read before setArtwork runs. If it is a VideoPlayerView
            // whose String tag equals the new thumbnail video URL, it is kept. For example, a tag
            // of "a.mp4" with a new thumb of "a.mp4" keeps the player; any mismatch removes it.
            val oldView = cardView.flVideo.getChildAt(1)
            val position = absoluteAdapterPosition
            // The spacer position and stale positions return before any binding, so the artwork
            // field keeps its previous value.
            if (position < 0 || position >= items.size) return
            val bean = items[position]
            val currentArtwork = bean.artwork
            artwork = currentArtwork
            if (currentArtwork == null) return
            cardView.setRatioSize(currentArtwork)
            cardView.setArtwork(currentArtwork)
            var needRemove = true
            if (oldView is VideoPlayerView && oldView.tag is String) {
                val url = oldView.tag as String
                if (url == currentArtwork.getDisplayThumbVideo()) {
                    needRemove = false
                }
            }

            if (needRemove && oldView is VideoPlayerView) {
                cardView.flVideo.removeView(oldView)
            }

            // Hot tags are hidden first because the holder may be recycled. Below, they are shown
            // again only when the template has update content and has not been checked.
            cardView.tvHot.visibility = View.INVISIBLE
            cardView.ivIconHot.visibility = View.INVISIBLE
            cardView.ivImage.visibility = View.VISIBLE
            cardView.tvTitle.text = currentArtwork.getDisplayName(context.getString(R.string.language_key))
            Glide.with(cardView.ivImage).load(currentArtwork.thumbUrl).into(cardView.ivImage)
            if (!TextUtils.isEmpty(currentArtwork.templateId)
                && ArtworkViewModel2.getInstance().hasUpdateContent(currentArtwork.templateId)
            ) {
                if (!ArtworkViewModel2.getInstance().checkedArtworkIds.value!!.contains(
                        currentArtwork.templateId
                    )
                ) {
                    cardView.tvHot.visibility = View.VISIBLE
                    cardView.ivIconHot.visibility = View.VISIBLE
                    cardView.tvHot.setText(R.string.illustrationtopic_new_tag)
                }
            }
            // updateHotTag runs after the show step, so a tag shown above for an id already
            // checked by then is hidden again.
            updateCardOverlay()
            updateHotTag()

            // Applies the current batch-mode visibility, so a freshly bound card matches rows
            // refreshed by payload.
            updateState()

            // The listener captures this bind's artwork. Taps within 500 ms of an earlier
            // throttled click are dropped.
            cardView.vTouch.setOnClickListener {
                if (ClickUtils.isThrottled(500L)) return@setOnClickListener
                callback.onArtworkClick(currentArtwork)
            }

            cardView.vSelectTouch.setOnClickListener {
                viewModel?.toggleArtworkSelection(currentArtwork)
            }
        }

        /**
         * In batch mode the select icon and select layer are shown and vTouch is hidden, so taps
         * select instead of open; outside batch mode the reverse applies. Without a view model,
         * visibility is left unchanged.
         */
        override fun updateState() {
            viewModel?.let {
                val batchOperating = it.isBatchOperating()
                val visible = if (batchOperating) View.VISIBLE else View.INVISIBLE
                cardView.ivSelect.visibility = visible
                cardView.vSelectTouch.visibility = visible

                cardView.vTouch.visibility = if (visible == View.VISIBLE) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
                // artwork can be null here; it is passed to the view model as is.
                cardView.ivSelect.isSelected = it.isArtworkSelected(artwork)
            }
        }
    }

    inner class TextViewHolder(private val textView: TextView) : FavoriteViewHolder(textView) {
        override fun isFullSpan() = true
        override fun updateState() {}

        override fun applyLayout() {
            super.applyLayout()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textView.setTextColor(Color.WHITE)
            // New params are built on every bind, with margins of 16 dp top, 8 dp bottom and 12 dp
            // start converted to pixels. These replace whatever params the view had.
            val lp = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.isFullSpan = isFullSpan()
            lp.topMargin = DensityUtils.dp2px(16f)
            lp.bottomMargin = DensityUtils.dp2px(8f)
            lp.setMarginStart(DensityUtils.dp2px(12f))
            textView.layoutParams = lp
            val position = absoluteAdapterPosition
            // Out-of-range positions keep the previous text, so a recycled header may still show
            // old content.
            if (position >= 0 && position < items.size) {
                val bean = items[position]
                textView.text = bean.text
            }
        }
    }

    /**
     * 空状态提示 ViewHolder
     */
    inner class EmptyTipViewHolder(view: View) : FavoriteViewHolder(view) {
        override fun isFullSpan() = true
        override fun updateState() {
            // Reads the batch flag from uiState itself rather than isBatchOperating(). If there is
            // no view model or no state yet, visibility is left as it is.
            val state = viewModel?.uiState?.value ?: return
            if (state.isBatchOperating) {
                itemView.visibility = View.INVISIBLE
            } else {
                itemView.visibility = View.VISIBLE
            }
        }

        override fun applyLayout() {
            super.applyLayout()
            updateState()
        }
    }

    /**
     * 梦境风格 ViewHolder
     */
    inner class DreamStyleViewHolder(private val binding: ArtworkSearchItemBinding) :
        FavoriteViewHolder(binding.root) {
        /**
         * Starts as a placeholder instance. applyLayout replaces it whenever the bean has styles.
         */
        private var styleAdapter =
            DreamStyleAdapter4(context)

        override fun isFullSpan() = true
        override fun updateState() {
            styleAdapter.refreshHints()
        }

        override fun applyLayout() {
            super.applyLayout()
            // 设置梦境风格数据（使用独立的 adapter 实例）
            val position = absoluteAdapterPosition
            val bean = items[position]
            val styleList = bean.styleList
            // With a null or empty styleList, nothing here changes, so the inner RecyclerView
            // keeps whatever an earlier bind set.
            if (styleList != null && !styleList.isEmpty()) {
                binding.recyclerView.setLayoutManager(
                    LinearLayoutManager(
                        context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                )
                // A new DreamStyleAdapter4 is created on every bind, so a recycled holder never
                // shows another row's styles. updateState() then refreshes whichever instance is
                // current.
                styleAdapter = DreamStyleAdapter4(context)
                binding.recyclerView.setAdapter(styleAdapter)
                styleAdapter.setItems(styleList)

                // 设置选择回调
                styleAdapter.setListener(object :
                    DreamStyleAdapter4.StyleClickListener {
                    // Key 0 holds a normal style and key 1 a pro style. Only 0 opens dream with
                    // that style, only 1 opens imgToImg, and both together open a dialog to choose
                    // between them. A null map or a map with neither key does nothing.
                    override fun onStyleClick(selectedItems: Map<Int, DreamStyleItem>?) {
                        if (selectedItems != null) {
                            if (selectedItems[0] != null && selectedItems[1] == null) {
                                val normal = selectedItems[0]
                                if (normal != null) {
                                    EnterActivityHelper.dream()
                                        .withDefaultStyleId(normal.stylesId)
                                        .build()
                                        .start(context)
                                }
                            } else if (selectedItems[0] == null && selectedItems[1] != null) {
                                val pro = selectedItems[1]!!
                                EnterActivityHelper.imgToImg()
                                    .withDefaultStyleId(pro.stylesId)
                                    .build()
                                    .start(context)
                            } else if (selectedItems[0] != null && selectedItems[1] != null) {
                                // onConfirm opens imgToImg with the pro style, and onPrimary opens
                                // dream with the normal style. Both read the captured map at the
                                // moment of the click.
                                ProUseStyleDialog.show(
                                    context,
                                    object : ProUseStyleDialog.StyleCallback {
                                        override fun onConfirm() {
                                            val pro = selectedItems[1]!!
                                            EnterActivityHelper.imgToImg()
                                                .withDefaultStyleId(pro.stylesId)
                                                .build()
                                                .start(context)
                                        }

                                        override fun onPrimary() {
                                            val normal = selectedItems[0]!!
                                            EnterActivityHelper.dream()
                                                .withDefaultStyleId(normal.stylesId)
                                                .build()
                                                .start(context)
                                        }
                                    })
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 占位填充 ViewHolder
     */
    inner class SpacerViewHolder : FavoriteViewHolder(View(context)) {
        override fun isFullSpan() = true
        override fun updateState() {}

        override fun applyLayout() {
            super.applyLayout()
            val layoutParams = itemView.layoutParams
                ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            if (layoutParams != null) {
                // The spacer is half the screen height, which leaves scroll room below the last
                // row. Layout params are created if the view has none yet.
                layoutParams.height = DensityUtils.getScreenHeight() / 2
                // On a 2400 px screen the spacer becomes 1200 px tall. Assigning the params back
                // makes the view use that height at the next layout.
                itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * payloads[0] is compared with this Int using ==, so a payload only counts when it is the Int
     * 1 itself.
     */
    companion object {
        /** 增量状态刷新载荷 */
        const val PAYLOAD_STATE = 1
    }
}
