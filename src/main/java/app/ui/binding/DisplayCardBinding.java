/*
 * Binds an already inflated card view into a holder with one field per child. The root is a
 * RelativeLayout holding a frame container, a cover image and an inner RelativeLayout. Only bind
 * is offered, so the caller must inflate the layout and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DisplayCardBinding implements ViewBinding {

    public final FrameLayout displayContainer;

    public final ImageView cover;

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RelativeLayout cardLayout;

    private DisplayCardBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout displayContainer, @NonNull ImageView cover,
            @NonNull RelativeLayout cardLayout) {
        this.root = rootView;
        this.displayContainer = displayContainer;
        this.cover = cover;
        this.cardLayout = cardLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DisplayCardBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // The three lookups run in order and stop at the first null, which leaves id naming that
        // view for the exception below.
        missingId: {
            id = R.id.flDisplay;
            FrameLayout displayContainer = ViewBindings.findChildViewById(rootView, id);
            if (displayContainer == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            // findChildViewById searches only the root's descendants, never the root itself. So
            // rlCard must be a nested RelativeLayout separate from the root, or the lookup fails.
            id = R.id.rlCard;
            RelativeLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            // The cast requires the passed root to be a RelativeLayout, or it throws
            // ClassCastException after all three children were found.
            return new DisplayCardBinding((RelativeLayout) rootView, displayContainer, cover,
                    cardLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
