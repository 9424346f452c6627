/*
 * Binds one item of a favorite-pose list: a thumbnail inside a container, a name with a settings
 * button, edit, select and use buttons, and overlay views. Callers inflate the item layout,
 * optionally attached to a parent, and bind then resolves eleven required children by ID in a
 * fixed order. The first absent child ends binding with a NullPointerException naming it. The
 * resulting object only caches these final view references and keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FavorPoseItemBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnEditPose;

    @NonNull
    public final ImageView btnSelect;

    @NonNull
    public final ImageView btnSetting;

    @NonNull
    public final TextView btnUse;

    @NonNull
    public final View coverWholeItem;

    @NonNull
    public final FrameLayout flNameAndSetting;

    /**
     * Holds a ConstraintLayout, not an image view, and the cast in bind requires that type under
     * this ID.
     */
    @NonNull
    public final ConstraintLayout ivPose;

    @NonNull
    public final RoundedImageView ivPoseThumbnail;

    @NonNull
    public final TextView poseName;

    @NonNull
    public final View shadow;

    @NonNull
    public final TextView shadowBtnUse;

    private FavorPoseItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView btnEditPose, @NonNull ImageView btnSelect,
            @NonNull ImageView btnSetting, @NonNull TextView btnUse, @NonNull View coverWholeItem,
            @NonNull FrameLayout flNameAndSetting, @NonNull ConstraintLayout ivPose,
            @NonNull RoundedImageView ivPoseThumbnail, @NonNull TextView poseName,
            @NonNull View shadow, @NonNull TextView shadowBtnUse) {
        this.rootView = rootView;
        this.btnEditPose = btnEditPose;
        this.btnSelect = btnSelect;
        this.btnSetting = btnSetting;
        this.btnUse = btnUse;
        this.coverWholeItem = coverWholeItem;
        this.flNameAndSetting = flNameAndSetting;
        this.ivPose = ivPose;
        this.ivPoseThumbnail = ivPoseThumbnail;
        this.poseName = poseName;
        this.shadow = shadow;
        this.shadowBtnUse = shadowBtnUse;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavorPoseItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching. The item root therefore gets no layout
        // parameters from a container until one adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavorPoseItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters. attachToRoot stays false, so the call
        // returns the item root itself rather than the parent.
        View root = inflater.inflate(R.layout.item_favor_pose, parent, false);
        // Adding happens here, after inflating; a null parent combined with true throws a
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavorPoseItemBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id and then looks the child up. A null result leaves the block with id
        // still naming the missing view, for the message built after the block.
        missingId: {
            id = R.id.btn_edit_pose;
            ImageView btnEditPose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnEditPose == null) {
                break missingId;
            }

            id = R.id.btn_select;
            ImageView btnSelect = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.btn_setting;
            ImageView btnSetting = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnSetting == null) {
                break missingId;
            }

            id = R.id.btn_use;
            TextView btnUse = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnUse == null) {
                break missingId;
            }

            id = R.id.cover_whole_item;
            // Fetched as a plain View, so any view type with this ID satisfies the lookup.
            View coverWholeItem = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (coverWholeItem == null) {
                break missingId;
            }

            id = R.id.fl_name_and_setting;
            FrameLayout flNameAndSetting = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flNameAndSetting == null) {
                break missingId;
            }

            id = R.id.iv_pose;
            // A view of another type under this ID throws a ClassCastException here instead of the
            // missing-view error.
            ConstraintLayout ivPose = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivPose == null) {
                break missingId;
            }

            id = R.id.iv_pose_thumbnail;
            // The cast requires the layout to use the rounded image view class from the imported
            // library under this ID.
            RoundedImageView ivPoseThumbnail = (RoundedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivPoseThumbnail == null) {
                break missingId;
            }

            id = R.id.pose_name;
            TextView poseName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (poseName == null) {
                break missingId;
            }

            id = R.id.shadow;
            View shadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }

            id = R.id.shadow_btn_use;
            TextView shadowBtnUse = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (shadowBtnUse == null) {
                break missingId;
            }

            // Runs only after all eleven lookups returned non-null views. The root cast fails with
            // a ClassCastException if the item root is not a ConstraintLayout.
            return new FavorPoseItemBinding((ConstraintLayout) rootView, btnEditPose, btnSelect,
                    btnSetting, btnUse, coverWholeItem, flNameAndSetting, ivPose, ivPoseThumbnail,
                    poseName, shadow, shadowBtnUse);
        }
        // Reached only through a break, so id always holds an ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
