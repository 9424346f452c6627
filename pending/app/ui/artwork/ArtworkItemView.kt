package app.ui.artwork

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R

/**
 * The card of an artwork in the artwork lists: the thumbnail in a frame that a playing video can
 * be laid over (flVideo: the thumbnail is child 0, a player child 1), the title under it, a "new"
 * tag with its icon, the favourite, VIP and selection marks, and two transparent touch layers (the
 * card, and the selection mark). The frame's height follows the card's width and the artwork's
 * aspect ratio (width / height).
 */
class ArtworkItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val flVideo = FrameLayout(context)
    val ivImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    val tvTitle = TextView(context).apply { setTextColor(Color.WHITE); maxLines = 1 }
    val ivIconHot = icon(R.drawable.pro_tag_hottest_bg)
    val tvHot = TextView(context).apply { setTextColor(Color.WHITE); textSize = 10f }
    val ivIconFavorite = icon(R.drawable.edit_style_btn_collect_on)
    val ivSelect = icon(R.drawable.pop_btn_select_n)
    val vTouch = View(context)
    val vSelectTouch = View(context)
    private val ivVip = icon(R.drawable.vip_list_icon_card)
    private var ratio = 0.75f

    init {
        orientation = VERTICAL
        val dp = resources.displayMetrics.density
        flVideo.addView(ivImage, FrameLayout.LayoutParams(-1, -1))
        val tag = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ivIconHot, LayoutParams((14 * dp).toInt(), (14 * dp).toInt()))
            addView(tvHot)
        }
        flVideo.addView(tag, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
        flVideo.addView(ivVip, FrameLayout.LayoutParams((20 * dp).toInt(), (20 * dp).toInt(), Gravity.TOP or Gravity.END))
        flVideo.addView(ivIconFavorite, FrameLayout.LayoutParams((20 * dp).toInt(), (20 * dp).toInt(), Gravity.BOTTOM or Gravity.END))
        flVideo.addView(vTouch, FrameLayout.LayoutParams(-1, -1))
        flVideo.addView(ivSelect, FrameLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt(), Gravity.TOP or Gravity.END))
        flVideo.addView(vSelectTouch, FrameLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt(), Gravity.TOP or Gravity.END))
        addView(flVideo, LayoutParams(-1, -2))
        addView(tvTitle, LayoutParams(-1, -2))
        listOf(ivIconHot, tvHot, ivIconFavorite, ivVip, ivSelect).forEach { it.visibility = INVISIBLE }
        vSelectTouch.visibility = GONE
    }

    private fun icon(res: Int) = ImageView(context).apply { setImageResource(res) }

    /** A fixed aspect ratio (width / height) for the picture frame. */
    fun setRatioSize(ratio: Float) {
        if (ratio > 0f && ratio != this.ratio) {
            this.ratio = ratio
            requestLayout()
        }
    }

    /** The artwork's own aspect ratio for the picture frame. */
    fun setRatioSize(artwork: Artwork) {
        setRatioSize(AiDreamProject.getImageCalcRatio(artwork.imageAspectType))
    }

    /** Shows the artwork's title and thumbnail. */
    fun setArtwork(artwork: Artwork) {
        tvTitle.text = artwork.getDisplayName(context.getString(R.string.language_key))
        Glide.with(ivImage).load(artwork.thumbUrl).into(ivImage)
    }

    /** The VIP mark shows when the artwork is locked for this user. */
    fun updateVipIcon(artwork: Artwork?) {
        ivVip.visibility = if (artwork != null && artwork.needShowVipIcon()) VISIBLE else INVISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (width > 0) {
            val height = (width / ratio).toInt()
            if (flVideo.layoutParams.height != height) flVideo.layoutParams.height = height
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
