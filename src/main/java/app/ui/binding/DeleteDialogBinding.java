/*
 * Holds typed references to the five child views of a dialog layout whose root is a FrameLayout,
 * gathered once by the static bind method. bind looks up each child by resource id in a fixed
 * order. It returns a new instance only when all five are found, and otherwise throws a
 * NullPointerException naming the first id that found nothing. There is no inflate method, so
 * callers inflate the layout themselves and pass its root to bind. Every field is final and set
 * only in the private constructor.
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

public final class DeleteDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final CustomBoldTextView continueButton;

  @NonNull
  public final CustomRegularTextView deleteText;

  @NonNull
  public final CustomRegularTextView messageText;

  @NonNull
  public final CustomBoldTextView titleText;

  /**
   * Private, so bind is the only way to build an instance. Arguments are positional, and two pairs
   * share a type (the two CustomBoldTextView views and the two CustomRegularTextView views), so
   * swapping a pair still compiles and binds the wrong views.
   */
  private DeleteDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView cancelIcon,
      @NonNull CustomBoldTextView continueButton, @NonNull CustomRegularTextView deleteText,
      @NonNull CustomRegularTextView messageText, @NonNull CustomBoldTextView titleText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.continueButton = continueButton;
    this.deleteText = deleteText;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it.
    int id;
    missingId: {
      id = R.id.ivCancel;
      // findChildViewById searches below the root and skips the root itself. Its generic result is
      // cast to ImageView here, so a view of another class under this id throws ClassCastException
      // rather than the missing-view exception below.
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.tvBtnContinue;
      CustomBoldTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      CustomRegularTextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast still requires the bound root to be a
      // FrameLayout, or it throws ClassCastException at this point.
      return new DeleteDialogBinding((FrameLayout) rootView, cancelIcon, continueButton, deleteText,
          messageText, titleText);
    }
    // getResourceName returns the full package:type/entry name, so a layout missing tvTitle gives
    // a message ending in :id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
