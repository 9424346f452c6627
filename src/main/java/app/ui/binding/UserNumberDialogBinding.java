/*
 * Binds the close button, a container layout and three text views, among them userNumberText, of
 * an already inflated dialog layout to final fields. Only bind is provided, so the caller inflates
 * the layout and passes its top FrameLayout. The ids come from two R classes: btn_close from the
 * one imported here, and the rest from another R class named in full. bind looks each id up in
 * order and throws, naming the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class UserNumberDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout containLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView userNumberText;

    private UserNumberDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
            @NonNull LinearLayout containLayout, @NonNull TextView firstText, @NonNull TextView secondText,
            @NonNull TextView userNumberText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.containLayout = containLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.userNumberText = userNumberText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a FrameLayout, but the cast checks this only after all five lookups pass.
     */
    @NonNull
    public static UserNumberDialogBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // Each lookup sets id first, so breaking out leaves the missing view's id for the message.
        missingId: {
            // This id comes from the imported R class, unlike the next four, which are written
            // with their full class name.
            id = R.id.btn_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.ll_3;
            LinearLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_2;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_4;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_user_number;
            TextView userNumberText = ViewBindings.findChildViewById(rootView, id);
            if (userNumberText == null) {
                break missingId;
            }

            // All five children were found; the cast requires the root to be a FrameLayout.
            return new UserNumberDialogBinding((FrameLayout) rootView, closeButton, containLayout, firstText,
                    secondText, userNumberText);
        }
        // getResourceName resolves the id against rootView's resources, so the message names
        // whichever of the five ids stopped the lookups.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
