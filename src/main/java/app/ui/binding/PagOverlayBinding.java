/*
 * Binds the six children of an already inflated overlay layout to final fields: a PAGView from
 * libpag, a back image, title and message texts, a container and a top margin view. There is no
 * inflate method, so callers inflate or include the layout themselves and pass its top FrameLayout
 * to bind. bind resolves the children in a fixed order and throws, naming the first one it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

import org.libpag.PAGView;

public final class PagOverlayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout containLayout;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final PAGView pagView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View topMarginView;

    private PagOverlayBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout containLayout,
            @NonNull ImageView backImage, @NonNull PAGView pagView, @NonNull TextView messageText,
            @NonNull TextView titleText, @NonNull View topMarginView) {
        this.rootView = rootView;
        this.containLayout = containLayout;
        this.backImage = backImage;
        this.pagView = pagView;
        this.messageText = messageText;
        this.titleText = titleText;
        this.topMarginView = topMarginView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the layout's top FrameLayout; the search covers only its descendants, and
     * the final cast fails for any other class.
     */
    @NonNull
    public static PagOverlayBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // Breaking out of this block is the only way to reach the exception, and at that moment id
        // is the first id whose lookup returned null.
        missingId: {
            id = R.id.clContain;
            ConstraintLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.pagView;
            // The view under pagView must be a PAGView or a subclass, otherwise the assignment
            // throws ClassCastException.
            PAGView pagView = ViewBindings.findChildViewById(rootView, id);
            if (pagView == null) {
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

            id = R.id.vTopMargin;
            // Typed as plain View, so any view class is accepted for vTopMargin.
            View topMarginView = ViewBindings.findChildViewById(rootView, id);
            if (topMarginView == null) {
                break missingId;
            }

            return new PagOverlayBinding((FrameLayout) rootView, containLayout, backImage, pagView, messageText,
                    titleText, topMarginView);
        }
        // The message carries the resource name rather than the number, so a missing clContain is
        // reported by its name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
