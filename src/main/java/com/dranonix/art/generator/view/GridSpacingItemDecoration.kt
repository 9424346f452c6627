package com.dranonix.art.generator.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] px between the cells of a grid of [spanCount] columns, none at the outer
 * edges. A cell that spans the whole row (with a GridLayoutManager span lookup) gets no side gaps.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val lp = view.layoutParams
        val (column, span) = if (lp is GridLayoutManager.LayoutParams) lp.spanIndex to lp.spanSize else position % spanCount to 1
        if (span >= spanCount) {
            outRect.set(0, if (position > 0) spacing else 0, 0, 0)
            return
        }
        // Each column gives up the same total width: the left share grows and the right share
        // shrinks from the first column to the last.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + span) * spacing / spanCount
        val lm = parent.layoutManager
        val firstRow = if (lm is GridLayoutManager) {
            lm.spanSizeLookup.getSpanGroupIndex(position, lm.spanCount) == 0
        } else {
            position < spanCount
        }
        outRect.top = if (!firstRow) spacing else 0
    }
}
