/*
 * Inflates dialog_image_lineart_mode_tip, which has a RelativeLayout root, and binds four
 * descendants: a RelativeLayout, a regular and a medium custom text view, and a View. The flow
 * matches the other dialog bindings. The layout is inflated unattached and optionally added to the
 * parent, then bind finds each id in order or throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class LineartModeTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomMediumTextView tvOk;

  @NonNull
  public final View viewBg;

  private LineartModeTipBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlContain, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomMediumTextView tvOk, @NonNull View viewBg) {
    this.rootView = rootView;
    this.rlContain = rlContain;
    this.tvMessage = tvMessage;
    this.tvOk = tvOk;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineartModeTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineartModeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_image_lineart_mode_tip, parent, false);
    if (attachToParent) {
      // Because attaching happens after inflation, parent must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineartModeTipBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      // The message view here is looked up under tv_message, not the tvMessage id the other
      // bindings use. Renaming it in the layout to match them would make bind throw.
      id = R.id.tv_message;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails at this cast with ClassCastException,
      // even though every child was found.
      return new LineartModeTipBinding((RelativeLayout) rootView, rlContain, tvMessage, tvOk,
          viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
