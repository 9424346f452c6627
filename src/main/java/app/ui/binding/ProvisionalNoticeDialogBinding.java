/*
 * Binds the dialog_provisional_notice layout to final fields: a RelativeLayout root with an icon,
 * a container, a single button, a title, a message and a background view. Both inflate overloads
 * inflate the layout without letting the inflater attach it, add it to the parent only on request,
 * and pass the root to bind. bind resolves the six ids in a fixed order and returns a binding only
 * when every one is present. On the first absent id it throws NullPointerException with that id's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProvisionalNoticeDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RelativeLayout containerLayout;

    /**
     * The single action view of the dialog, typed CustomBoldTextView, so the layout must use that
     * class under tvBtn.
     */
    @NonNull
    public final CustomBoldTextView button;

    @NonNull
    public final CustomRegularTextView messageText;

    @NonNull
    public final CustomBoldTextView titleText;

    @NonNull
    public final View backgroundView;

    /**
     * Private and reached only from bind once all six lookups have succeeded.
     */
    private ProvisionalNoticeDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
                                           @NonNull RelativeLayout containerLayout, @NonNull CustomBoldTextView button,
                                           @NonNull CustomRegularTextView messageText,
                                           @NonNull CustomBoldTextView titleText, @NonNull View backgroundView) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.containerLayout = containerLayout;
        this.button = button;
        this.messageText = messageText;
        this.titleText = titleText;
        this.backgroundView = backgroundView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProvisionalNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attachment, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProvisionalNoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the layout root; with
        // attachToParent true, the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_provisional_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProvisionalNoticeDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before searching, so a break carries the failing id out of the block.
        missingId:
        {
            id = R.id.ivIcon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.tvBtn;
            CustomBoldTextView button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            // Reached only after all six lookups; the RelativeLayout cast fails with
            // ClassCastException for any other root type.
            return new ProvisionalNoticeDialogBinding((RelativeLayout) rootView, iconImage, containerLayout, button,
                    messageText, titleText, backgroundView);
        }
        // Example: if ivIcon is present and rl_contain is not, the second check breaks and the
        // message names rl_contain, whatever the state of tvBtn and the views after it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
