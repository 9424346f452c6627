/*
 * Binds the dialog_submit_rate_us layout: a RelativeLayout root holding a container, a bold OK
 * text, a regular message text and a background view. Callers inflate it with or without a parent,
 * or bind a tree they already have. In every case bind searches the four ids in order and builds
 * the binding only if all of them exist.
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
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class SubmitRateUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlContain;

  // OK
  /**
   * OK
   */
  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final CustomRegularTextView tvMessage;

  // background
  /**
   *  background
   */
  @NonNull
  public final View viewBg;

  private SubmitRateUsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlContain,
      @NonNull CustomBoldTextView tvBtnOk, @NonNull CustomRegularTextView tvMessage,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.rlContain = rlContain;
    this.tvBtnOk = tvBtnOk;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubmitRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the call returns the layout root; the caller's flag decides
    // whether it is added afterward, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_submit_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitRateUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order fixes which view the error names when several are absent; with all four
    // missing, the message names rl_contain.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      // A plain TextView at this id throws ClassCastException, because the result is cast to
      // CustomBoldTextView on assignment.
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast after every lookup, so a root that is not a RelativeLayout fails here.
      return new SubmitRateUsBinding((RelativeLayout) rootView, rlContain, tvBtnOk, tvMessage,
          viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
