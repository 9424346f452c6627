/*
 * Wraps a layout whose root is a FrameLayout and which holds a rounded image, a title, a
 * description and two text buttons. There is no inflate method, so the caller must inflate the
 * view tree elsewhere and hand its root to bind. bind returns a binding only if all five children
 * are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RoundedImageView;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id riv; the field name does not follow the id, so renaming one does
   * not rename the other.
   */
  @NonNull
  public final RoundedImageView roundedImage;

  @NonNull
  public final TextView tvBtnCancel;

  @NonNull
  public final TextView tvBtnOk;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ConfirmDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RoundedImageView roundedImage, @NonNull TextView tvBtnCancel,
      @NonNull TextView tvBtnOk, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.roundedImage = roundedImage;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnOk = tvBtnOk;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout that carries all five ids. The cast in the return runs only
   * after every lookup succeeds, so a wrong root type surfaces as ClassCastException rather than
   * as the missing-view error.
   */
  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.riv;
      RoundedImageView roundedImage = ViewBindings.findChildViewById(rootView, id);
      if (roundedImage == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      TextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((FrameLayout) rootView, roundedImage, tvBtnCancel, tvBtnOk,
          tvDesc, tvTitle);
    }
    // For example, with tvBtnOk and tvTitle both absent, the message names tvBtnOk, because it is
    // looked up first. The name comes back in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
