/*
 * Binds a layout whose FrameLayout root holds a cancel image, a bold text view tvBtnUpdate, a
 * medium-weight message and a bold title. Like DescriptionDialogBinding, it offers only bind, so
 * the caller inflates the layout and passes its root in. The four children are found in order, and
 * the first missing id stops binding with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final CustomBoldTextView tvBtnUpdate;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private UpdateDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBtnCancel,
      @NonNull CustomBoldTextView tvBtnUpdate, @NonNull CustomMediumTextView tvMessage,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.tvBtnUpdate = tvBtnUpdate;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a FrameLayout root containing all four ids; with both tvMessage and tvTitle absent,
   * only tvMessage is reported, because the search stops there.
   */
  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      // tvBtnUpdate and tvTitle share the type CustomBoldTextView, so exchanging their ids in the
      // layout would bind without any error.
      id = R.id.tvBtnUpdate;
      CustomBoldTextView tvBtnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpdate == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four lookups succeed; any other root type
      // throws ClassCastException here.
      return new UpdateDialogBinding((FrameLayout) rootView, ivBtnCancel, tvBtnUpdate, tvMessage,
          tvTitle);
    }
    // id still holds the id of the failed lookup, because each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
