/*
 * Binds a FrameLayout root holding a libpag PAGView and two TextViews whose IDs name a cancel
 * button and a wait message. Only bind is offered, so the caller inflates the layout. bind returns
 * a binding only when all three children are found, and otherwise throws with the first absent ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

import org.libpag.PAGView;

public final class PagLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PAGView pagView;

  @NonNull
  public final TextView tvBtnCancel;

  @NonNull
  public final TextView tvWaitMessage;

  private PagLoadingBinding(@NonNull FrameLayout rootView, @NonNull PAGView pagView,
      @NonNull TextView tvBtnCancel, @NonNull TextView tvWaitMessage) {
    this.rootView = rootView;
    this.pagView = pagView;
    this.tvBtnCancel = tvBtnCancel;
    this.tvWaitMessage = tvWaitMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The order is pagView, tvBtnCancel, then tvWaitMessage. If pagView is absent, the exception
    // names it whatever the state of the other two.
    missingId: {
      id = R.id.pagView;
      // The typed assignment casts the lookup result, so a view under this ID that is not a
      // PAGView throws ClassCastException.
      PAGView pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvWaitMessage;
      TextView tvWaitMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitMessage == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast fails after all three children were found.
      return new PagLoadingBinding((FrameLayout) rootView, pagView, tvBtnCancel, tvWaitMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
