/*
 * Binds an already inflated card item view with a RelativeLayout root to its cover ImageView and
 * the RelativeLayout with id rlCard. bind throws a NullPointerException naming the first id it
 * cannot find. There is no inflate method, so callers supply the view themselves.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout cardLayout;

    @NonNull
    public final ImageView ivCover;

    /**
     * The constructor takes ivCover before cardLayout, the reverse of the field order, and bind
     * passes them in that order.
     */
    private CardItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCover,
                            @NonNull RelativeLayout cardLayout) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.ivCover = ivCover;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            // The field cardLayout is found by the id rlCard, not by a matching name.
            id = R.id.rlCard;
            RelativeLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            return new CardItemBinding((RelativeLayout) rootView, ivCover, cardLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
