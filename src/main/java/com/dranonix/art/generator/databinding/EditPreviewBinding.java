/*
 * Collects the views of the edit_preview layout into one object with a typed field for each.
 * inflate creates the tree, adds it to a parent only when asked, and passes it to bind. bind looks
 * up twelve ids in a fixed order and stops at the first one that is absent, throwing with that
 * id's resource name. When all twelve are present, it casts the root to LinearLayout and stores
 * every view through the private constructor.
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

/** Binds the abstract-art preview (layout edit_preview): the framed preview, its watermark and save. */
public final class EditPreviewBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Each view field is final and set only by the constructor. bind reaches the constructor only
   * after all twelve lookups returned non-null, so no field of a built instance is null.
   */
  public final ImageView ivBack;
  public final ImageView ivSave;
  public final FrameLayout canvasArea;
  public final FrameLayout frameContainer;
  public final ImageView ivBackground;
  public final ImageView ivFrame;
  public final FrameLayout previewContainer;
  /**
   * Typed as plain View, so any view class under watermarkLayer passes the lookup.
   */
  public final View watermarkLayer;
  public final ImageView ivWatermark;
  public final TextView btnRemoveWatermark;
  public final FrameLayout loadingView;
  public final ImageView ivLoading;

  private EditPreviewBinding(LinearLayout rootView, ImageView ivBack, ImageView ivSave, FrameLayout canvasArea, FrameLayout frameContainer, ImageView ivBackground, ImageView ivFrame, FrameLayout previewContainer, View watermarkLayer, ImageView ivWatermark, TextView btnRemoveWatermark, FrameLayout loadingView, ImageView ivLoading) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSave = ivSave;
    this.canvasArea = canvasArea;
    this.frameContainer = frameContainer;
    this.ivBackground = ivBackground;
    this.ivFrame = ivFrame;
    this.previewContainer = previewContainer;
    this.watermarkLayer = watermarkLayer;
    this.ivWatermark = ivWatermark;
    this.btnRemoveWatermark = btnRemoveWatermark;
    this.loadingView = loadingView;
    this.ivLoading = ivLoading;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false, so it never attaches the root, but it still uses parent, if given,
   * for the root's layout params. With attachToParent true the parent must be non-null, because
   * addView is called on it.
   */
  public static EditPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block works as a forward jump. A failed lookup breaks out with id still set to
   * the id just tried, and reaching the return means every view was found.
   */
  public static EditPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      // Order matters for errors: if ivSave and ivFrame are both absent, the break comes at ivSave
      // and only ivSave is reported.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.canvasArea;
      FrameLayout canvasArea = ViewBindings.findChildViewById(rootView, id);
      if (canvasArea == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.watermarkLayer;
      View watermarkLayer = ViewBindings.findChildViewById(rootView, id);
      if (watermarkLayer == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.btnRemoveWatermark;
      TextView btnRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveWatermark == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the given root is not a LinearLayout, even after
      // every lookup succeeded.
      return new EditPreviewBinding((LinearLayout) rootView, ivBack, ivSave, canvasArea, frameContainer, ivBackground, ivFrame, previewContainer, watermarkLayer, ivWatermark, btnRemoveWatermark, loadingView, ivLoading);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which for the last
    // lookup would end in id/ivLoading. It throws Resources.NotFoundException if these resources
    // do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
