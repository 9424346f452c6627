/*
 * Collects the thirty-nine required views of the save_activity layout into one object with a typed
 * field per view, including a SurfaceView and many FrameLayout containers. inflate creates the
 * tree from R.layout.save_activity, attaches it only on request, and passes it to bind. bind
 * resolves the ids strictly in declaration order, leaves the labelled block at the first missing
 * one and throws with its resource name. When all are present, it casts the root to LinearLayout
 * and builds the instance. The views' visibility, listeners and content are left to the code
 * holding the binding.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the generative-art save page (layout save_activity): the framed preview, the watermark, share and export actions and the loading layer. */
public final class SaveActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Every field is public final and set once by the private constructor. bind reaches the
   * constructor only after all thirty-nine lookups returned a view, so none is null on a built
   * instance.
   */
  public final TextView backButton;
  public final TextView homeButton;
  public final FrameLayout previewArea;
  public final FrameLayout framePreviewLayout;
  public final ImageView frameBackgroundImage;
  public final FrameLayout frameInnerLayout;
  public final FrameLayout frameContentLayout;
  public final ImageView frameImage;
  /**
   * glslPreviewContainer, webViewContainer and exportContainer are plain FrameLayouts here. This
   * class adds nothing to them, so any child views come from the layout or the owning code.
   */
  public final FrameLayout glslPreviewContainer;
  /**
   * Declared SurfaceView, so a view of another class under glslSurfaceView fails the typed
   * assignment in bind with ClassCastException before the null check runs.
   */
  public final SurfaceView glslSurfaceView;
  public final FrameLayout webViewContainer;
  public final FrameLayout exportContainer;
  public final ImageView dreamImageView;
  public final FrameLayout watermarkView;
  public final TextView watermarkCloseButton;
  /**
   * watchAdMask and watchAdButton are found like any other view; this class sets no click listener
   * on either.
   */
  public final FrameLayout watchAdMask;
  public final TextView watchAdButton;
  public final TextView promptText;
  public final FrameLayout bannerContainer;
  public final FrameLayout bottomPanel;
  public final FrameLayout actionButtonsLayout;
  public final FrameLayout secondaryButtonsLayout;
  public final FrameLayout nonDreamOptionsLayout;
  /**
   * Each action button and its label are separate TextViews with their own ids, so a layout that
   * drops either member of a pair fails bind.
   */
  public final TextView saveButton;
  public final TextView saveLabel;
  public final TextView shareButton;
  public final TextView shareLabel;
  public final TextView exportCodeButton;
  public final TextView exportCodeLabel;
  public final TextView removeWatermarkButton;
  public final ImageView removeWatermarkIcon;
  public final ImageView vipBadge;
  /**
   * The share popup views are required even if hidden in XML. Id lookup ignores visibility, so a
   * missing view fails bind whatever state it would start in.
   */
  public final FrameLayout sharePopupOverlay;
  public final FrameLayout sharePopupLayout;
  public final TextView shareImageOption;
  public final TextView shareCardOption;
  public final FrameLayout loadingLayout;
  public final ImageView loadingImage;
  public final TextView loadingCancelButton;

  /**
   * Parameter order must match the field list and the call in bind. With many TextView and
   * FrameLayout parameters in a row, a swapped pair compiles and silently binds the wrong views.
   */
  private SaveActivityBinding(LinearLayout rootView, TextView backButton, TextView homeButton, FrameLayout previewArea, FrameLayout framePreviewLayout, ImageView frameBackgroundImage, FrameLayout frameInnerLayout, FrameLayout frameContentLayout, ImageView frameImage, FrameLayout glslPreviewContainer, SurfaceView glslSurfaceView, FrameLayout webViewContainer, FrameLayout exportContainer, ImageView dreamImageView, FrameLayout watermarkView, TextView watermarkCloseButton, FrameLayout watchAdMask, TextView watchAdButton, TextView promptText, FrameLayout bannerContainer, FrameLayout bottomPanel, FrameLayout actionButtonsLayout, FrameLayout secondaryButtonsLayout, FrameLayout nonDreamOptionsLayout, TextView saveButton, TextView saveLabel, TextView shareButton, TextView shareLabel, TextView exportCodeButton, TextView exportCodeLabel, TextView removeWatermarkButton, ImageView removeWatermarkIcon, ImageView vipBadge, FrameLayout sharePopupOverlay, FrameLayout sharePopupLayout, TextView shareImageOption, TextView shareCardOption, FrameLayout loadingLayout, ImageView loadingImage, TextView loadingCancelButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.homeButton = homeButton;
    this.previewArea = previewArea;
    this.framePreviewLayout = framePreviewLayout;
    this.frameBackgroundImage = frameBackgroundImage;
    this.frameInnerLayout = frameInnerLayout;
    this.frameContentLayout = frameContentLayout;
    this.frameImage = frameImage;
    this.glslPreviewContainer = glslPreviewContainer;
    this.glslSurfaceView = glslSurfaceView;
    this.webViewContainer = webViewContainer;
    this.exportContainer = exportContainer;
    this.dreamImageView = dreamImageView;
    this.watermarkView = watermarkView;
    this.watermarkCloseButton = watermarkCloseButton;
    this.watchAdMask = watchAdMask;
    this.watchAdButton = watchAdButton;
    this.promptText = promptText;
    this.bannerContainer = bannerContainer;
    this.bottomPanel = bottomPanel;
    this.actionButtonsLayout = actionButtonsLayout;
    this.secondaryButtonsLayout = secondaryButtonsLayout;
    this.nonDreamOptionsLayout = nonDreamOptionsLayout;
    this.saveButton = saveButton;
    this.saveLabel = saveLabel;
    this.shareButton = shareButton;
    this.shareLabel = shareLabel;
    this.exportCodeButton = exportCodeButton;
    this.exportCodeLabel = exportCodeLabel;
    this.removeWatermarkButton = removeWatermarkButton;
    this.removeWatermarkIcon = removeWatermarkIcon;
    this.vipBadge = vipBadge;
    this.sharePopupOverlay = sharePopupOverlay;
    this.sharePopupLayout = sharePopupLayout;
    this.shareImageOption = shareImageOption;
    this.shareCardOption = shareCardOption;
    this.loadingLayout = loadingLayout;
    this.loadingImage = loadingImage;
    this.loadingCancelButton = loadingCancelButton;
  }

  /**
   * Returns the root already cast to LinearLayout in bind. It is the view to pass to
   * setContentView or to add to a parent.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the XML root are not turned into LayoutParams, so
   * the container the root goes into later decides its size.
   */
  public static SaveActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false, so attaching happens only through addView below.
   * attachToParent true therefore needs a non-null parent.
   */
  public static SaveActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.save_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is declared before the labelled block so it survives the break. Each step stores the id it
   * tries, and leaving the block early means that id was not found.
   */
  public static SaveActivityBinding bind(View rootView) {
    int id;
    missingId: {
      // Order decides the error: when several ids are absent, only the first in this sequence is
      // reported and later lookups never run.
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.homeButton;
      TextView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.previewArea;
      FrameLayout previewArea = ViewBindings.findChildViewById(rootView, id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.framePreviewLayout;
      FrameLayout framePreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (framePreviewLayout == null) {
        break missingId;
      }

      id = R.id.frameBackgroundImage;
      ImageView frameBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (frameBackgroundImage == null) {
        break missingId;
      }

      id = R.id.frameInnerLayout;
      FrameLayout frameInnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameInnerLayout == null) {
        break missingId;
      }

      id = R.id.frameContentLayout;
      FrameLayout frameContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameContentLayout == null) {
        break missingId;
      }

      id = R.id.frameImage;
      ImageView frameImage = ViewBindings.findChildViewById(rootView, id);
      if (frameImage == null) {
        break missingId;
      }

      id = R.id.glslPreviewContainer;
      FrameLayout glslPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (glslPreviewContainer == null) {
        break missingId;
      }

      id = R.id.glslSurfaceView;
      SurfaceView glslSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glslSurfaceView == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.exportContainer;
      FrameLayout exportContainer = ViewBindings.findChildViewById(rootView, id);
      if (exportContainer == null) {
        break missingId;
      }

      // Example: every id through exportContainer is present but dreamImageView is not. The lookup
      // returns null, the break leaves id = R.id.dreamImageView, and the thrown message names
      // dreamImageView; watermarkView and the ids after it are never searched.
      id = R.id.dreamImageView;
      ImageView dreamImageView = ViewBindings.findChildViewById(rootView, id);
      if (dreamImageView == null) {
        break missingId;
      }

      id = R.id.watermarkView;
      FrameLayout watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      id = R.id.watermarkCloseButton;
      TextView watermarkCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (watermarkCloseButton == null) {
        break missingId;
      }

      id = R.id.watchAdMask;
      FrameLayout watchAdMask = ViewBindings.findChildViewById(rootView, id);
      if (watchAdMask == null) {
        break missingId;
      }

      id = R.id.watchAdButton;
      TextView watchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (watchAdButton == null) {
        break missingId;
      }

      id = R.id.promptText;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // bottomPanel and the three button layouts after it are each checked on their own. The
      // lookups pass whatever nesting the XML gives them, as long as each id is somewhere under
      // the root.
      id = R.id.bottomPanel;
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.actionButtonsLayout;
      FrameLayout actionButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsLayout == null) {
        break missingId;
      }

      id = R.id.secondaryButtonsLayout;
      FrameLayout secondaryButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonsLayout == null) {
        break missingId;
      }

      id = R.id.nonDreamOptionsLayout;
      FrameLayout nonDreamOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (nonDreamOptionsLayout == null) {
        break missingId;
      }

      // The lookup returns the first match found below the root, so a layout that reuses the id
      // saveButton elsewhere in the tree may bind that other view.
      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.saveLabel;
      TextView saveLabel = ViewBindings.findChildViewById(rootView, id);
      if (saveLabel == null) {
        break missingId;
      }

      id = R.id.shareButton;
      TextView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareLabel;
      TextView shareLabel = ViewBindings.findChildViewById(rootView, id);
      if (shareLabel == null) {
        break missingId;
      }

      id = R.id.exportCodeButton;
      TextView exportCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (exportCodeButton == null) {
        break missingId;
      }

      id = R.id.exportCodeLabel;
      TextView exportCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (exportCodeLabel == null) {
        break missingId;
      }

      id = R.id.removeWatermarkButton;
      TextView removeWatermarkButton = ViewBindings.findChildViewById(rootView, id);
      if (removeWatermarkButton == null) {
        break missingId;
      }

      id = R.id.removeWatermarkIcon;
      ImageView removeWatermarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeWatermarkIcon == null) {
        break missingId;
      }

      // vipBadge must be an ImageView or subclass, because the generic return of findChildViewById
      // is checked on this assignment.
      id = R.id.vipBadge;
      ImageView vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }

      id = R.id.sharePopupOverlay;
      FrameLayout sharePopupOverlay = ViewBindings.findChildViewById(rootView, id);
      if (sharePopupOverlay == null) {
        break missingId;
      }

      id = R.id.sharePopupLayout;
      FrameLayout sharePopupLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharePopupLayout == null) {
        break missingId;
      }

      id = R.id.shareImageOption;
      TextView shareImageOption = ViewBindings.findChildViewById(rootView, id);
      if (shareImageOption == null) {
        break missingId;
      }

      id = R.id.shareCardOption;
      TextView shareCardOption = ViewBindings.findChildViewById(rootView, id);
      if (shareCardOption == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingImage;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      // loadingCancelButton is the thirty-ninth and last lookup. Passing it means the whole tree
      // matched and only the root cast is left.
      id = R.id.loadingCancelButton;
      TextView loadingCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (loadingCancelButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all ids were
      // already found.
      return new SaveActivityBinding((LinearLayout) rootView, backButton, homeButton, previewArea, framePreviewLayout, frameBackgroundImage, frameInnerLayout, frameContentLayout, frameImage, glslPreviewContainer, glslSurfaceView, webViewContainer, exportContainer, dreamImageView, watermarkView, watermarkCloseButton, watchAdMask, watchAdButton, promptText, bannerContainer, bottomPanel, actionButtonsLayout, secondaryButtonsLayout, nonDreamOptionsLayout, saveButton, saveLabel, shareButton, shareLabel, exportCodeButton, exportCodeLabel, removeWatermarkButton, removeWatermarkIcon, vipBadge, sharePopupOverlay, sharePopupLayout, shareImageOption, shareCardOption, loadingLayout, loadingImage, loadingCancelButton);
    }
    // getResourceName yields the package:type/entry name of the missing id, such as one ending in
    // id/loadingCancelButton. It throws Resources.NotFoundException if these resources do not
    // define the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message starts with the fixed text
    // and ends with that name, so logs show exactly which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
