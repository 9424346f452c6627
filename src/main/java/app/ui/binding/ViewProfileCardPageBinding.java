/*
 * Binds the view_profile_card_page layout, whose root is a FrameLayout, to seventeen typed child
 * views plus one nested binding. inflate inflates the layout and passes its root to bind. bind
 * checks each id in a fixed order. For the last id, it binds the found view through
 * MessageItemsBinding.bind rather than storing the view itself. The instance is built only when
 * every lookup succeeds; otherwise the first missing id is reported in an exception.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.pro.ExtraAiProfileCardLayout;

public final class ViewProfileCardPageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to FrameLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view type under this id.
   */
  @NonNull
  public final View bottomLineView;

  @NonNull
  public final ConstraintLayout clAiProfileCardMessage;

  @NonNull
  public final ConstraintLayout clUpdateVip;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivMessageIcon;

  @NonNull
  public final CustomBoldTextView ivTitle;

  @NonNull
  public final RelativeLayout rlLoginWxTip;

  @NonNull
  public final RelativeLayout rlVipUserTip;

  @NonNull
  public final RelativeLayout rlWxPayTip;

  @NonNull
  public final ExtraAiProfileCardLayout tvExtraCards1;

  @NonNull
  public final ExtraAiProfileCardLayout tvExtraCards5;

  @NonNull
  public final CustomBoldTextView tvLoginWxTip;

  @NonNull
  public final CustomRegularTextView tvRestore;

  @NonNull
  public final CustomBoldTextView tvUpdateVipTip1;

  @NonNull
  public final CustomBoldTextView tvUpdateVipTip2;

  @NonNull
  public final CustomMediumTextView tvVipUserTip;

  /**
   * Holds a binding rather than a view. It is built from the view found under the id
   * viewExtraProfileCarMessage, so its children are reached through this object.
   */
  @NonNull
  public final MessageItemsBinding extraProfileCardMessage;

  /**
   * Private; bind is the only caller and passes views that were each checked for null first.
   */
  private ViewProfileCardPageBinding(@NonNull FrameLayout rootView, @NonNull View bottomLineView,
      @NonNull ConstraintLayout clAiProfileCardMessage, @NonNull ConstraintLayout clUpdateVip,
      @NonNull ImageView ivBg, @NonNull ImageView ivMessageIcon,
      @NonNull CustomBoldTextView ivTitle, @NonNull RelativeLayout rlLoginWxTip,
      @NonNull RelativeLayout rlVipUserTip, @NonNull RelativeLayout rlWxPayTip,
      @NonNull ExtraAiProfileCardLayout tvExtraCards1,
      @NonNull ExtraAiProfileCardLayout tvExtraCards5,
      @NonNull CustomBoldTextView tvLoginWxTip, @NonNull CustomRegularTextView tvRestore,
      @NonNull CustomBoldTextView tvUpdateVipTip1, @NonNull CustomBoldTextView tvUpdateVipTip2,
      @NonNull CustomMediumTextView tvVipUserTip,
      @NonNull MessageItemsBinding extraProfileCardMessage) {
    this.rootView = rootView;
    this.bottomLineView = bottomLineView;
    this.clAiProfileCardMessage = clAiProfileCardMessage;
    this.clUpdateVip = clUpdateVip;
    this.ivBg = ivBg;
    this.ivMessageIcon = ivMessageIcon;
    this.ivTitle = ivTitle;
    this.rlLoginWxTip = rlLoginWxTip;
    this.rlVipUserTip = rlVipUserTip;
    this.rlWxPayTip = rlWxPayTip;
    this.tvExtraCards1 = tvExtraCards1;
    this.tvExtraCards5 = tvExtraCards5;
    this.tvLoginWxTip = tvLoginWxTip;
    this.tvRestore = tvRestore;
    this.tvUpdateVipTip1 = tvUpdateVipTip1;
    this.tvUpdateVipTip2 = tvUpdateVipTip2;
    this.tvVipUserTip = tvVipUserTip;
    this.extraProfileCardMessage = extraProfileCardMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileCardPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, because that would make it return the
    // parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.view_profile_card_page, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileCardPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out with id left at that view and jumps to the throw. For example, if
    // only tvRestore is absent, the thirteen earlier lookups succeed and the message names
    // tvRestore.
    missingId: {
      id = R.id.bottomLineView;
      View bottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineView == null) {
        break missingId;
      }

      id = R.id.clAiProfileCardMessage;
      ConstraintLayout clAiProfileCardMessage = ViewBindings.findChildViewById(rootView, id);
      if (clAiProfileCardMessage == null) {
        break missingId;
      }

      id = R.id.clUpdateVip;
      ConstraintLayout clUpdateVip = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateVip == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivMessageIcon;
      ImageView ivMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageIcon == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      // Despite the iv prefix, this is assigned to CustomBoldTextView, and a view of another type
      // under this id throws ClassCastException here.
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

      id = R.id.tvExtraCards1;
      // tvExtraCards1 and tvExtraCards5 are both ExtraAiProfileCardLayout. A view of another type
      // under either id fails at the assignment.
      ExtraAiProfileCardLayout tvExtraCards1 = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCards1 == null) {
        break missingId;
      }

      id = R.id.tvExtraCards5;
      ExtraAiProfileCardLayout tvExtraCards5 = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraCards5 == null) {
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

      id = R.id.tvUpdateVipTip1;
      CustomBoldTextView tvUpdateVipTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVipTip1 == null) {
        break missingId;
      }

      id = R.id.tvUpdateVipTip2;
      CustomBoldTextView tvUpdateVipTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVipTip2 == null) {
        break missingId;
      }

      id = R.id.tvVipUserTip;
      CustomMediumTextView tvVipUserTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVipUserTip == null) {
        break missingId;
      }

      // The id and the local variable are spelled viewExtraProfileCarMessage, while the field is
      // extraProfileCardMessage.
      id = R.id.viewExtraProfileCarMessage;
      View viewExtraProfileCarMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewExtraProfileCarMessage == null) {
        break missingId;
      }
      // Runs only after the null check above, so MessageItemsBinding.bind always receives a view
      // that was found. Any failure inside that call is raised from there, not from the missing-id
      // path below.
      MessageItemsBinding extraProfileCardMessage = MessageItemsBinding.bind(viewExtraProfileCarMessage);

      // Reached only when every lookup and the nested bind have completed. Argument order must
      // follow the constructor, since several parameters share the same type.
      return new ViewProfileCardPageBinding((FrameLayout) rootView, bottomLineView,
          clAiProfileCardMessage, clUpdateVip, ivBg, ivMessageIcon, ivTitle, rlLoginWxTip,
          rlVipUserTip, rlWxPayTip, tvExtraCards1, tvExtraCards5, tvLoginWxTip, tvRestore,
          tvUpdateVipTip1, tvUpdateVipTip2, tvVipUserTip, extraProfileCardMessage);
    }
    // Only a break from a failed lookup reaches this point; the id left in place becomes its
    // resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
