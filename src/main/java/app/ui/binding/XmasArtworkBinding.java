/*
 * Binds a scrolling screen built on a CoordinatorLayout with an app bar, toolbar, banner, title
 * texts, a tab list, a group pager and several plain views. Two inflate overloads lead to bind.
 * bind checks fifteen children in a fixed order and builds the binding only when all are found;
 * the first absent child is named in the thrown error. The private constructor is reached only
 * from bind, so each public field holds a non-null view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class XmasArtworkBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final RelativeLayout templateGroupContainer;

  @NonNull
  public final RelativeLayout twinsViewContainer;

  @NonNull
  public final RecyclerView tabList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomRegularTextView subTitleText;

  @NonNull
  public final CustomMediumTextView titleText;

  /**
   * bellView, backView, shopView, shopGiftView and snowView are typed as plain View, so the found
   * view's type is not checked for them.
   */
  @NonNull
  public final View bellView;

  @NonNull
  public final View backView;

  @NonNull
  public final View shopView;

  @NonNull
  public final View shopGiftView;

  @NonNull
  public final View snowView;

  @NonNull
  public final ViewPager2 groupPager;

  private XmasArtworkBinding(@NonNull CoordinatorLayout root, @NonNull AppBarLayout appBar,
                             @NonNull FrameLayout titleContainer, @NonNull ImageView bannerImage,
                             @NonNull RelativeLayout templateGroupContainer,
                             @NonNull RelativeLayout twinsViewContainer,
                             @NonNull RecyclerView tabList, @NonNull Toolbar toolbar,
                             @NonNull CustomRegularTextView subTitleText,
                             @NonNull CustomMediumTextView titleText, @NonNull View bellView,
                             @NonNull View backView, @NonNull View shopView,
                             @NonNull View shopGiftView, @NonNull View snowView,
                             @NonNull ViewPager2 groupPager) {
    this.root = root;
    this.appBar = appBar;
    this.titleContainer = titleContainer;
    this.bannerImage = bannerImage;
    this.templateGroupContainer = templateGroupContainer;
    this.twinsViewContainer = twinsViewContainer;
    this.tabList = tabList;
    this.toolbar = toolbar;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
    this.bellView = bellView;
    this.backView = backView;
    this.shopView = shopView;
    this.shopGiftView = shopGiftView;
    this.snowView = snowView;
    this.groupPager = groupPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static XmasArtworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XmasArtworkBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params; attaching is done below.
    View root = inflater.inflate(R.layout.activity_xmas_artwork, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XmasArtworkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Each null check breaks to the code after the block with id at the failing lookup, so when
    // several children are absent the reported name is the earliest one in this order.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.flTitleContainer;
      FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.rlTemplateGroupContainer;
      RelativeLayout templateGroupContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateGroupContainer == null) {
        break missingId;
      }

      id = R.id.rlTwinsViewContain;
      RelativeLayout twinsViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (twinsViewContainer == null) {
        break missingId;
      }

      id = R.id.rvTab;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      // The local is the AndroidX Toolbar, so a view of another Toolbar class under this id fails
      // the implicit cast.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      CustomRegularTextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      // tvTitle must be a CustomMediumTextView while tvSubTitle must be a CustomRegularTextView; a
      // mismatch throws ClassCastException at the assignment.
      id = R.id.tvTitle;
      CustomMediumTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vBell;
      View bellView = ViewBindings.findChildViewById(rootView, id);
      if (bellView == null) {
        break missingId;
      }

      id = R.id.vBtnBack;
      View backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.vBtnShop;
      View shopView = ViewBindings.findChildViewById(rootView, id);
      if (shopView == null) {
        break missingId;
      }

      id = R.id.vBtnShopGift;
      View shopGiftView = ViewBindings.findChildViewById(rootView, id);
      if (shopGiftView == null) {
        break missingId;
      }

      id = R.id.vSnow;
      View snowView = ViewBindings.findChildViewById(rootView, id);
      if (snowView == null) {
        break missingId;
      }

      // vpGroups is checked last, so it is reported only when all fourteen earlier children exist.
      id = R.id.vpGroups;
      ViewPager2 groupPager = ViewBindings.findChildViewById(rootView, id);
      if (groupPager == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout; the cast happens only after all fifteen lookups
      // pass.
      return new XmasArtworkBinding((CoordinatorLayout) rootView, appBar, titleContainer,
          bannerImage, templateGroupContainer, twinsViewContainer, tabList, toolbar, subTitleText,
          titleText, bellView, backView, shopView, shopGiftView, snowView, groupPager);
    }
    // Example: if vSnow is absent, the thirteen earlier checks pass, id holds R.id.vSnow, and the
    // message ends with the name of that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
