/*
 * Wraps a queue-switch layout with a FrameLayout root, an icon, a LinearLayout switch button, a
 * LinearLayout container and a message text. The class has no inflate method, so callers must
 * already hold the inflated view tree and pass it to bind. bind requires all four children before
 * it builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class SwitchQueueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llBtnSwitchToNormalQueue;

  /**
   * Typed LinearLayout; bind assigns the view found under rl_contain to this type, so any other
   * widget class there throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlContain;

  @NonNull
  public final TextView tvMessage;

  private SwitchQueueBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llBtnSwitchToNormalQueue, @NonNull LinearLayout rlContain,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llBtnSwitchToNormalQueue = llBtnSwitchToNormalQueue;
    this.rlContain = rlContain;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchQueueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that a break leaves the failing one; for example, a
      // present ivIcon and a missing switch button report llBtnSwitchToNormalQueue.
      id = R.id.llBtnSwitchToNormalQueue;
      LinearLayout llBtnSwitchToNormalQueue = ViewBindings.findChildViewById(rootView, id);
      if (llBtnSwitchToNormalQueue == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      LinearLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new SwitchQueueBinding((FrameLayout) rootView, ivIcon, llBtnSwitchToNormalQueue,
          rlContain, tvMessage);
    }
    // Only reached by a break, so id is one of the four required ids and the message gives its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
