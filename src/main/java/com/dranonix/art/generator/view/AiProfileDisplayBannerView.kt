/*
 * Builds a full-width banner from child views stacked in add order: a black frame holding a bitmap
 * grid under a dark translucent mask, an image view that later receives a blurred snapshot of that
 * frame, then tilted photo cards, thumbtack and underline drawables, and a centered style-name
 * label. Every offset and size is a design dp value multiplied by the screen scale sx, which the
 * companion object computes once. initView builds everything and starts the snapshot work; recycle
 * frees the caller's bitmaps and the snapshot. The shared init flag tells a snapshot that finishes
 * late whether the view is still live.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.cropper.MyImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiProfileDisplayBannerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, ) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set true by initView and false by recycle; the snapshot coroutine reads it to decide whether
     * to keep or free its capture.
     */
    var init = false

    /**
     * Kept so recycle can pass each of the caller's bitmaps to BitmapUtil.recycle.
     */
    private var bitmaps: Array<Bitmap>? = null
    /**
     * Assigned only when the blur finishes while init is still true, so recycle frees only a
     * capture that is actually on screen.
     */
    private var bannerBitmap: Bitmap? = null

    /**
     * bitmaps must hold at least one element, because bitmaps[0] is read below. Each call adds a
     * new set of children to this layout.
     */
    fun initView(bitmaps: Array<Bitmap>, styleName: String) {
        init = true
        this.bitmaps = bitmaps

        // The grid and the mask share this frame so that one capture of the frame contains both
        // layers.
        val frameLayout = FrameLayout(context).apply {
            setBackgroundColor(0xFF000000.toInt())
        }
        val layoutWidth = viewWidth
        val layoutHeight = viewHeight
        // viewHeight is a Float, so toInt truncates it. If getScreenWidthCached() is 1080 and
        // dp(21f) and dp(7f) are 63 and 21, then itemWidth ≈ 293.9, itemHeight ≈ 391.9, and the
        // height is 391.9 × 1.46 + 21 ≈ 593.2, which becomes 593.
        addView(frameLayout, ViewGroup.LayoutParams(layoutWidth, layoutHeight.toInt()))
        val imageGridView = BitmapGridView(context).apply {
            setBitmaps(bitmaps)
        }
        frameLayout.addView(imageGridView, ViewGroup.LayoutParams(layoutWidth, layoutHeight.toInt()))
        // 蒙层
        val bannerMask = View(context).apply {
            setBackgroundColor(Color.parseColor("#D622201E"))
        }
        frameLayout.addView(bannerMask, ViewGroup.LayoutParams(layoutWidth, layoutHeight.toInt()))
        // This view is added after the frame and covers it, so the blurred capture hides the sharp
        // grid once it is set. Until then it stays empty.
        val imageBanner = MyImageView(context)
        addView(imageBanner, ViewGroup.LayoutParams(layoutWidth, layoutHeight.toInt()))
        // Capture the masked grid once laid out, blur it off the main thread and show it as the banner
        frameLayout.post {
            // This scope is not tied to the view's lifecycle, so the init check below is what
            // stops a finished capture from being used after recycle.
            CoroutineScope(Dispatchers.Main).launch {
                val viewBitmap = BitmapUtil.captureView(frameLayout)
                if (BitmapUtil.isValid(viewBitmap)) {
                    withContext(Dispatchers.IO) {
                        // The return value is ignored, and the banner then shows viewBitmap
                        // itself.
                        BitmapUtil.blur(viewBitmap, 33, 8)
                    }
                    if (!init) {
                        BitmapUtil.recycle(viewBitmap)
                    } else {
                        bannerBitmap = viewBitmap
                        imageBanner.setImageBitmap(viewBitmap)
                    }
                }
            }
        }
        // A plain gray card behind bigPhoto, shifted and tilted by 4.6 degrees so it reads as a
        // second sheet.
        val paperLayout = View(context).apply {
            // Offsets are converted to dp first and then scaled. With sx = 1 on a 376dp-wide
            // screen, this sits at exactly 220dp.
            setX(DensityUtils.dp(220f) * sx)
            setY(DensityUtils.dp(17.5f) * sx)
            setRotation(4.6f)
        }
        addView(
            paperLayout, ViewGroup.LayoutParams(
                DensityUtils.dp(sx * 113f),
                DensityUtils.dp(sx * 150f)
            )
        )
        paperLayout.setBackgroundColor(Color.parseColor("#7C756E"))

        val bigPhoto = MyImageView(context).apply {
            setX(DensityUtils.dp(209f) * sx)
            setY(DensityUtils.dp(30f) * sx)
            setPadding(DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f))
            setBackgroundColor(Color.parseColor("#8E8780"))

            setImageBitmap(bitmaps[0])
        }
        // The extra 2dp covers the 1dp padding on each side, so the image area stays at the scaled
        // 113×150 and the background shows as a 1dp border.
        val bigPhotoWidth = DensityUtils.dp(113f * sx) + DensityUtils.dp(2f)
        val bigPhotoHeight = DensityUtils.dp(150f * sx) + DensityUtils.dp(2f)
        addView(bigPhoto, ViewGroup.LayoutParams(bigPhotoWidth, bigPhotoHeight))

        // Falls back to the first bitmap when there are too few. With one bitmap, both small
        // photos show bitmaps[0]. With two, only image01 falls back to 0.
        val image00 = 1.let { if (it < bitmaps.size) it else 0 }
        val smallPhoto1 = MyImageView(context).apply {
            setX(DensityUtils.dp(40f) * sx)
            setY(DensityUtils.dp(47f) * sx)
            setRotation(-8.8f)
            setBackgroundColor(Color.parseColor("#8E8780"))
            setImageBitmap(bitmaps[image00])
            setPadding(DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f))
        }
        addView(
            smallPhoto1,
            ViewGroup.LayoutParams(
                DensityUtils.dp(sx * 70f) + DensityUtils.dp(2f),
                DensityUtils.dp(sx * 93f) + DensityUtils.dp(2f),
            )
        )

        val image01 = 2.let { if (it < bitmaps.size) it else 0 }
        val smallPhoto2 = MyImageView(context).apply {
            setX(DensityUtils.dp(112f) * sx)
            setY(DensityUtils.dp(57f) * sx)
            setRotation(4.5f)
            setBackgroundColor(Color.parseColor("#8E8780"))
            setImageBitmap(bitmaps[image01])
            setPadding(DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f), DensityUtils.dp(1f))
        }
        addView(
            smallPhoto2,
            ViewGroup.LayoutParams(
                DensityUtils.dp(70f * sx) + DensityUtils.dp(2f),
                DensityUtils.dp(93f * sx) + DensityUtils.dp(2f),
            )
        )

        // The tacks are added after the photos, so they draw on top of them.
        val tack1 = MyImageView(context).apply {
            setX(DensityUtils.dp(315f) * sx)
            setY(DensityUtils.dp(33f) * sx)
            setImageResource(R.drawable.profile_thumbtack)
        }
        addView(tack1, ViewGroup.LayoutParams(
            DensityUtils.dp(sx * 18f), DensityUtils.dp(sx * 18f)))
        val tack2 = MyImageView(context).apply {
            setX(DensityUtils.dp(37f) * sx)
            setY(DensityUtils.dp(55f) * sx)
            setImageResource(R.drawable.profile_thumbtack)
        }
        addView(tack2, ViewGroup.LayoutParams(DensityUtils.dp(sx * 18f), DensityUtils.dp(sx * 18f)))
        val tack3 = MyImageView(context).apply {
            setX(DensityUtils.dp(170f) * sx)
            setY(DensityUtils.dp(53f) * sx)
            setImageResource(R.drawable.profile_thumbtack)
        }
        addView(tack3, ViewGroup.LayoutParams(DensityUtils.dp(sx * 18f), DensityUtils.dp(18f * sx)))

        val underline = MyImageView(context).apply {
            setX(DensityUtils.dp(89f) * sx)
            setY(DensityUtils.dp(162f) * sx)
            setRotation(4.4f)
            setImageResource(R.drawable.profile_underline)
        }
        addView(underline, ViewGroup.LayoutParams(
            DensityUtils.dp(157f * sx), DensityUtils.dp(31f * sx)))

        // The label spans the full width and gravity centers it. Its 30dp text size is not
        // multiplied by sx.
        val styleNameView = TextView(context).apply {
            typeface = Typeface.createFromAsset(getContext().assets, "font/Rubik-SemiBold.ttf")
            text = styleName
            setTextColor(Color.parseColor("#E3D7CA"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP,30f)
            setY(DensityUtils.dp(142f) * sx)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(styleNameView, ViewGroup.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun recycle() {
        // Clearing the flag here makes a pending blur free its capture instead of storing it: the
        // check frees the capture when the flag is false, so a capture finishing after this call is
        // not kept or shown.
        init = false
        bitmaps?.forEach {
            BitmapUtil.recycle(it)
        }
        bannerBitmap?.let {
            BitmapUtil.recycle(it)
        }
    }

    companion object {
        /**
         * Computed once when the class loads, from the cached screen width: the width minus 21dp,
         * divided by 3.46.
         */
        private val itemWidth = (DensityUtils.getScreenWidthCached() - DensityUtils.dp(21f)) / 3.46f
        /**
         * Dividing by 0.75 gives a 3:4 width-to-height item.
         */
        private val itemHeight = itemWidth / 0.75f

        private val viewWidth = DensityUtils.getScreenWidthCached()

        private val viewHeight = itemHeight * 1.46f + DensityUtils.dp(7f)

        // Scale of the current screen relative to the 376dp design width
        private val sx = DensityUtils.getScreenWidthCached() * 1f / DensityUtils.dp(376f)

        /**
         * Static, so callers can reserve the banner's height before any instance exists; the value
         * is a Float.
         */
        fun getLayoutHeight() = viewHeight

        /**
         * The banner always spans the cached screen width.
         */
        fun getScreenWidth() =
            viewWidth
    }
}
