/*
 * Binds a FrameLayout-rooted layout with one ImageView, one LinearLayout and one RelativeLayout
 * child. Only bind exists, so the root comes from the caller. bind checks the three ids in order
 * and throws with the first missing one's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FuncContainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final LinearLayout llFuncContain;

  @NonNull
  public final RelativeLayout rlContain;

  private FuncContainBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBtnCancel,
      @NonNull LinearLayout llFuncContain, @NonNull RelativeLayout rlContain) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.llFuncContain = llFuncContain;
    this.rlContain = rlContain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FuncContainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.llFuncContain;
      LinearLayout llFuncContain = ViewBindings.findChildViewById(rootView, id);
      if (llFuncContain == null) {
        break missingId;
      }

      // The id is spelled rl_contain while the field is rlContain. The layout must declare the
      // underscored id for this lookup to succeed.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all three children are found, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new FuncContainBinding((FrameLayout) rootView, ivBtnCancel, llFuncContain, rlContain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
