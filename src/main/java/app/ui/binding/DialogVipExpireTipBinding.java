/*
 * Binds the VIP expiry tip dialog layout, a RelativeLayout root, to eight child views: a
 * BannerViewPager, a row for its points, a cancel icon, an OK button, two containers, a background
 * and a touch view. The inflate overloads inflate the layout detached, optionally add it to a
 * parent, and then call bind. bind finds each child under the root in a fixed order and builds the
 * binding only when all are present. Any missing child ends the search with a NullPointerException
 * that carries the resource name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.zhpan.bannerview.BannerViewPager;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogVipExpireTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its declared type is BannerViewPager, so the view under this id must be that class or a
   * subclass, or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final LinearLayout llContain;

  @NonNull
  public final LinearLayout llPoints;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvOk;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewTouch;

  private DialogVipExpireTipBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerViewPager bannerView, @NonNull ImageView ivBtnCancel,
      @NonNull LinearLayout llContain, @NonNull LinearLayout llPoints,
      @NonNull RelativeLayout rlContain, @NonNull CustomBoldTextView tvOk, @NonNull View viewBg,
      @NonNull View viewTouch) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.ivBtnCancel = ivBtnCancel;
    this.llContain = llContain;
    this.llPoints = llPoints;
    this.rlContain = rlContain;
    this.tvOk = tvOk;
    this.viewBg = viewBg;
    this.viewTouch = viewTouch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipExpireTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so no container layout params are applied and the root is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipExpireTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so inflate returns the dialog root, and
    // bind receives the view that owns these children.
    View root = inflater.inflate(R.layout.dialog_vip_expire_tip, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipExpireTipBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return to the throw below, with id naming the view that was
    // not found.
    missingId: {
      id = R.id.bannerView;
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.llContain;
      LinearLayout llContain = ViewBindings.findChildViewById(rootView, id);
      if (llContain == null) {
        break missingId;
      }

      id = R.id.llPoints;
      LinearLayout llPoints = ViewBindings.findChildViewById(rootView, id);
      if (llPoints == null) {
        break missingId;
      }

      // This id and view_bg are snake_case while the others are camelCase; each lookup must use
      // the exact id name declared in the layout.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvOk;
      CustomBoldTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.viewTouch;
      View viewTouch = ViewBindings.findChildViewById(rootView, id);
      if (viewTouch == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout, as getRoot returns one.
      return new DialogVipExpireTipBinding((RelativeLayout) rootView, bannerView, ivBtnCancel,
          llContain, llPoints, rlContain, tvOk, viewBg, viewTouch);
    }
    // Reached only when a lookup failed; getResourceName gives the id's package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
