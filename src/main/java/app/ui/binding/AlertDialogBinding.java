/*
 * Wraps an already inflated dialog view, whose root must be a FrameLayout, in typed references to
 * its OK button, message and title text views. There is no inflate method here, so callers inflate
 * or obtain the view themselves and pass it to bind, which either returns a binding with every
 * field filled or throws.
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

public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomBoldTextView btnOk;

  @NonNull
  public final CustomRegularTextView message;

  @NonNull
  public final CustomBoldTextView title;

  private AlertDialogBinding(@NonNull FrameLayout rootView, @NonNull CustomBoldTextView btnOk,
      @NonNull CustomRegularTextView message, @NonNull CustomBoldTextView title) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in field order, and the first null jumps out of the labelled block with id still
    // naming that view; for example, a layout lacking tvMessage stops here with id equal to
    // R.id.tvMessage, and tvTitle is never searched.
    missingId: {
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

      id = R.id.tvTitle;
      CustomBoldTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AlertDialogBinding((FrameLayout) rootView, btnOk, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
