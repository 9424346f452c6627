/*
 * Gives typed access to a collage template list screen: a top bar with a back button and a title,
 * plus a RecyclerView. inflate builds the view tree from its layout resource and hands the root to
 * bind. bind looks up all four children by ID in a fixed order and stops at the first missing one
 * with a NullPointerException. getRoot returns the RelativeLayout root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class CollageTemplateListBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBtnBack;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout rlTopNav;

    @NonNull
    public final CustomBoldTextView tvTitle;

    private CollageTemplateListBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivBtnBack, @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout rlTopNav, @NonNull CustomBoldTextView tvTitle) {
        this.rootView = rootView;
        this.ivBtnBack = ivBtnBack;
        this.recyclerView = recyclerView;
        this.rlTopNav = rlTopNav;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollageTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the inflated root gets no layout parameters from one, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CollageTemplateListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build fitting layout parameters for the root.
        // Attaching is still deferred to the explicit addView below, so the inflater returns the
        // layout's own root rather than the parent, and that root is what bind needs.
        View root = inflater.inflate(R.layout.activity_collage_template_list, parent, false);
        // A true attachToParent requires a non-null parent; with a null parent, addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollageTemplateListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in declaration order. Because the block is left at the first null, a
            // layout missing several IDs reports only the earliest of them.
            id = R.id.ivBtnBack;
            ImageView ivBtnBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivBtnBack == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rlTopNav;
            RelativeLayout rlTopNav = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlTopNav == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView tvTitle = (CustomBoldTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new CollageTemplateListBinding((RelativeLayout) rootView, ivBtnBack, recyclerView,
                    rlTopNav, tvTitle);
        }
        // getResourceName turns the failed numeric ID into its full resource name, giving a
        // readable message in place of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
