/*
 * Binds the small why-need-wait dialog layout, exposing its container, message text, tips text, OK
 * text, background view and RelativeLayout root. The inflate overloads inflate the layout and pass
 * the root to bind. bind resolves the five children by ID, in declaration order, and throws on the
 * first one that is missing. The fields are final and assigned once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DialogWhyNeedWaitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names keep the layout's underscore IDs, while the constructor parameters use camelCase;
   * bind maps each one across.
   */
  @NonNull
  public final RelativeLayout rl_contain;

  @NonNull
  public final CustomRegularTextView tv_message;

  @NonNull
  public final CustomMediumTextView tvOk;

  @NonNull
  public final CustomMediumTextView tvTips;

  @NonNull
  public final View view_bg;

  /**
   * Private: every instance comes from bind with all five children present.
   */
  private DialogWhyNeedWaitBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlContain, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomMediumTextView tvOk, @NonNull CustomMediumTextView tvTips,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.rl_contain = rlContain;
    this.tv_message = tvMessage;
    this.tvOk = tvOk;
    this.tvTips = tvTips;
    this.view_bg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type narrows View to RelativeLayout for callers.
    return rootView;
  }

  @NonNull
  public static DialogWhyNeedWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, which suits a view later handed to a dialog.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWhyNeedWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; if it is given, the addView below performs the
    // attachment.
    View root = inflater.inflate(R.layout.dialog_why_need_wait, parent, false);
    // Requesting attachment with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhyNeedWaitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Each ID is stored in id before the lookup so that the error path can name it after a
      // break.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomMediumTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvTips;
      CustomMediumTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root; reaching it means all five children were found.
      return new DialogWhyNeedWaitBinding((RelativeLayout) rootView, rlContain, tvMessage, tvOk,
          tvTips, viewBg);
    }
    // Example: with tvOk missing, id equals R.id.tvOk, so the exception message carries that ID's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
