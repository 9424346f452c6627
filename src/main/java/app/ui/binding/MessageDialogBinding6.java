/*
 * Binds a message dialog: a title, a message, an OK button, a cancel icon and a display frame
 * under a FrameLayout root. bind takes an already inflated root, finds five children by ID in a
 * fixed order, and fails with a NullPointerException naming the first one absent. The object then
 * only holds those references for callers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class MessageDialogBinding6 implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private MessageDialogBinding6(@NonNull FrameLayout rootView, @NonNull FrameLayout flDisplay,
      @NonNull ImageView ivCancel, @NonNull CustomBoldTextView tvBtnOk,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.flDisplay = flDisplay;
    this.ivCancel = ivCancel;
    this.tvBtnOk = tvBtnOk;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDialogBinding6 bind(@NonNull View rootView) {
    int id;
    // The labeled block is the success path. Any null lookup breaks out of it, and id then names
    // the view that was missing.
    missingId: {
      id = R.id.flDisplay;
      FrameLayout flDisplay = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      // The cast requires the app's custom bold text view under this ID; a plain TextView there
      // would throw a ClassCastException.
      CustomBoldTextView tvBtnOk = (CustomBoldTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      // Same rule as above for the custom regular text view: a different type under this ID fails
      // at the cast, not with the missing-view error.
      CustomRegularTextView tvMessage = (CustomRegularTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = (CustomBoldTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws a ClassCastException after all
      // lookups have passed.
      return new MessageDialogBinding6((FrameLayout) rootView, flDisplay, ivCancel, tvBtnOk,
          tvMessage, tvTitle);
    }
    // Builds the message from the full resource name of the failed ID rather than its raw integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
