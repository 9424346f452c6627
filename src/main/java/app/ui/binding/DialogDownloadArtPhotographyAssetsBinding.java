/*
 * Binds the asset-download dialog layout: a FrameLayout root holding a circular progress view, a
 * container, a cancel label, a message label and a background view. Callers either inflate it,
 * optionally into a parent, or pass an existing root to bind. bind resolves the five children in
 * declaration order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CircleProgressView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DialogDownloadArtPhotographyAssetsBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final CircleProgressView circleProgressBar;

  public final RelativeLayout rlContain;

  public final CustomMediumTextView tvCancel;

  public final CustomRegularTextView tvMessage;

  /**
   * Typed as plain View, so any view class under this id satisfies the lookup.
   */
  public final View viewBg;

  private DialogDownloadArtPhotographyAssetsBinding(FrameLayout rootView,
      CircleProgressView circleProgressBar, RelativeLayout rlContain,
      CustomMediumTextView tvCancel, CustomRegularTextView tvMessage,
      View viewBg) {
    this.rootView = rootView;
    this.circleProgressBar = circleProgressBar;
    this.rlContain = rlContain;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DialogDownloadArtPhotographyAssetsBinding inflate(
      LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root receives no layout params
    // from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  public static DialogDownloadArtPhotographyAssetsBinding inflate(
      LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly. The root is added below only when attachToParent is true,
    // so parent must be non-null in that case or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_download_art_photography_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDownloadArtPhotographyAssetsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.circleProgressBar;
      CircleProgressView circleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressBar == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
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

      return new DialogDownloadArtPhotographyAssetsBinding((FrameLayout) rootView, circleProgressBar, rlContain, tvCancel, tvMessage, viewBg);
    }
    // Runs only after a break. id then holds the first missing child's id, which is turned into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
