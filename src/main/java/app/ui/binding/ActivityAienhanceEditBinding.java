/*
 * Wraps an inflated activity_aienhance_edit view tree and exposes each required child view as a
 * typed final field, so callers need no repeated lookups or casts. Callers can use either inflate
 * overload, which both end in bind, or pass an existing tree straight to bind. bind resolves every
 * id under the root in a fixed order. It either returns a fully populated instance or throws
 * naming the first id it could not find, so no field of a returned binding is null. The instance
 * only holds references and never changes the views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterZoomableImageView;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, through the private constructor, so each one reflects a tree that
 * passed every lookup.
 */
public final class ActivityAienhanceEditBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind fills it by casting the root it was given to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout debugContainer;

  @NonNull
  public final EdgeStrokeViewV2 esvBasic;

  @NonNull
  public final EdgeStrokeViewV2 esvHDP;

  @NonNull
  public final EdgeStrokeViewV2 esvUltra;

  @NonNull
  public final FrameLayout flModeBasic;

  @NonNull
  public final FrameLayout flModeHDP;

  @NonNull
  public final FrameLayout flModeUltra;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivIconBasic;

  @NonNull
  public final ImageView ivIconHDP;

  @NonNull
  public final ImageView ivIconUltra;

  /**
   * bind assigns the looked-up view to this custom type. A view of another class under
   * R.id.ivResult therefore fails with a ClassCastException at that assignment instead of at a
   * null check.
   */
  @NonNull
  public final BeforeAfterZoomableImageView ivResult;

  @NonNull
  public final ImageView ivSrc;

  @NonNull
  public final ImageView ivVipIconOfHDP;

  @NonNull
  public final ImageView ivVipIconOfUltra;

  @NonNull
  public final ConstraintLayout llEnhanceModeList;

  @NonNull
  public final LinearLayout llImportImg;

  @NonNull
  public final CustomMediumTextView tvBasic;

  @NonNull
  public final TextView tvBtnOneMore;

  @NonNull
  public final CustomBoldTextView tvBtnSave;

  @NonNull
  public final CustomMediumTextView tvHDP;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CustomBoldTextView tvTitleModeSelect;

  @NonNull
  public final CustomMediumTextView tvUltra;

  @NonNull
  public final View vResultBg;

  @NonNull
  public final View vTopEndOfHDP;

  @NonNull
  public final View vTopEndOfUltra;

  /**
   * Stores each argument unchanged and does no checks of its own; bind is the only caller and
   * passes views it has already null-checked.
   */
  private ActivityAienhanceEditBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout debugContainer, @NonNull EdgeStrokeViewV2 esvBasic,
      @NonNull EdgeStrokeViewV2 esvHDP, @NonNull EdgeStrokeViewV2 esvUltra,
      @NonNull FrameLayout flModeBasic, @NonNull FrameLayout flModeHDP,
      @NonNull FrameLayout flModeUltra, @NonNull ImageView ivBtnBack, @NonNull ImageView ivIconBasic,
      @NonNull ImageView ivIconHDP, @NonNull ImageView ivIconUltra,
      @NonNull BeforeAfterZoomableImageView ivResult, @NonNull ImageView ivSrc,
      @NonNull ImageView ivVipIconOfHDP, @NonNull ImageView ivVipIconOfUltra,
      @NonNull ConstraintLayout llEnhanceModeList, @NonNull LinearLayout llImportImg,
      @NonNull CustomMediumTextView tvBasic, @NonNull TextView tvBtnOneMore,
      @NonNull CustomBoldTextView tvBtnSave, @NonNull CustomMediumTextView tvHDP,
      @NonNull TextView tvTitle, @NonNull CustomBoldTextView tvTitleModeSelect,
      @NonNull CustomMediumTextView tvUltra, @NonNull View vResultBg, @NonNull View vTopEndOfHDP,
      @NonNull View vTopEndOfUltra) {
    this.root = root;
    this.debugContainer = debugContainer;
    this.esvBasic = esvBasic;
    this.esvHDP = esvHDP;
    this.esvUltra = esvUltra;
    this.flModeBasic = flModeBasic;
    this.flModeHDP = flModeHDP;
    this.flModeUltra = flModeUltra;
    this.ivBtnBack = ivBtnBack;
    this.ivIconBasic = ivIconBasic;
    this.ivIconHDP = ivIconHDP;
    this.ivIconUltra = ivIconUltra;
    this.ivResult = ivResult;
    this.ivSrc = ivSrc;
    this.ivVipIconOfHDP = ivVipIconOfHDP;
    this.ivVipIconOfUltra = ivVipIconOfUltra;
    this.llEnhanceModeList = llEnhanceModeList;
    this.llImportImg = llImportImg;
    this.tvBasic = tvBasic;
    this.tvBtnOneMore = tvBtnOneMore;
    this.tvBtnSave = tvBtnSave;
    this.tvHDP = tvHDP;
    this.tvTitle = tvTitle;
    this.tvTitleModeSelect = tvTitleModeSelect;
    this.tvUltra = tvUltra;
    this.vResultBg = vResultBg;
    this.vTopEndOfHDP = vTopEndOfHDP;
    this.vTopEndOfUltra = vTopEndOfUltra;
  }

  /**
   * Returns the same object that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching, so the layout_ attributes on the root element
   * have no parent to resolve against; the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityAienhanceEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, otherwise parent.addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ActivityAienhanceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned View is the layout's own root
    // rather than the parent. A given parent still supplies layout params, and the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_aienhance_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout whose descendants include every id below,
   * each with a matching view class. ViewBindings.findChildViewById searches below rootView, never
   * rootView itself.
   */
  @NonNull
  public static ActivityAienhanceEditBinding bind(@NonNull View rootView) {
    // Holds the id currently being resolved, so after a break it still names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw after it; only a run in
    // which every view is found reaches the return inside.
    missingId: {
      // Lookups run in field order and stop at the first null. With both esvHDP and tvTitle
      // missing, only esvHDP is reported.
      id = R.id.debugContainer;
      FrameLayout debugContainer = ViewBindings.findChildViewById(rootView, id);
      if (debugContainer == null) {
        break missingId;
      }

      id = R.id.esvBasic;
      EdgeStrokeViewV2 esvBasic = ViewBindings.findChildViewById(rootView, id);
      if (esvBasic == null) {
        break missingId;
      }

      id = R.id.esvHDP;
      EdgeStrokeViewV2 esvHDP = ViewBindings.findChildViewById(rootView, id);
      if (esvHDP == null) {
        break missingId;
      }

      id = R.id.esvUltra;
      EdgeStrokeViewV2 esvUltra = ViewBindings.findChildViewById(rootView, id);
      if (esvUltra == null) {
        break missingId;
      }

      id = R.id.flModeBasic;
      FrameLayout flModeBasic = ViewBindings.findChildViewById(rootView, id);
      if (flModeBasic == null) {
        break missingId;
      }

      id = R.id.flModeHDP;
      FrameLayout flModeHDP = ViewBindings.findChildViewById(rootView, id);
      if (flModeHDP == null) {
        break missingId;
      }

      id = R.id.flModeUltra;
      FrameLayout flModeUltra = ViewBindings.findChildViewById(rootView, id);
      if (flModeUltra == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivIconBasic;
      ImageView ivIconBasic = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBasic == null) {
        break missingId;
      }

      id = R.id.ivIconHDP;
      ImageView ivIconHDP = ViewBindings.findChildViewById(rootView, id);
      if (ivIconHDP == null) {
        break missingId;
      }

      id = R.id.ivIconUltra;
      ImageView ivIconUltra = ViewBindings.findChildViewById(rootView, id);
      if (ivIconUltra == null) {
        break missingId;
      }

      id = R.id.ivResult;
      BeforeAfterZoomableImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ivSrc;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.ivVipIconOfHDP;
      ImageView ivVipIconOfHDP = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIconOfHDP == null) {
        break missingId;
      }

      id = R.id.ivVipIconOfUltra;
      ImageView ivVipIconOfUltra = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIconOfUltra == null) {
        break missingId;
      }

      id = R.id.llEnhanceModeList;
      ConstraintLayout llEnhanceModeList = ViewBindings.findChildViewById(rootView, id);
      if (llEnhanceModeList == null) {
        break missingId;
      }

      id = R.id.llImportImg;
      LinearLayout llImportImg = ViewBindings.findChildViewById(rootView, id);
      if (llImportImg == null) {
        break missingId;
      }

      id = R.id.tvBasic;
      CustomMediumTextView tvBasic = ViewBindings.findChildViewById(rootView, id);
      if (tvBasic == null) {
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

      id = R.id.tvHDP;
      CustomMediumTextView tvHDP = ViewBindings.findChildViewById(rootView, id);
      if (tvHDP == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleModeSelect;
      CustomBoldTextView tvTitleModeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleModeSelect == null) {
        break missingId;
      }

      id = R.id.tvUltra;
      CustomMediumTextView tvUltra = ViewBindings.findChildViewById(rootView, id);
      if (tvUltra == null) {
        break missingId;
      }

      id = R.id.vResultBg;
      View vResultBg = ViewBindings.findChildViewById(rootView, id);
      if (vResultBg == null) {
        break missingId;
      }

      id = R.id.vTopEndOfHDP;
      View vTopEndOfHDP = ViewBindings.findChildViewById(rootView, id);
      if (vTopEndOfHDP == null) {
        break missingId;
      }

      id = R.id.vTopEndOfUltra;
      View vTopEndOfUltra = ViewBindings.findChildViewById(rootView, id);
      if (vTopEndOfUltra == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, and it is only
      // reached after all the child lookups have succeeded.
      return new ActivityAienhanceEditBinding((ConstraintLayout) rootView, debugContainer, esvBasic,
          esvHDP, esvUltra, flModeBasic, flModeHDP, flModeUltra, ivBtnBack, ivIconBasic, ivIconHDP,
          ivIconUltra, ivResult, ivSrc, ivVipIconOfHDP, ivVipIconOfUltra, llEnhanceModeList,
          llImportImg, tvBasic, tvBtnOneMore, tvBtnSave, tvHDP, tvTitle, tvTitleModeSelect, tvUltra,
          vResultBg, vTopEndOfHDP, vTopEndOfUltra);
    }
    // Turns the numeric id into its full resource name in the form package:id/entry, for example
    // package:id/esvUltra when the esvUltra lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException, and no partially filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
