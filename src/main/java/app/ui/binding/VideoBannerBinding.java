/*
 * Binds a banner card that layers an image, a texture-based video view, a title image, a subtitle
 * and a start button over background views. Only bind is offered; it takes an inflated FrameLayout
 * root, checks eight children in order and builds the binding only when all are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.sprylab.android.widget.TextureVideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView titleImage;

  /**
   * Typed as plain View, so any view type under ivVideoCardBg is accepted without a cast failure.
   */
  @NonNull
  public final View videoCardBg;

  @NonNull
  public final TextView startButton;

  @NonNull
  public final TextView subTitleText;

  /**
   * A plain View like videoCardBg; its id vEndBottomOfBannerCardBg is only checked for presence.
   */
  @NonNull
  public final View bannerBottomBg;

  @NonNull
  public final TextureVideoView bannerVideo;

  private VideoBannerBinding(@NonNull FrameLayout root, @NonNull ImageView banner,
                             @NonNull ImageView backButton, @NonNull ImageView titleImage,
                             @NonNull View videoCardBg, @NonNull TextView startButton,
                             @NonNull TextView subTitleText, @NonNull View bannerBottomBg,
                             @NonNull TextureVideoView bannerVideo) {
    this.root = root;
    this.banner = banner;
    this.backButton = backButton;
    this.titleImage = titleImage;
    this.videoCardBg = videoCardBg;
    this.startButton = startButton;
    this.subTitleText = subTitleText;
    this.bannerBottomBg = bannerBottomBg;
    this.bannerVideo = bannerVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.ivBanner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.ivVideoCardBg;
      View videoCardBg = ViewBindings.findChildViewById(rootView, id);
      if (videoCardBg == null) {
        break missingId;
      }

      id = R.id.tvBtnStart;
      TextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.vEndBottomOfBannerCardBg;
      View bannerBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bannerBottomBg == null) {
        break missingId;
      }

      id = R.id.vvBanner;
      // Assigning to TextureVideoView casts the found view, so a view of another type under
      // vvBanner throws ClassCastException rather than the missing-view error.
      TextureVideoView bannerVideo = ViewBindings.findChildViewById(rootView, id);
      if (bannerVideo == null) {
        break missingId;
      }

      // vvBanner was looked up last, so reaching here means all eight children exist; the root
      // must still be a FrameLayout for this cast.
      return new VideoBannerBinding((FrameLayout) rootView, banner, backButton, titleImage,
          videoCardBg, startButton, subTitleText, bannerBottomBg, bannerVideo);
    }
    // Example: if ivBanner exists but ivBtnBack does not, id is R.id.ivBtnBack when the block
    // exits and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
