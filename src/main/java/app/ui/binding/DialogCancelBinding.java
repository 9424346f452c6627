/*
 * Wraps an already inflated dialog layout whose root is a FrameLayout. It holds typed references
 * to a cancel text view and a touch view. bind is the only way to build one, and callers reach the
 * root through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DialogCancelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final View touchView;

  private DialogCancelBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull View touchView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.touchView = touchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each required child in a fixed order. Any miss throws NullPointerException naming
   * that id. A root that is not a FrameLayout throws ClassCastException, but only after both
   * lookups succeed.
   */
  @NonNull
  public static DialogCancelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.tvBtnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.viewTouch;
      View touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      return new DialogCancelBinding((FrameLayout) rootView, btnCancel, touchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
