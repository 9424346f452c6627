/*
 * Binds the view_membership_page layout, whose root is a ScrollView, to a background ImageView (id
 * ivBg), the ImageView with id iv_total and a SubscriptionOptionBoxLayout. inflate inflates the
 * layout, optionally adds it to the parent, and calls bind. bind finds each view by id and throws
 * a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.pro.SubscriptionOptionBoxLayout;

public final class MembershipPageBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivTotal;

    @NonNull
    public final SubscriptionOptionBoxLayout subscriptionOptionBox;

    private MembershipPageBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBackground,
            @NonNull ImageView ivTotal, @NonNull SubscriptionOptionBoxLayout subscriptionOptionBox) {
        this.rootView = rootView;
        this.ivBackground = ivBackground;
        this.ivTotal = ivTotal;
        this.subscriptionOptionBox = subscriptionOptionBox;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static MembershipPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand lets the parent supply layout
        // parameters while attachToParent alone decides whether the view is added.
        View root = inflater.inflate(R.layout.view_membership_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MembershipPageBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block with id naming the missing view; the constructor
        // call runs only when all three are found.
        missingId: {
            id = R.id.ivBg;
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.iv_total;
            ImageView ivTotal = ViewBindings.findChildViewById(rootView, id);
            if (ivTotal == null) {
                break missingId;
            }

            id = R.id.subscriptionOptionBoxLayout;
            SubscriptionOptionBoxLayout subscriptionOptionBox = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionOptionBox == null) {
                break missingId;
            }

            // The root is cast to ScrollView, so a root of another type fails here with a
            // ClassCastException.
            return new MembershipPageBinding((ScrollView) rootView, ivBackground, ivTotal,
                    subscriptionOptionBox);
        }
        // getResourceName turns the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
