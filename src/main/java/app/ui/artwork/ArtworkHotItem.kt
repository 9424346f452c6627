/*
 * Builds one row of a hot-list card in code: a rank badge, a rounded thumbnail, a scrolling title
 * and, for the top three rows, a fire icon with a "hot" label. Every child goes into a horizontal
 * LinearLayout that fills the row. The row index drives the badge, the divider and the hot marker.
 * The content supplies the thumbnail URL and either a template id or a function name for the
 * title.
 */
package app.ui.artwork

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.ailab.AILabType
import com.dranonix.art.generator.bean.ailab.AI_ART_PHOTOGRAPHY
import com.dranonix.art.generator.bean.ailab.AI_CLOTHES
import com.dranonix.art.generator.bean.ailab.AI_EXPAND
import com.dranonix.art.generator.bean.ailab.AI_HAIR
import com.dranonix.art.generator.bean.ailab.AI_INTERIOR_DESIGN
import com.dranonix.art.generator.bean.ailab.AI_QRCODE
import com.dranonix.art.generator.bean.ailab.AI_REMOVE
import com.dranonix.art.generator.bean.ailab.LINEART_3D
import com.dranonix.art.generator.bean.ailab.LINEART_COLORING
import com.dranonix.art.generator.bean.ailab.PHOTOGRAPHY
import com.dranonix.art.generator.bean.ailab.POSTER
import com.dranonix.art.generator.bean.ailab.POSTURE
import com.dranonix.art.generator.bean.ailab.SKETCH
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.MarqueeTextView
import com.dranonix.art.generator.vm.ArtworkViewModel2

@SuppressLint("ViewConstructor")
class ArtworkHotItem(
    val content: ArtworkHot.Content,
    val index: Int,
    context: Context
) : RelativeLayout(context) {

    init {
        // Each row gets a fixed 235x70dp size here, before any parent adds it.
        setLayoutParams(MarginLayoutParams(DensityUtils.dp(235f), DensityUtils.dp(70f)))

        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(linearLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Rows after the first get a 1dp line. It is added after the LinearLayout with no position
        // rules, so it sits at the top-left of the row and draws over it, separating this row from
        // the one above.
        if (index != 0) {
            val divider = View(context)
            divider.setBackgroundColor(Color.parseColor("#2C2C31"))
            addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(1f)))
        }

        val badge = TextView(context)
        // Indices 0 to 2 use medal drawables. From index 3 on, the badge shows a 1-based number,
        // so index 3 displays "4".
        when (index) {
            0 -> badge.setBackgroundResource(R.drawable.search_icon_no1)
            1 -> badge.setBackgroundResource(R.drawable.search_icon_no2)
            2 -> badge.setBackgroundResource(R.drawable.search_icon_no3)
            else -> {
                badge.setGravity(Gravity.CENTER)
                badge.text = (index + 1).toString()
                badge.setTextColor(Color.WHITE)
                badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }
        }
        linearLayout.addView(badge, LayoutParams(DensityUtils.dp(24f), DensityUtils.dp(24f)))

        val imageView = ImageFilterView(context).apply {
            setRound(DensityUtils.dp(4f).toFloat())
        }
        // The 10dp left padding inside the 50dp width spaces the thumbnail away from the badge and
        // leaves a 40x40dp image area.
        val imageParams = LayoutParams(DensityUtils.dp(50f), DensityUtils.dp(40f))
        imageView.setPadding(DensityUtils.dp(10f), 0, 0, 0)
        linearLayout.addView(imageView, imageParams)
        // Glide.with(view) ties the request to the lifecycle of the screen that holds the view.
        Glide.with(imageView).load(content.getThumbUrl()).into(imageView)

        // The title is single-line, capped at 90dp wide and set to marquee with an unlimited
        // repeat count, so a long name scrolls instead of widening the row.
        val titleView = MarqueeTextView(context).apply {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            setMarqueeRepeatLimit(Int.MAX_VALUE)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            maxWidth = DensityUtils.dp(90f)
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
        }
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp(40f)).apply {
            marginStart = DensityUtils.dp(10f)
        }
        linearLayout.addView(titleView, titleParams)

        // A template id takes priority over a function name; if both are empty, the title stays
        // blank.
        when {
            !TextUtils.isEmpty(content.getTemplateId()) -> {
                // When no artwork matches the id, the lookup yields null and the title is left
                // empty. Otherwise the display name is chosen using the language_key string
                // resource.
                val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(content.getTemplateId())
                artwork?.let {
                    titleView.text = it.getDisplayName(context.getString(R.string.language_key))
                }
            }
            !TextUtils.isEmpty(content.getFunction()) -> {
                // The function name is mapped to an AI lab type, and that type's title is shown;
                // any type not listed here leaves the title blank.
                val aiLabType = ArtworkHot.getAILabType(content.getFunction())
                when (aiLabType) {
                    AILabType.QRCODE -> titleView.setText(AI_QRCODE.title)
                    AILabType.PHOTOGRAPHY -> titleView.setText(PHOTOGRAPHY.title)
                    AILabType.SKETCH -> titleView.setText(SKETCH.title)
                    AILabType.LINEART_COLORING -> titleView.setText(LINEART_COLORING.title)
                    AILabType.LINEART_3D -> titleView.setText(LINEART_3D.title)
                    AILabType.POSTER -> titleView.setText(POSTER.title)
                    AILabType.POSTURE -> titleView.setText(POSTURE.title)
                    AILabType.AI_EXPAND -> titleView.setText(AI_EXPAND.title)
                    AILabType.AI_ART_PHOTOGRAPHY -> titleView.setText(AI_ART_PHOTOGRAPHY.title)
                    AILabType.AI_CLOTHES -> titleView.setText(AI_CLOTHES.title)
                    AILabType.AI_INTERIOR_DESIGN -> titleView.setText(AI_INTERIOR_DESIGN.title)
                    AILabType.AI_REMOVE -> titleView.setText(AI_REMOVE.title)
                    AILabType.AI_HAIR -> titleView.setText(AI_HAIR.title)
                    else -> {}
                }
            }
        }

        // Only the top three rows (indices 0, 1 and 2) get the fire icon and the red "hot" text
        // after the title.
        if (index < 3) {
            val iconView = ImageView(context)
            val iconParams = LayoutParams(DensityUtils.dp(12f), DensityUtils.dp(12f)).apply {
                marginStart = DensityUtils.dp(10f)
            }
            linearLayout.addView(iconView, iconParams)
            Glide.with(iconView).load(R.drawable.users_icon_fire).into(iconView)

            val hotView = TextView(context).apply {
                setTextColor(Color.parseColor("#FE3A04"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                gravity = Gravity.CENTER_VERTICAL
                text = "hot"
            }
            linearLayout.addView(hotView, LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp(40f)))
        }
    }
}
