/*
 * Keeps typed references to the views of the item_camera_task_display layout so callers can reach
 * them without repeated id lookups. inflate builds the view tree and passes its root to bind. bind
 * resolves eight child views by id and throws a NullPointerException naming the first id it cannot
 * find. Only when all eight are found does bind pass them and the root to the private constructor,
 * giving a holder whose fields never change. getRoot hands back the RelativeLayout at the top of
 * the tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

public final class CameraTaskDisplayItemBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flDisplay;

    @NonNull
    public final ImageView ivBtnContrast;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivDisplay;

    @NonNull
    public final ImageView ivDisplaySrc;

    @NonNull
    public final ImageView ivWatermark;

    /**
     * bind assigns the generic lookup result to this custom type. If the layout puts a different
     * class at rlCompliance, the assignment throws ClassCastException instead of the missing-view
     * exception.
     */
    @NonNull
    public final SaveDisplayComplianceView rlCompliance;

    @NonNull
    public final RelativeLayout rlOther;

    /**
     * Private, so instances come only from bind, which has already rejected every null view before
     * calling it.
     */
    private CameraTaskDisplayItemBinding(
            @NonNull RelativeLayout rootView,
            @NonNull FrameLayout flDisplay,
            @NonNull ImageView ivBtnContrast,
            @NonNull ImageView ivDelete,
            @NonNull ImageView ivDisplay,
            @NonNull ImageView ivDisplaySrc,
            @NonNull ImageView ivWatermark,
            @NonNull SaveDisplayComplianceView rlCompliance,
            @NonNull RelativeLayout rlOther
    ) {
        this.rootView = rootView;
        this.flDisplay = flDisplay;
        this.ivBtnContrast = ivBtnContrast;
        this.ivDelete = ivDelete;
        this.ivDisplay = ivDisplay;
        this.ivDisplaySrc = ivDisplaySrc;
        this.ivWatermark = ivWatermark;
        this.rlCompliance = rlCompliance;
        this.rlOther = rlOther;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToRoot false means the parent only supplies layout params; the method
     * then adds the view itself when attachToParent is true. In that case parent must be non-null,
     * or addView throws a NullPointerException.
     */
    @NonNull
    public static CameraTaskDisplayItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View view = inflater.inflate(R.layout.item_camera_task_display, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Children are checked in a fixed order and the first absent one throws, so the message names
     * only that id. Example: a layout lacking both ivDelete and ivWatermark reports ivDelete.
     * rootView must be a RelativeLayout, because the final cast throws ClassCastException
     * otherwise.
     */
    @NonNull
    public static CameraTaskDisplayItemBinding bind(@NonNull View rootView) {
        FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, R.id.flDisplay);
        if (flDisplay == null) {
            // getResourceName turns the numeric id into its resource name, so the message names
            // the view rather than printing a raw integer.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.flDisplay)
            );
        }
        ImageView ivBtnContrast = ViewBindings.findChildViewById(rootView, R.id.ivBtnContrast);
        if (ivBtnContrast == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivBtnContrast)
            );
        }
        ImageView ivDelete = ViewBindings.findChildViewById(rootView, R.id.ivDelete);
        if (ivDelete == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivDelete)
            );
        }
        ImageView ivDisplay = ViewBindings.findChildViewById(rootView, R.id.ivDisplay);
        if (ivDisplay == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivDisplay)
            );
        }
        ImageView ivDisplaySrc = ViewBindings.findChildViewById(rootView, R.id.ivDisplaySrc);
        if (ivDisplaySrc == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivDisplaySrc)
            );
        }
        ImageView ivWatermark = ViewBindings.findChildViewById(rootView, R.id.ivWatermark);
        if (ivWatermark == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivWatermark)
            );
        }
        SaveDisplayComplianceView rlCompliance = ViewBindings.findChildViewById(rootView, R.id.rlCompliance);
        if (rlCompliance == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rlCompliance)
            );
        }
        RelativeLayout rlOther = ViewBindings.findChildViewById(rootView, R.id.rlOther);
        if (rlOther == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rlOther)
            );
        }
        return new CameraTaskDisplayItemBinding(
                (RelativeLayout) rootView,
                flDisplay,
                ivBtnContrast,
                ivDelete,
                ivDisplay,
                ivDisplaySrc,
                ivWatermark,
                rlCompliance,
                rlOther
        );
    }
}
