/*
 * Gives typed access to the views of the dialog_common_two_btn_v4 layout: a title, a message
 * inside a container, cancel and done buttons, a content area and a background view. inflate
 * creates the layout and passes its root to bind. bind finds each child by id in a set order and
 * builds the binding only if all seven are present; otherwise it throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class DialogCommonTwoBtnBinding2 implements ViewBinding {
  /**
   * Returned by getRoot. It comes from casting the bound view, so the dialog layout must have a
   * RelativeLayout at its top.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvBtnCancel;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * Typed as a plain View, so callers get only the base View methods unless they cast.
   */
  @NonNull
  public final View viewBg;

  private DialogCommonTwoBtnBinding2(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llMessage, @NonNull RelativeLayout rlContain,
      @NonNull CustomBoldTextView tvBtnCancel, @NonNull CustomBoldTextView tvBtnDone,
      @NonNull CustomMediumTextView tvMessage, @NonNull CustomBoldTextView tvTitle,
      @NonNull View viewBg) {
    this.root = rootView;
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
    return root;
  }

  @NonNull
  public static DialogCommonTwoBtnBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonTwoBtnBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the layout root as the result, while a non-null parent still
    // supplies its layout params. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_common_two_btn_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonTwoBtnBinding2 bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id set to that view, so only the first missing view is
    // reported.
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
      CustomBoldTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // This id comes from a library's R class, not the app's. The lookup succeeds only if the
      // inflated layout's title uses that same id value.
      id = com.duowan.vnnlib.R.id.tv_title;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new DialogCommonTwoBtnBinding2((RelativeLayout) rootView, llMessage, rlContain,
          tvBtnCancel, tvBtnDone, tvMessage, tvTitle, viewBg);
    }
    // Turns the id of the first missing view into its resource name, which is then added to the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
