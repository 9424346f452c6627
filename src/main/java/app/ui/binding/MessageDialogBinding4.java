/*
 * Binds a dialog layout with a FrameLayout root: a cancel image, a rounded image, a title, content
 * text and an OK button. There is no inflate, so callers must pass an existing view tree to bind.
 * bind requires all five children and reports the first missing one by resource name.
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

public final class MessageDialogBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  /**
   * This RoundedImageView is the library class from com.makeramen.roundedimageview. It is not the
   * app's own RoundedImageView used by ImageWithDescItemBinding, so the two are not
   * interchangeable.
   */
  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private MessageDialogBinding4(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull RoundedImageView ivImage, @NonNull CustomBoldTextView tvBtnOk,
      @NonNull TextView tvContent, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivImage = ivImage;
    this.tvBtnOk = tvBtnOk;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * bind is the only factory. The caller owns creating and attaching the root, and this binding
   * only keeps references to it.
   */
  @NonNull
  public static MessageDialogBinding4 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view. If ivImage
    // and tvTitle are both absent, ivImage is reported because it comes first.
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivImage;
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException even though every
      // child was found.
      return new MessageDialogBinding4((FrameLayout) rootView, ivCancel, ivImage, tvBtnOk,
          tvContent, tvTitle);
    }
    // Runs only after a break. The resource name of the unresolved id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
