/*
 * Registers with the nearest AppBarLayout ancestor while attached and unregisters on detach, so it
 * gets offset callbacks only while it is in a window. Each offset change is mapped to the alpha of
 * the background drawable.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The collapsing part of an AppBarLayout (it collapses down to its minimum height): its
 * background fades in as the app bar collapses.
 */
public class CollapsibleToolbar extends ConstraintLayout implements AppBarLayout.OnOffsetChangedListener {
    public CollapsibleToolbar(Context context) {
        super(context);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppBarLayout appBar = findAppBar();
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppBarLayout appBar = findAppBar();
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    private AppBarLayout findAppBar() {
        // Walks up every ancestor, not only the direct parent, so the toolbar can sit inside other
        // layouts within the app bar.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof AppBarLayout) {
                return (AppBarLayout) p;
            }
        }
        return null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 when expanded to -range when collapsed. For example, -150
        // with range 300 gives 0.5 and alpha 127. A zero range avoids division by zero and stays
        // transparent.
        float progress = range == 0 ? 0f : -verticalOffset / (float) range;
        if (getBackground() != null) {
            getBackground().setAlpha((int) (255 * progress));
        }
    }
}
