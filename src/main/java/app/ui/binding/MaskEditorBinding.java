/*
 * Binds eight children of a mask-editing layout with a FrameLayout root: a cancel icon, two
 * MyImageFilterView images, a message and several bold text views. There is no inflate method, so
 * callers inflate the layout themselves and pass its root to bind. bind checks the ids in a fixed
 * order and either builds the binding or throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.cropper.MyImageFilterView;

public final class MaskEditorBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final MyImageFilterView displayImage;

  @NonNull
  public final MyImageFilterView maskImage;

  @NonNull
  public final CustomRegularTextView messageText;

  @NonNull
  public final RelativeLayout displayLayout;

  @NonNull
  public final CustomBoldTextView changeMaskText;

  @NonNull
  public final CustomBoldTextView submitText;

  @NonNull
  public final CustomBoldTextView titleText;

  /**
   * Private, so the only instances are the ones bind builds after all eight lookups succeed.
   */
  private MaskEditorBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancelImage,
      @NonNull MyImageFilterView displayImage, @NonNull MyImageFilterView maskImage,
      @NonNull CustomRegularTextView messageText, @NonNull RelativeLayout displayLayout,
      @NonNull CustomBoldTextView changeMaskText, @NonNull CustomBoldTextView submitText,
      @NonNull CustomBoldTextView titleText) {
    this.rootView = rootView;
    this.cancelImage = cancelImage;
    this.displayImage = displayImage;
    this.maskImage = maskImage;
    this.messageText = messageText;
    this.displayLayout = displayLayout;
    this.changeMaskText = changeMaskText;
    this.submitText = submitText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView cancelImage = ViewBindings.findChildViewById(rootView, id);
      if (cancelImage == null) {
        break missingId;
      }

      // displayImage and maskImage share the same custom type, so the ids alone keep them apart;
      // swapping the two ids would compile and bind each view to the other field.
      id = R.id.ivDisplay;
      MyImageFilterView displayImage = ViewBindings.findChildViewById(rootView, id);
      if (displayImage == null) {
        break missingId;
      }

      id = R.id.ivMask;
      MyImageFilterView maskImage = ViewBindings.findChildViewById(rootView, id);
      if (maskImage == null) {
        break missingId;
      }

      // Unlike every other lookup here, this id comes from a different R class. The lookup only
      // succeeds if the view in the layout carries that same id value, and the view must be a
      // CustomRegularTextView or the cast fails.
      id = com.rich.oauth.R.id.message;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.rlDisplay;
      RelativeLayout displayLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayLayout == null) {
        break missingId;
      }

      id = R.id.tvChangeMask;
      CustomBoldTextView changeMaskText = ViewBindings.findChildViewById(rootView, id);
      if (changeMaskText == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      CustomBoldTextView submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new MaskEditorBinding((FrameLayout) rootView, cancelImage, displayImage, maskImage,
          messageText, displayLayout, changeMaskText, submitText, titleText);
    }
    // id still holds the failing lookup, so only the first missing view in order is named; for an
    // unknown id getResourceName itself throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
