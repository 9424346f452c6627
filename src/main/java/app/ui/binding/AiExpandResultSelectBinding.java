/*
 * Holds typed references to the views of the activity_ai_expand_result_select layout so callers
 * can reach them without their own id lookups. inflate builds the view tree from that layout,
 * optionally adds it to a parent, and hands the root to bind. bind looks up the thirty required
 * children by resource id in a fixed order and passes them to the private constructor only when
 * every one is found. The first lookup that returns null ends the search and raises a
 * NullPointerException naming that resource, so a finished binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class AiExpandResultSelectBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the id esvSelect1, not a name matching this field, so searching the layout by
   * field name will not find it.
   */
  @NonNull
  public final EdgeStrokeViewV2 edgeSelect1;

  @NonNull
  public final EdgeStrokeViewV2 edgeSelect2;

  @NonNull
  public final RelativeRoundLayout flResult1;

  @NonNull
  public final RelativeRoundLayout flResult2;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivBtnShowBefore;

  @NonNull
  public final ImageView ivComplianceTip;

  @NonNull
  public final ImageView ivLoading1;

  @NonNull
  public final ImageView ivLoading2;

  @NonNull
  public final ImageView ivLoadingResult;

  @NonNull
  public final ImageView ivProblem1;

  @NonNull
  public final ImageView ivProblem2;

  /**
   * Declared and looked up as a RelativeLayout, so callers receive a container here, not an
   * ImageView.
   */
  @NonNull
  public final RelativeLayout ivResult;

  @NonNull
  public final ImageView ivSrcImage;

  @NonNull
  public final ImageView ivThumb1;

  @NonNull
  public final ImageView ivThumb2;

  @NonNull
  public final LinearLayout llGenFailed;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llResultThumbs;

  @NonNull
  public final RelativeLayout rlCompliance;

  @NonNull
  public final TextView tvBtnOneMore;

  @NonNull
  public final CustomBoldTextView tvBtnSave;

  @NonNull
  public final TextView tvCompliance;

  @NonNull
  public final TextView tvCopyTaskId;

  @NonNull
  public final TextView tvExpandParam;

  @NonNull
  public final CustomMediumTextView tvGenFailed;

  @NonNull
  public final CustomMediumTextView tvLoading;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CustomBoldTextView tvTitleResultSelect;

  /**
   * Typed as plain View, so any view class placed under the vResultBg id is accepted.
   */
  @NonNull
  public final View vResultBg;

  /**
   * Private so that only bind, after checking every view, can create a binding. The argument order
   * must match the call in bind: there are eleven ImageView parameters, and swapping two of them
   * would still compile but wire the wrong views to the fields.
   */
  private AiExpandResultSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull EdgeStrokeViewV2 edgeSelect1, @NonNull EdgeStrokeViewV2 edgeSelect2,
      @NonNull RelativeRoundLayout flResult1, @NonNull RelativeRoundLayout flResult2,
      @NonNull ImageView ivBtnBack, @NonNull ImageView ivBtnShowBefore,
      @NonNull ImageView ivComplianceTip, @NonNull ImageView ivLoading1,
      @NonNull ImageView ivLoading2, @NonNull ImageView ivLoadingResult,
      @NonNull ImageView ivProblem1, @NonNull ImageView ivProblem2,
      @NonNull RelativeLayout ivResult, @NonNull ImageView ivSrcImage, @NonNull ImageView ivThumb1,
      @NonNull ImageView ivThumb2, @NonNull LinearLayout llGenFailed,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llResultThumbs,
      @NonNull RelativeLayout rlCompliance, @NonNull TextView tvBtnOneMore,
      @NonNull CustomBoldTextView tvBtnSave, @NonNull TextView tvCompliance,
      @NonNull TextView tvCopyTaskId, @NonNull TextView tvExpandParam,
      @NonNull CustomMediumTextView tvGenFailed, @NonNull CustomMediumTextView tvLoading,
      @NonNull TextView tvTitle, @NonNull CustomBoldTextView tvTitleResultSelect,
      @NonNull View vResultBg) {
    this.rootView = rootView;
    this.edgeSelect1 = edgeSelect1;
    this.edgeSelect2 = edgeSelect2;
    this.flResult1 = flResult1;
    this.flResult2 = flResult2;
    this.ivBtnBack = ivBtnBack;
    this.ivBtnShowBefore = ivBtnShowBefore;
    this.ivComplianceTip = ivComplianceTip;
    this.ivLoading1 = ivLoading1;
    this.ivLoading2 = ivLoading2;
    this.ivLoadingResult = ivLoadingResult;
    this.ivProblem1 = ivProblem1;
    this.ivProblem2 = ivProblem2;
    this.ivResult = ivResult;
    this.ivSrcImage = ivSrcImage;
    this.ivThumb1 = ivThumb1;
    this.ivThumb2 = ivThumb2;
    this.llGenFailed = llGenFailed;
    this.llLoading = llLoading;
    this.llResultThumbs = llResultThumbs;
    this.rlCompliance = rlCompliance;
    this.tvBtnOneMore = tvBtnOneMore;
    this.tvBtnSave = tvBtnSave;
    this.tvCompliance = tvCompliance;
    this.tvCopyTaskId = tvCopyTaskId;
    this.tvExpandParam = tvExpandParam;
    this.tvGenFailed = tvGenFailed;
    this.tvLoading = tvLoading;
    this.tvTitle = tvTitle;
    this.tvTitleResultSelect = tvTitleResultSelect;
    this.vResultBg = vResultBg;
  }

  /**
   * Returns the same root that bind received, narrowed to ConstraintLayout, for adding to a window
   * or view hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container and is not attached;
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static AiExpandResultSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given it supplies layout params for the root even if attachToParent is false;
   * when attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static AiExpandResultSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, which bind
    // needs both for the child lookups and for the ConstraintLayout cast.
    View root = inflater.inflate(R.layout.activity_ai_expand_result_select, parent, false);
    if (attachToParent) {
      // Attachment is done here instead of by the inflater, so the root is still the view passed
      // on to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout; if it is not a ConstraintLayout, the cast at the end
   * throws ClassCastException, but only after all thirty lookups have succeeded.
   */
  @NonNull
  public static AiExpandResultSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the error below.
    int id;
    // Any break leaves this block early and skips the return, falling through to the throw below;
    // only a run through all lookups builds a binding.
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest:
      // with both ivThumb1 and tvTitle missing, ivThumb1 is reported.
      id = R.id.esvSelect1;
      EdgeStrokeViewV2 edgeSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (edgeSelect1 == null) {
        break missingId;
      }

      id = R.id.esvSelect2;
      EdgeStrokeViewV2 edgeSelect2 = ViewBindings.findChildViewById(rootView, id);
      if (edgeSelect2 == null) {
        break missingId;
      }

      id = R.id.flResult1;
      RelativeRoundLayout flResult1 = ViewBindings.findChildViewById(rootView, id);
      if (flResult1 == null) {
        break missingId;
      }

      id = R.id.flResult2;
      RelativeRoundLayout flResult2 = ViewBindings.findChildViewById(rootView, id);
      if (flResult2 == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivBtnShowBefore;
      ImageView ivBtnShowBefore = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShowBefore == null) {
        break missingId;
      }

      id = R.id.ivComplianceTip;
      ImageView ivComplianceTip = ViewBindings.findChildViewById(rootView, id);
      if (ivComplianceTip == null) {
        break missingId;
      }

      id = R.id.ivLoading1;
      ImageView ivLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading1 == null) {
        break missingId;
      }

      id = R.id.ivLoading2;
      ImageView ivLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading2 == null) {
        break missingId;
      }

      id = R.id.ivLoadingResult;
      ImageView ivLoadingResult = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingResult == null) {
        break missingId;
      }

      id = R.id.ivProblem1;
      ImageView ivProblem1 = ViewBindings.findChildViewById(rootView, id);
      if (ivProblem1 == null) {
        break missingId;
      }

      id = R.id.ivProblem2;
      ImageView ivProblem2 = ViewBindings.findChildViewById(rootView, id);
      if (ivProblem2 == null) {
        break missingId;
      }

      id = R.id.ivResult;
      // findChildViewById is generic and takes its type from the variable, so a view of another
      // class under this id fails with ClassCastException here rather than taking the
      // NullPointerException path.
      RelativeLayout ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ivSrcImage;
      ImageView ivSrcImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSrcImage == null) {
        break missingId;
      }

      id = R.id.ivThumb1;
      ImageView ivThumb1 = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb1 == null) {
        break missingId;
      }

      id = R.id.ivThumb2;
      ImageView ivThumb2 = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb2 == null) {
        break missingId;
      }

      id = R.id.llGenFailed;
      LinearLayout llGenFailed = ViewBindings.findChildViewById(rootView, id);
      if (llGenFailed == null) {
        break missingId;
      }

      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.llResultThumbs;
      LinearLayout llResultThumbs = ViewBindings.findChildViewById(rootView, id);
      if (llResultThumbs == null) {
        break missingId;
      }

      id = R.id.rlCompliance;
      RelativeLayout rlCompliance = ViewBindings.findChildViewById(rootView, id);
      if (rlCompliance == null) {
        break missingId;
      }

      id = R.id.tvBtnOneMore;
      TextView tvBtnOneMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOneMore == null) {
        break missingId;
      }

      id = R.id.tvBtnSave;
      CustomBoldTextView tvBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSave == null) {
        break missingId;
      }

      id = R.id.tvCompliance;
      TextView tvCompliance = ViewBindings.findChildViewById(rootView, id);
      if (tvCompliance == null) {
        break missingId;
      }

      id = R.id.tvCopyTaskId;
      TextView tvCopyTaskId = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTaskId == null) {
        break missingId;
      }

      id = R.id.tvExpandParam;
      TextView tvExpandParam = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandParam == null) {
        break missingId;
      }

      id = R.id.tvGenFailed;
      CustomMediumTextView tvGenFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvGenFailed == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      CustomMediumTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleResultSelect;
      CustomBoldTextView tvTitleResultSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleResultSelect == null) {
        break missingId;
      }

      id = R.id.vResultBg;
      View vResultBg = ViewBindings.findChildViewById(rootView, id);
      if (vResultBg == null) {
        break missingId;
      }

      // The cast of rootView happens only at this point, and the argument list must follow the
      // constructor's parameter order exactly.
      return new AiExpandResultSelectBinding((ConstraintLayout) rootView, edgeSelect1, edgeSelect2,
          flResult1, flResult2, ivBtnBack, ivBtnShowBefore, ivComplianceTip, ivLoading1, ivLoading2,
          ivLoadingResult, ivProblem1, ivProblem2, ivResult, ivSrcImage, ivThumb1, ivThumb2,
          llGenFailed, llLoading, llResultThumbs, rlCompliance, tvBtnOneMore, tvBtnSave,
          tvCompliance, tvCopyTaskId, tvExpandParam, tvGenFailed, tvLoading, tvTitle,
          tvTitleResultSelect, vResultBg);
    }
    // Turns the numeric id of the failed lookup into its resource name, in the package:type/entry
    // form, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the signal that the layout and this binding disagree; the message is
    // the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
