/*
 * Binds the six views of view_prompt_ai_error to final fields of a binding rooted at a
 * RelativeLayout: back and retry buttons, an error image, a content layout, and error and title
 * texts. inflate creates the tree and passes its top view to bind, which looks up each child in
 * order and throws, naming the first missing one. The layout and ids are read from two R classes
 * by fully qualified name, since neither is imported.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewPromptAiErrorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Both buttons are bound as TextView, so any TextView subclass under btn_back or btn_retry is
     * accepted.
     */
    @NonNull
    public final TextView backButton;

    @NonNull
    public final TextView retryButton;

    @NonNull
    public final ImageView errorImage;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView titleText;

    private ViewPromptAiErrorBinding(@NonNull RelativeLayout rootView, @NonNull TextView backButton,
            @NonNull TextView retryButton, @NonNull ImageView errorImage, @NonNull RelativeLayout contentLayout,
            @NonNull TextView errorText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.retryButton = retryButton;
        this.errorImage = errorImage;
        this.contentLayout = contentLayout;
        this.errorText = errorText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPromptAiErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached by the inflater, so root is the layout's own top view; the parent only
        // supplies layout parameters.
        View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.view_prompt_ai_error, parent, false);
        // A true attachToParent with a null parent throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPromptAiErrorBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // Each id is stored before its lookup, so a break leaves the missing one in id.
        missingId: {
            // btn_back and tv_title come from one R class and the other four ids from another; all
            // six must be present in the inflated tree.
            id = com.duowan.vnnlib.R.id.btn_back;
            TextView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.btn_retry;
            TextView retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.iv_airbot_error;
            ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
            if (errorImage == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rl_content;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_error;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = com.duowan.vnnlib.R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // All six lookups succeeded; the root must be a RelativeLayout for this cast.
            return new ViewPromptAiErrorBinding((RelativeLayout) rootView, backButton, retryButton, errorImage,
                    contentLayout, errorText, titleText);
        }
        // For example, if tv_error is absent, bind stops there without looking up tv_title, and
        // the message names tv_error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
