/*
 * Binds the daily sign-in dialog layout to typed view references so callers need no repeated
 * lookups. Either inflate overload loads the layout and hands the root to bind. bind finds
 * nineteen child views by id in a fixed order and stores them in final fields through the private
 * constructor. Construction is all-or-nothing: a missing child aborts with an exception, so every
 * field of a returned binding is set. The root must be a RelativeLayout, and it is exposed both by
 * getRoot and by the rootLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DialogDailySignInBinding implements ViewBinding {
  /**
   * Root of the inflated layout; returned by getRoot and the same object as rootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardViewImage;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivSigned;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final LinearLayout llBtnDoubleBonus;

  @NonNull
  public final LinearLayout llBtnGetExtraCards;

  @NonNull
  public final LinearLayout llNavBottomBtn;

  @NonNull
  public final LinearLayout llUpdateVipMessage;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlLoading;

  /**
   * Not looked up by id: bind fills it with the root view itself cast to RelativeLayout, so it can
   * never be reported missing.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvBtnUpdateVip;

  @NonNull
  public final TextView tvCardCountMessage;

  @NonNull
  public final TextView tvGetExtraCards;

  @NonNull
  public final TextView tvHasBoundTip;

  /**
   * Typed as the custom bold text view, so the layout entry with id tvMessage must be that class
   * or a subclass; otherwise the generic lookup fails with ClassCastException when its result is
   * assigned.
   */
  @NonNull
  public final CustomBoldTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvSuccess;

  @NonNull
  public final View viewBg;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogDailySignInBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardViewImage, @NonNull ImageView ivBtnBack,
      @NonNull RoundedImageView ivImage, @NonNull ImageView ivLoading, @NonNull ImageView ivSigned,
      @NonNull ImageView ivTitle, @NonNull LinearLayout llBtnDoubleBonus,
      @NonNull LinearLayout llBtnGetExtraCards, @NonNull LinearLayout llNavBottomBtn,
      @NonNull LinearLayout llUpdateVipMessage, @NonNull RelativeLayout rlContain,
      @NonNull RelativeLayout rlLoading, @NonNull RelativeLayout rootLayout,
      @NonNull TextView tvBtnUpdateVip, @NonNull TextView tvCardCountMessage,
      @NonNull TextView tvGetExtraCards, @NonNull TextView tvHasBoundTip,
      @NonNull CustomBoldTextView tvMessage, @NonNull CustomBoldTextView tvSuccess,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.cardViewImage = cardViewImage;
    this.ivBtnBack = ivBtnBack;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.ivSigned = ivSigned;
    this.ivTitle = ivTitle;
    this.llBtnDoubleBonus = llBtnDoubleBonus;
    this.llBtnGetExtraCards = llBtnGetExtraCards;
    this.llNavBottomBtn = llNavBottomBtn;
    this.llUpdateVipMessage = llUpdateVipMessage;
    this.rlContain = rlContain;
    this.rlLoading = rlLoading;
    this.rootLayout = rootLayout;
    this.tvBtnUpdateVip = tvBtnUpdateVip;
    this.tvCardCountMessage = tvCardCountMessage;
    this.tvGetExtraCards = tvGetExtraCards;
    this.tvHasBoundTip = tvHasBoundTip;
    this.tvMessage = tvMessage;
    this.tvSuccess = tvSuccess;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root is not attached anywhere and gets no layout
   * params from a container.
   */
  @NonNull
  public static DialogDailySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the dialog layout and binds it. Passing parent lets the inflater build layout params
   * suited to that container even though attach is false. The explicit addView then attaches only
   * when asked, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static DialogDailySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_daily_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of an already inflated tree. It works on a root not produced by
   * inflate as long as the tree holds all the ids.
   */
  @NonNull
  public static DialogDailySignInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step stores the id before searching, so after a break, id still names the view that was
    // not found. The search stops at the first miss, and later ids are never checked.
    missingId: {
      id = R.id.cardViewImage;
      CardView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivImage;
      RoundedImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivSigned;
      ImageView ivSigned = ViewBindings.findChildViewById(rootView, id);
      if (ivSigned == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.llBtnDoubleBonus;
      LinearLayout llBtnDoubleBonus = ViewBindings.findChildViewById(rootView, id);
      if (llBtnDoubleBonus == null) {
        break missingId;
      }

      id = R.id.llBtnGetExtraCards;
      LinearLayout llBtnGetExtraCards = ViewBindings.findChildViewById(rootView, id);
      if (llBtnGetExtraCards == null) {
        break missingId;
      }

      id = R.id.llNavBottomBtn;
      LinearLayout llNavBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (llNavBottomBtn == null) {
        break missingId;
      }

      id = R.id.llUpdateVipMessage;
      LinearLayout llUpdateVipMessage = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateVipMessage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      // The root is cast midway through the lookups. A root that is not a RelativeLayout throws
      // ClassCastException here only after the first twelve lookups succeed; if one of those is
      // missing, the NullPointerException below is thrown instead.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tvBtnUpdateVip;
      TextView tvBtnUpdateVip = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpdateVip == null) {
        break missingId;
      }

      id = R.id.tvCardCountMessage;
      TextView tvCardCountMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCountMessage == null) {
        break missingId;
      }

      id = R.id.tvGetExtraCards;
      TextView tvGetExtraCards = ViewBindings.findChildViewById(rootView, id);
      if (tvGetExtraCards == null) {
        break missingId;
      }

      id = R.id.tvHasBoundTip;
      TextView tvHasBoundTip = ViewBindings.findChildViewById(rootView, id);
      if (tvHasBoundTip == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomBoldTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSuccess;
      CustomBoldTextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all nineteen children were found.
      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new DialogDailySignInBinding((RelativeLayout) rootView, cardViewImage, ivBtnBack,
          ivImage, ivLoading, ivSigned, ivTitle, llBtnDoubleBonus, llBtnGetExtraCards, llNavBottomBtn,
          llUpdateVipMessage, rlContain, rlLoading, rootLayout, tvBtnUpdateVip, tvCardCountMessage,
          tvGetExtraCards, tvHasBoundTip, tvMessage, tvSuccess, viewBg);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout entry. For example, when the tvSuccess lookup fails, the name ends in id/tvSuccess.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
