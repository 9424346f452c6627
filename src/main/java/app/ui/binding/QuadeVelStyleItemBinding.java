/*
 * Maps the rv_item_pix_to_pix_style item layout, rooted in a LinearLayout, to fields for a
 * container, a rounded cover image, two text views and two untyped views. inflate produces the
 * tree and passes it to bind, which checks six IDs in order and throws on the first missing one.
 * The cover relies on the RoundedImageView library type, which is checked at its cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class QuadeVelStyleItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final RoundedImageView ivCover;

    /**
     * Despite its prefix, this field is a CustomRegularTextView, and bind casts it to that type,
     * so the layout element with this ID must be that text view.
     */
    @NonNull
    public final CustomRegularTextView ivHot;

    /**
     * ivSelected and ivShader are both held as plain View, so any view class with these IDs
     * satisfies bind.
     */
    @NonNull
    public final View ivSelected;

    @NonNull
    public final View ivShader;

    @NonNull
    public final CustomRegularTextView tvPrompt;

    private QuadeVelStyleItemBinding(
        @NonNull LinearLayout rootView,
        @NonNull FrameLayout flContainer,
        @NonNull RoundedImageView ivCover,
        @NonNull CustomRegularTextView ivHot,
        @NonNull View ivSelected,
        @NonNull View ivShader,
        @NonNull CustomRegularTextView tvPrompt
    ) {
        this.rootView = rootView;
        this.flContainer = flContainer;
        this.ivCover = ivCover;
        this.ivHot = ivHot;
        this.ivSelected = ivSelected;
        this.ivShader = ivShader;
        this.tvPrompt = tvPrompt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuadeVelStyleItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.flContainer;
            FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,id);
            if (flContainer!= null) {

            id = R.id.ivCover;
            // The cast throws ClassCastException unless the element with ID ivCover is a
            // RoundedImageView or a subclass of it.
            RoundedImageView ivCover = (RoundedImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivCover!= null) {

            id = R.id.ivHot;
            CustomRegularTextView ivHot = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (ivHot!= null) {

            id = R.id.ivSelected;
            // Only a null result can fail these two uncast lookups; there is no type requirement.
            View ivSelected = ViewBindings.findChildViewById(rootView,id);
            if (ivSelected!= null) {

            id = R.id.ivShader;
            View ivShader = ViewBindings.findChildViewById(rootView,id);
            if (ivShader!= null) {

            id = R.id.tvPrompt;
            CustomRegularTextView tvPrompt = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvPrompt!= null) {

            // Every field is non-null at this return. For example, a layout lacking only tvPrompt
            // passes five checks and then throws, naming tvPrompt.
            return new QuadeVelStyleItemBinding((LinearLayout) rootView
            ,flContainer
            ,ivCover
            ,ivHot
            ,ivSelected
            ,ivShader
            ,tvPrompt
            );
            }
            }
            }
            }
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    @NonNull
    public static QuadeVelStyleItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout resource here is rv_item_pix_to_pix_style. Attaching happens after inflation,
        // so bind always gets the LinearLayout root.
        View root = inflater.inflate(R.layout.rv_item_pix_to_pix_style, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
