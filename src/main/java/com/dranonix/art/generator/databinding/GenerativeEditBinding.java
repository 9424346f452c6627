/*
 * Collects the views of the generative_edit layout into one object with a typed field per view,
 * among them a SurfaceView, a project TransformView and four RecyclerViews. inflate creates the
 * tree from R.layout.generative_edit and passes it to bind, attaching it first only when asked.
 * bind resolves twenty-eight ids strictly in declaration order, leaves the block at the first
 * missing one and throws with its resource name. Otherwise it casts the root to LinearLayout and
 * builds the instance. Nothing here sets listeners, adapters or visibility; the code holding the
 * binding does that.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.generativeArt.TransformView;

/** Binds the generative-art editor (layout generative_edit): the preview with its gesture layer, the colour and position lists and the VIP parts. */
public final class GenerativeEditBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Public and final, set once by the constructor. Since bind constructs only after all
   * twenty-eight lookups succeed, each field stays non-null for the binding's life.
   */
  public final TextView btnBack;
  public final TextView btnPreview;
  public final TextView btnSave;
  public final TextView btnUndo;
  public final TextView btnRedo;
  public final TextView btnEditCode;
  public final TextView btnCollapse;
  public final FrameLayout previewArea;
  public final FrameLayout previewWrapper;
  public final SurfaceView previewSurface;
  public final TransformView transformView;
  public final FrameLayout editPanel;
  public final FrameLayout bottomContainer;
  public final ScrollView scrollCategories;
  public final TextView btnHelpMixColor;
  /**
   * No adapter is set on rvMixColor, rvOverColor, rvPosition or rvSelected here, so they show no
   * rows until the owning code sets one.
   */
  public final RecyclerView rvMixColor;
  public final TextView btnHelpOverColor;
  public final RecyclerView rvOverColor;
  public final TextView btnHelpPosition;
  public final RecyclerView rvPosition;
  public final TextView btnHelpAdjust;
  public final RecyclerView rvSelected;
  public final TextView tvSelectedCount;
  public final TextView colorTip;
  public final FrameLayout hintMask;
  public final FrameLayout vipMask;
  public final TextView btnUnlockBanner;
  public final TextView btnUseVip;

  /**
   * Only bind calls this. The argument order must match both the field list and the call in bind,
   * because many arguments share the TextView or FrameLayout type and a swapped pair would still
   * compile.
   */
  private GenerativeEditBinding(LinearLayout rootView, TextView btnBack, TextView btnPreview, TextView btnSave, TextView btnUndo, TextView btnRedo, TextView btnEditCode, TextView btnCollapse, FrameLayout previewArea, FrameLayout previewWrapper, SurfaceView previewSurface, TransformView transformView, FrameLayout editPanel, FrameLayout bottomContainer, ScrollView scrollCategories, TextView btnHelpMixColor, RecyclerView rvMixColor, TextView btnHelpOverColor, RecyclerView rvOverColor, TextView btnHelpPosition, RecyclerView rvPosition, TextView btnHelpAdjust, RecyclerView rvSelected, TextView tvSelectedCount, TextView colorTip, FrameLayout hintMask, FrameLayout vipMask, TextView btnUnlockBanner, TextView btnUseVip) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPreview = btnPreview;
    this.btnSave = btnSave;
    this.btnUndo = btnUndo;
    this.btnRedo = btnRedo;
    this.btnEditCode = btnEditCode;
    this.btnCollapse = btnCollapse;
    this.previewArea = previewArea;
    this.previewWrapper = previewWrapper;
    this.previewSurface = previewSurface;
    this.transformView = transformView;
    this.editPanel = editPanel;
    this.bottomContainer = bottomContainer;
    this.scrollCategories = scrollCategories;
    this.btnHelpMixColor = btnHelpMixColor;
    this.rvMixColor = rvMixColor;
    this.btnHelpOverColor = btnHelpOverColor;
    this.rvOverColor = rvOverColor;
    this.btnHelpPosition = btnHelpPosition;
    this.rvPosition = rvPosition;
    this.btnHelpAdjust = btnHelpAdjust;
    this.rvSelected = rvSelected;
    this.tvSelectedCount = tvSelectedCount;
    this.colorTip = colorTip;
    this.hintMask = hintMask;
    this.vipMask = vipMask;
    this.btnUnlockBanner = btnUnlockBanner;
    this.btnUseVip = btnUseVip;
  }

  /**
   * A covariant override that returns the root already cast to LinearLayout in bind, so callers
   * can use LinearLayout methods without casting. This is the view to set as content or add to a
   * parent.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the XML root cannot be turned into LayoutParams, so
   * whoever adds the root later supplies them.
   */
  public static GenerativeEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent because addView is called on it. The inflater
   * itself never attaches; it only uses parent for layout params.
   */
  public static GenerativeEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generative_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup keeps id current, so the code after the labelled block always knows which view was
   * missing. Reaching the return inside the block means none were missing.
   */
  public static GenerativeEditBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups find views whatever their visibility, so views hidden in XML must still exist.
      // When an id is duplicated, the first match found is taken.
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      TextView btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      TextView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      TextView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnEditCode;
      TextView btnEditCode = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCode == null) {
        break missingId;
      }

      id = R.id.btnCollapse;
      TextView btnCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapse == null) {
        break missingId;
      }

      id = R.id.previewArea;
      FrameLayout previewArea = ViewBindings.findChildViewById(rootView, id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.previewWrapper;
      FrameLayout previewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (previewWrapper == null) {
        break missingId;
      }

      id = R.id.previewSurface;
      SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
      if (previewSurface == null) {
        break missingId;
      }

      id = R.id.transformView;
      // findChildViewById returns an unchecked generic type, so the check against TransformView
      // happens on this assignment. A different view class under transformView throws
      // ClassCastException here, not a NullPointerException.
      TransformView transformView = ViewBindings.findChildViewById(rootView, id);
      if (transformView == null) {
        break missingId;
      }

      id = R.id.editPanel;
      FrameLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.scrollCategories;
      ScrollView scrollCategories = ViewBindings.findChildViewById(rootView, id);
      if (scrollCategories == null) {
        break missingId;
      }

      id = R.id.btnHelpMixColor;
      TextView btnHelpMixColor = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpMixColor == null) {
        break missingId;
      }

      id = R.id.rvMixColor;
      RecyclerView rvMixColor = ViewBindings.findChildViewById(rootView, id);
      if (rvMixColor == null) {
        break missingId;
      }

      id = R.id.btnHelpOverColor;
      TextView btnHelpOverColor = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpOverColor == null) {
        break missingId;
      }

      id = R.id.rvOverColor;
      RecyclerView rvOverColor = ViewBindings.findChildViewById(rootView, id);
      if (rvOverColor == null) {
        break missingId;
      }

      id = R.id.btnHelpPosition;
      TextView btnHelpPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpPosition == null) {
        break missingId;
      }

      // Example: the tree has every id up to rvOverColor but lacks btnHelpPosition. The break then
      // happens with id = R.id.btnHelpPosition, rvPosition and the later ids are never looked up,
      // and the error names btnHelpPosition.
      id = R.id.rvPosition;
      RecyclerView rvPosition = ViewBindings.findChildViewById(rootView, id);
      if (rvPosition == null) {
        break missingId;
      }

      id = R.id.btnHelpAdjust;
      TextView btnHelpAdjust = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpAdjust == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView rvSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvSelected == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.colorTip;
      TextView colorTip = ViewBindings.findChildViewById(rootView, id);
      if (colorTip == null) {
        break missingId;
      }

      id = R.id.hintMask;
      FrameLayout hintMask = ViewBindings.findChildViewById(rootView, id);
      if (hintMask == null) {
        break missingId;
      }

      // hintMask and vipMask are required like every other view. A layout variant that leaves one
      // out fails here rather than later, when a caller touches the field.
      id = R.id.vipMask;
      FrameLayout vipMask = ViewBindings.findChildViewById(rootView, id);
      if (vipMask == null) {
        break missingId;
      }

      id = R.id.btnUnlockBanner;
      TextView btnUnlockBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockBanner == null) {
        break missingId;
      }

      id = R.id.btnUseVip;
      TextView btnUseVip = ViewBindings.findChildViewById(rootView, id);
      if (btnUseVip == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes after all lookups. A tree whose top view has another
      // type passes every id check and then throws ClassCastException.
      return new GenerativeEditBinding((LinearLayout) rootView, btnBack, btnPreview, btnSave, btnUndo, btnRedo, btnEditCode, btnCollapse, previewArea, previewWrapper, previewSurface, transformView, editPanel, bottomContainer, scrollCategories, btnHelpMixColor, rvMixColor, btnHelpOverColor, rvOverColor, btnHelpPosition, rvPosition, btnHelpAdjust, rvSelected, tvSelectedCount, colorTip, hintMask, vipMask, btnUnlockBanner, btnUseVip);
    }
    // getResourceName gives the id as package:type/entry, such as a name ending in id/btnUseVip.
    // It throws Resources.NotFoundException for an id these resources do not define.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
