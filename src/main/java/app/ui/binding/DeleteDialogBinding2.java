/*
 * Wraps the dialog_delete layout so callers reach its six child views through typed final fields
 * instead of repeated lookups. Both inflate overloads end in bind, and a caller can also hand bind
 * a root that is already inflated. bind looks up every child by id in a fixed order and builds the
 * instance only when all of them are found. Otherwise it throws with the resource name of the
 * first id that came back null. getRoot returns the FrameLayout that holds everything, which is
 * the view to show as the dialog's content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeleteDialogBinding2 implements ViewBinding {
    /**
     * This field is private and is reached only through getRoot. It is the same object that was
     * passed to bind, cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final CustomMediumTextView cancelText;

    @NonNull
    public final CustomRegularTextView messageText;

    @NonNull
    public final CustomMediumTextView titleText;

    @NonNull
    public final CustomMediumTextView confirmText;

    @NonNull
    public final View background;

    private DeleteDialogBinding2(@NonNull FrameLayout rootView, @NonNull RelativeLayout containLayout,
            @NonNull CustomMediumTextView cancelText, @NonNull CustomRegularTextView messageText,
            @NonNull CustomMediumTextView titleText, @NonNull CustomMediumTextView confirmText,
            @NonNull View background) {
        this.rootView = rootView;
        this.containLayout = containLayout;
        this.cancelText = cancelText;
        this.messageText = messageText;
        this.titleText = titleText;
        this.confirmText = confirmText;
        this.background = background;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeleteDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until
        // someone adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeleteDialogBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always given false here. With true it would return parent instead of the
        // layout root, and bind would then search the wrong tree. parent only supplies layout
        // params, and attachment happens through addView below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeleteDialogBinding2 bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.rl_contain;
            RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            CustomMediumTextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomMediumTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tvYes;
            CustomMediumTextView confirmText = ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a FrameLayout; any other root type
            // throws ClassCastException here rather than the missing-view error.
            return new DeleteDialogBinding2((FrameLayout) rootView, containLayout, cancelText, messageText, titleText,
                    confirmText, background);
        }
        // getResourceName expands the integer id into its full package:type/name form, so an
        // absent confirm text gives a message ending in id/tvYes rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
