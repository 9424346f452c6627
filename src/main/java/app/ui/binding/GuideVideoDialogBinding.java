/*
 * Holds references to the views of a guide video dialog under a FrameLayout root: a cancel icon, a
 * rounded image, title and content text, an OK button label and a texture-based video view. Only
 * bind is offered, so the caller inflates the layout or obtains its root view and passes it in.
 * bind fetches the six children in a fixed order and throws on the first one absent.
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
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sprylab.android.widget.TextureVideoView;

public final class GuideVideoDialogBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is private, so the hierarchy is reached
   * through getRoot or the typed child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final CustomBoldTextView okButtonText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final CustomBoldTextView titleText;

  @NonNull
  public final TextureVideoView guideVideo;

  private GuideVideoDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancelIcon,
      @NonNull RoundedImageView image, @NonNull CustomBoldTextView okButtonText,
      @NonNull TextView contentText, @NonNull CustomBoldTextView titleText,
      @NonNull TextureVideoView guideVideo) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.image = image;
    this.okButtonText = okButtonText;
    this.contentText = contentText;
    this.titleText = titleText;
    this.guideVideo = guideVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideVideoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.ivImage;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView okButtonText = ViewBindings.findChildViewById(rootView, id);
      if (okButtonText == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The video view is looked up last, so an absent vvGuide is reported only after all five
      // earlier IDs have resolved.
      id = R.id.vvGuide;
      TextureVideoView guideVideo = ViewBindings.findChildViewById(rootView, id);
      if (guideVideo == null) {
        break missingId;
      }

      return new GuideVideoDialogBinding((FrameLayout) rootView, cancelIcon, image, okButtonText,
          contentText, titleText, guideVideo);
    }
    // getResourceName turns the failing integer ID into its package:type/entry form, for example a
    // name ending in id/vvGuide, which reads better in the message than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
