/*
 * Holds typed references to the views of the activity_ai_profile_display layout so callers use
 * fields instead of repeated id lookups. inflate or inflateWithParent builds the view tree and
 * passes its top view to bind, which resolves each child by id once and stores the results in
 * final fields. The top view is kept as the private rootView and also exposed as rootLayout, so
 * both refer to the same RelativeLayout. A missing child makes bind throw instead of returning a
 * partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ActivityAiProfileDisplayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView selectorView;

    @NonNull
    public final LinearLayout containLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final CustomBoldTextView doneButtonText;

    @NonNull
    public final CustomRegularTextView messageText;

    private ActivityAiProfileDisplayBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout bannerContainer,
            @NonNull ImageView backButton, @NonNull ImageView selectorView, @NonNull LinearLayout containLayout,
            @NonNull RelativeLayout rootLayout, @NonNull CustomBoldTextView doneButtonText,
            @NonNull CustomRegularTextView messageText) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.backButton = backButton;
        this.selectorView = selectorView;
        this.containLayout = containLayout;
        this.rootLayout = rootLayout;
        this.doneButtonText = doneButtonText;
        this.messageText = messageText;
    }

    /**
     * Returns the view that was passed to bind; this is what gets attached to a window or parent
     * to show the layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAiProfileDisplayBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout parameters from a container and is
        // not attached anywhere.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityAiProfileDisplayBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach even when a parent is given, because attaching would
        // make inflate return the parent instead of the layout's own top view; the parent is still
        // used to build the root's layout parameters.
        View root = inflater.inflate(R.layout.activity_ai_profile_display, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAiProfileDisplayBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // The labeled block gives every lookup one shared failure path: breaking out skips the
        // return and reaches the exception below.
        missingId: {
            id = R.id.flBanner;
            FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.ivBackBtn;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.ivSelector;
            ImageView selectorView = ViewBindings.findChildViewById(rootView, id);
            if (selectorView == null) {
                break missingId;
            }

            id = R.id.llContain;
            LinearLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            // findChildViewById searches only below rootView, so rootLayout is the root itself,
            // taken by a cast; a root that is not a RelativeLayout throws ClassCastException here,
            // before the last two lookups run.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.tvBtnDone;
            CustomBoldTextView doneButtonText = ViewBindings.findChildViewById(rootView, id);
            if (doneButtonText == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Reached only when all six child lookups succeeded; rootView and rootLayout are given
            // the same object.
            return new ActivityAiProfileDisplayBinding((RelativeLayout) rootView, bannerContainer, backButton,
                    selectorView, containLayout, rootLayout, doneButtonText, messageText);
        }
        // getResourceName turns the numeric id into its full package:type/name form, so the
        // message names the first missing view in lookup order; for example, if flBanner exists
        // but ivBackBtn does not, only ivBackBtn is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
