/*
 * Holds typed references to the twelve views of the artwork preview layout, so callers can reach
 * them without repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up every required id in a fixed order and builds the holder only when all of
 * them are found. If any view is absent, binding stops at the first missing id and throws a
 * NullPointerException naming that id, so a layout edit that drops or renames one of these ids
 * fails here rather than on first use.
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

/** Binds the artwork preview (layout activity_art_work_preview): the preview and its actions. */
public final class ActivityArtWorkPreviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so the layout's top
   * element must stay a LinearLayout or binding throws ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * The constructor sets each public field once, and bind has already checked every view for null
   * before calling it, so no field is null on a built instance.
   */
  public final TextView btnBack;
  public final FrameLayout previewContainer;
  public final FrameLayout normalActions;
  public final FrameLayout normalOptions;
  public final TextView btnSave;
  public final TextView btnEdit;
  public final TextView btnRecreate;
  public final TextView btnDreamEdit;
  public final ImageView vipBadge;
  public final TextView vipTip;
  public final FrameLayout loadingMask;
  public final ImageView loadingView;

  /**
   * Private, so instances come only from bind, which passes views that are already found and
   * checked.
   */
  private ActivityArtWorkPreviewBinding(LinearLayout rootView, TextView btnBack, FrameLayout previewContainer, FrameLayout normalActions, FrameLayout normalOptions, TextView btnSave, TextView btnEdit, TextView btnRecreate, TextView btnDreamEdit, ImageView vipBadge, TextView vipTip, FrameLayout loadingMask, ImageView loadingView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.previewContainer = previewContainer;
    this.normalActions = normalActions;
    this.normalOptions = normalOptions;
    this.btnSave = btnSave;
    this.btnEdit = btnEdit;
    this.btnRecreate = btnRecreate;
    this.btnDreamEdit = btnDreamEdit;
    this.vipBadge = vipBadge;
    this.vipTip = vipTip;
    this.loadingMask = loadingMask;
    this.loadingView = loadingView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityArtWorkPreviewBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has no container to base layout params on, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static ActivityArtWorkPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach false, even when the caller asks to attach, so bind receives
    // this layout's own root and not the parent. Passing the parent still lets the inflater make
    // layout params suited to it.
    View root = inflater.inflate(R.layout.activity_art_work_preview, parent, false);
    if (attachToParent) {
      // Attaching happens by hand after inflation. A true attachToParent with a null parent throws
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityArtWorkPreviewBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the view that was not
    // found, and control drops to the throw below.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.normalActions;
      FrameLayout normalActions = ViewBindings.findChildViewById(rootView, id);
      if (normalActions == null) {
        break missingId;
      }

      id = R.id.normalOptions;
      FrameLayout normalOptions = ViewBindings.findChildViewById(rootView, id);
      if (normalOptions == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnRecreate;
      TextView btnRecreate = ViewBindings.findChildViewById(rootView, id);
      if (btnRecreate == null) {
        break missingId;
      }

      id = R.id.btnDreamEdit;
      TextView btnDreamEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnDreamEdit == null) {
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

      id = R.id.loadingMask;
      FrameLayout loadingMask = ViewBindings.findChildViewById(rootView, id);
      if (loadingMask == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new ActivityArtWorkPreviewBinding((LinearLayout) rootView, btnBack, previewContainer, normalActions, normalOptions, btnSave, btnEdit, btnRecreate, btnDreamEdit, vipBadge, vipTip, loadingMask, loadingView);
    }
    // The numeric id is turned into its full resource name for the message. Only the first missing
    // id in lookup order is reported, even if later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
