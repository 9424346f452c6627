/*
 * Wraps the dialog_go_or_close_tip layout, whose root is a RelativeLayout, and exposes its seven
 * child views as typed final fields. The two inflate overloads share one path: the single-argument
 * form calls the three-argument form with no parent, and that form ends in bind. bind resolves
 * each child id in turn. It returns a complete instance only when every lookup succeeds, and
 * throws otherwise. No field can be null after construction, so callers can use them without
 * checks once they hold an instance.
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
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GoOrCloseTipDialogBinding implements ViewBinding {
    /**
     * This holds the root passed to bind after a cast to RelativeLayout, and getRoot returns
     * exactly this object.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final CustomMediumTextView goText;

    @NonNull
    public final CustomRegularTextView messageText1;

    @NonNull
    public final CustomRegularTextView messageText2;

    @NonNull
    public final CustomMediumTextView tipsText;

    @NonNull
    public final View background;

    private GoOrCloseTipDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeIcon,
            @NonNull RelativeLayout containLayout, @NonNull CustomMediumTextView goText,
            @NonNull CustomRegularTextView messageText1, @NonNull CustomRegularTextView messageText2,
            @NonNull CustomMediumTextView tipsText, @NonNull View background) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.containLayout = containLayout;
        this.goText = goText;
        this.messageText1 = messageText1;
        this.messageText2 = messageText2;
        this.tipsText = tipsText;
        this.background = background;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GoOrCloseTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params are applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GoOrCloseTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater returning the layout root itself, which bind needs.
        // parent is used only for layout params, and addView does the attaching, so attachToParent
        // true with a null parent throws a NullPointerException from addView.
        View root = inflater.inflate(R.layout.dialog_go_or_close_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GoOrCloseTipDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // The order of checks decides which id the exception names. If both ivClose and tvGo were
        // absent, the message would name ivClose, because it is checked first and ends the block.
        missingId: {
            id = R.id.ivClose;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvGo;
            CustomMediumTextView goText = ViewBindings.findChildViewById(rootView, id);
            if (goText == null) {
                break missingId;
            }

            id = R.id.tv_message1;
            CustomRegularTextView messageText1 = ViewBindings.findChildViewById(rootView, id);
            if (messageText1 == null) {
                break missingId;
            }

            id = R.id.tv_message2;
            CustomRegularTextView messageText2 = ViewBindings.findChildViewById(rootView, id);
            if (messageText2 == null) {
                break missingId;
            }

            id = R.id.tvTips;
            CustomMediumTextView tipsText = ViewBindings.findChildViewById(rootView, id);
            if (tipsText == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            // Only reached once all seven lookups are non-null. The root cast throws
            // ClassCastException if the layout's root is not a RelativeLayout.
            return new GoOrCloseTipDialogBinding((RelativeLayout) rootView, closeIcon, containLayout, goText,
                    messageText1, messageText2, tipsText, background);
        }
        // The integer id is turned into its full resource name so the failure message says which
        // view id was not found under the root.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
