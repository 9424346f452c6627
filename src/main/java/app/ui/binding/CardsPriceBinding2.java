/*
 * Gives typed access to four children of an already-inflated ConstraintLayout tree: a loading
 * ImageView, two CustomBoldTextView fields and a TextView. Instances come only from bind, since no
 * inflate method exists, so the caller must supply a tree whose descendants carry these ids.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class CardsPriceBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivCardsPriceLoading;

    public final CustomBoldTextView tvCardCount;

    public final CustomBoldTextView tvCardsPrice;

    public final TextView tvVipIcon;

    /**
     * Only bind calls this, once all four children are found, so no field is null.
     */
    private CardsPriceBinding2( ConstraintLayout rootView,  ImageView ivCardsPriceLoading,
             CustomBoldTextView tvCardCount,  CustomBoldTextView tvCardsPrice,
             TextView tvVipIcon) {
        this.rootView = rootView;
        this.ivCardsPriceLoading = ivCardsPriceLoading;
        this.tvCardCount = tvCardCount;
        this.tvCardsPrice = tvCardsPrice;
        this.tvVipIcon = tvVipIcon;
    }

    @Override
     public ConstraintLayout getRoot() {
        return rootView;
    }

     /**
      * Looks up ivCardsPriceLoading, tvCardCount, tvCardsPrice and tvVipIcon in that order. The
      * first null breaks out with id naming that view. The cast to ConstraintLayout happens only
      * when all four exist.
      */
     public static CardsPriceBinding2 bind( View rootView) {
        int id;
        missingId: {
            id = R.id.ivCardsPriceLoading;
            ImageView ivCardsPriceLoading = ViewBindings.findChildViewById(rootView, R.id.ivCardsPriceLoading);
            if (ivCardsPriceLoading == null) {
                break missingId;
            }

            id = R.id.tvCardCount;
            CustomBoldTextView tvCardCount = ViewBindings.findChildViewById(rootView, R.id.tvCardCount);
            if (tvCardCount == null) {
                break missingId;
            }

            id = R.id.tvCardsPrice;
            CustomBoldTextView tvCardsPrice = ViewBindings.findChildViewById(rootView, R.id.tvCardsPrice);
            if (tvCardsPrice == null) {
                break missingId;
            }

            id = R.id.tvVipIcon;
            TextView tvVipIcon = ViewBindings.findChildViewById(rootView, R.id.tvVipIcon);
            if (tvVipIcon == null) {
                break missingId;
            }

            return new CardsPriceBinding2((ConstraintLayout) rootView, ivCardsPriceLoading,
                    tvCardCount, tvCardsPrice, tvVipIcon);
        }
        // Reached only through a break. For example, a tree holding the first two views but not
        // tvCardsPrice reports <package>:id/tvCardsPrice.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
