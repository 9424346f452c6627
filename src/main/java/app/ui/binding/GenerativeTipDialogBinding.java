/*
 * Wraps the dialog_generative_tip layout, whose root is a RelativeLayout, and exposes five of its
 * child views as final fields. The inflate overloads load the layout and hand it to bind, which
 * looks up each child by id and throws, naming the first one missing.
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

public final class GenerativeTipDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomMediumTextView tvOk;

  @NonNull
  public final CustomMediumTextView tvTips;

  @NonNull
  public final View viewBg;

  private GenerativeTipDialogBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout rlContain, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomMediumTextView tvOk, @NonNull CustomMediumTextView tvTips,
      @NonNull View viewBg) {
    this.root = root;
    this.rlContain = rlContain;
    this.tvMessage = tvMessage;
    this.tvOk = tvOk;
    this.tvTips = tvTips;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GenerativeTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenerativeTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root, then attaches it by
    // hand; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_generative_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenerativeTipDialogBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Several ids here use underscores while the fields do not (R.id.rl_contain feeds rlContain),
    // so renaming an id in the layout means editing the matching lookup here, not the field name.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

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

      id = R.id.tvTips;
      CustomMediumTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Only reached when all five lookups succeed; the root is cast rather than looked up, so a
      // layout whose top element is not a RelativeLayout fails with ClassCastException.
      return new GenerativeTipDialogBinding((RelativeLayout) rootView, rlContain, tvMessage, tvOk,
          tvTips, viewBg);
    }
    // Example: if rl_contain is found but tv_message is not, id still holds R.id.tv_message and
    // the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
