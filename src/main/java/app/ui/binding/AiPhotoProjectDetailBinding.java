/*
 * Binds the views of the layout_ai_photo_project_detail_id layout to final fields, so callers
 * reach the image, icon, line and text views directly. inflate creates the tree and hands its top
 * view to bind. bind looks up each of the five children by id and wraps them together with the
 * root. A missing child aborts with an exception naming its resource, so a binding is never half
 * filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AiPhotoProjectDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView changeImageIcon;

    @NonNull
    public final ImageFilterView imageIdView;

    @NonNull
    public final ImageView lineView;

    @NonNull
    public final CustomRegularTextView changeImageText;

    @NonNull
    public final CustomRegularTextView idTitleText;

    private AiPhotoProjectDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView changeImageIcon,
            @NonNull ImageFilterView imageIdView, @NonNull ImageView lineView,
            @NonNull CustomRegularTextView changeImageText, @NonNull CustomRegularTextView idTitleText) {
        this.rootView = rootView;
        this.changeImageIcon = changeImageIcon;
        this.imageIdView = imageIdView;
        this.lineView = lineView;
        this.changeImageText = changeImageText;
        this.idTitleText = idTitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiPhotoProjectDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by hand below rather than passed to the inflater, so root is
        // always the inflated layout's top view even when a parent is given; the parent still
        // supplies its layout parameters.
        View root = inflater.inflate(R.layout.layout_ai_photo_project_detail_id, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiPhotoProjectDetailBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // Lookups run in a fixed order and stop at the first missing id, which stays in id for the
        // message below.
        missingId: {
            id = R.id.ivChangeImageIcon;
            ImageView changeImageIcon = ViewBindings.findChildViewById(rootView, id);
            if (changeImageIcon == null) {
                break missingId;
            }

            id = R.id.ivImageId;
            // This child must be an ImageFilterView; a view of another class under this id makes
            // the assignment throw ClassCastException rather than break out.
            ImageFilterView imageIdView = ViewBindings.findChildViewById(rootView, id);
            if (imageIdView == null) {
                break missingId;
            }

            id = R.id.ivLine;
            ImageView lineView = ViewBindings.findChildViewById(rootView, id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.tvChangeImage;
            CustomRegularTextView changeImageText = ViewBindings.findChildViewById(rootView, id);
            if (changeImageText == null) {
                break missingId;
            }

            id = R.id.tvIdTitle;
            CustomRegularTextView idTitleText = ViewBindings.findChildViewById(rootView, id);
            if (idTitleText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so bind must be given the top of this layout,
            // not one of its children.
            return new AiPhotoProjectDetailBinding((ConstraintLayout) rootView, changeImageIcon, imageIdView,
                    lineView, changeImageText, idTitleText);
        }
        // Converts the numeric id into its resource name so the error states which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
