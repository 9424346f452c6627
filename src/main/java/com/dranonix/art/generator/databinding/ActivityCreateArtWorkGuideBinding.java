/*
 * Wraps the create guide layout in a holder of thirteen typed views: a banner pager, an ad
 * container, a panel offering two ways to create with their tips, a start button and VIP marks.
 * inflate builds the tree and hands the root to bind. bind searches below that root for each id in
 * a fixed order and builds the holder only after every view is found. Otherwise it throws naming
 * the first id that is missing.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.zhpan.bannerview.BannerViewPager;

/** Binds the create guide (layout activity_create_art_work_guide): the banner and the two ways to create. */
public final class ActivityCreateArtWorkGuideBinding implements ViewBinding {
  /**
   * The top of the bound tree. bind casts the view it is given to LinearLayout, so this layout's
   * root element must remain a LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView btnBack;
  public final FrameLayout contentLayout;
  /**
   * The banner pager comes from the zhpan bannerview library. bind checks only that a view with
   * this id exists, so the layout must declare this exact class at this id.
   */
  public final BannerViewPager bannerViewPager;
  public final FrameLayout adBannerContainer;
  public final FrameLayout choosePanel;
  public final TextView btnAiCreate;
  public final TextView aiCreateTip;
  public final TextView btnDreamEdit;
  public final TextView dreamEditTip;
  public final TextView btnStart;
  public final ImageView vipBadge;
  public final TextView vipTip;
  public final FrameLayout maskView;

  /**
   * Only bind calls this constructor, so every argument has already passed its null check.
   */
  private ActivityCreateArtWorkGuideBinding(LinearLayout rootView, TextView btnBack, FrameLayout contentLayout, BannerViewPager bannerViewPager, FrameLayout adBannerContainer, FrameLayout choosePanel, TextView btnAiCreate, TextView aiCreateTip, TextView btnDreamEdit, TextView dreamEditTip, TextView btnStart, ImageView vipBadge, TextView vipTip, FrameLayout maskView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentLayout = contentLayout;
    this.bannerViewPager = bannerViewPager;
    this.adBannerContainer = adBannerContainer;
    this.choosePanel = choosePanel;
    this.btnAiCreate = btnAiCreate;
    this.aiCreateTip = aiCreateTip;
    this.btnDreamEdit = btnDreamEdit;
    this.dreamEditTip = dreamEditTip;
    this.btnStart = btnStart;
    this.vipBadge = vipBadge;
    this.vipTip = vipTip;
    this.maskView = maskView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCreateArtWorkGuideBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent. The root's layout params then cannot be resolved against any
    // container, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ActivityCreateArtWorkGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from returning the parent, so bind always gets this
    // layout's own root. When attachToParent is true, the root is added on the next line instead.
    View root = inflater.inflate(R.layout.activity_create_art_work_guide, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCreateArtWorkGuideBinding bind(View rootView) {
    int id;
    // The break target for all thirteen checks. Because id is set before each search, it names the
    // missing view when control leaves the block early.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.bannerViewPager;
      // findChildViewById is generic, and the result is cast by assignment. A view with this id
      // but another class throws ClassCastException here rather than being reported as missing.
      BannerViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.adBannerContainer;
      FrameLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.choosePanel;
      FrameLayout choosePanel = ViewBindings.findChildViewById(rootView, id);
      if (choosePanel == null) {
        break missingId;
      }

      id = R.id.btnAiCreate;
      TextView btnAiCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnAiCreate == null) {
        break missingId;
      }

      id = R.id.aiCreateTip;
      TextView aiCreateTip = ViewBindings.findChildViewById(rootView, id);
      if (aiCreateTip == null) {
        break missingId;
      }

      id = R.id.btnDreamEdit;
      TextView btnDreamEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnDreamEdit == null) {
        break missingId;
      }

      id = R.id.dreamEditTip;
      TextView dreamEditTip = ViewBindings.findChildViewById(rootView, id);
      if (dreamEditTip == null) {
        break missingId;
      }

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.vipBadge;
      ImageView vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }

      id = R.id.vipTip;
      TextView vipTip = ViewBindings.findChildViewById(rootView, id);
      if (vipTip == null) {
        break missingId;
      }

      id = R.id.maskView;
      FrameLayout maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // Reached only once every lookup in order has returned a view.
      return new ActivityCreateArtWorkGuideBinding((LinearLayout) rootView, btnBack, contentLayout, bannerViewPager, adBannerContainer, choosePanel, btnAiCreate, aiCreateTip, btnDreamEdit, dreamEditTip, btnStart, vipBadge, vipTip, maskView);
    }
    // Uses the view's resources to turn the int id into a readable resource name, so the exception
    // names the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
