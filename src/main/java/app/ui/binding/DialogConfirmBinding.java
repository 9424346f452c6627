/*
 * Binds a confirmation dialog's FrameLayout root to three text views: an ok button, a cancel label
 * and a title. Only bind is offered, so the caller must inflate the layout and pass its root in;
 * bind looks up each id in order and throws, naming the first one it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomBoldTextView okButton;

  @NonNull
  public final CustomRegularTextView cancelText;

  @NonNull
  public final CustomBoldTextView titleText;

  private DialogConfirmBinding(@NonNull final FrameLayout rootView,
      @NonNull final CustomBoldTextView okButton, @NonNull final CustomRegularTextView cancelText,
      @NonNull final CustomBoldTextView titleText) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.cancelText = cancelText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so only the first missing id is
      // reported even when later ones are also absent.
      id = R.id.tvBtnOk;
      final CustomBoldTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      final CustomRegularTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      final CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type can raise ClassCastException.
      return new DialogConfirmBinding((FrameLayout) rootView, okButton, cancelText, titleText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
