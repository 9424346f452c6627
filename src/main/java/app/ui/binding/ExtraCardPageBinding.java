/*
 * Binds the view_extra_card_page layout, whose root is a FrameLayout: tip panels, three
 * ExtraCardLayout entries, text views, and one nested sub-layout. bind resolves the direct
 * children in a fixed order. It then finds the container of the sub-layout and hands it to
 * MessageBinding.bind, so its fields are reached through a binding object rather than a raw view.
 * As in the other bindings, the first absent id stops the process with a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.pro.ExtraCardLayout;

public final class ExtraCardPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBg;

  /**
   * This field holds a CustomBoldTextView, not an image view, and bind assigns it to that type.
   */
  @NonNull
  public final CustomBoldTextView ivTitle;

  @NonNull
  public final RelativeLayout rlLoginWxTip;

  @NonNull
  public final RelativeLayout rlVipUserTip;

  @NonNull
  public final RelativeLayout rlWxPayTip;

  @NonNull
  public final CustomMediumTextView tvBtnUpdateVip;

  /**
   * The three ExtraCardLayout fields are independent views found by distinct ids. bind fills them
   * in id order 10, 100, 50, and the constructor parameters follow that same order.
   */
  @NonNull
  public final ExtraCardLayout tvExtraCards10;

  @NonNull
  public final ExtraCardLayout tvExtraCards100;

  @NonNull
  public final ExtraCardLayout tvExtraCards50;

  @NonNull
  public final CustomBoldTextView tvLoginWxTip;

  @NonNull
  public final CustomRegularTextView tvRestore;

  @NonNull
  public final CustomMediumTextView tvVipUserTip;

  /**
   * This field holds a binding object, not a view. Its views are reached through its own fields,
   * and it is built from the view found under viewSubscriptionExtraCarMessage.
   */
  @NonNull
  public final MessageBinding subscriptionExtraCardMessage;

  private ExtraCardPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBg,
      @NonNull CustomBoldTextView ivTitle, @NonNull RelativeLayout rlLoginWxTip,
      @NonNull RelativeLayout rlVipUserTip, @NonNull RelativeLayout rlWxPayTip,
      @NonNull CustomMediumTextView tvBtnUpdateVip, @NonNull ExtraCardLayout tvExtraCards10,
      @NonNull ExtraCardLayout tvExtraCards100, @NonNull ExtraCardLayout tvExtraCards50,
      @NonNull CustomBoldTextView tvLoginWxTip, @NonNull CustomRegularTextView tvRestore,
      @NonNull CustomMediumTextView tvVipUserTip,
      @NonNull MessageBinding subscriptionExtraCardMessage) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivTitle = ivTitle;
    this.rlLoginWxTip = rlLoginWxTip;
    this.rlVipUserTip = rlVipUserTip;
    this.rlWxPayTip = rlWxPayTip;
    this.tvBtnUpdateVip = tvBtnUpdateVip;
    this.tvExtraCards10 = tvExtraCards10;
    this.tvExtraCards100 = tvExtraCards100;
    this.tvExtraCards50 = tvExtraCards50;
    this.tvLoginWxTip = tvLoginWxTip;
    this.tvRestore = tvRestore;
    this.tvVipUserTip = tvVipUserTip;
    this.subscriptionExtraCardMessage = subscriptionExtraCardMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtraCardPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent is passed only so the root gets layout parameters.
    View root = inflater.inflate(R.layout.view_extra_card_page, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtraCardPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // id is reassigned before each lookup, so when a break happens it names the first absent view.
    // For example, with both rlWxPayTip and tvRestore missing, rlWxPayTip is reported.
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      CustomBoldTextView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.rlLoginWxTip;
      RelativeLayout rlLoginWxTip = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginWxTip == null) {
        break missingId;
      }

      id = R.id.rlVipUserTip;
      RelativeLayout rlVipUserTip = ViewBindings.findChildViewById(rootView, id);
      if (rlVipUserTip == null) {
        break missingId;
      }

      id = R.id.rlWxPayTip;
      RelativeLayout rlWxPayTip = ViewBindings.findChildViewById(rootView, id);
      if (rlWxPayTip == null) {
        break missingId;
      }

      id = R.id.tvBtnUpdateVip;
      CustomMediumTextView tvBtnUpdateVip = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpdateVip == null) {
        break missingId;
      }

      id = R.id.tvExtraCards10;
      ExtraCardLayout tvExtraCards10 = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCards10 == null) {
        break missingId;
      }

      id = R.id.tvExtraCards100;
      ExtraCardLayout tvExtraCards100 = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCards100 == null) {
        break missingId;
      }

      id = R.id.tvExtraCards50;
      ExtraCardLayout tvExtraCards50 = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCards50 == null) {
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

      id = R.id.tvVipUserTip;
      CustomMediumTextView tvVipUserTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVipUserTip == null) {
        break missingId;
      }

      // This id, viewSubscriptionExtraCarMessage, differs from the field name. The failure message
      // therefore uses this id.
      id = R.id.viewSubscriptionExtraCarMessage;
      // Kept as a plain View because this class does not use it directly. Only the nested binding
      // below reads it.
      View subscriptionExtraCardMessageView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionExtraCardMessageView == null) {
        break missingId;
      }
      // The nested bind runs only after the container is found. Any failure inside it comes from
      // MessageBinding, not from this method's missing-id path.
      MessageBinding subscriptionExtraCardMessage = MessageBinding.bind(subscriptionExtraCardMessageView);

      // Reached only when every lookup succeeded. The root must be a FrameLayout, or the cast
      // throws ClassCastException.
      return new ExtraCardPageBinding((FrameLayout) rootView, ivBg, ivTitle, rlLoginWxTip,
          rlVipUserTip, rlWxPayTip, tvBtnUpdateVip, tvExtraCards10, tvExtraCards100, tvExtraCards50,
          tvLoginWxTip, tvRestore, tvVipUserTip, subscriptionExtraCardMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
