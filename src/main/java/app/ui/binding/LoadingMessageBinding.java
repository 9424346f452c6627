/*
 * Wraps a FrameLayout root and its three required children: a loading icon, a cancel text and a
 * message text, each found by resource id. Only bind is provided, so the caller must already hold
 * the inflated view tree. bind checks the ids in order and throws a NullPointerException naming
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class LoadingMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under ivLoading; cancelText and messageText likewise live under tvCancel and tvMessage,
   * not under their field names.
   */
  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView messageText;

  private LoadingMessageBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingIcon,
      @NonNull TextView cancelText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.cancelText = cancelText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the error below.
    int id;
    missingId: {
      id = R.id.ivLoading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails here with ClassCastException,
      // after all three lookups have passed.
      return new LoadingMessageBinding((FrameLayout) rootView, loadingIcon, cancelText,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
