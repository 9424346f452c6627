/*
 * Holds an edit field, a ConstraintLayout, and cancel and done text views for a text editing
 * dialog under a FrameLayout root. Only bind is provided, so the caller supplies an already
 * inflated root. bind finds the four children in order and throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class TextEditDialogBinding implements ViewBinding {
  /**
   * Returned through getRoot typed as FrameLayout. bind casts the supplied view to it after all
   * children resolve, so a root of another class throws ClassCastException at that point.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout saveSuccessLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  private TextEditDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText editText,
      @NonNull ConstraintLayout saveSuccessLayout, @NonNull TextView cancelText,
      @NonNull TextView confirmText) {
    this.rootView = rootView;
    this.editText = editText;
    this.saveSuccessLayout = saveSuccessLayout;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextEditDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The same ID is bound as a RelativeLayout elsewhere; here the view must be a
      // ConstraintLayout, or the assignment fails with ClassCastException.
      id = R.id.rlSaveSuccess;
      ConstraintLayout saveSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveSuccessLayout == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // tvBtnDone is exposed as confirmText. The field name differs from the ID, so search by ID
      // when tracing this view in the layout.
      id = R.id.tvBtnDone;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      return new TextEditDialogBinding((FrameLayout) rootView, editText, saveSuccessLayout,
          cancelText, confirmText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
