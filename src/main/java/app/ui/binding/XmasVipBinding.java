/*
 * Binds the activity_xmas_vip layout, a FrameLayout root holding a back view and an
 * XmasMembershipPageView, to typed final fields. Both inflate forms inflate detached, add the tree
 * to a parent only on request, and call bind, which requires both children by id and throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.shop.XmasMembershipPageView;

public final class XmasVipBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View vBtnBack;
    @NonNull
    public final XmasMembershipPageView xmasPage;

    private XmasVipBinding(@NonNull FrameLayout frameLayout, @NonNull View view, @NonNull XmasMembershipPageView xmasMembershipPageView) {
        this.rootView = frameLayout;
        this.vBtnBack = view;
        this.xmasPage = xmasMembershipPageView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static XmasVipBinding bind(@NonNull View view) {
        int i = R.id.vBtnBack;
        // vBtnBack is found without a cast, so any View class is accepted there; only xmasPage is
        // checked against a specific type.
        View btnBack = ViewBindings.findChildViewById(view, i);
        if (btnBack != null) {
            i = R.id.xmasPage;
            XmasMembershipPageView xmasMembershipPageView = (XmasMembershipPageView) ViewBindings.findChildViewById(view, i);
            if (xmasMembershipPageView != null) {
                return new XmasVipBinding((FrameLayout) view, btnBack, xmasMembershipPageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static XmasVipBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static XmasVipBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with false keeps the FrameLayout as the returned root for bind; a non-null
        // viewGroup still gives it layout parameters, and addView below needs viewGroup non-null
        // when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.activity_xmas_vip, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
