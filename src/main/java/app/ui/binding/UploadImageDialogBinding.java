/*
 * Binds an existing tree with a FrameLayout root to eight typed children: two ImageViews, two
 * RoundedImageViews, a LinearLayout and three custom text views. Only bind is exposed, so the
 * caller supplies the inflated root. bind resolves the ids in field order and throws for the first
 * one that is absent. The returned object's references never change afterwards.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class UploadImageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final RoundedImageView demoImage1;

  @NonNull
  public final RoundedImageView demoImage2;

  /**
   * Typed as LinearLayout and read from the llBtnUploadImage id. A Button placed at that id would
   * throw ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout btnUploadImage;

  /**
   * Typed as CustomBoldTextView and resolved from tvBtnOk. Because the field and id names differ,
   * errors name tvBtnOk.
   */
  @NonNull
  public final CustomBoldTextView btnOk;

  @NonNull
  public final CustomRegularTextView message;

  @NonNull
  public final CustomRegularTextView message2;

  private UploadImageDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull ImageView cancelIcon, @NonNull RoundedImageView demoImage1,
      @NonNull RoundedImageView demoImage2, @NonNull LinearLayout btnUploadImage,
      @NonNull CustomBoldTextView btnOk, @NonNull CustomRegularTextView message,
      @NonNull CustomRegularTextView message2) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.cancelIcon = cancelIcon;
    this.demoImage1 = demoImage1;
    this.demoImage2 = demoImage2;
    this.btnUploadImage = btnUploadImage;
    this.btnOk = btnOk;
    this.message = message;
    this.message2 = message2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadImageDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // Field names do not match the ids; for example, arrowIcon comes from iv_arrow_1 and
      // cancelIcon from ivCancel. An exception message therefore names the id, such as iv_arrow_1,
      // never the field.
      id = R.id.iv_arrow_1;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.iv_demo_1;
      // RoundedImageView is requested through type inference. A plain ImageView under iv_demo_1
      // would pass the search but fail the cast with ClassCastException.
      RoundedImageView demoImage1 = ViewBindings.findChildViewById(rootView, id);
      if (demoImage1 == null) {
        break missingId;
      }

      id = R.id.iv_demo_2;
      RoundedImageView demoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (demoImage2 == null) {
        break missingId;
      }

      id = R.id.llBtnUploadImage;
      LinearLayout btnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadImage == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      CustomRegularTextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      // The root is cast only after every child was found. A root that is not a FrameLayout throws
      // ClassCastException, not the missing-view error.
      return new UploadImageDialogBinding((FrameLayout) rootView, arrowIcon, cancelIcon,
          demoImage1, demoImage2, btnUploadImage, btnOk, message, message2);
    }
    // Reached only by a break, with id still set to the failed lookup. If both iv_demo_2 and
    // tvMessage are absent, the message names iv_demo_2, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
