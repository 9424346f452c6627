/*
 * Wraps an inflated activity_ai_art_filter tree in a holder with a RelativeLayout root and
 * fourteen public final child views. Both inflate methods end in bind. bind resolves each child in
 * a fixed order before calling the private constructor, so an instance exists only when every
 * field is non-null. Callers keep the instance and read views from its fields instead of searching
 * the tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class AiArtFilterActivityBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout.
     */
    private final RelativeLayout rootView;

    public final StartDrawingBtnView btnCreator;

    public final ImageView btnDeleteImage;

    public final ImageView ivBack;

    public final ImageView ivImage;

    public final RewardPointsView llCard;

    public final LinearLayout llTemplate;

    public final LinearLayout llTitle;

    public final LinearLayout llUploadImage;

    public final RelativeRoundLayout rlImage;

    public final RelativeLayout rlUploadImage;

    public final RecyclerView rvTemplate;

    public final TextView tvTemplateTitle;

    public final TextView tvTitle;

    public final TextView tvUploadImage;

    /**
     * Only bind calls this, and only after all fourteen lookups succeed, so none of these final
     * fields is ever null.
     */
    private AiArtFilterActivityBinding( RelativeLayout rootView,
             StartDrawingBtnView btnCreator,  ImageView btnDeleteImage,
             ImageView ivBack,  ImageView ivImage,  RewardPointsView llCard,
             LinearLayout llTemplate,  LinearLayout llTitle,
             LinearLayout llUploadImage,  RelativeRoundLayout rlImage,
             RelativeLayout rlUploadImage,  RecyclerView rvTemplate,
             TextView tvTemplateTitle,  TextView tvTitle,  TextView tvUploadImage) {
        this.rootView = rootView;
        this.btnCreator = btnCreator;
        this.btnDeleteImage = btnDeleteImage;
        this.ivBack = ivBack;
        this.ivImage = ivImage;
        this.llCard = llCard;
        this.llTemplate = llTemplate;
        this.llTitle = llTitle;
        this.llUploadImage = llUploadImage;
        this.rlImage = rlImage;
        this.rlUploadImage = rlUploadImage;
        this.rvTemplate = rvTemplate;
        this.tvTemplateTitle = tvTemplateTitle;
        this.tvTitle = tvTitle;
        this.tvUploadImage = tvUploadImage;
    }

    @Override
     public RelativeLayout getRoot() {
        return rootView;
    }

     /**
      * Inflates with no parent, so the root's own layout_* attributes have no container to resolve
      * against until it is added somewhere.
      */
     public static AiArtFilterActivityBinding inflate( LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

     public static AiArtFilterActivityBinding inflate( LayoutInflater inflater,
             ViewGroup parent, boolean attachToParent) {
        // The attach flag passed to the inflater is always false, so the call returns the layout's
        // root; with true it would return parent, and bind would then search the wrong tree. A
        // non-null parent still supplies layout params for the root.
        View root = inflater.inflate(R.layout.activity_ai_art_filter, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

     /**
      * Works on any tree that is already inflated. rootView is cast to RelativeLayout only at
      * construction, after all lookups have passed.
      */
     public static AiArtFilterActivityBinding bind( View rootView) {
        int id;
        // id is set before each lookup so that a break out of this labeled block leaves it naming
        // the view that failed. Lookups run in field order, so the first missing id is the one
        // reported.
        missingId: {
            id = R.id.btnCreator;
            // The result is cast to the local's type, so a view with this id but an incompatible
            // class throws ClassCastException instead of the missing-view error.
            StartDrawingBtnView btnCreator = ViewBindings.findChildViewById(rootView, R.id.btnCreator);
            if (btnCreator == null) {
                break missingId;
            }

            id = R.id.btnDeleteImage;
            ImageView btnDeleteImage = ViewBindings.findChildViewById(rootView, R.id.btnDeleteImage);
            if (btnDeleteImage == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, R.id.ivImage);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.llCard;
            RewardPointsView llCard = ViewBindings.findChildViewById(rootView, R.id.llCard);
            if (llCard == null) {
                break missingId;
            }

            id = R.id.llTemplate;
            LinearLayout llTemplate = ViewBindings.findChildViewById(rootView, R.id.llTemplate);
            if (llTemplate == null) {
                break missingId;
            }

            id = R.id.llTitle;
            LinearLayout llTitle = ViewBindings.findChildViewById(rootView, R.id.llTitle);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.llUploadImage;
            LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, R.id.llUploadImage);
            if (llUploadImage == null) {
                break missingId;
            }

            id = R.id.rlImage;
            RelativeRoundLayout rlImage = ViewBindings.findChildViewById(rootView, R.id.rlImage);
            if (rlImage == null) {
                break missingId;
            }

            id = R.id.rlUploadImage;
            RelativeLayout rlUploadImage = ViewBindings.findChildViewById(rootView, R.id.rlUploadImage);
            if (rlUploadImage == null) {
                break missingId;
            }

            id = R.id.rvTemplate;
            RecyclerView rvTemplate = ViewBindings.findChildViewById(rootView, R.id.rvTemplate);
            if (rvTemplate == null) {
                break missingId;
            }

            id = R.id.tvTemplateTitle;
            TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, R.id.tvTemplateTitle);
            if (tvTemplateTitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvUploadImage;
            TextView tvUploadImage = ViewBindings.findChildViewById(rootView, R.id.tvUploadImage);
            if (tvUploadImage == null) {
                break missingId;
            }

            return new AiArtFilterActivityBinding((RelativeLayout) rootView, btnCreator, btnDeleteImage,
                    ivBack, ivImage, llCard, llTemplate, llTitle, llUploadImage, rlImage, rlUploadImage,
                    rvTemplate, tvTemplateTitle, tvTitle, tvUploadImage);
        }
        // getResourceName turns the int id into package:type/entry form. For example, if ivBack is
        // absent, the block stops there with id = R.id.ivBack and the message ends in
        // <package>:id/ivBack.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here with the exact resource name surfaces a layout/field mismatch at bind time
        // rather than as a later null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
