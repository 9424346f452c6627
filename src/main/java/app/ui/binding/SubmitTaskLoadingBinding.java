/*
 * Binds the dialog_submit_task_loading layout: a loading icon, a content container, cancel and
 * message text, and a background view under a RelativeLayout root. Callers can inflate with no
 * parent through the one-argument overload, inflate into a parent, or bind an existing root. Every
 * path ends in bind, which requires all five child ids and fails on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class SubmitTaskLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvBtnCancel;

  @NonNull
  public final CustomRegularTextView tvMessage;

  /**
   * viewBg is typed as a plain View, so any view class placed under view_bg satisfies the lookup.
   */
  @NonNull
  public final View viewBg;

  private SubmitTaskLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLoading,
      @NonNull RelativeLayout rlContain, @NonNull CustomRegularTextView tvBtnCancel,
      @NonNull CustomRegularTextView tvMessage, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitTaskLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the new root gets no layout params from a parent, and nothing is
    // attached, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubmitTaskLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent, which is what bind
    // needs; attaching happens only through addView below.
    View root = inflater.inflate(R.layout.dialog_submit_task_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitTaskLoadingBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order, and a null result breaks out with id set to that view's id. For
    // instance, if tvMessage is missing, ivLoading, rlContain and tvBtnCancel have been found, and
    // the error names tvMessage's id.
    missingId: {
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The container is looked up under rl_contain, spelled differently from the rlContain field.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      CustomRegularTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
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

      // The root must be a RelativeLayout; another type throws ClassCastException here even with
      // all five children present.
      return new SubmitTaskLoadingBinding((RelativeLayout) rootView, ivLoading, rlContain,
          tvBtnCancel, tvMessage, viewBg);
    }
    // getResourceName gives the full "package:id/name", so the message points at the exact missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
