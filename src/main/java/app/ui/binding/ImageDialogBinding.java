/*
 * Binds an already inflated dialog layout: a cancel icon, six rounded image slots, an OK text
 * view, three message texts and a title. Only bind is offered, so the caller obtains the root view
 * and passes it in. bind returns a binding only when all twelve children are found and the root is
 * a FrameLayout. The first child missing in lookup order ends the search and is named in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ImageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final RoundedImageView image1;

  @NonNull
  public final RoundedImageView image2;

  @NonNull
  public final RoundedImageView image3;

  @NonNull
  public final RoundedImageView image4;

  @NonNull
  public final RoundedImageView image5;

  @NonNull
  public final RoundedImageView image6;

  @NonNull
  public final CustomBoldTextView okButton;

  @NonNull
  public final CustomBoldTextView message1;

  @NonNull
  public final CustomBoldTextView message3;

  /**
   * Typed as CustomRegularTextView, unlike the bold message and title fields. If the view at
   * tvMessage4 has another class, the assignment in bind throws ClassCastException even though the
   * view exists.
   */
  @NonNull
  public final CustomRegularTextView message4;

  @NonNull
  public final CustomBoldTextView title;

  /**
   * Private, reached only from bind once all twelve lookups have returned views.
   */
  private ImageDialogBinding(@NonNull FrameLayout root, @NonNull ImageView cancelImage,
      @NonNull RoundedImageView image1, @NonNull RoundedImageView image2,
      @NonNull RoundedImageView image3, @NonNull RoundedImageView image4,
      @NonNull RoundedImageView image5, @NonNull RoundedImageView image6,
      @NonNull CustomBoldTextView okButton, @NonNull CustomBoldTextView message1,
      @NonNull CustomBoldTextView message3, @NonNull CustomRegularTextView message4,
      @NonNull CustomBoldTextView title) {
    this.root = root;
    this.cancelImage = cancelImage;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.image6 = image6;
    this.okButton = okButton;
    this.message1 = message1;
    this.message3 = message3;
    this.message4 = message4;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageDialogBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The search stops at the first null. If ivImage3 and tvTitle are both missing, only
      // ivImage3 is reported; tvTitle is reported only once ivImage3 is present.
      id = R.id.ivCancel;
      ImageView cancelImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.ivImage1;
      RoundedImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.ivImage2;
      RoundedImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.ivImage3;
      RoundedImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.ivImage4;
      RoundedImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.ivImage5;
      RoundedImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = R.id.ivImage6;
      RoundedImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      CustomBoldTextView message1 = ViewBindings.findChildViewById(rootView, id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.tvMessage3;
      CustomBoldTextView message3 = ViewBindings.findChildViewById(rootView, id);
      if (message3 == null) {
        break missingId;
      }

      id = R.id.tvMessage4;
      CustomRegularTextView message4 = ViewBindings.findChildViewById(rootView, id);
      if (message4 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a FrameLayout but holds every child fails
      // with ClassCastException, not with the missing-view message.
      return new ImageDialogBinding((FrameLayout) rootView, cancelImage, image1, image2, image3,
          image4, image5, image6, okButton, message1, message3, message4, title);
    }
    // id is the ID of the lookup that broke out of the block. getResourceName gives its
    // package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
