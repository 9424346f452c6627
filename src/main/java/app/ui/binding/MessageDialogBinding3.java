/*
 * Binds eight child views of a view whose root is a FrameLayout to typed fields. There is no
 * inflate method, so the caller supplies an already inflated root to bind. bind checks each id in
 * order and either returns a complete instance or throws for the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.StrokeTextView;

public final class MessageDialogBinding3 implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to FrameLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImageIcon1;

  @NonNull
  public final ImageView ivImageIcon2;

  @NonNull
  public final TextView tvBtnOk;

  @NonNull
  public final TextView tvMessage1;

  @NonNull
  public final TextView tvMessage2;

  @NonNull
  public final StrokeTextView tvTitle;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  /**
   * Private; the only caller is bind, after every lookup has succeeded.
   */
  private MessageDialogBinding3(@NonNull FrameLayout rootView, @NonNull ImageView ivImageIcon1,
      @NonNull ImageView ivImageIcon2, @NonNull TextView tvBtnOk, @NonNull TextView tvMessage1,
      @NonNull TextView tvMessage2, @NonNull StrokeTextView tvTitle, @NonNull TextView tvTitle1,
      @NonNull TextView tvTitle2) {
    this.rootView = rootView;
    this.ivImageIcon1 = ivImageIcon1;
    this.ivImageIcon2 = ivImageIcon2;
    this.tvBtnOk = tvBtnOk;
    this.tvMessage1 = tvMessage1;
    this.tvMessage2 = tvMessage2;
    this.tvTitle = tvTitle;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDialogBinding3 bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each break leaves id at the failed lookup and skips to the throw. For example, a root
    // containing everything except tvMessage2 yields a message naming tvMessage2.
    missingId: {
      id = R.id.ivImageIcon1;
      ImageView ivImageIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon1 == null) {
        break missingId;
      }

      id = R.id.ivImageIcon2;
      ImageView ivImageIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon2 == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      TextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      TextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      TextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // Unlike tvTitle1 and tvTitle2, this view must be a StrokeTextView; a plain TextView under
      // this id throws ClassCastException at the assignment.
      StrokeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // The parameter order matters here because most arguments share the TextView type, so a swap
      // would compile but bind the wrong views.
      return new MessageDialogBinding3((FrameLayout) rootView, ivImageIcon1, ivImageIcon2, tvBtnOk,
          tvMessage1, tvMessage2, tvTitle, tvTitle1, tvTitle2);
    }
    // getResourceName converts the id left by the break into its full resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
