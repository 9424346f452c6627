/*
 * A fixed-size feature tile for the search screen, showing a background drawable and a one-line
 * coloured label chosen by a numeric feature type. setFuncType both records the type and restyles
 * the tile, while setType only records it. getType returns whichever value was stored last.
 */
package app.ui.artwork

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.MarqueeTextView

class SearchFuncButton : RelativeLayout {

    /**
     * Stays -1 until a type is set, so getType on a fresh tile returns -1.
     */
    private var funcType: Int = -1
    /**
     * Created in the constructor and restyled on every setFuncType call.
     */
    private val titleView: MarqueeTextView

    constructor(context: Context) : super(context) {
        // The tile is 80x73dp with 10dp of space after it. These params are set on the view
        // itself, so a parent adding it with addView(child) keeps them. The cast on the next line
        // relies on them being MarginLayoutParams.
        layoutParams = MarginLayoutParams(DensityUtils.dp(80f), DensityUtils.dp(73f))
        (layoutParams as MarginLayoutParams).marginEnd = DensityUtils.dp(10f)
        titleView = MarqueeTextView(context)
        // The label band is 16dp tall and starts 43dp down, so it fills 43–59dp of the 73dp tile
        // and leaves the upper part to the background drawable.
        titleView.layoutParams = MarginLayoutParams(DensityUtils.dp(80f), DensityUtils.dp(16f)).apply {
            topMargin = DensityUtils.dp(43f)
        }
        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        titleView.setSingleLine()
        // Single line plus marquee keeps a long label within the 80dp width instead of wrapping
        // it.
        titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
        addView(titleView)
    }

    fun getType(): Int = funcType

    /**
     * The type is stored before styling. A value with no branch here (12, anything above 19, or a
     * negative number) is still returned by getType but leaves the previous background, text and
     * colour unchanged.
     */
    fun setFuncType(type: Int) {
        funcType = type
        // Types 7 and 14 use the same background drawable and differ only in label and colour;
        // several types also share label colours.
        when (type) {
            0 -> {
                setBackgroundResource(R.drawable.search_btn_t2i)
                titleView.setText(R.string.search_feature1)
                titleView.setTextColor(Color.parseColor("#A4C3FF"))
            }
            1 -> {
                setBackgroundResource(R.drawable.search_btn_i2i)
                titleView.setText(R.string.search_feature2)
                titleView.setTextColor(Color.parseColor("#A4A7FF"))
            }
            2 -> {
                setBackgroundResource(R.drawable.search_btn_revise)
                titleView.setText(R.string.search_feature3)
                titleView.setTextColor(Color.parseColor("#81C6F8"))
            }
            3 -> {
                setBackgroundResource(R.drawable.search_btn_ai_portrait)
                titleView.setText(R.string.search_feature4)
                titleView.setTextColor(Color.parseColor("#BC81F8"))
            }
            4 -> {
                setBackgroundResource(R.drawable.search_btn_expand_image)
                titleView.setText(R.string.search_feature5)
                titleView.setTextColor(Color.parseColor("#93AAFF"))
            }
            5 -> {
                setBackgroundResource(R.drawable.search_btn_lineart)
                titleView.setText(R.string.search_feature6)
                titleView.setTextColor(Color.parseColor("#93F8FF"))
            }
            6 -> {
                setBackgroundResource(R.drawable.search_btn_ai_code)
                titleView.setText(R.string.search_feature7)
                titleView.setTextColor(Color.parseColor("#FF93FB"))
            }
            7 -> {
                setBackgroundResource(R.drawable.search_btn_superfx_generator)
                titleView.setText(R.string.ailab_photography_title)
                titleView.setTextColor(Color.parseColor("#A4A7FF"))
            }
            8 -> {
                setBackgroundResource(R.drawable.search_btn_art_photography)
                titleView.setText(R.string.search_art_photography)
                titleView.setTextColor(Color.parseColor("#AD8AFF"))
            }
            9 -> {
                setBackgroundResource(R.drawable.search_btn_ai_costumes)
                titleView.setText(R.string.search_art_ai_clothes)
                titleView.setTextColor(Color.parseColor("#71B2FF"))
            }
            10 -> {
                setBackgroundResource(R.drawable.search_btn_ai_bg)
                titleView.setText(R.string.search_art_ai_bg)
                titleView.setTextColor(Color.parseColor("#81C6F8"))
            }
            11 -> {
                setBackgroundResource(R.drawable.search_btn_ai_sky)
                titleView.setText(R.string.search_art_ai_sky)
                titleView.setTextColor(Color.parseColor("#A4C3FF"))
            }
            13 -> {
                setBackgroundResource(R.drawable.search_btn_quality)
                titleView.setText(R.string.search_image_enhance)
                titleView.setTextColor(Color.parseColor("#A4A7FF"))
            }
            14 -> {
                setBackgroundResource(R.drawable.search_btn_superfx_generator)
                titleView.setText(R.string.search_move_effect)
                titleView.setTextColor(Color.parseColor("#81C6F8"))
            }
            15 -> {
                setBackgroundResource(R.drawable.search_btn_posture)
                titleView.setText(R.string.search_pose_control)
                titleView.setTextColor(Color.parseColor("#AD8AFF"))
            }
            16 -> {
                setBackgroundResource(R.drawable.search_btn_interior_design)
                titleView.setText(R.string.search_interior_design)
                titleView.setTextColor(Color.parseColor("#93F8FF"))
            }
            17 -> {
                setBackgroundResource(R.drawable.search_btn_ai_filter)
                titleView.setText(R.string.search_ai_filter)
                titleView.setTextColor(Color.parseColor("#93F8FF"))
            }
            18 -> {
                setBackgroundResource(R.drawable.search_btn_ai_hair)
                titleView.setText(R.string.search_ai_hair)
                titleView.setTextColor(Color.parseColor("#93F8FF"))
            }
            19 -> {
                setBackgroundResource(R.drawable.search_btn_ai_remove)
                titleView.setText(R.string.search_ai_remove)
                titleView.setTextColor(Color.parseColor("#93F8FF"))
            }
        }
    }

    /**
     * Stores the type without touching the background or label, so the tile keeps its current look
     * while getType reports the new value. For example, after setFuncType(2) and then setType(5),
     * the tile still shows type 2's styling but getType returns 5.
     */
    fun setType(type: Int) {
        funcType = type
    }
}
