/*
 * Gives typed access to a dialog laid out in a RelativeLayout root: two images, a content
 * container, two medium text views used as button and message, a bold title and a background view.
 * inflate loads the layout and passes its root to bind. bind resolves seven child ids in a fixed
 * order before calling the private constructor. Field names differ from the ids they come from,
 * such as cancelButton from ivBtnCancel, so searching the layout by field name will not find the
 * entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class DialogRewardRateStarsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout containLayout;

  @NonNull
  public final CustomMediumTextView okButton;

  @NonNull
  public final CustomMediumTextView messageText;

  @NonNull
  public final CustomBoldTextView titleText;

  @NonNull
  public final View viewBg;

  /**
   * Private: only bind creates instances, and only after every lookup has returned non-null.
   */
  private DialogRewardRateStarsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cancelButton, @NonNull ImageView icon,
      @NonNull RelativeLayout containLayout, @NonNull CustomMediumTextView okButton,
      @NonNull CustomMediumTextView messageText, @NonNull CustomBoldTextView titleText,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.icon = icon;
    this.containLayout = containLayout;
    this.okButton = okButton;
    this.messageText = messageText;
    this.titleText = titleText;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root with no parent layout params.
   */
  @NonNull
  public static DialogRewardRateStarsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only for layout params, with attach forced off. addView then
   * attaches the root when requested, which requires a non-null parent.
   */
  @NonNull
  public static DialogRewardRateStarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reward_rate_stars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardRateStarsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is overwritten before each search, so after a break it holds the id that failed. For
    // example, a missing tv_message stops the search before tvTitle and view_bg are checked.
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
      if (containLayout == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomMediumTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another type throws ClassCastException only after
      // all seven children are found.
      return new DialogRewardRateStarsBinding((RelativeLayout) rootView, cancelButton, icon,
          containLayout, okButton, messageText, titleText, viewBg);
    }
    // Resolves the failed id to its full resource name, so the exception text identifies the
    // missing layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
