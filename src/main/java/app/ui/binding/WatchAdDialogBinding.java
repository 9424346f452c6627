/*
 * Binds an already inflated dialog view into a typed holder. The FrameLayout root holds an icon,
 * login and watch buttons, message and title texts, and a cancel image. Only bind is offered, so
 * the caller must inflate the layout and pass its root. bind looks up the six children in order
 * and returns the holder only when every one is present.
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

public final class WatchAdDialogBinding implements ViewBinding {

    /**
     * Although only some fields are annotated, all six are non-null in any holder, since the
     * private constructor is called solely from bind after its null checks.
     */
    public final ImageView watchAdIcon;

    public final TextView loginButton;

    @NonNull
    public final TextView watchTvButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    /**
     * This is resolved as an ImageView, so the layout's view with this id must be an ImageView or
     * a subclass, or bind throws ClassCastException on assignment.
     */
    @NonNull
    public final ImageView cancelLine;

    @NonNull
    private final FrameLayout root;

    private WatchAdDialogBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView watchAdIcon, @NonNull TextView loginButton,
            @NonNull TextView watchTvButton, @NonNull TextView messageText,
            @NonNull TextView titleText, @NonNull ImageView cancelLine) {
        this.root = rootView;
        this.watchAdIcon = watchAdIcon;
        this.loginButton = loginButton;
        this.watchTvButton = watchTvButton;
        this.messageText = messageText;
        this.titleText = titleText;
        this.cancelLine = cancelLine;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static WatchAdDialogBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // The first null result leaves the block, so later children go unchecked and id names the
        // missing one.
        missingId: {
            id = R.id.ivWatchAd;
            ImageView watchAdIcon = ViewBindings.findChildViewById(rootView, id);
            if (watchAdIcon == null) {
                break missingId;
            }

            id = R.id.tvBtnLogin;
            TextView loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.tvBtnWatchTv;
            TextView watchTvButton = ViewBindings.findChildViewById(rootView, id);
            if (watchTvButton == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This is the last lookup. A layout with the other five children but no viewCancelLine
            // still fails, with the message naming viewCancelLine.
            id = R.id.viewCancelLine;
            ImageView cancelLine = ViewBindings.findChildViewById(rootView, id);
            if (cancelLine == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout for this cast to succeed.
            return new WatchAdDialogBinding((FrameLayout) rootView, watchAdIcon, loginButton,
                    watchTvButton, messageText, titleText, cancelLine);
        }
        // The full resource name of the missing id is appended to the fixed prefix in the thrown
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
