/*
 * Binds the dialog_lexicon_collection_delete layout to final fields for the dialog code: a
 * FrameLayout root holding a container, title, message, cancel and yes texts, and a background
 * view. inflate, with or without a parent, inflates the layout and passes its root to bind. bind
 * looks up the six ids in a fixed order and returns a binding only when all are found; otherwise
 * it throws NullPointerException with the resource name of the first one missing.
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

public final class LexiconCollectionDeleteDialogBinding implements ViewBinding {
    /**
     * The inflated root itself, typed as FrameLayout through the cast in bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final CustomMediumTextView cancelText;

    @NonNull
    public final CustomRegularTextView messageText;

    @NonNull
    public final CustomMediumTextView titleText;

    @NonNull
    public final CustomMediumTextView yesText;

    @NonNull
    public final View backgroundView;

    /**
     * Only bind calls this private constructor, after every lookup has returned a view.
     */
    private LexiconCollectionDeleteDialogBinding(@NonNull FrameLayout rootView,
                                                 @NonNull RelativeLayout containerLayout,
                                                 @NonNull CustomMediumTextView cancelText,
                                                 @NonNull CustomRegularTextView messageText,
                                                 @NonNull CustomMediumTextView titleText,
                                                 @NonNull CustomMediumTextView yesText,
                                                 @NonNull View backgroundView) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.cancelText = cancelText;
        this.messageText = messageText;
        this.titleText = titleText;
        this.yesText = yesText;
        this.backgroundView = backgroundView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container; the
     * caller supplies layout parameters when it adds the view.
     */
    @NonNull
    public static LexiconCollectionDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LexiconCollectionDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done after inflation, so the value returned here is always the layout root
        // that bind expects; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_lexicon_collection_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LexiconCollectionDeleteDialogBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path, with id
        // naming that view.
        missingId:
        {
            id = R.id.rl_contain;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            // The local's type must match the view class in the layout; a view of another class
            // under tvCancel throws ClassCastException on this assignment.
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
            CustomMediumTextView yesText = ViewBindings.findChildViewById(rootView, id);
            if (yesText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            // All six views exist at this point; the FrameLayout cast is the last check before the
            // binding is built.
            return new LexiconCollectionDeleteDialogBinding((FrameLayout) rootView, containerLayout, cancelText,
                    messageText, titleText, yesText, backgroundView);
        }
        // Example: if rl_contain, tvCancel and tvMessage are found and tvTitle is not, the message
        // names tvTitle, and tvYes and view_bg are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
