/*
 * Inflates dialog_download_assets, whose root must be a FrameLayout, and binds five descendants
 * into final fields: a CircleProgressView, a RelativeLayout, two custom text views and a plain
 * View. Both inflate overloads end in bind, so every instance has passed all five lookups. The
 * one-argument form inflates with no parent, so the root gets no parent layout params.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CircleProgressView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DownloadAssetsDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressView circleProgressBar;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomMediumTextView tvCancel;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final View viewBg;

  private DownloadAssetsDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressView circleProgressBar, @NonNull RelativeLayout rlContain,
      @NonNull CustomMediumTextView tvCancel, @NonNull CustomRegularTextView tvMessage,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.circleProgressBar = circleProgressBar;
    this.rlContain = rlContain;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadAssetsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadAssetsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, so bind gets
    // the view it expects, while parent still supplies layout params. When attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_download_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadAssetsDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and the block exits at the first null, so only the first absent
    // id is reported. For example, if rl_contain and tvCancel are both absent, the message names
    // rl_contain.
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

      return new DownloadAssetsDialogBinding((FrameLayout) rootView, circleProgressBar, rlContain,
          tvCancel, tvMessage, viewBg);
    }
    // Reached only through a break. getResourceName turns the integer id into its full
    // package:type/entry name for the message, and the error thrown is a NullPointerException, not
    // an IllegalStateException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
