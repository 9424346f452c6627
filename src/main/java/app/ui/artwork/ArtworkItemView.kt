package app.ui.artwork

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.billing2.BillingCatalog
import app.ui.binding.ArtworkItemBinding2
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R

/**
 * One template card of the artwork lists (rv_item_artwork): its picture at the template's aspect
 * ratio, title, hot tag, video frame and VIP mark, with a touch layer over the card and, for
 * selection lists, a select mark and its own touch layer.
 */
class ArtworkItemView(context: Context) : FrameLayout(context) {

    private val binding = ArtworkItemBinding2.inflate(LayoutInflater.from(context), this, true)

    val root: View get() = binding.root
    val flVideo: FrameLayout get() = binding.videoFrame
    val ivImage: ImageView get() = binding.image
    val ivIconHot: ImageView get() = binding.hotIcon
    val ivIconFavorite: ImageView get() = binding.starIcon
    val rlContain: View get() = binding.containerLayout
    val tvHot get() = binding.hotText
    val tvTitle get() = binding.titleText
    val tryTextView get() = binding.useButtonText

    /** Takes the card's clicks. */
    val vTouch: View = View(context)

    /** The selection mark and its touch layer, shown only while the list is selecting. */
    val ivSelect: ImageView = ImageView(context)
    val vSelectTouch: View = View(context)

    var artwork: Artwork? = null
        private set

    init {
        addView(vTouch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val markSize = (24 * resources.displayMetrics.density).toInt()
        addView(ivSelect, LayoutParams(markSize, markSize, android.view.Gravity.END or android.view.Gravity.TOP))
        addView(vSelectTouch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        ivSelect.visibility = GONE
        vSelectTouch.visibility = GONE
    }

    /** Shows the template: its title, thumbnail and VIP mark. */
    fun setArtwork(artwork: Artwork) {
        this.artwork = artwork
        tvTitle.text = artwork.getDisplayName(context.getString(R.string.language_key))
        val thumb = artwork.thumbUrl
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(ivImage).load(thumb).into(ivImage)
        }
        updateVipIcon(artwork)
    }

    /** Sizes the picture to the template's "w:h" ratio at the card's width (square when unknown). */
    fun setRatioSize(artwork: Artwork) {
        val parts = artwork.ratio?.split(":")
        val w = parts?.getOrNull(0)?.toFloatOrNull() ?: 0f
        val h = parts?.getOrNull(1)?.toFloatOrNull() ?: 0f
        setRatioSize(if (w > 0f && h > 0f) w / h else 1f)
    }

    /** Sizes the picture to a width / height ratio at the card's width (square when not positive). */
    fun setRatioSize(ratio: Float) {
        val heightPerWidth = if (ratio > 0f) 1f / ratio else 1f
        ivImage.post {
            val lp = ivImage.layoutParams
            lp.height = (ivImage.width * heightPerWidth).toInt()
            ivImage.layoutParams = lp
        }
    }

    /** The VIP mark shows on VIP templates while the user is not a VIP. */
    fun updateVipIcon(artwork: Artwork?) {
        binding.vipIcon.visibility = if (artwork?.isVip == true && !BillingCatalog.isVip()) VISIBLE else GONE
    }
}
