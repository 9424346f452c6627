/*
 * Holds typed references to the children of an already inflated view tree whose root is a
 * FrameLayout: a banner image, a video view and three text views. Callers hand a view to bind,
 * which looks up each child by ID, throws on the first one it cannot find, and otherwise returns
 * an instance whose public final fields never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.sprylab.android.widget.TextureVideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BannerVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRetainDesc;

  @NonNull
  public final CustomBoldTextView tvUnlock;

  /**
   * Declared with the library TextureVideoView type, so bind requires that class or a subclass of
   * it under R.id.vvBanner.
   */
  @NonNull
  public final TextureVideoView vvBanner;

  /**
   * Private, so bind is the only caller, and every argument it passes was already checked for null
   * there.
   */
  private BannerVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBanner,
      @NonNull TextView tvCancel, @NonNull TextView tvRetainDesc,
      @NonNull CustomBoldTextView tvUnlock, @NonNull TextureVideoView vvBanner) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.tvCancel = tvCancel;
    this.tvRetainDesc = tvRetainDesc;
    this.tvUnlock = tvUnlock;
    this.vvBanner = vvBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate method is offered, so the view must come from elsewhere; its root must be a
   * FrameLayout, or the cast on return throws ClassCastException after all five children were
   * found.
   */
  @NonNull
  public static BannerVideoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvRetainDesc;
      TextView tvRetainDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRetainDesc == null) {
        break missingId;
      }

      id = R.id.tvUnlock;
      CustomBoldTextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      id = R.id.vvBanner;
      TextureVideoView vvBanner = ViewBindings.findChildViewById(rootView, id);
      if (vvBanner == null) {
        break missingId;
      }

      return new BannerVideoBinding((FrameLayout) rootView, ivBanner, tvCancel, tvRetainDesc,
          tvUnlock, vvBanner);
    }
    // id still holds the ID whose lookup failed; for example, with tvCancel absent this yields a
    // name of the form package:id/tvCancel, which ends the message thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
