/*
 * Holds typed references to the views of the view_ai_dream_loading_process2 layout: a
 * RelativeLayout root, two ImageViews, three RelativeLayouts and three MarqueeTextViews. inflate
 * builds the layout and hands it to bind. bind looks up each child by id in a fixed order, then
 * either returns a binding holding all of them or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;

/**
 * Every field is final and set once by the private constructor, so a binding only exists once bind
 * has found all its views.
 */
public final class AiDreamLoadingBinding4 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivWaitBeautify;

    @NonNull
    public final ImageView ivWaitPaint;

    @NonNull
    public final RelativeLayout rlEnhanceDraw;

    @NonNull
    public final RelativeLayout rlProcessDraw;

    @NonNull
    public final RelativeLayout rlProcessLine;

    @NonNull
    public final MarqueeTextView tvEnhanceDraw;

    @NonNull
    public final MarqueeTextView tvProcessDraw;

    @NonNull
    public final MarqueeTextView tvProcessLine;

    private AiDreamLoadingBinding4(@NonNull RelativeLayout rootView,
                                   @NonNull ImageView ivWaitBeautify, @NonNull ImageView ivWaitPaint,
                                   @NonNull RelativeLayout rlEnhanceDraw,
                                   @NonNull RelativeLayout rlProcessDraw,
                                   @NonNull RelativeLayout rlProcessLine,
                                   @NonNull MarqueeTextView tvEnhanceDraw,
                                   @NonNull MarqueeTextView tvProcessDraw,
                                   @NonNull MarqueeTextView tvProcessLine) {
        this.rootView = rootView;
        this.ivWaitBeautify = ivWaitBeautify;
        this.ivWaitPaint = ivWaitPaint;
        this.rlEnhanceDraw = rlEnhanceDraw;
        this.rlProcessDraw = rlProcessDraw;
        this.rlProcessLine = rlProcessLine;
        this.tvEnhanceDraw = tvEnhanceDraw;
        this.tvProcessDraw = tvProcessDraw;
        this.tvProcessLine = tvProcessLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiDreamLoadingBinding4 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout parameters from parent without
        // adding the view. The view is added afterwards only when attachToParent is true.
        View root = inflater.inflate(R.layout.view_ai_dream_loading_process2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Going through bind means a layout lacking one of the views throws here as well.
        return bind(root);
    }

    @NonNull
    public static AiDreamLoadingBinding4 bind(@NonNull View rootView) {
        int id;
        // Any lookup that returns null breaks out of this labeled block with id still holding that
        // view's id. The return inside runs only when all eight views were found.
        missingId: {
            // id is set before each lookup, so the error message names the view that failed, not
            // the last one tried.
            id = R.id.ivWaitBeautify;
            ImageView ivWaitBeautify = ViewBindings.findChildViewById(rootView, id);
            if (ivWaitBeautify == null) {
                break missingId;
            }

            id = R.id.ivWaitPaint;
            ImageView ivWaitPaint = ViewBindings.findChildViewById(rootView, id);
            if (ivWaitPaint == null) {
                break missingId;
            }

            id = R.id.rlEnhanceDraw;
            RelativeLayout rlEnhanceDraw = ViewBindings.findChildViewById(rootView, id);
            if (rlEnhanceDraw == null) {
                break missingId;
            }

            id = R.id.rlProcessDraw;
            RelativeLayout rlProcessDraw = ViewBindings.findChildViewById(rootView, id);
            if (rlProcessDraw == null) {
                break missingId;
            }

            id = R.id.rlProcessLine;
            RelativeLayout rlProcessLine = ViewBindings.findChildViewById(rootView, id);
            if (rlProcessLine == null) {
                break missingId;
            }

            id = R.id.tvEnhanceDraw;
            MarqueeTextView tvEnhanceDraw = ViewBindings.findChildViewById(rootView, id);
            if (tvEnhanceDraw == null) {
                break missingId;
            }

            id = R.id.tvProcessDraw;
            MarqueeTextView tvProcessDraw = ViewBindings.findChildViewById(rootView, id);
            if (tvProcessDraw == null) {
                break missingId;
            }

            id = R.id.tvProcessLine;
            MarqueeTextView tvProcessLine = ViewBindings.findChildViewById(rootView, id);
            if (tvProcessLine == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a root view of another type fails here with a
            // ClassCastException.
            return new AiDreamLoadingBinding4((RelativeLayout) rootView, ivWaitBeautify, ivWaitPaint,
                    rlEnhanceDraw, rlProcessDraw, rlProcessLine, tvEnhanceDraw, tvProcessDraw,
                    tvProcessLine);
        }
        // The numeric id is turned into its resource name so the exception message says which view
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
