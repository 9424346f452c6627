/*
 * Binds the eighteen views of the abstract-art editor: toolbar buttons, a VIP banner, a web canvas
 * in its container, a parameter panel with its loading state, and a loading overlay. inflate
 * builds the tree and calls bind, which checks each id in a fixed order and returns a holder only
 * when every one is found. The first absent id ends binding with a NullPointerException naming it,
 * so any change to the layout's ids must be matched here.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.p5js.P5jsEditPanelLayout;

/** Binds the abstract-art editor (layout edit_ai_abstract): the web canvas, its parameter panel, undo/redo and the VIP banner. */
public final class EditAiAbstractBinding implements ViewBinding {
  /**
   * Returned by getRoot. The root must be a LinearLayout, because bind casts the view it is given
   * to that class.
   */
  private final LinearLayout rootView;

  public final TextView btnBack;
  public final TextView btnCode;
  public final TextView btnPreview;
  public final TextView btnRandom;
  public final TextView btnUndo;
  public final TextView btnRedo;
  public final TextView btnSave;
  /**
   * Typed as plain View, so any view class with this id is accepted. The same holds for
   * panelLoading.
   */
  public final View vipBanner;
  public final ImageView vipIcon;
  public final TextView vipTip;
  public final FrameLayout canvasContainer;
  /**
   * A platform WebView, held for callers that drive the canvas. This holder only looks it up and
   * does no configuration.
   */
  public final WebView webView;
  public final FrameLayout bottomPanel;
  /**
   * The app's own P5jsEditPanelLayout. A different class at this id in the layout makes bind throw
   * ClassCastException on assignment.
   */
  public final P5jsEditPanelLayout paramsPanel;
  public final View panelLoading;
  /**
   * In this layout, loadingView is a FrameLayout. Each holder types a field by its own layout, so
   * fields with the same name can have different classes in different holders.
   */
  public final FrameLayout loadingView;
  public final FrameLayout loadingMask;
  public final ImageView ivLoading;

  /**
   * Callable only from bind, after all eighteen lookups have returned views.
   */
  private EditAiAbstractBinding(LinearLayout rootView, TextView btnBack, TextView btnCode, TextView btnPreview, TextView btnRandom, TextView btnUndo, TextView btnRedo, TextView btnSave, View vipBanner, ImageView vipIcon, TextView vipTip, FrameLayout canvasContainer, WebView webView, FrameLayout bottomPanel, P5jsEditPanelLayout paramsPanel, View panelLoading, FrameLayout loadingView, FrameLayout loadingMask, ImageView ivLoading) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCode = btnCode;
    this.btnPreview = btnPreview;
    this.btnRandom = btnRandom;
    this.btnUndo = btnUndo;
    this.btnRedo = btnRedo;
    this.btnSave = btnSave;
    this.vipBanner = vipBanner;
    this.vipIcon = vipIcon;
    this.vipTip = vipTip;
    this.canvasContainer = canvasContainer;
    this.webView = webView;
    this.bottomPanel = bottomPanel;
    this.paramsPanel = paramsPanel;
    this.panelLoading = panelLoading;
    this.loadingView = loadingView;
    this.loadingMask = loadingMask;
    this.ivLoading = ivLoading;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditAiAbstractBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent. The root is not attached, and its layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  public static EditAiAbstractBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns this layout's root for bind. A
    // requested attach is done on the next line.
    View root = inflater.inflate(R.layout.edit_ai_abstract, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditAiAbstractBinding bind(View rootView) {
    int id;
    // Each lookup assigns id first. Breaking out leaves the missing view's id ready for the
    // message below.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCode;
      TextView btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      TextView btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.btnRandom;
      TextView btnRandom = ViewBindings.findChildViewById(rootView, id);
      if (btnRandom == null) {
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

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.vipBanner;
      View vipBanner = ViewBindings.findChildViewById(rootView, id);
      if (vipBanner == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.vipTip;
      TextView vipTip = ViewBindings.findChildViewById(rootView, id);
      if (vipTip == null) {
        break missingId;
      }

      id = R.id.canvasContainer;
      FrameLayout canvasContainer = ViewBindings.findChildViewById(rootView, id);
      if (canvasContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.paramsPanel;
      P5jsEditPanelLayout paramsPanel = ViewBindings.findChildViewById(rootView, id);
      if (paramsPanel == null) {
        break missingId;
      }

      id = R.id.panelLoading;
      View panelLoading = ViewBindings.findChildViewById(rootView, id);
      if (panelLoading == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loadingMask;
      FrameLayout loadingMask = ViewBindings.findChildViewById(rootView, id);
      if (loadingMask == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // Reached only if no lookup broke out. The arguments must follow the constructor's order,
      // since many adjacent parameters share a type.
      return new EditAiAbstractBinding((LinearLayout) rootView, btnBack, btnCode, btnPreview, btnRandom, btnUndo, btnRedo, btnSave, vipBanner, vipIcon, vipTip, canvasContainer, webView, bottomPanel, paramsPanel, panelLoading, loadingView, loadingMask, ivLoading);
    }
    // Only the first missing id in lookup order is named, even if later ids are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
