/*
 * Wraps an inflated view tree rooted in a FrameLayout and exposes five of its children as typed
 * final fields. Only bind creates an instance: it looks each child up by ID in a fixed order and
 * either returns a binding with every field set or throws, so no caller gets a partly bound
 * object. There is no inflate method, so the caller inflates the layout and passes its root in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AgreementDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * Private so that bind, which passes only views it has checked for null, is the only way to
   * build one.
   */
  private AgreementDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvAgreement, @NonNull CustomBoldTextView tvBtnDone,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvAgreement = tvAgreement;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgreementDialogBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      // The order of lookups decides what is reported: with ivIcon present but tvAgreement and
      // tvTitle both absent, the block is left while id still holds the tvAgreement ID.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout, even when all five children
      // were found.
      return new AgreementDialogBinding((FrameLayout) rootView, ivIcon, tvAgreement, tvBtnDone, tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
