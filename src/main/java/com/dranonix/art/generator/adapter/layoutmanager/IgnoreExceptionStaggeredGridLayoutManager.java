package com.dranonix.art.generator.adapter.layoutmanager;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid whose layout pass survives the inconsistency errors RecyclerView throws when the
 * data changes under it: such a pass is logged and dropped, the next one lays the list out again.
 */
public class IgnoreExceptionStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public IgnoreExceptionStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("IgnoreExceptionSGLM", "RecyclerView onLayoutChildren error", e);
        }
    }
}
