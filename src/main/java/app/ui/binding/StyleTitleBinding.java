/*
 * Inflates the layout_ai_photo_project_detail_style_title layout and binds its RelativeLayout
 * root, two ImageView children and a CustomBoldTextView. inflate builds the tree and passes its
 * root to bind. bind resolves the three IDs in order and either constructs the binding or throws,
 * naming the first missing one. The IDs come from two R classes, so the layout must contain views
 * carrying exactly those IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import com.dranonix.art.generator.view.CustomBoldTextView;

public final class StyleTitleBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final ImageView icon;

    public final ImageView ivBtnChangeState;

    public final CustomBoldTextView tvStyleTitle;

    private StyleTitleBinding(RelativeLayout rootView, ImageView icon,
            ImageView ivBtnChangeState, CustomBoldTextView tvStyleTitle) {
        this.rootView = rootView;
        this.icon = icon;
        this.ivBtnChangeState = ivBtnChangeState;
        this.tvStyleTitle = tvStyleTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static StyleTitleBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout comes from the fully qualified R class, not the imported one. The root is
        // inflated detached and added to parent only when attachToParent is true, so parent must
        // then be non-null.
        View root = inflater.inflate(
                com.dranonix.art.generator.cn.R.layout.layout_ai_photo_project_detail_style_title,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StyleTitleBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // A failed lookup breaks out with id set to that view's ID, so the message names the first
        // absent view.
        missingId: {
            // This ID comes from the imported R class, while the other two IDs use the fully
            // qualified one. The lookup fails unless the inflated layout has a view whose ID
            // equals this constant.
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.ivBtnChangeState;
            ImageView ivBtnChangeState = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnChangeState == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tvStyleTitle;
            CustomBoldTextView tvStyleTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvStyleTitle == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or the cast throws. The two ImageView arguments
            // must stay in this order because they share a type.
            return new StyleTitleBinding((RelativeLayout) rootView, icon, ivBtnChangeState,
                    tvStyleTitle);
        }
        // getResourceName converts whichever R class's ID failed into its package:type/entry name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
