/*
 * Gives typed access to a FrameLayout-rooted layout: back and scroll-to-top image buttons, a
 * category RecyclerView, two RelativeLayout containers, a NoScrollViewPager and a remaining-images
 * text view. Seven children are found by id. The eighth field, rootFrame, is the root itself and
 * is taken by cast. As in the sibling bindings, inflate passes the built layout to bind, and the
 * first missing id aborts with a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.NoScrollViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutArtworkFindMorePromptBinding implements ViewBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBtnToTop;

    @NonNull
    public final RecyclerView recyclerViewCategory;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final RelativeLayout rlTopNav;

    @NonNull
    private final FrameLayout rootView;

    /**
     * Public alias for the root; bind sets it to the same object as rootView, so rootFrame and
     * getRoot() return one view.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final CustomRegularTextView tvRemainingImages;

    @NonNull
    public final NoScrollViewPager viewPagerArtwork;

    private LayoutArtworkFindMorePromptBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
            @NonNull ImageView ivBtnToTop, @NonNull RecyclerView recyclerViewCategory,
            @NonNull RelativeLayout rlContain, @NonNull RelativeLayout rlTopNav, @NonNull FrameLayout rootFrame,
            @NonNull CustomRegularTextView tvRemainingImages, @NonNull NoScrollViewPager viewPagerArtwork) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivBtnToTop = ivBtnToTop;
        this.recyclerViewCategory = recyclerViewCategory;
        this.rlContain = rlContain;
        this.rlTopNav = rlTopNav;
        this.rootFrame = rootFrame;
        this.tvRemainingImages = tvRemainingImages;
        this.viewPagerArtwork = viewPagerArtwork;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated detached and added only when attachToParent is true, which requires a
     * non-null parent.
     */
    @NonNull
    public static LayoutArtworkFindMorePromptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_artwork_find_more_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutArtworkFindMorePromptBinding bind(@NonNull View rootView) {
        // Resolve each required child in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivBtnToTop;
            ImageView ivBtnToTop = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnToTop == null) {
                break missingId;
            }

            id = R.id.recyclerViewCategory;
            RecyclerView recyclerViewCategory = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewCategory == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.rlTopNav;
            RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
            if (rlTopNav == null) {
                break missingId;
            }

            // Taken by cast rather than by lookup, because findChildViewById searches only below
            // the root. It can never be reported missing, but a root that is not a FrameLayout
            // throws ClassCastException here, before the last two lookups run.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.tvRemainingImages;
            CustomRegularTextView tvRemainingImages = ViewBindings.findChildViewById(rootView, id);
            if (tvRemainingImages == null) {
                break missingId;
            }

            id = R.id.viewPagerArtwork;
            NoScrollViewPager viewPagerArtwork = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerArtwork == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as rootFrame, so both fields share one
            // object.
            return new LayoutArtworkFindMorePromptBinding((FrameLayout) rootView, ivBack, ivBtnToTop,
                    recyclerViewCategory, rlContain, rlTopNav, rootFrame, tvRemainingImages, viewPagerArtwork);
        }
        // The message names the first failing id, for example "<package>:id/viewPagerArtwork" when
        // every earlier lookup succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
