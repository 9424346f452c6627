/*
 * Binds the subscription layout, a ConstraintLayout root, to typed fields. These cover month and
 * year button layouts, a continue button with its tip, login and pay tip containers, restore and
 * description texts, a divider line and a nested message section. bind looks up fourteen children
 * by ID in order. It turns one of them, the message section container, into a MessageItemsBinding2
 * before building the instance. As in the other bindings, the first absent ID ends the process
 * with an exception naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.pro.SubscriptionMonthBtnLayout;
import com.dranonix.art.generator.view.pro.SubscriptionYearBtnLayout;

public final class SubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * These Barrier helpers are found by ID like ordinary children. They must be present in the
   * layout even though this binding only stores them.
   */
  @NonNull
  public final Barrier barrier1ContinueTip;

  @NonNull
  public final Barrier barrier2ContinueTip;

  @NonNull
  public final RelativeLayout rlBtnContent;

  @NonNull
  public final RelativeLayout rlLoginWxTip;

  @NonNull
  public final RelativeLayout rlWxPayTip;

  @NonNull
  public final SubscriptionMonthBtnLayout subscriptionMonthBtnLayout;

  @NonNull
  public final SubscriptionYearBtnLayout subscriptionYearBtnLayout;

  @NonNull
  public final CustomBoldTextView tvBtnContinue;

  /**
   * Plain TextView, unlike the custom bold and regular text views around it. The view with this ID
   * may be any TextView.
   */
  @NonNull
  public final TextView tvContinueTip;

  @NonNull
  public final CustomBoldTextView tvLoginWxTip;

  @NonNull
  public final CustomRegularTextView tvRestore;

  @NonNull
  public final CustomRegularTextView tvSubscriptionDescription;

  @NonNull
  public final View viewLine;

  /**
   * Holds a nested binding, not a view. bind finds the container with ID
   * viewSubscriptionVipMessage and stores what MessageItemsBinding2.bind returns for it.
   */
  @NonNull
  public final MessageItemsBinding2 vipMessageView;

  private SubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1ContinueTip, @NonNull Barrier barrier2ContinueTip,
      @NonNull RelativeLayout rlBtnContent, @NonNull RelativeLayout rlLoginWxTip,
      @NonNull RelativeLayout rlWxPayTip,
      @NonNull SubscriptionMonthBtnLayout subscriptionMonthBtnLayout,
      @NonNull SubscriptionYearBtnLayout subscriptionYearBtnLayout,
      @NonNull CustomBoldTextView tvBtnContinue, @NonNull TextView tvContinueTip,
      @NonNull CustomBoldTextView tvLoginWxTip, @NonNull CustomRegularTextView tvRestore,
      @NonNull CustomRegularTextView tvSubscriptionDescription, @NonNull View viewLine,
      @NonNull MessageItemsBinding2 vipMessageView) {
    this.rootView = rootView;
    this.barrier1ContinueTip = barrier1ContinueTip;
    this.barrier2ContinueTip = barrier2ContinueTip;
    this.rlBtnContent = rlBtnContent;
    this.rlLoginWxTip = rlLoginWxTip;
    this.rlWxPayTip = rlWxPayTip;
    this.subscriptionMonthBtnLayout = subscriptionMonthBtnLayout;
    this.subscriptionYearBtnLayout = subscriptionYearBtnLayout;
    this.tvBtnContinue = tvBtnContinue;
    this.tvContinueTip = tvContinueTip;
    this.tvLoginWxTip = tvLoginWxTip;
    this.tvRestore = tvRestore;
    this.tvSubscriptionDescription = tvSubscriptionDescription;
    this.viewLine = viewLine;
    this.vipMessageView = vipMessageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must pass the already inflated layout root. This class offers no inflate of its
   * own.
   */
  @NonNull
  public static SubscriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.barrier1ContinueTip;
      Barrier barrier1ContinueTip = ViewBindings.findChildViewById(rootView, id);
      if (barrier1ContinueTip == null) {
        break missingId;
      }

      id = R.id.barrier2ContinueTip;
      Barrier barrier2ContinueTip = ViewBindings.findChildViewById(rootView, id);
      if (barrier2ContinueTip == null) {
        break missingId;
      }

      id = R.id.rlBtnContent;
      RelativeLayout rlBtnContent = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnContent == null) {
        break missingId;
      }

      id = R.id.rlLoginWxTip;
      RelativeLayout rlLoginWxTip = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginWxTip == null) {
        break missingId;
      }

      id = R.id.rlWxPayTip;
      RelativeLayout rlWxPayTip = ViewBindings.findChildViewById(rootView, id);
      if (rlWxPayTip == null) {
        break missingId;
      }

      id = R.id.subscriptionMonthBtnLayout;
      SubscriptionMonthBtnLayout subscriptionMonthBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionMonthBtnLayout == null) {
        break missingId;
      }

      id = R.id.subscriptionYearBtnLayout;
      SubscriptionYearBtnLayout subscriptionYearBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionYearBtnLayout == null) {
        break missingId;
      }

      id = R.id.tvBtnContinue;
      CustomBoldTextView tvBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnContinue == null) {
        break missingId;
      }

      id = R.id.tvContinueTip;
      TextView tvContinueTip = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueTip == null) {
        break missingId;
      }

      id = R.id.tvLoginWxTip;
      CustomBoldTextView tvLoginWxTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWxTip == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      CustomRegularTextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionDescription;
      CustomRegularTextView tvSubscriptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionDescription == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The ID differs from the field name vipMessageView, so a missing container is reported as
      // viewSubscriptionVipMessage.
      id = R.id.viewSubscriptionVipMessage;
      View vipMessageView = ViewBindings.findChildViewById(rootView, id);
      if (vipMessageView == null) {
        break missingId;
      }
      // Called only after the container is known to be non-null. Anything
      // MessageItemsBinding2.bind does with that container happens here, before the outer binding
      // is created.
      MessageItemsBinding2 binding2 = MessageItemsBinding2.bind(vipMessageView);

      // The last argument is the nested binding built above, not the raw container view found by
      // ID.
      return new SubscriptionBinding((ConstraintLayout) rootView, barrier1ContinueTip,
          barrier2ContinueTip, rlBtnContent, rlLoginWxTip, rlWxPayTip, subscriptionMonthBtnLayout,
          subscriptionYearBtnLayout, tvBtnContinue, tvContinueTip, tvLoginWxTip, tvRestore,
          tvSubscriptionDescription, viewLine, binding2);
    }
    // id still holds the ID of the lookup that broke out, including viewSubscriptionVipMessage
    // when the nested container is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
