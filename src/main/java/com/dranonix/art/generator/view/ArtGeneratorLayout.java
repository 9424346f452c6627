/*
 * A RelativeLayout that, when constructed, inflates FavoriteTipBinding3's views directly into
 * itself and keeps the binding for access to them. It also holds a click listener that, whichever
 * view was clicked, forwards to ClickUtil.onClick; nothing in this class attaches that listener.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.utils.ClickUtil;

import app.ui.binding.FavoriteTipBinding3;

public class ArtGeneratorLayout extends RelativeLayout {
    /**
     * Route clicks through the static handler so every view that uses this listener shares one
     * behaviour.
     */
    View.OnClickListener clickListener = v -> handleClick(v);
    private FavoriteTipBinding3 binding;

    public ArtGeneratorLayout(Context context) {
        this(context, null);
    }

    public ArtGeneratorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ArtGeneratorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        afterInflate();
    }

    private void afterInflate() {
    }

    private void inflateLayout() {
        // Passing this with attachToParent true adds the inflated views as children of this layout
        // instead of returning a detached tree.
        binding = FavoriteTipBinding3.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * The clicked view is ignored; every click triggers the same action.
     */
    private static void handleClick(View v) {
        ClickUtil.onClick();
    }

}
