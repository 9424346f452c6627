/*
 * Binds an already inflated dialog view with a FrameLayout root to typed fields: a cancel icon,
 * four rounded images, an OK button, five message texts and a title. bind looks up each of the
 * twelve children by id, in a fixed order, inside a labeled block. The first lookup that returns
 * null breaks out to a single throw, so a binding is built only when all twelve are found. The
 * fields are public and final, so callers read views straight from the instance, and getRoot
 * returns the FrameLayout itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds references only: nothing here inflates or changes a view, so the binding lives exactly as
 * long as the view tree passed to bind.
 */
public final class ImageGridDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView cancelIcon;

  public final RoundedImageView image1;

  public final RoundedImageView image2;

  public final RoundedImageView image3;

  public final RoundedImageView image4;

  public final CustomBoldTextView okButton;

  public final CustomRegularTextView messageText1;

  public final CustomBoldTextView messageText2;

  public final CustomRegularTextView messageText3;

  public final CustomBoldTextView messageText4;

  public final CustomRegularTextView messageText5;

  public final CustomBoldTextView titleText;

  /**
   * Private, so instances come only from bind, which has checked every argument for null before
   * calling it.
   */
  private ImageGridDialogBinding(FrameLayout rootView, ImageView cancelIcon,
      RoundedImageView image1, RoundedImageView image2,
      RoundedImageView image3, RoundedImageView image4,
      CustomBoldTextView okButton, CustomRegularTextView messageText1,
      CustomBoldTextView messageText2, CustomRegularTextView messageText3,
      CustomBoldTextView messageText4, CustomRegularTextView messageText5,
      CustomBoldTextView titleText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.okButton = okButton;
    this.messageText1 = messageText1;
    this.messageText2 = messageText2;
    this.messageText3 = messageText3;
    this.messageText4 = messageText4;
    this.messageText5 = messageText5;
    this.titleText = titleText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches rootView's descendants but
   * not rootView itself, so each id here must sit on a child. A child of the wrong class fails its
   * cast with ClassCastException instead of reaching the null check.
   */
  public static ImageGridDialogBinding bind(View rootView) {
    // id always holds the view being looked up, so a failed lookup can report it by name.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.ivImage1;
      RoundedImageView image1 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.ivImage2;
      RoundedImageView image2 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.ivImage3;
      RoundedImageView image3 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.ivImage4;
      RoundedImageView image4 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView okButton = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      CustomRegularTextView messageText1 = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText1 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      // The message views alternate in type: messageText2 and messageText4 are cast to
      // CustomBoldTextView, while 1, 3 and 5 are cast to CustomRegularTextView. Changing a font
      // class in the layout means changing this cast and the matching field type together.
      CustomBoldTextView messageText2 = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText2 == null) {
        break missingId;
      }

      id = R.id.tvMessage3;
      CustomRegularTextView messageText3 = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText3 == null) {
        break missingId;
      }

      id = R.id.tvMessage4;
      CustomBoldTextView messageText4 = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText4 == null) {
        break missingId;
      }

      id = R.id.tvMessage5;
      CustomRegularTextView messageText5 = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText5 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only after every lookup succeeds. A root of another type
      // therefore surfaces as ClassCastException only for a layout whose children are all present.
      return new ImageGridDialogBinding((FrameLayout) rootView, cancelIcon, image1, image2, image3,
          image4, okButton, messageText1, messageText2, messageText3, messageText4, messageText5,
          titleText);
    }
    // For example, if tvMessage3 is absent, the block exits right after its lookup with id still
    // equal to R.id.tvMessage3. getResourceName turns that id into its package:type/name string,
    // which goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
