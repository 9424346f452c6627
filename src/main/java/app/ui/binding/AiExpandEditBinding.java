/*
 * Holds typed references to the 38 named child views of the activity_ai_expand_edit layout and to
 * its ConstraintLayout root, so callers reach each view through a final field instead of repeated
 * id lookups. Either inflate overload builds the view tree and passes its root to bind. bind can
 * also be called directly on a tree inflated elsewhere. bind looks up every id in a fixed order
 * and builds the object only if all of them are found. Otherwise it throws, naming the first
 * missing id, so every public field is non-null for the life of the binding. bind itself changes
 * no view and keeps no state beyond these fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.DottedEdgeView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.ImageLocatorView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;

/**
 * Instances come only from bind, since the constructor is private, and each instance is tied to
 * the one view tree whose root it was given.
 */
public final class AiExpandEditBinding implements ViewBinding {
    /**
     * The outermost view of the tree handed to bind, kept private and read through getRoot; bind
     * casts it to ConstraintLayout, so the layout's root must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field below holds the view found under the R.id of the same name somewhere below
     * the root; bind checks every one for null before constructing, so none is ever null here.
     */
    @NonNull
    public final ConstraintLayout clReferenceLines;

    @NonNull
    public final EdgeStrokeViewV2 esvUserImageEdge;

    @NonNull
    public final RelativeLayout flDisplayArea;

    @NonNull
    public final FrameLayout flExpandRatioParams;

    @NonNull
    public final FrameLayout flFitRatioExpand;

    @NonNull
    public final FrameLayout flFixedRatioExpand;

    @NonNull
    public final FrameLayout flFreeExpand;

    @NonNull
    public final FrameLayout flLoading;

    /**
     * imageLocator, esvUserImageEdge, vDotEdge, llBtnCreate and rsbFitScale are typed as the app's
     * own view classes, so the views under those ids must be of those classes or their subclasses
     * for bind to succeed.
     */
    @NonNull
    public final ImageLocatorView imageLocator;

    @NonNull
    public final ImageView ivBtnBack;

    @NonNull
    public final ImageView ivFreeExpandDescIcon;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivPro;

    @NonNull
    public final ImageView ivUserImage;

    @NonNull
    public final StartDrawingBtnView llBtnCreate;

    @NonNull
    public final LinearLayout llImportImg;

    @NonNull
    public final RelativeLayout rlFreeExpandDesc;

    @NonNull
    public final RangeSeekBar rsbFitScale;

    @NonNull
    public final RecyclerView rvFixedExpandRatioList;

    @NonNull
    public final TextView tvBtnFitRatioExpand;

    @NonNull
    public final TextView tvBtnFixedRatioExpand;

    @NonNull
    public final TextView tvBtnFreeExpand;

    @NonNull
    public final TextView tvBtnReplace;

    @NonNull
    public final TextView tvErrorRatioHint;

    @NonNull
    public final TextView tvFixedExpandMoveHint;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final DottedEdgeView vDotEdge;

    /**
     * Fields typed plain View accept whatever view class carries the id, so changing those
     * elements' tag in the layout cannot make bind fail on type.
     */
    @NonNull
    public final View vExpandArea;

    @NonNull
    public final View vFitRatioExpandSelector;

    @NonNull
    public final View vFixedExpandTouch;

    @NonNull
    public final View vFixedRatioExpandSelector;

    @NonNull
    public final View vFreeExpandSelector;

    @NonNull
    public final View vLine1;

    @NonNull
    public final View vLine2;

    @NonNull
    public final View vLine3;

    @NonNull
    public final View vLine4;

    @NonNull
    public final View vMask;

    @NonNull
    public final View vTopEndOfCreateBtn;

