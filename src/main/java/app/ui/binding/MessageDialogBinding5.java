/*
 * Resolves the views of a dialog layout whose root is a FrameLayout: a CardView, a cancel
 * ImageView, a done button, a message TextView and a title. Only bind is offered, so the caller
 * must already hold the inflated tree and pass its root in. bind checks the five IDs in order and
 * throws at the first that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageDialogBinding5 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as CardView, so the view with this ID must be a CardView or the assignment in bind
   * fails.
   */
  @NonNull
  public final CardView flImageDisplay;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private MessageDialogBinding5(@NonNull FrameLayout rootView, @NonNull CardView flImageDisplay,
      @NonNull ImageView ivCancel, @NonNull CustomBoldTextView tvBtnDone,
      @NonNull TextView tvMessage, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.flImageDisplay = flImageDisplay;
    this.ivCancel = ivCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Because there is no inflate here, rootView must already be a FrameLayout containing all five
   * IDs. Otherwise this throws ClassCastException or NullPointerException.
   */
  @NonNull
  public static MessageDialogBinding5 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flImageDisplay;
      CardView flImageDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flImageDisplay == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MessageDialogBinding5((FrameLayout) rootView, flImageDisplay, ivCancel, tvBtnDone,
          tvMessage, tvTitle);
    }
    // id keeps the ID whose lookup failed, e.g. tvMessage if the layout lacks it, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
