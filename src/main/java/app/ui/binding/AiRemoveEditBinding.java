/*
 * Binds the views of activity_ai_remove_edit to typed final fields: the custom edit image view,
 * the pen and eraser rows, undo and redo, stroke controls, an intensity seek bar with its
 * containers, the loading overlay, and several buttons and text labels. The two inflate overloads
 * build the hierarchy and hand the root to bind. bind resolves 25 child ids one after another and
 * casts the root itself into contentRoot. The first id that cannot be found stops the lookup and
 * is reported by resource name in a NullPointerException, so a complete holder always has every
 * field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.airemove.AIRemoveEditImageView;
import com.dranonix.art.generator.view.rangeSeekBar.CustomSeekBar;

public final class AiRemoveEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flIntensityBarContainer;

  @NonNull
  public final ImageView iconPoints;

  @NonNull
  public final View ivBtnBack;

  @NonNull
  public final ImageView ivBtnIntensityUnfold;

  @NonNull
  public final ImageView ivBtnShowBefore;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final AIRemoveEditImageView ivRemoveEditArea;

  @NonNull
  public final LinearLayout llBtnCreateTask;

  @NonNull
  public final LinearLayout llEraser;

  @NonNull
  public final LinearLayout llFuncArea;

  @NonNull
  public final LinearLayout llGuideArea;

  @NonNull
  public final FrameLayout llIntensityBarContainer;

  @NonNull
  public final LinearLayout llPen;

  @NonNull
  public final LinearLayout llUploadImage;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final CustomSeekBar sbIntensity;

  @NonNull
  public final TextView tvBtnChangeImage;

  @NonNull
  public final TextView tvBtnSave;

  @NonNull
  public final TextView tvCostValue;

  @NonNull
  public final TextView tvOffset;

  @NonNull
  public final View vBgOfEditArea;

  @NonNull
  public final ImageView vBtnRedo;

  @NonNull
  public final View vBtnStrokeAlias;

  @NonNull
  public final View vBtnStrokeWidth;

  @NonNull
  public final ImageView vBtnUndo;

  private AiRemoveEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flIntensityBarContainer, @NonNull ImageView iconPoints,
      @NonNull View ivBtnBack, @NonNull ImageView ivBtnIntensityUnfold,
      @NonNull ImageView ivBtnShowBefore, @NonNull ImageView ivLoading,
      @NonNull AIRemoveEditImageView ivRemoveEditArea, @NonNull LinearLayout llBtnCreateTask,
      @NonNull LinearLayout llEraser, @NonNull LinearLayout llFuncArea,
      @NonNull LinearLayout llGuideArea, @NonNull FrameLayout llIntensityBarContainer,
      @NonNull LinearLayout llPen, @NonNull LinearLayout llUploadImage,
      @NonNull ConstraintLayout contentRoot, @NonNull RelativeLayout rlLoading,
      @NonNull CustomSeekBar sbIntensity, @NonNull TextView tvBtnChangeImage,
      @NonNull TextView tvBtnSave, @NonNull TextView tvCostValue, @NonNull TextView tvOffset,
      @NonNull View vBgOfEditArea, @NonNull ImageView vBtnRedo, @NonNull View vBtnStrokeAlias,
      @NonNull View vBtnStrokeWidth, @NonNull ImageView vBtnUndo) {
    // Only stores references. Every argument is non-null, because bind breaks out before reaching
    // the constructor when any lookup returns null.
    this.rootView = rootView;
    this.flIntensityBarContainer = flIntensityBarContainer;
    this.iconPoints = iconPoints;
    this.ivBtnBack = ivBtnBack;
    this.ivBtnIntensityUnfold = ivBtnIntensityUnfold;
    this.ivBtnShowBefore = ivBtnShowBefore;
    this.ivLoading = ivLoading;
    this.ivRemoveEditArea = ivRemoveEditArea;
    this.llBtnCreateTask = llBtnCreateTask;
    this.llEraser = llEraser;
    this.llFuncArea = llFuncArea;
    this.llGuideArea = llGuideArea;
    this.llIntensityBarContainer = llIntensityBarContainer;
    this.llPen = llPen;
    this.llUploadImage = llUploadImage;
    this.contentRoot = contentRoot;
    this.rlLoading = rlLoading;
    this.sbIntensity = sbIntensity;
    this.tvBtnChangeImage = tvBtnChangeImage;
    this.tvBtnSave = tvBtnSave;
    this.tvCostValue = tvCostValue;
    this.tvOffset = tvOffset;
    this.vBgOfEditArea = vBgOfEditArea;
    this.vBtnRedo = vBtnRedo;
    this.vBtnStrokeAlias = vBtnStrokeAlias;
    this.vBtnStrokeWidth = vBtnStrokeWidth;
    this.vBtnUndo = vBtnUndo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiRemoveEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach. The root is inflated without layout params from a parent and
    // is not added anywhere, so the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiRemoveEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when a parent is given, so that bind receives the new root.
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_ai_remove_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiRemoveEditBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved. The message after the labelled block reads it, so it
    // must be assigned before each lookup.
    int id;
    missingId: {
      id = R.id.flIntensityBarContainer;
      FrameLayout flIntensityBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIntensityBarContainer == null) {
        break missingId;
      }

      id = R.id.iconPoints;
      ImageView iconPoints = ViewBindings.findChildViewById(rootView, id);
      if (iconPoints == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      View ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivBtnIntensityUnfold;
      ImageView ivBtnIntensityUnfold = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnIntensityUnfold == null) {
        break missingId;
      }

      id = R.id.ivBtnShowBefore;
      ImageView ivBtnShowBefore = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShowBefore == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivRemoveEditArea;
      // The lookup is generic and its result is cast to AIRemoveEditImageView here. A view of
      // another class under this id fails with ClassCastException, not with the missing-view
      // message.
      AIRemoveEditImageView ivRemoveEditArea = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveEditArea == null) {
        break missingId;
      }

      id = R.id.llBtnCreateTask;
      LinearLayout llBtnCreateTask = ViewBindings.findChildViewById(rootView, id);
      if (llBtnCreateTask == null) {
        break missingId;
      }

      id = R.id.llEraser;
      LinearLayout llEraser = ViewBindings.findChildViewById(rootView, id);
      if (llEraser == null) {
        break missingId;
      }

      id = R.id.llFuncArea;
      LinearLayout llFuncArea = ViewBindings.findChildViewById(rootView, id);
      if (llFuncArea == null) {
        break missingId;
      }

      id = R.id.llGuideArea;
      LinearLayout llGuideArea = ViewBindings.findChildViewById(rootView, id);
      if (llGuideArea == null) {
        break missingId;
      }

      id = R.id.llIntensityBarContainer;
      FrameLayout llIntensityBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIntensityBarContainer == null) {
        break missingId;
      }

      id = R.id.llPen;
      LinearLayout llPen = ViewBindings.findChildViewById(rootView, id);
      if (llPen == null) {
        break missingId;
      }

      id = R.id.llUploadImage;
      LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImage == null) {
        break missingId;
      }

      // The cast comes after the first 14 lookups. If one of those ids is missing, the
      // NullPointerException is thrown before a root of the wrong type could raise
      // ClassCastException here.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.sbIntensity;
      CustomSeekBar sbIntensity = ViewBindings.findChildViewById(rootView, id);
      if (sbIntensity == null) {
        break missingId;
      }

      id = R.id.tvBtnChangeImage;
      TextView tvBtnChangeImage = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnChangeImage == null) {
        break missingId;
      }

      id = R.id.tvBtnSave;
      TextView tvBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSave == null) {
        break missingId;
      }

      id = R.id.tvCostValue;
      TextView tvCostValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCostValue == null) {
        break missingId;
      }

      id = R.id.tvOffset;
      TextView tvOffset = ViewBindings.findChildViewById(rootView, id);
      if (tvOffset == null) {
        break missingId;
      }

      id = R.id.vBgOfEditArea;
      View vBgOfEditArea = ViewBindings.findChildViewById(rootView, id);
      if (vBgOfEditArea == null) {
        break missingId;
      }

      id = R.id.vBtnRedo;
      ImageView vBtnRedo = ViewBindings.findChildViewById(rootView, id);
      if (vBtnRedo == null) {
        break missingId;
      }

      id = R.id.vBtnStrokeAlias;
      View vBtnStrokeAlias = ViewBindings.findChildViewById(rootView, id);
      if (vBtnStrokeAlias == null) {
        break missingId;
      }

      id = R.id.vBtnStrokeWidth;
      View vBtnStrokeWidth = ViewBindings.findChildViewById(rootView, id);
      if (vBtnStrokeWidth == null) {
        break missingId;
      }

      id = R.id.vBtnUndo;
      ImageView vBtnUndo = ViewBindings.findChildViewById(rootView, id);
      if (vBtnUndo == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameters. Several parameters
      // share a type, such as the many LinearLayout and TextView ones, so a swap would still
      // compile but would bind the wrong views.
      return new AiRemoveEditBinding((ConstraintLayout) rootView, flIntensityBarContainer,
          iconPoints, ivBtnBack, ivBtnIntensityUnfold, ivBtnShowBefore, ivLoading,
          ivRemoveEditArea, llBtnCreateTask, llEraser, llFuncArea, llGuideArea,
          llIntensityBarContainer, llPen, llUploadImage, contentRoot, rlLoading, sbIntensity,
          tvBtnChangeImage, tvBtnSave, tvCostValue, tvOffset, vBgOfEditArea, vBtnRedo,
          vBtnStrokeAlias, vBtnStrokeWidth, vBtnUndo);
    }
    // For example, if the first 24 lookups succeed and vBtnUndo is absent, id is R.id.vBtnUndo and
    // its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
