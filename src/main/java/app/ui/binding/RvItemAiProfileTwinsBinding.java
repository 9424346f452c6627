/*
 * Holds the three children of a list item whose root is a RelativeRoundLayout: an image, a plain
 * background view and a RoundLineBoardView. inflate builds the item detached, optionally adds it
 * to parent, then passes it to bind. bind checks ivImage, viewBg and viewSelected in that order
 * before casting the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RvItemAiProfileTwinsBinding implements ViewBinding {
    @NonNull
    public final ImageView ivImage;

    /**
     * Typed as plain View, so any widget under R.id.viewBg passes the lookup; only its presence is
     * checked.
     */
    @NonNull
    public final View viewBg;

    @NonNull
    public final RoundLineBoardView viewSelected;

    @NonNull
    private final RelativeRoundLayout rootView;

    private RvItemAiProfileTwinsBinding(@NonNull RelativeRoundLayout rootView, @NonNull ImageView ivImage, @NonNull View viewBg, @NonNull RoundLineBoardView viewSelected) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.viewBg = viewBg;
        this.viewSelected = viewSelected;
    }

    @Override
    @NonNull
    public RelativeRoundLayout getRoot() {
        // Returns the custom root type, which is why bind must cast the inflated root to
        // RelativeRoundLayout.
        return rootView;
    }

    @NonNull
    public static RvItemAiProfileTwinsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rv_item_ai_profile_twins, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemAiProfileTwinsBinding bind(@NonNull View rootView) {
        // Resolve each required child in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.viewBg;
            View viewBg = ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            id = R.id.viewSelected;
            RoundLineBoardView viewSelected = ViewBindings.findChildViewById(rootView, id);
            if (viewSelected == null) {
                break missingId;
            }

            // All three lookups have passed; the cast throws ClassCastException if the item root
            // is any other layout type.
            return new RvItemAiProfileTwinsBinding((RelativeRoundLayout) rootView, ivImage, viewBg,
                    viewSelected);
        }
        // A missing selection view is reported as "<package>:id/viewSelected"; a missing ivImage
        // stops the checks before the later ids are tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
