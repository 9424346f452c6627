/*
 * Wraps the dialog_server_task_common_error layout, a RelativeLayout root with cancel and
 * try-again text buttons, title and content texts, a container and a background view. Both inflate
 * overloads end in bind. bind resolves the six ids in a fixed order and builds the binding only
 * when all are present, throwing otherwise with the first absent id's resource name. Every public
 * field is final and non-null once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ServerTaskErrorDialogBinding implements ViewBinding {
    /**
     * This is the root given to bind, cast to RelativeLayout and returned unchanged by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomRegularTextView cancelButton;

    @NonNull
    public final CustomRegularTextView tryAgainButton;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final CustomRegularTextView contentText;

    @NonNull
    public final CustomRegularTextView titleText;

    @NonNull
    public final View background;

    private ServerTaskErrorDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomRegularTextView cancelButton, @NonNull CustomRegularTextView tryAgainButton,
            @NonNull RelativeLayout containLayout, @NonNull CustomRegularTextView contentText,
            @NonNull CustomRegularTextView titleText, @NonNull View background) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.tryAgainButton = tryAgainButton;
        this.containLayout = containLayout;
        this.contentText = contentText;
        this.titleText = titleText;
        this.background = background;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerTaskErrorDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the caller must add the returned root to a window or
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServerTaskErrorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false makes the inflater return the layout root instead of parent. The attach step is
        // done separately by addView, which throws a NullPointerException if attachToParent is
        // true but parent is null.
        View root = inflater.inflate(R.layout.dialog_server_task_common_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerTaskErrorDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups start with btnCancel. If it and tvTitle were both absent, the exception would
        // name btnCancel, because the first null ends the block.
        missingId: {
            id = R.id.btnCancel;
            CustomRegularTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btnTryAgain;
            CustomRegularTextView tryAgainButton = ViewBindings.findChildViewById(rootView, id);
            if (tryAgainButton == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvContent;
            CustomRegularTextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomRegularTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            // All six children have been found by this point. The root cast throws
            // ClassCastException if the layout's root is not a RelativeLayout.
            return new ServerTaskErrorDialogBinding((RelativeLayout) rootView, cancelButton, tryAgainButton,
                    containLayout, contentText, titleText, background);
        }
        // id keeps the value of the lookup that returned null, and getResourceName turns it into a
        // readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
