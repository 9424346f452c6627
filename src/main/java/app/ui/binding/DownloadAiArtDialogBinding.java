/*
 * Gives typed access to the views of the dialog_download_ai_art_template_assets layout, whose root
 * is a FrameLayout. The one-argument inflate delegates with no parent and no attaching, so it
 * returns a detached tree the caller places itself. Both inflate paths end in bind, which checks
 * five children in a fixed order and throws a NullPointerException naming the first missing id.
 * All fields are final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CircleProgressView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DownloadAiArtDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CircleProgressView circleProgressBar;
    @NonNull
    public final RelativeLayout rlContain;
    @NonNull
    public final CustomMediumTextView tvCancel;
    @NonNull
    public final CustomRegularTextView tvMessage;
    /**
     * viewBg is held as a plain View because bind looks it up without a narrower type, so only
     * View methods are available on it without a cast.
     */
    @NonNull
    public final View viewBg;

    private DownloadAiArtDialogBinding(@NonNull FrameLayout frameLayout, @NonNull CircleProgressView circleProgressView, @NonNull RelativeLayout relativeLayout, @NonNull CustomMediumTextView customMediumTextView, @NonNull CustomRegularTextView customRegularTextView, @NonNull View view) {
        this.rootView = frameLayout;
        this.circleProgressBar = circleProgressView;
        this.rlContain = relativeLayout;
        this.tvCancel = customMediumTextView;
        this.tvMessage = customRegularTextView;
        this.viewBg = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DownloadAiArtDialogBinding bind(@NonNull View view) {
        // i tracks the id being looked up, so the final exception reports the first missing child;
        // if circleProgressBar and rl_contain are found but tvCancel is absent, the message names
        // tvCancel and the later lookups never run.
        int i = R.id.circleProgressBar;
        CircleProgressView circleProgressView = (CircleProgressView) ViewBindings.findChildViewById(view, i);
        if (circleProgressView != null) {
            // This layout id uses underscores while the field is rlContain; the layout id, not the
            // field name, decides which view is bound.
            i = R.id.rl_contain;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout != null) {
                i = R.id.tvCancel;
                CustomMediumTextView customMediumTextView = (CustomMediumTextView) ViewBindings.findChildViewById(view, i);
                if (customMediumTextView != null) {
                    i = R.id.tvMessage;
                    CustomRegularTextView customRegularTextView = (CustomRegularTextView) ViewBindings.findChildViewById(view, i);
                    if (customRegularTextView != null) {
                        i = R.id.view_bg;
                        View background = ViewBindings.findChildViewById(view, i);
                        if (background != null) {
                            // The root is cast to FrameLayout only after all five lookups succeed,
                            // so a wrong root type shows up as a ClassCastException instead of the
                            // missing-view exception.
                            return new DownloadAiArtDialogBinding((FrameLayout) view, circleProgressView, relativeLayout, customMediumTextView, customRegularTextView, background);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DownloadAiArtDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DownloadAiArtDialogBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // When attachToParent is true, viewGroup must be non-null or addView throws. The view is inflated
        // without attaching, so bind runs on the dialog's own root.
        View inflate = layoutInflater.inflate(R.layout.dialog_download_ai_art_template_assets, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
