/*
 * Binds the dialog_translate_model_introduce layout to final fields: a RelativeLayout root with an
 * OK text, a close image, a container, a title and a background view. inflate produces the view
 * tree and passes its root to bind. bind finds the five ids in a fixed order and either returns
 * the binding or throws NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TranslateModelIntroduceDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView okButton;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View backgroundView;

    /**
     * Private and reached only from bind after each lookup has succeeded, so no field is null.
     */
    private TranslateModelIntroduceDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView okButton,
                                                 @NonNull ImageView closeButton, @NonNull RelativeLayout containerLayout,
                                                 @NonNull TextView titleText, @NonNull View backgroundView) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.closeButton = closeButton;
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.backgroundView = backgroundView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TranslateModelIntroduceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attachment: the root comes back detached, with no parent-derived
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranslateModelIntroduceDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left out of the inflate call so the returned view is the layout root;
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_translate_model_introduce, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TranslateModelIntroduceDialogBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block leaves id set to the lookup that failed.
        missingId:
        {
            id = R.id.btnOk;
            TextView okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.ivBtnClose;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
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

            // The cast needs a RelativeLayout root and throws ClassCastException otherwise.
            return new TranslateModelIntroduceDialogBinding((RelativeLayout) rootView, okButton, closeButton,
                    containerLayout, titleText, backgroundView);
        }
        // Example: with btnOk found but ivBtnClose absent, the second check breaks and the message
        // names ivBtnClose; rl_contain, tvTitle and view_bg are not searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
