/*
 * Binds the views of a creative save page: a display area, waiting and init-loading overlays, two
 * RecyclerViews and a compliance tip view. inflate builds the tree from its layout and passes the
 * root to bind. bind fetches ten children by ID in declaration order and stops at the first one
 * not found. The ConstraintLayout root is exposed both through getRoot and as contentLayout, so
 * both refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

public final class CreativeSavePageBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View emptyBottomView;

    @NonNull
    public final FrameLayout flDisplay;

    @NonNull
    public final RelativeLayout flOther;

    @NonNull
    public final FrameLayout flWaitInitLoading;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivWaitInit;

    /**
     * Same object as rootView; bind fills both fields from the one cast root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView recyclerViewCategory;

    @NonNull
    public final SaveDisplayComplianceView rlComplianceTip;

    @NonNull
    public final FrameLayout rlWaiting;

    private CreativeSavePageBinding(@NonNull ConstraintLayout rootView, @NonNull View emptyBottomView,
            @NonNull FrameLayout flDisplay, @NonNull RelativeLayout flOther,
            @NonNull FrameLayout flWaitInitLoading, @NonNull ImageView ivLoading,
            @NonNull ImageView ivWaitInit, @NonNull ConstraintLayout contentLayout,
            @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewCategory,
            @NonNull SaveDisplayComplianceView rlComplianceTip, @NonNull FrameLayout rlWaiting) {
        this.rootView = rootView;
        this.emptyBottomView = emptyBottomView;
        this.flDisplay = flDisplay;
        this.flOther = flOther;
        this.flWaitInitLoading = flWaitInitLoading;
        this.ivLoading = ivLoading;
        this.ivWaitInit = ivWaitInit;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.recyclerViewCategory = recyclerViewCategory;
        this.rlComplianceTip = rlComplianceTip;
        this.rlWaiting = rlWaiting;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreativeSavePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // There is no single-argument overload here, so callers always choose a parent and the
        // attach flag. The parent only supplies layout parameters, and attaching happens below, so
        // bind always gets the layout root.
        View root = inflater.inflate(R.layout.layout_creative_save_page, parent, false);
        // When attachToParent is true the parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreativeSavePageBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup. When a break leaves the block, it names the child
        // that was not found, and the error path after the block reports it.
        missingId: {
            id = R.id.emptyBottomView;
            // Kept as a plain View, so any view type under this ID is accepted and no cast can
            // fail for it.
            View emptyBottomView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (emptyBottomView == null) {
                break missingId;
            }

            id = R.id.flDisplay;
            FrameLayout flDisplay = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flDisplay == null) {
                break missingId;
            }

            id = R.id.flOther;
            RelativeLayout flOther = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flOther == null) {
                break missingId;
            }

            id = R.id.flWaitInitLoading;
            FrameLayout flWaitInitLoading = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flWaitInitLoading == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            ImageView ivLoading = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.ivWaitInit;
            ImageView ivWaitInit = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivWaitInit == null) {
                break missingId;
            }

            // The root is taken by a cast, not by a lookup, since the child search covers the
            // root's descendants and not the root. A root of another type throws a
            // ClassCastException here, after the six lookups above have already succeeded.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerViewCategory;
            RecyclerView recyclerViewCategory = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewCategory == null) {
                break missingId;
            }

            id = R.id.rlComplianceTip;
            // A view of a different type under this ID throws a ClassCastException here, not the
            // missing-view NullPointerException.
            SaveDisplayComplianceView rlComplianceTip = (SaveDisplayComplianceView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,
                    id);
            if (rlComplianceTip == null) {
                break missingId;
            }

            id = R.id.rlWaiting;
            FrameLayout rlWaiting = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlWaiting == null) {
                break missingId;
            }

            // contentLayout is passed twice, once as the root and once for the contentLayout
            // parameter, which is why the two fields are identical.
            return new CreativeSavePageBinding(contentLayout, emptyBottomView, flDisplay,
                    flOther, flWaitInitLoading, ivLoading, ivWaitInit, contentLayout, recyclerView,
                    recyclerViewCategory, rlComplianceTip, rlWaiting);
        }
        // Only the first missing ID in lookup order is reported, even if later ones are also
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
