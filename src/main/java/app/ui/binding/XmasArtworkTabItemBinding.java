/*
 * Binds one item_xmas_artwork_tab tree, a FrameLayout root holding a CustomBoldTextView name and a
 * plain View vHatIcon. inflate inflates without attaching, adds the root to parent on request, and
 * passes it to bind. bind checks both ids before building the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class XmasArtworkTabItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final View vHatIcon;

    public final CustomBoldTextView tvName;

    /**
     * Takes tvName before vHatIcon, matching bind's lookup order rather than the field order
     * above.
     */
    private XmasArtworkTabItemBinding( FrameLayout rootView,  CustomBoldTextView tvName,
             View vHatIcon) {
        this.rootView = rootView;
        this.vHatIcon = vHatIcon;
        this.tvName = tvName;
    }

    @Override
     public FrameLayout getRoot() {
        return rootView;
    }

     public static XmasArtworkTabItemBinding inflate( LayoutInflater inflater,
             ViewGroup parent, boolean attachToParent) {
        // Because attach is false here, root is the item's FrameLayout. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_xmas_artwork_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

     public static XmasArtworkTabItemBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.tvName;
            CustomBoldTextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.vHatIcon;
            // Plain View, so any view class carrying vHatIcon satisfies the lookup.
            View vHatIcon = ViewBindings.findChildViewById(rootView, R.id.vHatIcon);
            if (vHatIcon == null) {
                break missingId;
            }

            return new XmasArtworkTabItemBinding((FrameLayout) rootView, tvName, vHatIcon);
        }
        // For example, if tvName exists but vHatIcon does not, the message ends in
        // <package>:id/vHatIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
