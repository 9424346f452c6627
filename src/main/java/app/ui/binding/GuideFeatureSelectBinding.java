/*
 * Binds the views of activity_guide_feature_select: two images, a RecyclerView and a title text,
 * under a ConstraintLayout root that is also exposed publicly as contentLayout. inflate goes
 * through inflateAttached, which inflates the layout and hands the root to bind. bind checks each
 * child in turn and throws a NullPointerException naming the first absent id. The returned holder
 * has only final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class GuideFeatureSelectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final ImageView ivStar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView rvFeatures;

    @NonNull
    public final TextView tvTitle;

    private GuideFeatureSelectBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLogo,
            @NonNull ImageView ivStar,
            @NonNull ConstraintLayout contentLayout,
            @NonNull RecyclerView rvFeatures,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.ivStar = ivStar;
        this.contentLayout = contentLayout;
        this.rvFeatures = rvFeatures;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuideFeatureSelectBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it.
     * Inflation itself never attaches, so the parent only supplies layout params.
     */
    @NonNull
    public static GuideFeatureSelectBinding inflateAttached(
            @NonNull final LayoutInflater inflater,
            @Nullable final android.view.ViewGroup parent,
            final boolean attachToParent
    ) {
        final android.view.View view = inflater.inflate(R.layout.activity_guide_feature_select, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root is cast to ConstraintLayout between the image lookups and the list lookup. A
     * missing ivLogo or ivStar is therefore reported as a NullPointerException before a wrongly
     * typed root can throw ClassCastException. rvFeatures and tvTitle are only checked once that
     * cast has passed.
     */
    @NonNull
    public static GuideFeatureSelectBinding bind(@NonNull final android.view.View rootView) {
        final ImageView ivLogo = ViewBindings.findChildViewById(rootView, R.id.ivLogo);
        if (ivLogo == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivLogo)
            );
        }
        final ImageView ivStar = ViewBindings.findChildViewById(rootView, R.id.ivStar);
        if (ivStar == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivStar)
            );
        }
        // The root view doubles as the content layout.
        final ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        final RecyclerView rvFeatures = ViewBindings.findChildViewById(rootView, R.id.rvFeatures);
        if (rvFeatures == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rvFeatures)
            );
        }
        final TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
        if (tvTitle == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTitle)
            );
        }
        // Passing contentLayout for both the root and the content-layout parameters fills the
        // private rootView and the public contentLayout with one object. Changes through either
        // reference act on the same view.
        return new GuideFeatureSelectBinding(
                contentLayout,
                ivLogo,
                ivStar,
                contentLayout,
                rvFeatures,
                tvTitle
        );
    }
}
