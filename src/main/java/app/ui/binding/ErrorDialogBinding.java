/*
 * Gathers references to the six child views of a FrameLayout-rooted dialog layout through the
 * static bind method, which the caller gives an already inflated root. Lookups run in a fixed
 * order. The first id that resolves to no child stops the search and is named in a
 * NullPointerException. Otherwise every field is set once in the private constructor, and getRoot
 * returns the bound root.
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

public final class ErrorDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final RoundedImageView image1;

  @NonNull
  public final RoundedImageView image2;

  @NonNull
  public final CustomBoldTextView okButton;

  @NonNull
  public final CustomBoldTextView errorText;

  @NonNull
  public final CustomRegularTextView messageText;

  /**
   * Arguments are positional, and two pairs share a type (image1 and image2, okButton and
   * errorText). A swap therefore compiles but binds the wrong views, so keep this order aligned
   * with the call in bind.
   */
  private ErrorDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancelIcon,
      @NonNull RoundedImageView image1, @NonNull RoundedImageView image2,
      @NonNull CustomBoldTextView okButton, @NonNull CustomBoldTextView errorText,
      @NonNull CustomRegularTextView messageText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.image1 = image1;
    this.image2 = image2;
    this.okButton = okButton;
    this.errorText = errorText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      // image1 and image2 come from R.id.ivImage1 and R.id.ivImage2. Both must be RoundedImageView
      // instances, or the assignment throws ClassCastException rather than reporting a missing
      // view.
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

      id = R.id.tvBtnOk;
      CustomBoldTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // errorText is typed CustomBoldTextView, unlike messageText below, which is a
      // CustomRegularTextView. The layout element under R.id.tvError must match that bold class.
      id = R.id.tvError;
      CustomBoldTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ErrorDialogBinding((FrameLayout) rootView, cancelIcon, image1, image2, okButton,
          errorText, messageText);
    }
    // Example: a layout with ivCancel and ivImage1 but no ivImage2 arrives here with id set to
    // R.id.ivImage2. The three later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
