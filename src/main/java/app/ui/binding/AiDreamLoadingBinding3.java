/*
 * Holds typed references to the views of the view_ai_dream_loading_display layout, whose root is a
 * RelativeLayout. inflate builds the tree from that layout, optionally adds it to a parent, then
 * hands it to bind. bind finds the four required children by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Every reference is final and set once
 * in the private constructor, so a binding always reflects the tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

import org.libpag.PAGView;

public final class AiDreamLoadingBinding3 implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final CardView cvDisplay;
    @NonNull
    public final CardView cvImageContainer;
    @NonNull
    public final ImageView ivDisplay;
    @NonNull
    public final PAGView pagView;
    /**
     * rlContainerSquare is the same object as the root, not a separate child: bind passes the cast
     * root view both here and as rootView.
     */
    @NonNull
    public final RelativeLayout rlContainerSquare;

    private AiDreamLoadingBinding3(@NonNull RelativeLayout relativeLayout, @NonNull CardView cardView, @NonNull CardView cardView2, @NonNull ImageView imageView, @NonNull PAGView pAGView, @NonNull RelativeLayout relativeLayout2) {
        this.rootView = relativeLayout;
        this.cvDisplay = cardView;
        this.cvImageContainer = cardView2;
        this.ivDisplay = imageView;
        this.pagView = pAGView;
        this.rlContainerSquare = relativeLayout2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiDreamLoadingBinding3 bind(@NonNull View view) {
        // i always holds the id of the lookup in progress, so when a lookup returns null the throw
        // at the end names that id; if cvDisplay is found but cvImageContainer is not, the message
        // ends with the resource name of cvImageContainer.
        int i = R.id.cvDisplay;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
        if (cardView != null) {
            i = R.id.cvImageContainer;
            CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, i);
            if (cardView2 != null) {
                i = R.id.ivDisplay;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.pagView;
                    PAGView pAGView = (PAGView) ViewBindings.findChildViewById(view, i);
                    if (pAGView != null) {
                        // The root is cast only after every child is found, so a root that is not
                        // a RelativeLayout fails here with a ClassCastException rather than the
                        // missing-view exception.
                        RelativeLayout relativeLayout = (RelativeLayout) view;
                        return new AiDreamLoadingBinding3(relativeLayout, cardView, cardView2, imageView, pAGView, relativeLayout);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AiDreamLoadingBinding3 inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // When attachToParent is true, viewGroup must be non-null. The inflated view is added only after
        // inflation without attaching, so that bind runs on the item's own root.
        View inflate = layoutInflater.inflate(R.layout.view_ai_dream_loading_display, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
