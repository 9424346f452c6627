/*
 * Binds an already inflated view tree whose root must be a FrameLayout; no inflate method is
 * provided, so the caller builds the tree. bind looks up two buttons, a message and a title by id
 * in that order and throws at the first one missing. The returned object holds those four views
 * with the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoButtonDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomMediumTextView tvBtnL;

  @NonNull
  public final CustomMediumTextView tvBtnR;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private TwoButtonDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CustomMediumTextView tvBtnL, @NonNull CustomMediumTextView tvBtnR,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.tvBtnL = tvBtnL;
    this.tvBtnR = tvBtnR;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.tvBtnL;
      // The view with id tvBtnL must be a CustomMediumTextView; tvBtnR below has the same
      // requirement.
      CustomMediumTextView tvBtnL = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnL == null) {
        break missingId;
      }

      id = R.id.tvBtnR;
      CustomMediumTextView tvBtnR = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnR == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // The view with id tvTitle must be a CustomBoldTextView, unlike the two buttons above.
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Any FrameLayout root whose descendants carry these four ids binds; nothing here checks
      // which layout it came from.
      return new TwoButtonDialogBinding((FrameLayout) rootView, tvBtnL, tvBtnR, tvMessage, tvTitle);
    }
    // Example: if tvBtnL and tvBtnR exist but tvMessage does not, tvTitle is never searched and
    // the message ends with package:id/tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
