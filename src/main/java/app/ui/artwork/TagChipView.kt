/*
 * Builds a rounded, single-line chip entirely in code: the key as text, then a cross glyph. Each
 * of the two views forwards its tap to whichever listener setCb stored last; before setCb is
 * called, taps do nothing.
 */
package app.ui.artwork

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A search-history chip: the searched words, and a cross that deletes them from the history.
 * Tapping the words searches them again.
 */
@SuppressLint("ViewConstructor")
class TagChipView(val key: String, context: Context) : LinearLayout(context) {

    /**
     * onClick comes from the key's text and onDelete from the cross. Neither callback passes the
     * key; it stays readable as the chip's public key property.
     */
    interface TagChipListener {
        fun onClick()

        fun onDelete()
    }

    private var listener: TagChipListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Sizes are in dp: at density 2, padding is 24 px on the left and 12 px on the right, and
        // the corner radius is 32 px.
        val density = resources.displayMetrics.density
        val padding = (12 * density).toInt()
        setPadding(padding, 0, (6 * density).toInt(), 0)
        background = GradientDrawable().apply {
            cornerRadius = 16 * density
            setColor(Color.parseColor("#2A2A35"))
        }
        val text = TextView(context).apply {
            this.text = key
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setSingleLine()
            setOnClickListener { listener?.onClick() }
        }
        val delete = TextView(context).apply {
            this.text = "\u00D7"
            setTextColor(Color.parseColor("#99FFFFFF"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding((6 * density).toInt(), 0, (6 * density).toInt(), 0)
            setOnClickListener { listener?.onDelete() }
        }
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The cross spans the chip's full height, so its tap area is taller than its glyph.
        addView(delete, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setCb(listener: TagChipListener) {
        this.listener = listener
    }
}
