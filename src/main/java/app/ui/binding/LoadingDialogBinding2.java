/*
 * Binds a layout with a FrameLayout root that holds a FrameLayout container, three ImageViews, a
 * CustomBoldTextView and a TextView. Only bind is offered, so the caller inflates the layout
 * itself and passes the root in. bind returns a binding only when all six children are found.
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
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class LoadingDialogBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child found by id, distinct from rootView, although both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final TextView tvMessage;

  private LoadingDialogBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout flLoading,
      @NonNull ImageView ivCancel, @NonNull ImageView ivLoading, @NonNull ImageView ivTitle,
      @NonNull CustomBoldTextView tvBtnDone, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.flLoading = flLoading;
    this.ivCancel = ivCancel;
    this.ivLoading = ivLoading;
    this.ivTitle = ivTitle;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must itself be a FrameLayout, because it is cast to one after the lookups. Each of
   * the six ids is searched among rootView's descendants.
   */
  @NonNull
  public static LoadingDialogBinding2 bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.flLoading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Argument order must follow the constructor: ivCancel, ivLoading and ivTitle share a type,
      // so a swap here would compile but bind the wrong images.
      return new LoadingDialogBinding2((FrameLayout) rootView, flLoading, ivCancel, ivLoading,
          ivTitle, tvBtnDone, tvMessage);
    }
    // For example, a layout lacking both ivCancel and tvMessage reports ivCancel, the earlier
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
