/*
 * Binds the six required child views of the dialog_draft_upgrade_cancel layout to final fields, so
 * dialog code can reach its buttons, texts, container and background without its own lookups. Both
 * inflate overloads end in bind: the one-argument form passes a null parent and no attachment, and
 * the three-argument form inflates against the given parent. bind checks the ids in a fixed order
 * and throws on the first one it cannot find, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DraftUpgradeCancelDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView okButton;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View backgroundView;

    private DraftUpgradeCancelDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelButton,
                                            @NonNull TextView okButton, @NonNull RelativeLayout containerLayout,
                                            @NonNull TextView contentText, @NonNull TextView titleText,
                                            @NonNull View backgroundView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.containerLayout = containerLayout;
        this.contentText = contentText;
        this.titleText = titleText;
        this.backgroundView = backgroundView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container, and
     * the root stays detached until the caller places it.
     */
    @NonNull
    public static DraftUpgradeCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DraftUpgradeCancelDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Attachment is applied by hand rather than passed to the inflater, so the inflater
        // returns the layout root itself, which bind needs; with attachToParent true, parent must
        // be non-null.
        View root = inflater.inflate(R.layout.dialog_draft_upgrade_cancel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DraftUpgradeCancelDialogBinding bind(@NonNull View rootView) {
        int id;
        // id always names the view being searched, so a break leaves the failing id for the
        // message below the block.
        missingId:
        {
            id = R.id.btnCancel;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btnOk;
            TextView okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException here, even after all lookups have passed.
            return new DraftUpgradeCancelDialogBinding((RelativeLayout) rootView, cancelButton, okButton,
                    containerLayout, contentText, titleText, backgroundView);
        }
        // Example: if btnCancel and btnOk exist but rl_contain does not, control leaves the block
        // at the third check and the exception names rl_contain; tvContent, tvTitle and view_bg
        // are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
