/*
 * Binds a layout whose root is a FrameLayout to its single RelativeLayout container found by id.
 * Only bind is provided, so callers pass an already inflated root. If the container is absent, a
 * NullPointerException names its id; a root that is not a FrameLayout causes a ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RlContainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout rlContain;

  private RlContainBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout rlContain) {
    this.rootView = rootView;
    this.rlContain = rlContain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RlContainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the snake_case id rl_contain, so the container in the layout must carry exactly that
      // id.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the child was found.
      return new RlContainBinding((FrameLayout) rootView, rlContain);
    }
    // Reached only when rl_contain is absent under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
