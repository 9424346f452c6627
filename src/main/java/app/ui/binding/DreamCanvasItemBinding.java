/*
 * Turns one item layout into a holder for its frame container, cover image and canvas label under
 * a RelativeLayout root. inflate creates the tree from the layout and delegates to bind, which
 * checks the three children in order. Passing a parent with attachToParent false gives the root
 * layout parameters from that parent while leaving attachment to whoever owns the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DreamCanvasItemBinding implements ViewBinding {

    public final FrameLayout container;

    public final ImageView cover;

    @NonNull
    public final CustomRegularTextView canvasText;

    @NonNull
    private final RelativeLayout root;

    private DreamCanvasItemBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout container, @NonNull ImageView cover,
            @NonNull CustomRegularTextView canvasText) {
        this.root = rootView;
        this.container = container;
        this.cover = cover;
        this.canvasText = canvasText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static DreamCanvasItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding by hand means the root is attached at most once. A true
        // flag with a null parent throws at addView.
        @NonNull View root = inflater.inflate(R.layout.rv_item_dream_canvas2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DreamCanvasItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // If flContainer resolves but ivCover does not, the block is left with id set to
        // R.id.ivCover, and tvCanvas is never searched.
        missingId: {
            id = R.id.flContainer;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            // The same id constants are used by other layouts. Each lookup is limited to this
            // rootView's subtree, so a view with this id elsewhere on screen is never matched.
            id = R.id.tvCanvas;
            CustomRegularTextView canvasText = ViewBindings.findChildViewById(rootView, id);
            if (canvasText == null) {
                break missingId;
            }

            // rootView must be a RelativeLayout for this cast to succeed.
            return new DreamCanvasItemBinding((RelativeLayout) rootView, container, cover,
                    canvasText);
        }
        // The message carries the full resource name of the first missing child, for example one
        // ending in id/tvCanvas if only the label was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
