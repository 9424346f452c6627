/*
 * Builds a wallpaper preview by placing one child view for each configured item, scaled from the
 * config's canvas size to a fitted on-screen size. applyCanvasSize is the entry point. It fits the
 * config canvas into the given w×h, sizes this view to match, and then calls addItems with the
 * fitted width. addItems picks a factory for each item type (text, image, drawable or user input).
 * addItemView then scales the item's location by the ratio of fitted width to canvasWidth and
 * positions it with margins. Items are added in list order, so later items are drawn over earlier
 * ones.
 */
package com.dranonix.art.generator.view.wallpaper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import app.font.FontManager
import app.geometry2.Size2
import color.ColorUtil
import com.bumptech.glide.request.RequestOptions
import com.dranonix.art.generator.bean.wallpaper.WallPaperConfig
import com.dranonix.art.generator.bean.wallpaper.WallPaperDrawable
import com.dranonix.art.generator.bean.wallpaper.WallPaperImage
import com.dranonix.art.generator.bean.wallpaper.WallPaperItem
import com.dranonix.art.generator.bean.wallpaper.WallPaperLocation
import com.dranonix.art.generator.bean.wallpaper.WallPaperText
import com.dranonix.art.generator.bean.wallpaper.WallPaperUserInput
import com.dranonix.art.generator.helper.ImageLoader

class WallPaperView : FrameLayout {


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs,
        defStyle
    ) {
    }

    private fun addItemView(
        v: View,
        item: WallPaperItem,
        finalCanvasW: Int,
        wallPaperConfig: WallPaperConfig
    ) {
        // The same width ratio scales both axes, so x and y are assumed to share one scale. For
        // example, with canvasWidth 1080 and a fitted width of 540 the ratio is 0.5, so an item
        // with w=200 and x=300 becomes 100 px wide and is centred at 150.
        val viewRatio = finalCanvasW.toFloat() / wallPaperConfig.canvasWidth
        val location: WallPaperLocation = item.lc
        val width: Float = location.w * viewRatio
        val height: Float = location.h * viewRatio
        val centerX: Float = location.x * viewRatio
        val centerY: Float = location.y * viewRatio
        val params = LayoutParams(width.toInt(), height.toInt())
        // x and y are item centres, so the margins are the centre minus half the size. In the
        // example above, marginStart = 150 - 50 = 100.
        params.marginStart = (centerX - width / 2).toInt()
        params.topMargin = (centerY - height / 2).toInt()
        addView(v, params)
    }

    private fun addItems(
        finalCanvasW: Int,
        imageLocalPath: String,
        wallPaperConfig: WallPaperConfig
    ) {
        if (wallPaperConfig.items != null) {
            for (item in wallPaperConfig.items) {
                var v: View? = null
                if (item is WallPaperText) {
                    v = createTextView(item)
                } else if (item is WallPaperImage) {
                    v = createImageView(item, wallPaperConfig)
                } else if (item is WallPaperDrawable) {
                    v = createDrawableView(item, finalCanvasW, wallPaperConfig)
                } else if (item is WallPaperUserInput) {
                    v = createUserInputView(item, imageLocalPath)
                }
                // Items of any other type get no view and are skipped.
                if (v != null) {
                    addItemView(v, item, finalCanvasW, wallPaperConfig)
                }
            }
        }
    }

    private fun createDrawableView(
        item: WallPaperDrawable,
        finalCanvasW: Int,
        wallPaperConfig: WallPaperConfig
    ): View {
        val viewRatio = finalCanvasW.toFloat() / wallPaperConfig.canvasWidth
        // The corner radius uses the same width ratio as the item's bounds, so rounding keeps its
        // proportion to the shape.
        val realCornersRadius: Float = item.cornersRadius * viewRatio
        val gradientDrawable = GradientDrawable()
        // Without solidColor the shape has no fill. Color.parseColor throws on a string it cannot
        // parse, and nothing here catches that.
        if (item.solidColor != null) {
            gradientDrawable.color = ColorStateList.valueOf(Color.parseColor(item.solidColor))
        }
        gradientDrawable.cornerRadius = realCornersRadius
        val view = View(context)
        view.background = gradientDrawable
        return view
    }

    private fun createImageView(item: WallPaperImage, wallPaperConfig: WallPaperConfig): ImageView {
        val imageView = ImageView(context)
        // Any load failure is swallowed, and the empty ImageView is still placed at the item's
        // location.
        try {
            ImageLoader.loadImage(
                context,
                wallPaperConfig.getResPath(item.imageName),
                imageView
            )
        } catch (e: Exception) {
        }
        return imageView
    }

    private fun createTextView(item: WallPaperText): TextView {
        val textView = AppCompatTextView(context)
        textView.gravity = Gravity.CENTER
        if (item.textColorHex != null) {
            textView.setTextColor(Color.parseColor(item.textColorHex))
        }
        if (item.font != null) {
            // The font file is read from the assets folder under "font/", using the file name that
            // FontManager maps from item.font.
            val typeface: Typeface = Typeface.createFromAsset(
                context.assets,
                "font/" + FontManager.getFontFileName(item.font)
            )
            textView.typeface = typeface
        }
        if (item.text != null) {
            textView.text = item.text
        }
        // The shadow is applied only when both a positive radius and a colour are set.
        if (item.shadowRadius > 0 && item.shadowColorHex != null) {
            textView.setShadowLayer(
                item.shadowRadius,
                item.shadowX,
                item.shadowY,
                Color.parseColor(item.shadowColorHex)
            )
        }
        // Type 1 is uniform auto-size. The configuration that follows lets the text scale between
        // 2 and 100 in steps of 1, with unit 2 (sp), to fill the item's box.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView,
            2,
            100,
            1,
            2
        )
        return textView
    }

    private fun createUserInputView(
        item: WallPaperUserInput,
        imageLocalPath: String
    ): ImageView {
        val imageView = ImageView(context)
        try {
            // The user's local image is centre-cropped so it fills the item box without
            // distortion. Load failures are ignored here just as they are for config images.
            ImageLoader.loadImageWithOptions(
                context,
                imageLocalPath,
                imageView,
                RequestOptions().centerCrop()
            )
        } catch (e: Exception) {
        }
        return imageView
    }

    fun applyCanvasSize(
        w: Int,
        h: Int,
        imageLocalPath: String,
        wallPaperConfig: WallPaperConfig
    ) {
        // fitSize gives the canvas size fitted into w×h. Its width is passed to addItems and
        // becomes the basis of every item's scale ratio.
        val floatSize: Size2 =
            ColorUtil.fitSize(
                w, h,
                wallPaperConfig.canvasWidth,
                wallPaperConfig.canvasHeight
            )
        // An existing LayoutParams object is reused so its parent-specific type is kept. Only when
        // there is none is a plain ViewGroup.LayoutParams created.
        var params = layoutParams
        if (params != null) {
            params.width = floatSize.width
            params.height = floatSize.height
        } else {
            params = ViewGroup.LayoutParams(floatSize.width, floatSize.height)
        }
        layoutParams = params
        addItems(floatSize.width, imageLocalPath, wallPaperConfig)
    }
}
