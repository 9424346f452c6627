/*
 * Abstract frame layout that loads a before image, an after image and an optional lineart image
 * with Glide into views a subclass supplies, and toggles a selection marker. initLayout runs from
 * this class's init, so the abstract view getters must work as soon as it returns.
 */
package com.dranonix.art.generator.view.puzzle

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

abstract class BasePuzzleView(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * Read only when loadImages builds the after-image request, so it must be set before that
     * call.
     */
    private var glideListener: RequestListener<Drawable>? = null

    /** Told when the after image has loaded (or failed), e.g. to fit the views to its size. */
    fun setGlideListener(listener: RequestListener<Drawable>?) {
        glideListener = listener
    }

    open fun loadImages(beforeImage: String, afterImage: String, lineartImage: String?) {
        Glide.with(context).load(beforeImage).into(beforeView)

        Glide.with(context).load(afterImage).listener(glideListener)
            .into(afterView)
        // The lineart view is shown and loaded only when a lineart URL is given, and hidden
        // otherwise.
        val contourTarget = if (lineartImage != null) {
            lineartView.setVisibility(View.VISIBLE)
            Glide.with(context).load(lineartImage).into(lineartView)
        } else {
            null
        }
        if (contourTarget == null) {
            lineartView.setVisibility(View.GONE)
        }
    }

    fun setSelectedView(isSelected: Boolean) {
        selectedView.setVisibility(if (isSelected) View.VISIBLE else View.GONE)
    }

    abstract fun initLayout()
    abstract val beforeView: ImageView
    abstract val afterView: ImageView
    abstract val lineartView: ImageView
    abstract val selectedView: ImageView

    /**
     * Runs before subclass property initializers, so a subclass must not give the fields that
     * initLayout assigns an initializer, or that initializer would overwrite them.
     */
    init {
        initLayout()
    }
}
