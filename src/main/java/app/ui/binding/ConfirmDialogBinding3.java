/*
 * Wraps a popup view whose root is a FrameLayout and gives typed access to its cancel and ok text
 * views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the clear-mask popup (layout popup_in_paint_clear_mask): its cancel and ok buttons. */
public final class ConfirmDialogBinding3 implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView tvCancel;
  public final TextView tvOk;

  private ConfirmDialogBinding3(FrameLayout rootView, TextView tvCancel, TextView tvOk) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * bind is the only way to build this binding, so the caller inflates the layout and passes its
   * root. tvCancel is checked before tvOk, and the first one absent is named in the thrown
   * NullPointerException. A root other than a FrameLayout fails the cast with a
   * ClassCastException.
   */
  public static ConfirmDialogBinding3 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new ConfirmDialogBinding3((FrameLayout) rootView, tvCancel, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
