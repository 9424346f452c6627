/*
 * Gives typed access to the views of the activity_shop screen: a back icon, a top area, a tab row
 * with two tab labels, and a pager from the app's CustomViewPager type. Both inflate overloads end
 * in bind, which requires all six children under a RelativeLayout root. Lookups run in a fixed
 * order, and the first absent ID is named in the thrown exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.CustomViewPager;

public final class ShopBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llTabArea;

    @NonNull
    public final RelativeLayout rlTopArea;

    @NonNull
    public final CustomRegularTextView tvExtraCards;

    @NonNull
    public final CustomRegularTextView tvMembership;

    @NonNull
    public final CustomViewPager viewPager;

    private ShopBinding(
        @NonNull RelativeLayout rootView,
        @NonNull ImageView ivBack,
        @NonNull LinearLayout llTabArea,
        @NonNull RelativeLayout rlTopArea,
        @NonNull CustomRegularTextView tvExtraCards,
        @NonNull CustomRegularTextView tvMembership,
        @NonNull CustomViewPager viewPager
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.llTabArea = llTabArea;
        this.rlTopArea = rlTopArea;
        this.tvExtraCards = tvExtraCards;
        this.tvMembership = tvMembership;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShopBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Trace: if ivBack and llTabArea exist but rlTopArea does not, id stays R.id.rlTopArea
            // and the exception names it; the tab labels and the pager are not looked up.
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivBack!= null) {

            id = R.id.llTabArea;
            LinearLayout llTabArea = (LinearLayout) ViewBindings.findChildViewById(rootView,id);
            if (llTabArea!= null) {

            id = R.id.rlTopArea;
            RelativeLayout rlTopArea = (RelativeLayout) ViewBindings.findChildViewById(rootView,id);
            if (rlTopArea!= null) {

            id = R.id.tvExtraCards;
            CustomRegularTextView tvExtraCards = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvExtraCards!= null) {

            id = R.id.tvMembership;
            CustomRegularTextView tvMembership = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMembership!= null) {

            id = R.id.viewPager;
            // The pager must be the app's CustomViewPager, not a plain framework pager, or this
            // cast throws ClassCastException.
            CustomViewPager viewPager = (CustomViewPager) ViewBindings.findChildViewById(rootView,id);
            if (viewPager!= null) {

            // Reached only after all six checks pass; the root must be a RelativeLayout for this
            // cast to succeed.
            return new ShopBinding((RelativeLayout) rootView
            ,ivBack
            ,llTabArea
            ,rlTopArea
            ,tvExtraCards
            ,tvMembership
            ,viewPager
            );
            }
            }
            }
            }
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    /**
     * Inflates with no parent and no attachment, so the caller places getRoot() itself, for
     * example as an activity's content.
     */
    @NonNull
    public static ShopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShopBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated unattached so that bind receives its root. Attaching is then done
        // by addView only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_shop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
