/*
 * Binds the five required children of a layout whose root is a FrameLayout and exposes them as
 * final fields. Only bind is offered, with no inflate method, so the caller inflates the layout
 * itself and passes its root in. Lookups run in a fixed order, and the first absent id stops
 * binding with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class DescriptionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final LinearLayout llFuncContain;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvDesc;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private DescriptionDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBtnCancel,
      @NonNull LinearLayout llFuncContain, @NonNull RelativeLayout rlContain,
      @NonNull CustomBoldTextView tvDesc, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.llFuncContain = llFuncContain;
    this.rlContain = rlContain;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rlContain is found under the resource name rl_contain, while every other id here matches its
   * field name; renaming that id in the layout must be matched in this method.
   */
  @NonNull
  public static DescriptionDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.llFuncContain;
      LinearLayout llFuncContain = ViewBindings.findChildViewById(rootView, id);
      if (llFuncContain == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      CustomBoldTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException. The check runs
      // only after all five lookups have succeeded.
      return new DescriptionDialogBinding((FrameLayout) rootView, ivBtnCancel, llFuncContain,
          rlContain, tvDesc, tvTitle);
    }
    // id still holds the value from the lookup that failed, because each step assigns id before it
    // searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
