/*
 * Binds an inflated view whose root is a FrameLayout to its two child views, ivLoading and
 * tvBtnCancel. There is no inflate method, so callers must inflate the layout themselves and pass
 * its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class LoadingDialogBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvBtnCancel;

  private LoadingDialogBinding4(@NonNull FrameLayout root, @NonNull ImageView ivLoading,
      @NonNull TextView tvBtnCancel) {
    this.root = root;
    this.ivLoading = ivLoading;
    this.tvBtnCancel = tvBtnCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Checks ivLoading first, then tvBtnCancel, so if both are absent only ivLoading is named in the
   * NullPointerException; a root that is not a FrameLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static LoadingDialogBinding4 bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      return new LoadingDialogBinding4((FrameLayout) rootView, ivLoading, tvBtnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