    /**
     * Only stores references; bind passes them in exactly this parameter order, so adding a view
     * means changing the fields, this parameter list, these assignments and the argument list in
     * bind together.
     */
    private AiExpandEditBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clReferenceLines,
        @NonNull EdgeStrokeViewV2 esvUserImageEdge, @NonNull RelativeLayout flDisplayArea,
        @NonNull FrameLayout flExpandRatioParams, @NonNull FrameLayout flFitRatioExpand,
        @NonNull FrameLayout flFixedRatioExpand, @NonNull FrameLayout flFreeExpand,
        @NonNull FrameLayout flLoading, @NonNull ImageLocatorView imageLocator, @NonNull ImageView ivBtnBack,
        @NonNull ImageView ivFreeExpandDescIcon, @NonNull ImageView ivLoading, @NonNull ImageView ivPro,
        @NonNull ImageView ivUserImage, @NonNull StartDrawingBtnView llBtnCreate,
        @NonNull LinearLayout llImportImg, @NonNull RelativeLayout rlFreeExpandDesc,
        @NonNull RangeSeekBar rsbFitScale, @NonNull RecyclerView rvFixedExpandRatioList,
        @NonNull TextView tvBtnFitRatioExpand, @NonNull TextView tvBtnFixedRatioExpand,
        @NonNull TextView tvBtnFreeExpand, @NonNull TextView tvBtnReplace,
        @NonNull TextView tvErrorRatioHint, @NonNull TextView tvFixedExpandMoveHint,
        @NonNull TextView tvTitle, @NonNull DottedEdgeView vDotEdge, @NonNull View vExpandArea,
        @NonNull View vFitRatioExpandSelector, @NonNull View vFixedExpandTouch,
        @NonNull View vFixedRatioExpandSelector, @NonNull View vFreeExpandSelector,
        @NonNull View vLine1, @NonNull View vLine2, @NonNull View vLine3, @NonNull View vLine4,
        @NonNull View vMask, @NonNull View vTopEndOfCreateBtn) {
      this.rootView = rootView;
      this.clReferenceLines = clReferenceLines;
      this.esvUserImageEdge = esvUserImageEdge;
      this.flDisplayArea = flDisplayArea;
      this.flExpandRatioParams = flExpandRatioParams;
      this.flFitRatioExpand = flFitRatioExpand;
      this.flFixedRatioExpand = flFixedRatioExpand;
      this.flFreeExpand = flFreeExpand;
      this.flLoading = flLoading;
      this.imageLocator = imageLocator;
      this.ivBtnBack = ivBtnBack;
      this.ivFreeExpandDescIcon = ivFreeExpandDescIcon;
      this.ivLoading = ivLoading;
      this.ivPro = ivPro;
      this.ivUserImage = ivUserImage;
      this.llBtnCreate = llBtnCreate;
      this.llImportImg = llImportImg;
      this.rlFreeExpandDesc = rlFreeExpandDesc;
      this.rsbFitScale = rsbFitScale;
      this.rvFixedExpandRatioList = rvFixedExpandRatioList;
      this.tvBtnFitRatioExpand = tvBtnFitRatioExpand;
      this.tvBtnFixedRatioExpand = tvBtnFixedRatioExpand;
      this.tvBtnFreeExpand = tvBtnFreeExpand;
      this.tvBtnReplace = tvBtnReplace;
      this.tvErrorRatioHint = tvErrorRatioHint;
      this.tvFixedExpandMoveHint = tvFixedExpandMoveHint;
      this.tvTitle = tvTitle;
      this.vDotEdge = vDotEdge;
      this.vExpandArea = vExpandArea;
      this.vFitRatioExpandSelector = vFitRatioExpandSelector;
      this.vFixedExpandTouch = vFixedExpandTouch;
      this.vFixedRatioExpandSelector = vFixedRatioExpandSelector;
      this.vFreeExpandSelector = vFreeExpandSelector;
      this.vLine1 = vLine1;
      this.vLine2 = vLine2;
      this.vLine3 = vLine3;
      this.vLine4 = vLine4;
      this.vMask = vMask;
      this.vTopEndOfCreateBtn = vTopEndOfCreateBtn;
    }

    /**
     * Returns the same root that bind received; after inflate(inflater) this view has no parent
     * until the caller adds it somewhere.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates with no parent, so the inflater has nothing to build LayoutParams from and the
     * layout_* attributes on the layout's root are not applied; the caller must attach the
     * returned root itself.
     */
    @NonNull
    public static AiExpandEditBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent,
     * parent.addView throws a NullPointerException.
     */
    @NonNull
    public static AiExpandEditBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false so the inflater returns the layout's own root rather than
      // parent, while a non-null parent still supplies the root's LayoutParams; attaching is done
      // by hand just below.
      View root = inflater.inflate(R.layout.activity_ai_expand_edit, parent, false);
      if (attachToParent) {
        // addView reuses the LayoutParams set by the inflate call above, so the root keeps the
        // size and margins declared in the layout.
        parent.addView(root);
      }
      // bind runs after addView, so if it throws, the root has already been added to parent.
      return bind(root);
    }

    /**
     * Accepts a tree built elsewhere; rootView must be the layout root, a ConstraintLayout, with
     * all 38 ids present below it.
     */
    @NonNull
    public static AiExpandEditBinding bind(@NonNull View rootView) {
      // id always holds the id currently being looked up, so after a break it names the first view
      // that was not found.
      int id;
      // The labeled block is the single failure exit: each failed lookup breaks out to the throw
      // after it, and only a full pass reaches the return inside.
      missingId: {
        id = R.id.clReferenceLines;
        // findChildViewById searches below the root and returns null when no view carries the id;
        // its generic result is cast to the local's declared type on assignment, so a view of an
        // unrelated class under this id throws ClassCastException instead of taking the null
        // break.
        ConstraintLayout clReferenceLines = ViewBindings.findChildViewById(rootView, id);
        if (clReferenceLines == null) {
          break missingId;
        }

        id = R.id.esvUserImageEdge;
        EdgeStrokeViewV2 esvUserImageEdge = ViewBindings.findChildViewById(rootView, id);
        if (esvUserImageEdge == null) {
          break missingId;
        }

        id = R.id.flDisplayArea;
        // The view under flDisplayArea must be a RelativeLayout or a subclass, matching the type
        // of this local and of its field.
        RelativeLayout flDisplayArea = ViewBindings.findChildViewById(rootView, id);
        if (flDisplayArea == null) {
          break missingId;
        }

        id = R.id.flExpandRatioParams;
        FrameLayout flExpandRatioParams = ViewBindings.findChildViewById(rootView, id);
        if (flExpandRatioParams == null) {
          break missingId;
        }

        id = R.id.flFitRatioExpand;
        FrameLayout flFitRatioExpand = ViewBindings.findChildViewById(rootView, id);
        if (flFitRatioExpand == null) {
          break missingId;
        }

        id = R.id.flFixedRatioExpand;
        FrameLayout flFixedRatioExpand = ViewBindings.findChildViewById(rootView, id);
        if (flFixedRatioExpand == null) {
          break missingId;
        }

        id = R.id.flFreeExpand;
        FrameLayout flFreeExpand = ViewBindings.findChildViewById(rootView, id);
        if (flFreeExpand == null) {
          break missingId;
        }

        id = R.id.flLoading;
        FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
        if (flLoading == null) {
          break missingId;
        }

        id = R.id.imageLocator;
        ImageLocatorView imageLocator = ViewBindings.findChildViewById(rootView, id);
        if (imageLocator == null) {
          break missingId;
        }

        id = R.id.ivBtnBack;
        ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
        if (ivBtnBack == null) {
          break missingId;
        }

        id = R.id.ivFreeExpandDescIcon;
        ImageView ivFreeExpandDescIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivFreeExpandDescIcon == null) {
          break missingId;
        }

        id = R.id.ivLoading;
        ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
        if (ivLoading == null) {
          break missingId;
        }

        id = R.id.ivPro;
        ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
        if (ivPro == null) {
          break missingId;
        }

        id = R.id.ivUserImage;
        ImageView ivUserImage = ViewBindings.findChildViewById(rootView, id);
        if (ivUserImage == null) {
          break missingId;
        }

        id = R.id.llBtnCreate;
        StartDrawingBtnView llBtnCreate = ViewBindings.findChildViewById(rootView, id);
        if (llBtnCreate == null) {
          break missingId;
        }

        id = R.id.llImportImg;
        LinearLayout llImportImg = ViewBindings.findChildViewById(rootView, id);
        if (llImportImg == null) {
          break missingId;
        }

        id = R.id.rlFreeExpandDesc;
        RelativeLayout rlFreeExpandDesc = ViewBindings.findChildViewById(rootView, id);
        if (rlFreeExpandDesc == null) {
          break missingId;
        }

        id = R.id.rsbFitScale;
        RangeSeekBar rsbFitScale = ViewBindings.findChildViewById(rootView, id);
        if (rsbFitScale == null) {
          break missingId;
        }

        id = R.id.rvFixedExpandRatioList;
        RecyclerView rvFixedExpandRatioList = ViewBindings.findChildViewById(rootView, id);
        if (rvFixedExpandRatioList == null) {
          break missingId;
        }

        id = R.id.tvBtnFitRatioExpand;
        TextView tvBtnFitRatioExpand = ViewBindings.findChildViewById(rootView, id);
        if (tvBtnFitRatioExpand == null) {
          break missingId;
        }

        id = R.id.tvBtnFixedRatioExpand;
        TextView tvBtnFixedRatioExpand = ViewBindings.findChildViewById(rootView, id);
        if (tvBtnFixedRatioExpand == null) {
          break missingId;
        }

        id = R.id.tvBtnFreeExpand;
        TextView tvBtnFreeExpand = ViewBindings.findChildViewById(rootView, id);
        if (tvBtnFreeExpand == null) {
          break missingId;
        }

        id = R.id.tvBtnReplace;
        TextView tvBtnReplace = ViewBindings.findChildViewById(rootView, id);
        if (tvBtnReplace == null) {
          break missingId;
        }

        id = R.id.tvErrorRatioHint;
        TextView tvErrorRatioHint = ViewBindings.findChildViewById(rootView, id);
        if (tvErrorRatioHint == null) {
          break missingId;
        }

        id = R.id.tvFixedExpandMoveHint;
        TextView tvFixedExpandMoveHint = ViewBindings.findChildViewById(rootView, id);
        if (tvFixedExpandMoveHint == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.vDotEdge;
        DottedEdgeView vDotEdge = ViewBindings.findChildViewById(rootView, id);
        if (vDotEdge == null) {
          break missingId;
        }

        id = R.id.vExpandArea;
        // From here through vTopEndOfCreateBtn every local is typed plain View, so these checks
        // fail only when the id is absent, never on view class.
        View vExpandArea = ViewBindings.findChildViewById(rootView, id);
        if (vExpandArea == null) {
          break missingId;
        }

        id = R.id.vFitRatioExpandSelector;
        View vFitRatioExpandSelector = ViewBindings.findChildViewById(rootView, id);
        if (vFitRatioExpandSelector == null) {
          break missingId;
        }

        id = R.id.vFixedExpandTouch;
        View vFixedExpandTouch = ViewBindings.findChildViewById(rootView, id);
        if (vFixedExpandTouch == null) {
          break missingId;
        }

        id = R.id.vFixedRatioExpandSelector;
        View vFixedRatioExpandSelector = ViewBindings.findChildViewById(rootView, id);
        if (vFixedRatioExpandSelector == null) {
          break missingId;
        }

        id = R.id.vFreeExpandSelector;
        View vFreeExpandSelector = ViewBindings.findChildViewById(rootView, id);
        if (vFreeExpandSelector == null) {
          break missingId;
        }

        id = R.id.vLine1;
        View vLine1 = ViewBindings.findChildViewById(rootView, id);
        if (vLine1 == null) {
          break missingId;
        }

        id = R.id.vLine2;
        View vLine2 = ViewBindings.findChildViewById(rootView, id);
        if (vLine2 == null) {
          break missingId;
        }

        id = R.id.vLine3;
        View vLine3 = ViewBindings.findChildViewById(rootView, id);
        if (vLine3 == null) {
          break missingId;
        }

        id = R.id.vLine4;
        View vLine4 = ViewBindings.findChildViewById(rootView, id);
        if (vLine4 == null) {
          break missingId;
        }

        id = R.id.vMask;
        View vMask = ViewBindings.findChildViewById(rootView, id);
        if (vMask == null) {
          break missingId;
        }

        // Last lookup; getting past it means all 38 child views were found, in the order listed
        // above.
        id = R.id.vTopEndOfCreateBtn;
        View vTopEndOfCreateBtn = ViewBindings.findChildViewById(rootView, id);
        if (vTopEndOfCreateBtn == null) {
          break missingId;
        }

        // The root is cast only here, so a root that is not a ConstraintLayout passes every lookup
        // and then throws ClassCastException at this point.
        return new AiExpandEditBinding((ConstraintLayout) rootView, clReferenceLines, esvUserImageEdge,
            flDisplayArea, flExpandRatioParams, flFitRatioExpand, flFixedRatioExpand, flFreeExpand,
            flLoading, imageLocator, ivBtnBack, ivFreeExpandDescIcon, ivLoading, ivPro, ivUserImage,
            llBtnCreate, llImportImg, rlFreeExpandDesc, rsbFitScale, rvFixedExpandRatioList,
            tvBtnFitRatioExpand, tvBtnFixedRatioExpand, tvBtnFreeExpand, tvBtnReplace,
            tvErrorRatioHint, tvFixedExpandMoveHint, tvTitle, vDotEdge, vExpandArea,
            vFitRatioExpandSelector, vFixedExpandTouch, vFixedRatioExpandSelector, vFreeExpandSelector,
            vLine1, vLine2, vLine3, vLine4, vMask, vTopEndOfCreateBtn);
      }
      // getResourceName gives the full package:type/entry form; for example, if every lookup
      // through ivPro succeeds but ivUserImage is absent, id equals R.id.ivUserImage and the
      // message ends with id/ivUserImage.
      String missingId = rootView.getResources().getResourceName(id);
      // Throws instead of returning null, so callers never receive a partly filled binding; when
      // several ids are absent only the first in lookup order is reported.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
