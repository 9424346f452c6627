/*
 * Binds the view_xmas_membership_page layout, rooted in a NestedScrollView, to nineteen typed
 * final fields for its texts, selectors, list, background and placeholder views. inflate inflates
 * the layout detached, optionally adds it to the given parent, and passes the root to bind. bind
 * resolves the nineteen children by id in a fixed order and returns a fully populated binding, or
 * throws a NullPointerException naming the first id it could not find, so a binding never exists
 * with a field left unset. getRoot hands back the scroll view for placing in a hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;

public final class XmasMembershipBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    /**
     * esvPlanSelectorBg is typed EdgeStrokeViewV2 and is the first lookup in bind, so a layout
     * lacking it fails before any other child is checked.
     */
    @NonNull
    public final EdgeStrokeViewV2 esvPlanSelectorBg;
    @NonNull
    public final RelativeLayout rlLoginWxTip;
    /**
     * bind only looks this list up; nothing here sets an adapter, so it shows no items until other
     * code supplies one.
     */
    @NonNull
    public final RecyclerView rvVipRights;
    @NonNull
    public final CustomBoldTextView tvBtnContinue;
    @NonNull
    public final CustomRegularTextView tvBtnRestore;
    @NonNull
    public final CustomRegularTextView tvBtnSubscriptionDescription;
    @NonNull
    public final CustomRegularTextView tvBtnTermsOfUse;
    @NonNull
    public final CustomMediumTextView tvDiscountMes;
    @NonNull
    public final CustomBoldTextView tvGiftMes;
    @NonNull
    public final CustomBoldTextView tvLoginWxTip;
    @NonNull
    public final CustomBoldTextView tvMonthlySelector;
    @NonNull
    public final CustomBoldTextView tvPrice;
    @NonNull
    public final CustomMediumTextView tvProCardTitle;
    @NonNull
    public final CustomBoldTextView tvTitle;
    @NonNull
    public final CustomMediumTextView tvVipRightsTitle;
    @NonNull
    public final CustomBoldTextView tvYearlySelector;
    /**
     * vPriceLoading and vTopOfDiscountMes are plain View fields, so only View methods apply to
     * them without a cast, while vProCardBg, despite the same prefix, is typed as an ImageView.
     */
    @NonNull
    public final View vPriceLoading;
    @NonNull
    public final ImageView vProCardBg;
    @NonNull
    public final View vTopOfDiscountMes;

    /**
     * Arguments are positional: seven share the type CustomBoldTextView, three
     * CustomRegularTextView, three CustomMediumTextView and two View. The numbered bold parameters
     * map in order to tvBtnContinue, tvGiftMes, tvLoginWxTip, tvMonthlySelector, tvPrice, tvTitle
     * and tvYearlySelector, and the two View parameters to vPriceLoading and vTopOfDiscountMes, so
     * a swapped argument still compiles yet binds the wrong view.
     */
    private XmasMembershipBinding(@NonNull NestedScrollView nestedScrollView, @NonNull EdgeStrokeViewV2 edgeStrokeViewV2, @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView recyclerView, @NonNull CustomBoldTextView customBoldTextView, @NonNull CustomRegularTextView customRegularTextView, @NonNull CustomRegularTextView customRegularTextView2, @NonNull CustomRegularTextView customRegularTextView3, @NonNull CustomMediumTextView customMediumTextView, @NonNull CustomBoldTextView customBoldTextView2, @NonNull CustomBoldTextView customBoldTextView3, @NonNull CustomBoldTextView customBoldTextView4, @NonNull CustomBoldTextView customBoldTextView5, @NonNull CustomMediumTextView customMediumTextView2, @NonNull CustomBoldTextView customBoldTextView6, @NonNull CustomMediumTextView customMediumTextView3, @NonNull CustomBoldTextView customBoldTextView7, @NonNull View view, @NonNull ImageView imageView, @NonNull View view2) {
        this.rootView = nestedScrollView;
        this.esvPlanSelectorBg = edgeStrokeViewV2;
        this.rlLoginWxTip = relativeLayout;
        this.rvVipRights = recyclerView;
        this.tvBtnContinue = customBoldTextView;
        this.tvBtnRestore = customRegularTextView;
        this.tvBtnSubscriptionDescription = customRegularTextView2;
        this.tvBtnTermsOfUse = customRegularTextView3;
        this.tvDiscountMes = customMediumTextView;
        this.tvGiftMes = customBoldTextView2;
        this.tvLoginWxTip = customBoldTextView3;
        this.tvMonthlySelector = customBoldTextView4;
        this.tvPrice = customBoldTextView5;
        this.tvProCardTitle = customMediumTextView2;
        this.tvTitle = customBoldTextView6;
        this.tvVipRightsTitle = customMediumTextView3;
        this.tvYearlySelector = customBoldTextView7;
        this.vPriceLoading = view;
        this.vProCardBg = imageView;
        this.vTopOfDiscountMes = view2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public NestedScrollView getRoot() {
        // Returns the scroll view root, which is what a parent must host; every other field refers
        // to a descendant of it.
        return this.rootView;
    }

    @NonNull
    public static XmasMembershipBinding bind(@NonNull View view) {
        // i tracks the id of the lookup in progress, and lookups run in the order the fields are
        // declared; with the first twelve views present and tvProCardTitle missing, i equals
        // R.id.tvProCardTitle when control drops out to the throw, and the last six lookups are
        // skipped.
        int i = R.id.esvPlanSelectorBg;
        EdgeStrokeViewV2 edgeStrokeViewV2 = (EdgeStrokeViewV2) ViewBindings.findChildViewById(view, i);
        if (edgeStrokeViewV2 != null) {
            // The tip container and its text are separate lookups, rlLoginWxTip and tvLoginWxTip;
            // both must exist in the layout whatever their visibility, since lookup by id ignores
            // visibility and a missing one fails the whole bind.
            i = R.id.rlLoginWxTip;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout != null) {
                i = R.id.rvVipRights;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                if (recyclerView != null) {
                    i = R.id.tvBtnContinue;
                    CustomBoldTextView customBoldTextView = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                    if (customBoldTextView != null) {
                        i = R.id.tvBtnRestore;
                        CustomRegularTextView customRegularTextView = (CustomRegularTextView) ViewBindings.findChildViewById(view, i);
                        if (customRegularTextView != null) {
                            // An id with a tvBtn prefix is still bound as CustomRegularTextView,
                            // so the cast requires that class or a subclass under this id.
                            i = R.id.tvBtnSubscriptionDescription;
                            CustomRegularTextView customRegularTextView2 = (CustomRegularTextView) ViewBindings.findChildViewById(view, i);
                            if (customRegularTextView2 != null) {
                                i = R.id.tvBtnTermsOfUse;
                                CustomRegularTextView customRegularTextView3 = (CustomRegularTextView) ViewBindings.findChildViewById(view, i);
                                if (customRegularTextView3 != null) {
                                    i = R.id.tvDiscountMes;
                                    CustomMediumTextView customMediumTextView = (CustomMediumTextView) ViewBindings.findChildViewById(view, i);
                                    if (customMediumTextView != null) {
                                        i = R.id.tvGiftMes;
                                        CustomBoldTextView customBoldTextView2 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                        if (customBoldTextView2 != null) {
                                            i = R.id.tvLoginWxTip;
                                            CustomBoldTextView customBoldTextView3 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                            if (customBoldTextView3 != null) {
                                                i = R.id.tvMonthlySelector;
                                                CustomBoldTextView customBoldTextView4 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                                if (customBoldTextView4 != null) {
                                                    i = R.id.tvPrice;
                                                    CustomBoldTextView customBoldTextView5 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                                    if (customBoldTextView5 != null) {
                                                        i = R.id.tvProCardTitle;
                                                        // The three medium text views map to
                                                        // customMediumTextView, customMediumTextView2 and
                                                        // customMediumTextView3 in the order tvDiscountMes,
                                                        // tvProCardTitle, tvVipRightsTitle, matching the
                                                        // constructor's field assignments.
                                                        CustomMediumTextView customMediumTextView2 = (CustomMediumTextView) ViewBindings.findChildViewById(view, i);
                                                        if (customMediumTextView2 != null) {
                                                            i = R.id.tvTitle;
                                                            CustomBoldTextView customBoldTextView6 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                                            if (customBoldTextView6 != null) {
                                                                i = R.id.tvVipRightsTitle;
                                                                CustomMediumTextView customMediumTextView3 = (CustomMediumTextView) ViewBindings.findChildViewById(view, i);
                                                                if (customMediumTextView3 != null) {
                                                                    i = R.id.tvYearlySelector;
                                                                    CustomBoldTextView customBoldTextView7 = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                                                    if (customBoldTextView7 != null) {
                                                                        i = R.id.vPriceLoading;
                                                                        // vPriceLoading is looked up without a cast, so any
                                                                        // View class under that id is accepted; the same
                                                                        // holds for vTopOfDiscountMes.
                                                                        View priceLoading = ViewBindings.findChildViewById(view, i);
                                                                        if (priceLoading != null) {
                                                                            i = R.id.vProCardBg;
                                                                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                            if (imageView != null) {
                                                                                i = R.id.vTopOfDiscountMes;
                                                                                View topOfDiscountMes = ViewBindings.findChildViewById(view, i);
                                                                                if (topOfDiscountMes != null) {
                                                                                    // The root cast to NestedScrollView runs only after
                                                                                    // all nineteen lookups succeed, so a different root
                                                                                    // class fails with a ClassCastException instead of
                                                                                    // the missing-view exception.
                                                                                    return new XmasMembershipBinding((NestedScrollView) view, edgeStrokeViewV2, relativeLayout, recyclerView, customBoldTextView, customRegularTextView, customRegularTextView2, customRegularTextView3, customMediumTextView, customBoldTextView2, customBoldTextView3, customBoldTextView4, customBoldTextView5, customMediumTextView2, customBoldTextView6, customMediumTextView3, customBoldTextView7, priceLoading, imageView, topOfDiscountMes);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name, ending with id/ and
        // the entry name such as id/tvPrice, so the message points at the layout entry to check;
        // an id absent from the resources makes it throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * No one-argument overload exists for this binding, so callers always pass a parent, possibly
     * null, and the attach flag.
     */
    @NonNull
    public static XmasMembershipBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The view is inflated without attaching so that bind inspects this page's own root. When
        // attachToParent is true the caller must pass a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_xmas_membership_page, viewGroup, false);
        // With attachToParent false the page stays detached, and inflate still uses a non-null
        // viewGroup for the root's layout parameters.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
