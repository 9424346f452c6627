/*
 * Holds typed references to a submit input dialog. Its FrameLayout root contains a
 * ConstraintLayout main view, an EditText, cancel and loading images, a submit button area and
 * four text labels. Binding starts from a view the caller already holds. bind resolves ten
 * children by id and builds the binding only when every one is present. The first absent child
 * ends bind with a NullPointerException that carries its resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class SubmitInputDialogBinding implements ViewBinding {
  /**
   * Private and exposed by getRoot as a FrameLayout. mainView is a separate child found by id, not
   * this root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivSubmitLoading;

  /**
   * Found through R.id.mainView anywhere below the root. bind does not require it to be a direct
   * child.
   */
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final RelativeLayout rlBtnSubmit;

  @NonNull
  public final TextView tvBtnSubmit;

  @NonNull
  public final TextView tvEnterSize;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessage2;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and positional. tvBtnSubmit, tvEnterSize, tvMessage, tvMessage2 and tvTitle are all
   * TextView, so reordering them in bind's call still compiles but swaps the fields.
   */
  private SubmitInputDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText editText,
      @NonNull ImageView ivCancel, @NonNull ImageView ivSubmitLoading,
      @NonNull ConstraintLayout mainView, @NonNull RelativeLayout rlBtnSubmit,
      @NonNull TextView tvBtnSubmit, @NonNull TextView tvEnterSize, @NonNull TextView tvMessage,
      @NonNull TextView tvMessage2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editText = editText;
    this.ivCancel = ivCancel;
    this.ivSubmitLoading = ivSubmitLoading;
    this.mainView = mainView;
    this.rlBtnSubmit = rlBtnSubmit;
    this.tvBtnSubmit = tvBtnSubmit;
    this.tvEnterSize = tvEnterSize;
    this.tvMessage = tvMessage;
    this.tvMessage2 = tvMessage2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitInputDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Checked in field order, with editText first. If it is absent, none of the other nine views
      // is searched.
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivSubmitLoading;
      ImageView ivSubmitLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitLoading == null) {
        break missingId;
      }

      id = R.id.mainView;
      // The ConstraintLayout type is applied by this assignment. A different view class under
      // R.id.mainView therefore fails with ClassCastException instead of the missing-view error.
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.rlBtnSubmit;
      RelativeLayout rlBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tvBtnSubmit;
      TextView tvBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tvEnterSize;
      TextView tvEnterSize = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterSize == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      TextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all ten lookups, so a root of another type throws
      // ClassCastException here and not earlier.
      return new SubmitInputDialogBinding((FrameLayout) rootView, editText, ivCancel,
          ivSubmitLoading, mainView, rlBtnSubmit, tvBtnSubmit, tvEnterSize, tvMessage, tvMessage2,
          tvTitle);
    }
    // For example, if only tvMessage2 is missing, id holds R.id.tvMessage2. The message is then
    // the fixed prefix followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
