/*
 * Binds an already inflated view tree, with a FrameLayout root, to typed fields for a cancel icon,
 * a display image, a done text, a message text and a title. There is no inflate here, so the
 * caller inflates the layout itself and passes the root to bind. bind resolves five ids in order
 * and throws naming the first that is not found beneath the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleMessageDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView cancelIcon;

    @NonNull
    public final ImageFilterView displayImage;

    @NonNull
    public final CustomBoldTextView doneText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final CustomBoldTextView titleText;

    private TitleMessageDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancelIcon,
            @NonNull ImageFilterView displayImage, @NonNull CustomBoldTextView doneText, @NonNull TextView messageText,
            @NonNull CustomBoldTextView titleText) {
        this.rootView = rootView;
        this.cancelIcon = cancelIcon;
        this.displayImage = displayImage;
        this.doneText = doneText;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Searches beneath the given root for each id; the root itself is not matched. The caller must
     * therefore pass the top of the inflated tree, not one of these children.
     */
    @NonNull
    public static TitleMessageDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.ivBtnCancel;
            ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
            if (cancelIcon == null) {
                break missingId;
            }

            id = R.id.ivDisplay;
            ImageFilterView displayImage = ViewBindings.findChildViewById(rootView, id);
            if (displayImage == null) {
                break missingId;
            }

            id = R.id.tvBtnDone;
            CustomBoldTextView doneText = ViewBindings.findChildViewById(rootView, id);
            if (doneText == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            // This lookup is typed as a plain TextView, while the title and done views are typed
            // as CustomBoldTextView. The view under tvMessage only has to be some TextView for the
            // assignment to hold.
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a FrameLayout.
            return new TitleMessageDialogBinding((FrameLayout) rootView, cancelIcon, displayImage, doneText,
                    messageText, titleText);
        }
        // If, for example, ivDisplay were the only absent id, the message would end in
        // id/ivDisplay, because ivBtnCancel was found first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
