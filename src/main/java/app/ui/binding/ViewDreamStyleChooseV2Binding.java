/*
 * Binds the view_dream_style_choose_v2 layout: a NestedScrollableHost, a RecyclerView and a
 * ViewPager under a RelativeLayout root. inflate builds the tree and calls bind, which looks up
 * the three views by id in order and throws, naming the first one missing. No adapters or
 * listeners are set here, so callers configure the bound views themselves.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.NestedScrollableHost;

public final class ViewDreamStyleChooseV2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final NestedScrollableHost nestedScrollHost;

    @NonNull
    public final RecyclerView styleGroupList;

    @NonNull
    public final ViewPager viewPager;

    private ViewDreamStyleChooseV2Binding(@NonNull RelativeLayout rootView,
            @NonNull NestedScrollableHost nestedScrollHost, @NonNull RecyclerView styleGroupList,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.nestedScrollHost = nestedScrollHost;
        this.styleGroupList = styleGroupList;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDreamStyleChooseV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout's RelativeLayout and not
        // the parent.
        View root = inflater.inflate(R.layout.view_dream_style_choose_v2, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewDreamStyleChooseV2Binding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // The labeled block gives all three lookups one exit to the exception below.
        missingId: {
            id = R.id.nsHost;
            // The lookup is typed by the assignment, so a view of a different class under nsHost
            // throws ClassCastException rather than returning null.
            NestedScrollableHost nestedScrollHost = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollHost == null) {
                break missingId;
            }

            id = R.id.rvStyleGroup;
            RecyclerView styleGroupList = ViewBindings.findChildViewById(rootView, id);
            if (styleGroupList == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if bind was given a root that is not a
            // RelativeLayout.
            return new ViewDreamStyleChooseV2Binding((RelativeLayout) rootView, nestedScrollHost, styleGroupList,
                    viewPager);
        }
        // Turns the failing id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
