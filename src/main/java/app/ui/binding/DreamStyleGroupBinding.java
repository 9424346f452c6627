/*
 * Binds one group entry of a style list: a RelativeLayout root with a group name TextView and two
 * plain views, all three required. inflate builds the layout and passes it to bind, which throws
 * if any child is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DreamStyleGroupBinding implements ViewBinding {
    private final RelativeLayout root;
    public final View newBadge;
    public final TextView groupName;
    public final View hotIcon;

    private DreamStyleGroupBinding(RelativeLayout root, View newBadge, TextView groupName, View hotIcon) {
        this.root = root;
        this.newBadge = newBadge;
        this.groupName = groupName;
        this.hotIcon = hotIcon;
    }

    public static DreamStyleGroupBinding bind(View view) {
        // viewId tracks the lookup in progress. If ivNew is found but tvGroupName is absent, the
        // exception names tvGroupName and the found ivNew view is simply dropped.
        int viewId = R.id.ivNew;
        View newBadge = ViewBindings.findChildViewById(view, viewId);
        if (newBadge != null) {
            viewId = R.id.tvGroupName;
            TextView groupName = ViewBindings.findChildViewById(view, viewId);
            if (groupName != null) {
                viewId = R.id.vHotIcon;
                View hotIcon = ViewBindings.findChildViewById(view, viewId);
                if (hotIcon != null) {
                    // The root is cast here at construction, so a layout whose root is not a
                    // RelativeLayout throws ClassCastException only after all three children are
                    // found.
                    return new DreamStyleGroupBinding((RelativeLayout) view, newBadge, groupName, hotIcon);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static DreamStyleGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_dream_style_group, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
