/*
 * Wraps a price-selection view rooted in a ConstraintLayout, exposing nine children: loading
 * images, message and price texts, a tab label and a selection container. Instances come only from
 * bind, on a view that the caller has already inflated or found, because the constructor is
 * private and no other factory exists. bind checks the children in declaration order and throws on
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class MembershipPriceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLoadingPreMonthPrice;

    @NonNull
    public final ImageView ivLoadingYearPrice;

    @NonNull
    public final ImageView ivSelectIcon;

    @NonNull
    public final TextView tvMessage1;

    @NonNull
    public final TextView tvMessage1Price;

    @NonNull
    public final TextView tvMessage2;

    @NonNull
    public final TextView tvMessage2Price;

    @NonNull
    public final TextView tvTab;

    @NonNull
    public final RelativeRoundLayout viewSelect;

    private MembershipPriceBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView ivLoadingPreMonthPrice,
        @NonNull ImageView ivLoadingYearPrice,
        @NonNull ImageView ivSelectIcon,
        @NonNull TextView tvMessage1,
        @NonNull TextView tvMessage1Price,
        @NonNull TextView tvMessage2,
        @NonNull TextView tvMessage2Price,
        @NonNull TextView tvTab,
        @NonNull RelativeRoundLayout viewSelect
    ) {
        this.rootView = rootView;
        this.ivLoadingPreMonthPrice = ivLoadingPreMonthPrice;
        this.ivLoadingYearPrice = ivLoadingYearPrice;
        this.ivSelectIcon = ivSelectIcon;
        this.tvMessage1 = tvMessage1;
        this.tvMessage1Price = tvMessage1Price;
        this.tvMessage2 = tvMessage2;
        this.tvMessage2Price = tvMessage2Price;
        this.tvTab = tvTab;
        this.viewSelect = viewSelect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The argument may be any view whose subtree contains these IDs, but it must itself be a
     * ConstraintLayout or the final cast throws.
     */
    @NonNull
    public static MembershipPriceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Nine lookups are nested in this order: ivLoadingPreMonthPrice, ivLoadingYearPrice,
            // ivSelectIcon, tvMessage1, tvMessage1Price, tvMessage2, tvMessage2Price, tvTab,
            // viewSelect. The order decides which ID is reported when more than one is missing.
            id = R.id.ivLoadingPreMonthPrice;
            ImageView ivLoadingPreMonthPrice = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivLoadingPreMonthPrice!= null) {

            id = R.id.ivLoadingYearPrice;
            ImageView ivLoadingYearPrice = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivLoadingYearPrice!= null) {

            id = R.id.ivSelectIcon;
            ImageView ivSelectIcon = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivSelectIcon!= null) {

            id = R.id.tvMessage1;
            // These four text children are cast to the platform TextView, so any TextView subclass
            // in the layout is accepted here.
            TextView tvMessage1 = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage1!= null) {

            id = R.id.tvMessage1Price;
            TextView tvMessage1Price = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage1Price!= null) {

            id = R.id.tvMessage2;
            TextView tvMessage2 = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage2!= null) {

            id = R.id.tvMessage2Price;
            TextView tvMessage2Price = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage2Price!= null) {

            id = R.id.tvTab;
            TextView tvTab = (TextView) ViewBindings.findChildViewById(rootView,id);
            if (tvTab!= null) {

            id = R.id.viewSelect;
            // viewSelect must be the app's RelativeRoundLayout; any other type causes a
            // ClassCastException rather than a missing-view error.
            RelativeRoundLayout viewSelect = (RelativeRoundLayout) ViewBindings.findChildViewById(rootView,id);
            if (viewSelect!= null) {

            // All nine children are non-null here, because the return is nested inside every
            // check.
            return new MembershipPriceBinding((ConstraintLayout) rootView
            ,ivLoadingPreMonthPrice
            ,ivLoadingYearPrice
            ,ivSelectIcon
            ,tvMessage1
            ,tvMessage1Price
            ,tvMessage2
            ,tvMessage2Price
            ,tvTab
            ,viewSelect
            );
            }
            }
            }
            }
            }
            }
            }
            }
            }
            // Only reached after a failed lookup; for example, if the first three are found and
            // tvMessage1 is absent, id is R.id.tvMessage1 at this point.
            break missingId;
        }

        // getResourceName converts the numeric ID into its full resource name, so the message is
        // readable instead of showing a raw integer.
        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }
}
