/*
 * Binds an upload-image panel whose LinearLayout root is exposed twice, as getRoot and as
 * dragState, both the same object. The panel's five descendants are found by id: two ImageViews, a
 * RelativeLayout and two TextViews. bind is the only entry point and builds the holder only when
 * all five are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class UploadImageBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout dragState;

    public final ImageView ivDeleteImage;

    public final ImageView ivUploadImage;

    public final RelativeLayout rlUploadImage;

    public final TextView tvBtnUploadImage;

    public final TextView tvTitleUpload;

    /**
     * dragState is passed in separately, but bind gives it the same view as rootView.
     */
    private UploadImageBinding( LinearLayout rootView, LinearLayout dragState,
             ImageView ivDeleteImage,  ImageView ivUploadImage,
             RelativeLayout rlUploadImage,  TextView tvBtnUploadImage,
             TextView tvTitleUpload) {
        this.rootView = rootView;
        this.dragState = dragState;
        this.ivDeleteImage = ivDeleteImage;
        this.ivUploadImage = ivUploadImage;
        this.rlUploadImage = rlUploadImage;
        this.tvBtnUploadImage = tvBtnUploadImage;
        this.tvTitleUpload = tvTitleUpload;
    }

    @Override
     public LinearLayout getRoot() {
        return rootView;
    }

     /**
      * The cast to LinearLayout for dragState runs before any lookup. A root of another type
      * therefore throws ClassCastException at once, even if every child exists. The root is taken
      * directly because the child lookups below search only beneath it.
      */
     public static UploadImageBinding bind( View rootView) {
        // The root layout itself is also exposed as dragState
        LinearLayout dragState = (LinearLayout) rootView;
        int id;
        missingId: {
            id = R.id.ivDeleteImage;
            ImageView ivDeleteImage = ViewBindings.findChildViewById(rootView, R.id.ivDeleteImage);
            if (ivDeleteImage == null) {
                break missingId;
            }

            id = R.id.ivUploadImage;
            ImageView ivUploadImage = ViewBindings.findChildViewById(rootView, R.id.ivUploadImage);
            if (ivUploadImage == null) {
                break missingId;
            }

            id = R.id.rlUploadImage;
            RelativeLayout rlUploadImage = ViewBindings.findChildViewById(rootView, R.id.rlUploadImage);
            if (rlUploadImage == null) {
                break missingId;
            }

            id = R.id.tvBtnUploadImage;
            TextView tvBtnUploadImage = ViewBindings.findChildViewById(rootView, R.id.tvBtnUploadImage);
            if (tvBtnUploadImage == null) {
                break missingId;
            }

            id = R.id.tvTitleUpload;
            TextView tvTitleUpload = ViewBindings.findChildViewById(rootView, R.id.tvTitleUpload);
            if (tvTitleUpload == null) {
                break missingId;
            }

            // Casts rootView again for the root field; after the earlier dragState cast succeeded,
            // this one cannot fail.
            return new UploadImageBinding((LinearLayout) rootView, dragState, ivDeleteImage,
                    ivUploadImage, rlUploadImage, tvBtnUploadImage, tvTitleUpload);
        }
        // For example, a tree missing only tvTitleUpload passes four checks, then reports
        // <package>:id/tvTitleUpload.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
