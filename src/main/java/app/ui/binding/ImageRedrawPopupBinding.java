/*
 * Binds the five children of a popup layout to typed fields and checks that each exists before the
 * binding is built. Unlike the other bindings here it offers only bind, so the caller must already
 * have the FrameLayout root and pass it in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageRedrawPopupBinding implements ViewBinding {
  @NonNull
  public final ImageView ivCancel;

  /**
   * Typed ImageFilterView, so a plain ImageView under this id fails at the assignment in bind with
   * ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final ImageFilterView ivDisplay;

  @NonNull
  public final CustomBoldTextView tvBtnReHue;

  @NonNull
  public final CustomBoldTextView tvBtnRedraw;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  private final FrameLayout rootView;

  private ImageRedrawPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageFilterView ivDisplay, @NonNull CustomBoldTextView tvBtnReHue,
      @NonNull CustomBoldTextView tvBtnRedraw, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivDisplay = ivDisplay;
    this.tvBtnReHue = tvBtnReHue;
    this.tvBtnRedraw = tvBtnRedraw;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an existing view tree. The five ids are checked in declaration order and must resolve
   * below the root, which must also be a FrameLayout for the final cast.
   */
  @NonNull
  public static ImageRedrawPopupBinding bind(@NonNull View rootView) {
    // Resolve each required child in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageFilterView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.tvBtnReHue;
      CustomBoldTextView tvBtnReHue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnReHue == null) {
        break missingId;
      }

      id = R.id.tvBtnRedraw;
      CustomBoldTextView tvBtnRedraw = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRedraw == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ImageRedrawPopupBinding((FrameLayout) rootView, ivCancel, ivDisplay, tvBtnReHue,
          tvBtnRedraw, tvTitle);
    }
    // Names only the first id that failed, for example "<package>:id/tvBtnReHue" when that lookup
    // returned null; the ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
