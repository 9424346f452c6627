/*
 * Binds an inflated view whose root is a FrameLayout to three child views and exposes them as
 * final fields. There is no inflate method, so callers inflate the layout themselves and pass its
 * root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class SaveSuccessDialogBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivSaveSuccess;

  @NonNull
  public final RelativeLayout rlSaveSuccess;

  @NonNull
  public final CustomMediumTextView tvTitle2;

  private SaveSuccessDialogBinding2(@NonNull FrameLayout root, @NonNull ImageView ivSaveSuccess,
      @NonNull RelativeLayout rlSaveSuccess, @NonNull CustomMediumTextView tvTitle2) {
    this.root = root;
    this.ivSaveSuccess = ivSaveSuccess;
    this.rlSaveSuccess = rlSaveSuccess;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Looks up ivSaveSuccess, rlSaveSuccess and tvTitle2 in that order and throws a
   * NullPointerException naming the first id with no match; each found view is cast to its field's
   * class on assignment.
   */
  @NonNull
  public static SaveSuccessDialogBinding2 bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivSaveSuccess;
      ImageView ivSaveSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveSuccess == null) {
        break missingId;
      }

      id = R.id.rlSaveSuccess;
      RelativeLayout rlSaveSuccess = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveSuccess == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      CustomMediumTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // Only reached when all three views exist; rootView itself is cast, so a top element other
      // than a FrameLayout throws ClassCastException here.
      return new SaveSuccessDialogBinding2((FrameLayout) rootView, ivSaveSuccess, rlSaveSuccess,
          tvTitle2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
