/*
 * Shows one group's artworks as image cards in a RecyclerView, followed by a single full-width
 * spacer row. The adapter copies the group's list once at construction. When the context is a
 * ViewModelActivity, it also subscribes to a shared notify event that calls refresh, which rebinds
 * every row with payload 1 so that only favorite icons change. Each card holder observes purchase,
 * points, VIP and saved-template streams on the context's lifecycle, and reapplies the VIP icon or
 * hides the hot tag when they fire. Clicks and long clicks are forwarded to the
 * ArtworkActionListener.
 */
package com.dranonix.art.generator.view.main

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.artwork.ArtworkItemView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.view.VideoPlayerView
import com.dranonix.art.generator.vm.AILabViewModel
import com.dranonix.art.generator.vm.ArtworkPageViewModel
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.VipViewModel

class GroupArtworkAdapter(val context: Context, private val group: ArtworkGroup.Group, private val type: Int, private val pageIndex: Int, private val callback: ArtworkActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Snapshot of group.artworks taken in init; later changes to the group's own list are not seen
     * here.
     */
    private val artworks = ArrayList<Artwork>()

    private var loaded = true

    private lateinit var mainViewModel: AILabViewModel
    private lateinit var galleryViewModel: ArtworkPageViewModel

    /**
     * Casts on every access, so holders created with a context that is not a LifecycleOwner throw
     * ClassCastException when they register observers.
     */
    val lifecycleOwner: LifecycleOwner
        get() = context as LifecycleOwner

    interface ArtworkActionListener {

        fun onArtworkClick(artwork: Artwork)

        fun onArtworkLongClick(artwork: Artwork)
    }

    init {
        artworks.addAll(group.artworks)
        loaded = true

        // 订阅 ViewModel 数据
        observeViewModels()
    }

    /**
     * Only does anything for a ViewModelActivity; otherwise both lateinit view models stay unset,
     * and reading them throws UninitializedPropertyAccessException.
     */
    private fun observeViewModels() {
        if (context is ViewModelActivity) {
            mainViewModel = context.viewModelHolder.value.get(AILabViewModel::class.java)
            galleryViewModel = context.viewModelHolder.value.get(ArtworkPageViewModel::class.java)
            // Each event repaints the favorite icons on all rows without rebinding images.
            ArtworkViewModel2.getInstance().notifyEvent.observe(lifecycleOwner) {
                refresh()
            }
        }
    }

    /**
     * One extra slot for the trailing spacer, so an empty group still reports 1 item.
     */
    override fun getItemCount(): Int {
        return artworks.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Layout ids double as view types. With 3 artworks, positions 0 to 2 are cards and
        // position 3 is the spacer.
        return if (position < artworks.size) R.layout.rv_item_artwork else R.layout.rv_item_empty_view
    }

    /**
     * Returns a new list, so callers can't change the adapter's backing list; the Artwork objects
     * themselves are the same instances.
     */
    fun copyArtworks(): List<Artwork> {
        val list = ArrayList<Artwork>()
        list.addAll(artworks)
        return list
    }

    fun refresh() {
        // Payload 1 takes the partial path in the three-argument onBindViewHolder.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.rv_item_empty_view) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.rv_item_empty_view, viewGroup, false)
            // Replaces the inflated params with a fixed 70dp height.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(70f))
            return EmptyViewHolder(view)
        }
        val card = ArtworkItemView(context)
        // For type 0 on a non-zero page, the ratio is fixed when the card is created: 1 for the
        // three listed categories and 0.75 otherwise. For page 11, bind then overrides it per
        // artwork.
        if (this.type == 0 && this.pageIndex != 0) {
            if (this.group.categoryId == "AI QRCode" || this.group.categoryId == "AI Avatar" || this.group.categoryId == "AI Surname") {
                card.setRatioSize(1f)
            } else {
                card.setRatioSize(0.75f)
            }
        }
        return ArtworkViewHolder(card)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Makes the spacer span every column when the parent uses StaggeredGridLayoutManager;
        // other layout managers are left alone.
        if (holder.itemViewType == R.layout.rv_item_empty_view) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.bind()
        } else if (holder is ArtworkViewHolder) {
            holder.bind()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind. Payload 1 only updates the favorite icon, and only for
        // a card whose position is still inside the list; any other payload does nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads[0] == 1 && holder is ArtworkViewHolder && position >= 0 && position < artworks.size) {
            val artwork = artworks[position]
            holder.updateFavoriteIcon(artwork)
        }
    }

    class EmptyViewHolder : RecyclerView.ViewHolder {
        constructor(view: View) : super(view)

        fun bind() {}
    }

    inner class ArtworkViewHolder(private val card: ArtworkItemView) : RecyclerView.ViewHolder(card) {

        /**
         * Set by bind and null before the first bind, so observer callbacks that fire earlier
         * leave the card untouched.
         */
        private var artwork: Artwork? = null

        init {
            // These observers live as long as the context's lifecycle and always act on the
            // artwork this holder last bound, even after the holder has been recycled.
            BillingManager.getPurchaseStateData().observe(lifecycleOwner) { onDataChanged() }
            BillingManager.DREAM_COST.observePoints(lifecycleOwner, ::onPointsChanged)
            VipViewModel.getInstance().vipStatus.observe(lifecycleOwner) { onDataChanged() }
            BillingManager.getPointsData().observe(lifecycleOwner) { onDataChanged() }
            ArtworkViewModel2.getInstance().checkedSavedEvent.observe(lifecycleOwner) { onTemplateChanged() }
        }

        private fun onPointsChanged(i: Int) {
            bindCard()
        }

        private fun onTemplateChanged() {
            updateHotTag()
        }

        private fun onDataChanged() {
            bindCard()
        }

        private fun onCardClick(artwork: Artwork, view: View) {
            // Ignored when ClickUtil.isFastClick(500) reports a rapid repeat.
            if (ClickUtil.isFastClick(500)) return
            callback.onArtworkClick(artwork)
        }

        private fun onCardLongClick(artwork: Artwork, view: View): Boolean {
            callback.onArtworkLongClick(artwork)
            // Returning true consumes the long press.
            return true
        }

        /**
         * Only ever hides the tag. It does so when the tag is showing, the template has update
         * content and its id is now in checkedArtworkIds; bind decides when the tag is shown.
         */
        private fun updateHotTag() {
            val current = this@ArtworkViewHolder.artwork ?: return
            if (TextUtils.isEmpty(current.templateId)) return

            if (card.tvHot.visibility == View.VISIBLE && ArtworkViewModel2.getInstance().hasUpdateContent(current.templateId) && ArtworkViewModel2.getInstance().checkedArtworkIds.value.contains(current.templateId)) {
                card.tvHot.visibility = View.INVISIBLE
                card.ivIconHot.visibility = View.INVISIBLE
            }
        }

        private fun bindCard() {
            // Skips until bind has set an artwork.
            card.updateVipIcon(artwork ?: return)
        }

        fun bind() {
            // Looks at flVideo's second child; only a VideoPlayerView there is considered for
            // removal.
            val old = card.flVideo.getChildAt(1)
            val position = absoluteAdapterPosition
            // Covers NO_POSITION (-1) and the spacer position, which have no artwork.
            if (position < 0 || position >= artworks.size) return
            val artwork = artworks[position]
            this.artwork = artwork
            // Type 1 and pages 0 and 11 size each card from its own artwork, overriding any ratio
            // set at creation.
            if (type == 1 || pageIndex == 0 || pageIndex == 11) {
                card.setRatioSize(artwork)
            }
            card.setArtwork(artwork)
            var shouldRemove = true
            val isVideoPlayer = if (old is VideoPlayerView) true else false
            // Keep the video view when it already plays this artwork's video
            if (isVideoPlayer && old.let {
                (it.tag is String) && it.tag as String == artwork.displayThumbVideo
            }) shouldRemove = false
            // A player whose tag is not this artwork's displayThumbVideo is removed, so a recycled
            // card does not keep the previous artwork's video.
            if (shouldRemove && isVideoPlayer) card.flVideo.removeView(old)
            // Resets the views the previous binding may have changed before deciding them for this
            // artwork.
            card.tvHot.visibility = View.INVISIBLE
            card.ivIconHot.visibility = View.INVISIBLE
            card.ivImage.visibility = View.VISIBLE
            card.tvTitle.text = artwork.getDisplayName(context.getString(R.string.language_key))
            Glide.with(card.ivImage).load(artwork.thumbUrl).into(card.ivImage)
            // Shown when the template has update content and its id is not yet in
            // checkedArtworkIds. The updateHotTag call below cannot undo this, since it needs the
            // id to be in that set.
            if (!TextUtils.isEmpty(artwork.templateId) && ArtworkViewModel2.getInstance().hasUpdateContent(artwork.templateId) && !ArtworkViewModel2.getInstance().checkedArtworkIds.value.contains(artwork.templateId)) {
                card.tvHot.visibility = View.VISIBLE
                card.ivIconHot.visibility = View.VISIBLE
                card.tvHot.setText(R.string.illustrationtopic_new_tag)
            }
            bindCard()
            updateHotTag()
            updateFavoriteIcon(artwork)
            // The lambdas capture this artwork; the next bind replaces them.
            card.vTouch.setOnClickListener { onCardClick(artwork, it) }
            card.vTouch.setOnLongClickListener { onCardLongClick(artwork, it) }
        }

        fun updateFavoriteIcon(artwork: Artwork) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            card.ivIconFavorite.visibility = if (ArtworkFavoriteManager.INS.isFavorite(artwork)) View.VISIBLE else View.INVISIBLE
        }
    }
}
