/*
 * Builds one card of the hot list: a heading chosen by the section type and a vertical stack of
 * ArtworkHotItem rows, one per content entry. Row clicks are throttled and then passed, together
 * with the whole section data, to the callback held in cb.
 */
package app.ui.artwork

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils

@SuppressLint("ViewConstructor")
class ArtworkHotSection(
    private val artworkHot: ArtworkHot,
    val index: Int,
    context: Context
) : RelativeLayout(context) {

    /**
     * Set by the owner after construction; while it is null, row clicks do nothing.
     */
    var cb: ItemClickCallback? = null

    init {
        setBackgroundResource(R.drawable.shape_stroke_393941_12dp)
        val width = DensityUtils.dp(275f)
        setLayoutParams(MarginLayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
            // Only the first card gets a 15dp start margin, so a row of cards starts inset while
            // each card keeps 8dp of space before the next.
            marginStart = DensityUtils.dp(if (index == 0) 15f else 0f)
            marginEnd = DensityUtils.dp(8f)
        })

        val titleView = TextView(context).apply {
            if (artworkHot.type == 2) {
                setText(R.string.artworks_search_hot_features)
            } else {
                setText(R.string.artworks_search_hot_templates)
            }
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }
        titleView.setPadding(DensityUtils.dp(20f), DensityUtils.dp(20f), 0, 0)
        addView(titleView, MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val containerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val containerParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The 50dp top padding leaves room for the heading, which sits at the top of the card with
        // 20dp padding.
        containerView.setPadding(
            DensityUtils.dp(20f),
            DensityUtils.dp(50f),
            DensityUtils.dp(20f),
            DensityUtils.dp(20f)
        )
        addView(containerView, containerParams)

        // Null contents add no rows. i is the row's position within this card, so ranking and
        // numbering restart in each card.
        artworkHot.getContents()?.forEachIndexed { i, content ->
            val itemView = ArtworkHotItem(content, i, context)
            itemView.setOnClickListener {
                onItemClick(this, content, it)
            }
            containerView.addView(itemView)
        }
    }

    private fun onItemClick(section: ArtworkHotSection, content: ArtworkHot.Content, v: View) {
        // Clicks that ClickUtils reports as too fast are dropped.
        if (ClickUtils.isFastClick()) return
        section.cb?.onContentClick(section.artworkHot, content)
    }

    interface ItemClickCallback {
        fun onContentClick(artworkHot: ArtworkHot, content: ArtworkHot.Content)
    }
}
