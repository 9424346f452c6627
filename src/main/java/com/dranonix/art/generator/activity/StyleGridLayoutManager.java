package com.dranonix.art.generator.activity;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * DreamEditActivity's style grid. The grid sits inside the screen's ScrollView, which does the
 * scrolling, so the grid itself never scrolls vertically.
 */
class StyleGridLayoutManager extends GridLayoutManager {
    StyleGridLayoutManager(DreamEditActivity activity, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
