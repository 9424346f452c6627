/*
 * Binds a RelativeLayout list item to nine child views: one CardView, two FrameLayouts, four
 * ImageViews and two plain Views. inflate creates the item from its layout under the given parent
 * and hands the root to bind. bind resolves each child by ID in a fixed order and fails fast with
 * a NullPointerException naming the first ID it cannot find. No child is optional, so a returned
 * binding always has every field set. The root is kept private and reachable only through getRoot.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DimenCameraProjectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvBtnCompare;

  @NonNull
  public final FrameLayout flError;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivDeleteSelector;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final ImageView ivSrc;

  /**
   * vSelect and vTouchMask are typed as plain View, so their lookups cannot fail on class and
   * expose only View methods.
   */
  @NonNull
  public final View vSelect;

  @NonNull
  public final View vTouchMask;

  private DimenCameraProjectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvBtnCompare, @NonNull FrameLayout flError, @NonNull FrameLayout flLoading,
      @NonNull ImageView ivDeleteSelector, @NonNull ImageView ivLoading,
      @NonNull ImageView ivResult, @NonNull ImageView ivSrc, @NonNull View vSelect,
      @NonNull View vTouchMask) {
    this.rootView = rootView;
    this.cvBtnCompare = cvBtnCompare;
    this.flError = flError;
    this.flLoading = flLoading;
    this.ivDeleteSelector = ivDeleteSelector;
    this.ivLoading = ivLoading;
    this.ivResult = ivResult;
    this.ivSrc = ivSrc;
    this.vSelect = vSelect;
    this.vTouchMask = vTouchMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimenCameraProjectItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run from cvBtnCompare down to vTouchMask, with id updated before each search. If,
    // say, ivLoading and vSelect are both absent, the block exits at ivLoading, and that is the
    // only ID reported.
    missingId: {
      id = R.id.cvBtnCompare;
      // Assigning the generic lookup result to a CardView local casts it. A view of another class
      // under this ID throws ClassCastException rather than the missing-view exception.
      CardView cvBtnCompare = ViewBindings.findChildViewById(rootView, id);
      if (cvBtnCompare == null) {
        break missingId;
      }

      id = R.id.flError;
      FrameLayout flError = ViewBindings.findChildViewById(rootView, id);
      if (flError == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivDeleteSelector;
      ImageView ivDeleteSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSelector == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ivSrc;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.vSelect;
      View vSelect = ViewBindings.findChildViewById(rootView, id);
      if (vSelect == null) {
        break missingId;
      }

      id = R.id.vTouchMask;
      View vTouchMask = ViewBindings.findChildViewById(rootView, id);
      if (vTouchMask == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast fails, even after all nine children were
      // found. The argument order must match the constructor's parameters, and several of them
      // share the ImageView type, so a swap would still compile.
      return new DimenCameraProjectItemBinding((RelativeLayout) rootView, cvBtnCompare, flError,
          flLoading, ivDeleteSelector, ivLoading, ivResult, ivSrc, vSelect, vTouchMask);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the message names the
    // view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DimenCameraProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root receives layout params built for this parent but is not
    // added to it. Adding happens only on the true branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_dimen_camera_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
