/*
 * Wraps the image-processing dialog layout: a RelativeLayout root holding a loading image, an
 * inner container, a cancel button, a debug text, a message text and a background view. The cancel
 * and message texts are typed as the app's custom text views. bind checks the six children in
 * field order and builds the binding only when all are found; inflate creates the tree and routes
 * it through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class DialogProcessingImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvBtnCancel;

  @NonNull
  public final TextView tvDebugMessage;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final View viewBg;

  private DialogProcessingImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLoading, @NonNull RelativeLayout rlContain,
      @NonNull CustomBoldTextView tvBtnCancel, @NonNull TextView tvDebugMessage,
      @NonNull CustomMediumTextView tvMessage, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvDebugMessage = tvDebugMessage;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root detached and without its XML layout params.
   */
  @NonNull
  public static DialogProcessingImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProcessingImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only shapes the root's layout params; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_processing_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProcessingImagesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup; for example, with ivLoading present and rl_contain
      // absent, the break leaves id at rl_contain and the message names it.
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      // The lookup is generic, so its result is checked against the variable's type; if the view
      // under tv_btn_cancel is not a CustomBoldTextView, a ClassCastException is thrown here
      // instead of the missing-view error.
      CustomBoldTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvDebugMessage;
      TextView tvDebugMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugMessage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new DialogProcessingImagesBinding((RelativeLayout) rootView, ivLoading, rlContain,
          tvBtnCancel, tvDebugMessage, tvMessage, viewBg);
    }
    // Reached only through a break, with id naming the first of the six views that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
