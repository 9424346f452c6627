/*
 * Wraps the views of the dialog_exporting layout: a loading image, a cancel text, a message text,
 * a container and a background view. Both entry points end in bind. bind resolves the five
 * children under the given root and throws a NullPointerException naming the first id that is
 * missing. It then casts the root to RelativeLayout, which getRoot returns.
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
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class ExportingDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final CustomMediumTextView tvCancel;

    @NonNull
    public final CustomMediumTextView tvMessage;

    @NonNull
    public final View viewBg;

    private ExportingDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView ivLoading,
            @NonNull RelativeLayout rlContain,
            @NonNull CustomMediumTextView tvCancel,
            @NonNull CustomMediumTextView tvMessage,
            @NonNull View viewBg
    ) {
        this.rootView = rootView;
        this.ivLoading = ivLoading;
        this.rlContain = rlContain;
        this.tvCancel = tvCancel;
        this.tvMessage = tvMessage;
        this.viewBg = viewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflateAttached with a null parent and no attachment, so the root carries no layout
     * params from a container.
     */
    @NonNull
    public static ExportingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * parent is nullable, but it must be non-null whenever attachToParent is true, because addView
     * is then called on it.
     */
    @NonNull
    public static ExportingDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View view = inflater.inflate(R.layout.dialog_exporting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Checks run in a fixed order and the first failure ends the method. Example: with both
     * tvCancel and view_bg absent, tvCancel is checked first and is the only one named.
     */
    @NonNull
    public static ExportingDialogBinding bind(@NonNull View rootView) {
        ImageView ivLoading = ViewBindings.findChildViewById(rootView, R.id.ivLoading);
        if (ivLoading == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivLoading)
            );
        }
        // rl_contain and view_bg are the same id constants used by other layouts in this package.
        // The lookup only searches under this rootView, so each binding finds the views of the
        // layout it was given.
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
        if (rlContain == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rl_contain)
            );
        }
        CustomMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
        if (tvCancel == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCancel)
            );
        }
        CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
        if (tvMessage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvMessage)
            );
        }
        View viewBg = ViewBindings.findChildViewById(rootView, R.id.view_bg);
        if (viewBg == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_bg)
            );
        }
        // A root that is not a RelativeLayout throws ClassCastException here, after every child
        // has been found.
        return new ExportingDialogBinding(
                (RelativeLayout) rootView,
                ivLoading,
                rlContain,
                tvCancel,
                tvMessage,
                viewBg
        );
    }
}
