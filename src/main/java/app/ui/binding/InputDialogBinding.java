/*
 * Binds a dialog with a title, a message, a text field and a submit area, all inside a main
 * container under a FrameLayout root. bind is the only factory. It looks up the children by ID in
 * order, wraps the submit area in its own nested binding, and throws a NullPointerException naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;

public final class InputDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout mainView;

  /**
   * A nested binding object rather than a view; the submit area's own views are reached through
   * it.
   */
  @NonNull
  public final SubmitButtonLoadingBinding rlSubmit;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private InputDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText editText,
      @NonNull ConstraintLayout mainView, @NonNull SubmitButtonLoadingBinding rlSubmit,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.mainView = mainView;
    this.rlSubmit = rlSubmit;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.mainView;
      ConstraintLayout mainView = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.rlSubmit;
      // Fetched as a plain View first, so a missing submit area is reported with this layout's ID
      // before the nested bind runs.
      View rlSubmit = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlSubmit == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes straight out of this method instead of
      // going through the missing-ID path below.
      SubmitButtonLoadingBinding binding_rlSubmit = SubmitButtonLoadingBinding.bind(rlSubmit);

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every lookup succeeded by this point; the root must be a FrameLayout for the cast to pass.
      return new InputDialogBinding((FrameLayout) rootView, editText, mainView,
          binding_rlSubmit, tvMessage, tvTitle);
    }
    // id holds the last ID set before the break, which is always the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
