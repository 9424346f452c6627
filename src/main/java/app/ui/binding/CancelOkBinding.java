/*
 * Wraps an already inflated layout whose FrameLayout root contains cancel and OK text views. Only
 * bind is offered, so the caller inflates the view and passes its root. A missing id raises a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class CancelOkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private CancelOkBinding(@NonNull FrameLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelOkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tv_cancel is taken from the imported R class, while tv_ok on the next lookup comes from a
      // fully qualified R class of another package. Both ids must still resolve to views under
      // this root.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new CancelOkBinding((FrameLayout) rootView, tvCancel, tvOk);
    }
    // At this point id is whichever of the two lookups failed, and getResourceName turns it into
    // the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
