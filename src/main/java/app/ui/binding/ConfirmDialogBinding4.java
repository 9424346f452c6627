/*
 * Binds a dialog layout with a title, a message and two text buttons. Only bind is offered, so the
 * caller inflates the layout and passes its root, which must be a FrameLayout; bind checks the
 * four children before building the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmDialogBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private ConfirmDialogBinding4(@NonNull FrameLayout root, @NonNull TextView cancelButton,
                                @NonNull TextView doneButton, @NonNull TextView messageText, @NonNull TextView titleText) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConfirmDialogBinding4 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookups run cancel, done, message, then title; the first one that returns null ends the
    // block and is the one reported.
    missingId: {
      id = R.id.tvBtnCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // tvTitle is looked up last, so a layout lacking both tvMessage and tvTitle reports
      // tvMessage.
      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All four children are non-null here, which the @NonNull fields rely on.
      return new ConfirmDialogBinding4((FrameLayout) rootView, cancelButton, doneButton,
          messageText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
