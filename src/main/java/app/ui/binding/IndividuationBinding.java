/*
 * Provides typed references to the back icon, a selection frame, a selected-state image and a
 * message text on the activity_individuation screen. Both inflate overloads funnel into bind,
 * which verifies four children in a fixed order and a RelativeLayout root. A missing child results
 * in a NullPointerException that names its resource, while a child of the wrong type causes a
 * ClassCastException at its cast.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class IndividuationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flSelected;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final CustomRegularTextView tvMessage1;

    private IndividuationBinding(
        @NonNull RelativeLayout rootView,
        @NonNull FrameLayout flSelected,
        @NonNull ImageView ivBack,
        @NonNull ImageView ivSelected,
        @NonNull CustomRegularTextView tvMessage1
    ) {
        this.rootView = rootView;
        this.flSelected = flSelected;
        this.ivBack = ivBack;
        this.ivSelected = ivSelected;
        this.tvMessage1 = tvMessage1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IndividuationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Trace: with flSelected and ivBack present but ivSelected absent, id stops at
            // R.id.ivSelected, tvMessage1 is never looked up, and the exception names ivSelected.
            id = R.id.flSelected;
            FrameLayout flSelected = (FrameLayout) ViewBindings.findChildViewById(rootView,id);
            if (flSelected!= null) {

            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivBack!= null) {

            id = R.id.ivSelected;
            ImageView ivSelected = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivSelected!= null) {

            id = R.id.tvMessage1;
            CustomRegularTextView tvMessage1 = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage1!= null) {

            // Reached only after all four null checks pass, so the binding never holds a null
            // child.
            return new IndividuationBinding((RelativeLayout) rootView
            ,flSelected
            ,ivBack
            ,ivSelected
            ,tvMessage1
            );
            }
            }
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    /**
     * Uses a null parent and no attachment, which suits an activity that sets getRoot() as its
     * content view.
     */
    @NonNull
    public static IndividuationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IndividuationBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout root, not a parent, is what bind receives, because inflation never attaches;
        // attaching is done afterwards by addView.
        View root = inflater.inflate(R.layout.activity_individuation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
