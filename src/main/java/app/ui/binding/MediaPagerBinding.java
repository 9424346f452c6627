/*
 * Binds the view_media_pager layout, rooted in a ConstraintLayout, to six typed final fields.
 * inflate creates the tree from the layout without attaching it, optionally adds it to the given
 * parent, and binds it. bind looks up the six children in a fixed order and throws a
 * NullPointerException naming the first absent id, so a binding is either complete or not created.
 * getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class MediaPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final LinearLayout llContainFolder;
    @NonNull
    public final RelativeLayout rlLoading;
    @NonNull
    public final HorizontalScrollView scrollViewFolder;
    @NonNull
    public final CustomRegularTextView tvUseDemoTip;
    @NonNull
    public final ViewPager viewPager;

    private MediaPagerBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivLoading,
            @NonNull LinearLayout llContainFolder,
            @NonNull RelativeLayout rlLoading,
            @NonNull HorizontalScrollView scrollViewFolder, @NonNull CustomRegularTextView tvUseDemoTip,
            @NonNull ViewPager viewPager) {
        this.rootView = root;
        this.ivLoading = ivLoading;
        this.llContainFolder = llContainFolder;
        this.rlLoading = rlLoading;
        this.scrollViewFolder = scrollViewFolder;
        this.tvUseDemoTip = tvUseDemoTip;
        this.viewPager = viewPager;
    }

    public static MediaPagerBinding bind(@NonNull View rootView) {
        // viewId is reassigned before each lookup so the exception at the end names the failing
        // id; with ivLoading and llContainFolder present but rlLoading missing, the message names
        // rlLoading and no later lookup runs.
        int viewId = R.id.ivLoading;
        // The generic findChildViewById takes its return type from the assignment, so a view of
        // the wrong class under this id fails with a ClassCastException here rather than yielding
        // null.
        ImageView ivLoading = ViewBindings.findChildViewById(rootView, viewId);

        if (ivLoading != null) {
            viewId = R.id.llContainFolder;
            LinearLayout llContainFolder = ViewBindings.findChildViewById(rootView, viewId);

            if (llContainFolder != null) {
                viewId = R.id.rlLoading;
                RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, viewId);

                if (rlLoading != null) {
                    viewId = R.id.scrollViewFolder;
                    HorizontalScrollView scrollViewFolder = ViewBindings.findChildViewById(rootView, viewId);

                    if (scrollViewFolder != null) {
                        viewId = R.id.tvUseDemoTip;
                        CustomRegularTextView tvUseDemoTip = ViewBindings.findChildViewById(rootView, viewId);

                        if (tvUseDemoTip != null) {
                            viewId = R.id.viewPager;
                            ViewPager viewPager = ViewBindings.findChildViewById(rootView, viewId);

                            if (viewPager != null) {
                                // The root must be a ConstraintLayout; this cast runs only once
                                // all six children are found.
                                return new MediaPagerBinding((ConstraintLayout)rootView, ivLoading, llContainFolder,
                                        rlLoading,
                                        scrollViewFolder, tvUseDemoTip, viewPager);
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources()
                .getResourceName(viewId)));
    }

    public static MediaPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with false returns the layout's own root rather than the parent, which bind
        // needs; a non-null parent still supplies layout parameters.
        View rootView = inflater.inflate(R.layout.view_media_pager, parent, false);

        // When attachToParent is true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
