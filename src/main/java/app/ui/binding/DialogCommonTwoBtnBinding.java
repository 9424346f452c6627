/*
 * Gives typed access to the views of a two-button dialog layout whose root is a RelativeLayout: a
 * message area, a container, title and message text, cancel and done buttons, and a background
 * view. Both inflate overloads end in bind, and callers can also pass bind a root they inflated
 * themselves. bind looks up each of the seven children by id and builds the object only when every
 * one is found. Otherwise it stops at the first absent id and throws a NullPointerException that
 * names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds references only and sets no listeners or text, so callers configure these views after bind
 * returns.
 */
public final class DialogCommonTwoBtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomMediumTextView tvBtnCancel;

  @NonNull
  public final CustomMediumTextView tvBtnDone;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final View viewBg;

  private DialogCommonTwoBtnBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llMessage, @NonNull RelativeLayout rlContain,
      @NonNull CustomMediumTextView tvBtnCancel, @NonNull CustomMediumTextView tvBtnDone,
      @NonNull CustomMediumTextView tvMessage, @NonNull CustomMediumTextView tvTitle,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.llMessage = llMessage;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonTwoBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached;
    // the caller must place getRoot() into a window or view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonTwoBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. With true,
    // LayoutInflater would return the parent rather than the inflated root, and bind would then
    // search the wrong view.
    View root = inflater.inflate(R.layout.dialog_common_two_btn, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonTwoBtnBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, and id still holds the id that was not
    // found; only a run that finds every view reaches the return inside.
    missingId: {
      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomMediumTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = com.duowan.vnnlib.R.id.tv_title;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new DialogCommonTwoBtnBinding((RelativeLayout) rootView, llMessage, rlContain,
          tvBtnCancel, tvBtnDone, tvMessage, tvTitle, viewBg);
    }
    // Reached only through a break. getResourceName turns the int id into the package:type/name
    // form so the message names the missing view; for example, a layout lacking tv_btn_done
    // reports that id, because the three lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
