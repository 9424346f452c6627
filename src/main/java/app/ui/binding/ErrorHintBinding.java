/*
 * Binds an already inflated error hint view, a FrameLayout root with an error icon, a hint text
 * and cancel and recreate buttons, into a typed holder. Only bind is offered, so the caller must
 * inflate the layout and pass its root. bind resolves the four children in a fixed order and
 * throws, naming the first missing one, if any lookup returns null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ErrorHintBinding implements ViewBinding {

    /**
     * Each public field here is non-null whenever a holder exists, because bind builds one only
     * after all four lookups succeed.
     */
    public final ImageView errorIcon;

    public final TextView cancelButton;

    @NonNull
    public final TextView recreateButton;

    @NonNull
    public final TextView hintText;

    @NonNull
    private final FrameLayout root;

    private ErrorHintBinding(@NonNull FrameLayout rootView, @NonNull ImageView errorIcon,
            @NonNull TextView cancelButton, @NonNull TextView recreateButton,
            @NonNull TextView hintText) {
        this.root = rootView;
        this.errorIcon = errorIcon;
        this.cancelButton = cancelButton;
        this.recreateButton = recreateButton;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ErrorHintBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // The order of the lookups decides which id is reported: the earliest one missing wins,
        // even if later ones are also absent.
        missingId: {
            id = R.id.ivErrorIcon;
            ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
            if (errorIcon == null) {
                break missingId;
            }

            id = R.id.tvBtnCancel;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.tvBtnRecreate;
            TextView recreateButton = ViewBindings.findChildViewById(rootView, id);
            if (recreateButton == null) {
                break missingId;
            }

            // Here, for example, a layout with icon and both buttons but no tvErrorHint leaves id
            // at R.id.tvErrorHint, and the exception names it.
            id = R.id.tvErrorHint;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root. Another root type throws ClassCastException
            // here.
            return new ErrorHintBinding((FrameLayout) rootView, errorIcon, cancelButton,
                    recreateButton, hintText);
        }
        // The resource name is resolved only on this failure path, so a successful bind never
        // calls getResources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
