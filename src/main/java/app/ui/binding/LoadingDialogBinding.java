/*
 * Wraps a loading dialog's views in typed fields: a loading image and text, two page containers,
 * done and cancel buttons, message texts and a background view. Only bind is offered, so the
 * caller supplies an already inflated view tree whose top view is a FrameLayout. bind resolves the
 * eleven children in sequence and builds the binding only when every one is present; otherwise it
 * throws, naming the first missing id. Each instance holds the views of one tree, and nothing is
 * shared between instances.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final RelativeLayout rlContain;

  /**
   * Both page containers are held at once; the binding does not choose which one is visible.
   */
  @NonNull
  public final RelativeLayout rlPage1;

  @NonNull
  public final RelativeLayout rlPage2;

  @NonNull
  public final CustomBoldTextView tvCancel;

  @NonNull
  public final CustomBoldTextView tvDone;

  @NonNull
  public final CustomRegularTextView tvLoading;

  @NonNull
  public final CustomBoldTextView tvLoadingDone;

  @NonNull
  public final CustomRegularTextView tvLoadingMessage;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final View viewBg;

  private LoadingDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLoading,
      @NonNull RelativeLayout rlContain, @NonNull RelativeLayout rlPage1,
      @NonNull RelativeLayout rlPage2, @NonNull CustomBoldTextView tvCancel,
      @NonNull CustomBoldTextView tvDone, @NonNull CustomRegularTextView tvLoading,
      @NonNull CustomBoldTextView tvLoadingDone, @NonNull CustomRegularTextView tvLoadingMessage,
      @NonNull CustomRegularTextView tvMessage, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.rlContain = rlContain;
    this.rlPage1 = rlPage1;
    this.rlPage2 = rlPage2;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvLoading = tvLoading;
    this.tvLoadingDone = tvLoadingDone;
    this.tvLoadingMessage = tvLoadingMessage;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the layout's top view, not a child. Lookups search the views beneath it, and
   * the final cast requires it to be a FrameLayout.
   */
  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup writes id first, so when the block is left early, id identifies the view that
    // failed. For example, if tvCancel is absent, the four lookups before it succeed and the error
    // names tvCancel.
    missingId: {
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The ids mix styles: rl_contain and view_bg use underscores, the rest use camel case.
      // Renaming an id in the layout requires changing the matching R.id reference here.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlPage1;
      RelativeLayout rlPage1 = ViewBindings.findChildViewById(rootView, id);
      if (rlPage1 == null) {
        break missingId;
      }

      id = R.id.rlPage2;
      RelativeLayout rlPage2 = ViewBindings.findChildViewById(rootView, id);
      if (rlPage2 == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomBoldTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      CustomBoldTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      CustomRegularTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvLoadingDone;
      CustomBoldTextView tvLoadingDone = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingDone == null) {
        break missingId;
      }

      id = R.id.tvLoadingMessage;
      CustomRegularTextView tvLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMessage == null) {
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

      // Reached only after all eleven lookups succeed, so every @NonNull field really is non-null.
      return new LoadingDialogBinding((FrameLayout) rootView, ivLoading, rlContain, rlPage1,
          rlPage2, tvCancel, tvDone, tvLoading, tvLoadingDone, tvLoadingMessage, tvMessage, viewBg);
    }
    // Runs only when a break left the block; the resource name is resolved from the view's own
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
