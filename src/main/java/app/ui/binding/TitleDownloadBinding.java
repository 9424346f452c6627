/*
 * Wraps an already-inflated FrameLayout-rooted view and exposes three CustomRegularTextView
 * children as final fields. Only bind is offered, so the caller inflates the layout; bind requires
 * all three and throws naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleDownloadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRegularTextView tvBtnLater;

  @NonNull
  public final CustomRegularTextView tvDownloadBtn;

  @NonNull
  public final CustomRegularTextView tvTitle;

  /**
   * Private, so every instance comes from bind with non-null views.
   */
  private TitleDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRegularTextView tvBtnLater, @NonNull CustomRegularTextView tvDownloadBtn,
      @NonNull CustomRegularTextView tvTitle) {
    this.rootView = rootView;
    this.tvBtnLater = tvBtnLater;
    this.tvDownloadBtn = tvDownloadBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleDownloadBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      // If tvBtnLater is present and both later views are absent, id holds the tvDownloadBtn ID
      // when the block exits, and that name goes into the message.
      id = R.id.tvBtnLater;
      CustomRegularTextView tvBtnLater = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnLater == null) {
        break missingId;
      }

      id = R.id.tvDownloadBtn;
      CustomRegularTextView tvDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new TitleDownloadBinding((FrameLayout) rootView, tvBtnLater, tvDownloadBtn, tvTitle);
    }
    // getResourceName throws Resources.NotFoundException if no resource has the ID in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
