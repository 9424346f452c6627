/*
 * Binds a submit-loading dialog layout, a FrameLayout with a loading image, a submit area, two
 * buttons, a title and a touch view, to final typed fields. Only bind is available, so the caller
 * supplies an already inflated root. bind looks up the seven children by id in declaration order
 * and constructs the binding, throwing a NullPointerException with the first missing id's name if
 * any lookup fails.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class SubmitLoadingDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot as the FrameLayout given to bind.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivSubmitLoading;

  /**
   * Typed as RelativeLayout, so the view with id llSubmit must be a RelativeLayout or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout llSubmit;

  @NonNull
  public final RelativeLayout rlBtnSubmit;

  @NonNull
  public final TextView tvBtnCancel;

  @NonNull
  public final TextView tvBtnSubmit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTouch;

  private SubmitLoadingDialogBinding(@NonNull FrameLayout root,
      @NonNull ImageView ivSubmitLoading, @NonNull RelativeLayout llSubmit,
      @NonNull RelativeLayout rlBtnSubmit, @NonNull TextView tvBtnCancel,
      @NonNull TextView tvBtnSubmit, @NonNull TextView tvTitle, @NonNull View viewTouch) {
    this.root = root;
    this.ivSubmitLoading = ivSubmitLoading;
    this.llSubmit = llSubmit;
    this.rlBtnSubmit = rlBtnSubmit;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnSubmit = tvBtnSubmit;
    this.tvTitle = tvTitle;
    this.viewTouch = viewTouch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SubmitLoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns any null lookup into one exit path, with id left on the id that
    // failed.
    missingId: {
      id = R.id.ivSubmitLoading;
      ImageView ivSubmitLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitLoading == null) {
        break missingId;
      }

      id = R.id.llSubmit;
      RelativeLayout llSubmit = ViewBindings.findChildViewById(rootView, id);
      if (llSubmit == null) {
        break missingId;
      }

      id = R.id.rlBtnSubmit;
      RelativeLayout rlBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnSubmit;
      TextView tvBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewTouch;
      View viewTouch = ViewBindings.findChildViewById(rootView, id);
      if (viewTouch == null) {
        break missingId;
      }

      // Constructed only when all seven views were found. The root cast requires a FrameLayout.
      return new SubmitLoadingDialogBinding((FrameLayout) rootView, ivSubmitLoading, llSubmit,
          rlBtnSubmit, tvBtnCancel, tvBtnSubmit, tvTitle, viewTouch);
    }
    // Only the earliest missing id is named. If tvBtnCancel and viewTouch are both absent, the
    // message names tvBtnCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
