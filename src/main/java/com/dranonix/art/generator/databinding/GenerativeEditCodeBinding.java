/*
 * Gathers the sixteen required views of the generative_edit_code layout into one typed object.
 * inflate builds the tree from R.layout.generative_edit_code, attaches it only when told to, and
 * hands it to bind. bind looks the ids up in a fixed order and breaks out on the first missing
 * one, throwing with its resource name. Otherwise it casts the root to LinearLayout and constructs
 * the binding.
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

/** Binds the generative-art code editor (layout generative_edit_code): the render preview, the code field and its buttons. */
public final class GenerativeEditCodeBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * All view fields are final and filled once. bind calls the constructor only after all sixteen
   * lookups returned a view, so none is null.
   */
  public final TextView backButton;
  public final TextView undoButton;
  public final TextView redoButton;
  public final TextView runButton;
  public final TextView saveButton;
  public final FrameLayout canvasContainer;
  public final FrameLayout previewContainer;
  /**
   * renderView is declared SurfaceView, so a view of another class under that id fails the
   * assignment in bind with ClassCastException.
   */
  public final SurfaceView renderView;
  public final FrameLayout errorView;
  public final FrameLayout editorPanel;
  public final FrameLayout editorArea;
  /**
   * Typed TextView, so the lookup accepts a TextView or any subclass. Methods that only a subclass
   * has need a cast by the caller.
   */
  public final TextView codeEditText;
  public final FrameLayout keyboardSpacer;
  public final FrameLayout touchBlocker;
  public final FrameLayout loadingView;
  public final ImageView loadingIcon;

  /**
   * The argument order must follow the field list and the call in bind. Many arguments share the
   * TextView or FrameLayout type, so a swapped pair compiles and binds the wrong views.
   */
  private GenerativeEditCodeBinding(LinearLayout rootView, TextView backButton, TextView undoButton, TextView redoButton, TextView runButton, TextView saveButton, FrameLayout canvasContainer, FrameLayout previewContainer, SurfaceView renderView, FrameLayout errorView, FrameLayout editorPanel, FrameLayout editorArea, TextView codeEditText, FrameLayout keyboardSpacer, FrameLayout touchBlocker, FrameLayout loadingView, ImageView loadingIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.undoButton = undoButton;
    this.redoButton = redoButton;
    this.runButton = runButton;
    this.saveButton = saveButton;
    this.canvasContainer = canvasContainer;
    this.previewContainer = previewContainer;
    this.renderView = renderView;
    this.errorView = errorView;
    this.editorPanel = editorPanel;
    this.editorArea = editorArea;
    this.codeEditText = codeEditText;
    this.keyboardSpacer = keyboardSpacer;
    this.touchBlocker = touchBlocker;
    this.loadingView = loadingView;
    this.loadingIcon = loadingIcon;
  }

  /**
   * Returns the root as the LinearLayout that bind cast it to.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GenerativeEditCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is given false, so it never attaches, and parent, when present, only supplies
   * layout params for the root. attachToParent true needs a non-null parent for addView.
   */
  public static GenerativeEditCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generative_edit_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inside the labelled block each step sets id, looks it up and breaks on null. After the block,
   * id therefore always names the view that was not found.
   */
  public static GenerativeEditCodeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.undoButton;
      TextView undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.redoButton;
      TextView redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.runButton;
      TextView runButton = ViewBindings.findChildViewById(rootView, id);
      if (runButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.canvasContainer;
      FrameLayout canvasContainer = ViewBindings.findChildViewById(rootView, id);
      if (canvasContainer == null) {
        break missingId;
      }

      // R.id.previewContainer is also looked up by EditPreviewBinding. Each binding searches only
      // the tree passed to it, so the two never pick up each other's view.
      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.renderView;
      SurfaceView renderView = ViewBindings.findChildViewById(rootView, id);
      if (renderView == null) {
        break missingId;
      }

      id = R.id.errorView;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.editorPanel;
      FrameLayout editorPanel = ViewBindings.findChildViewById(rootView, id);
      if (editorPanel == null) {
        break missingId;
      }

      id = R.id.editorArea;
      FrameLayout editorArea = ViewBindings.findChildViewById(rootView, id);
      if (editorArea == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      TextView codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.keyboardSpacer;
      FrameLayout keyboardSpacer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardSpacer == null) {
        break missingId;
      }

      // If ids are missing both here and further down, only touchBlocker is reported, because
      // later lookups never run after the break.
      id = R.id.touchBlocker;
      FrameLayout touchBlocker = ViewBindings.findChildViewById(rootView, id);
      if (touchBlocker == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loadingIcon;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout throws ClassCastException
      // only after all sixteen views were found.
      return new GenerativeEditCodeBinding((LinearLayout) rootView, backButton, undoButton, redoButton, runButton, saveButton, canvasContainer, previewContainer, renderView, errorView, editorPanel, editorArea, codeEditText, keyboardSpacer, touchBlocker, loadingView, loadingIcon);
    }
    // getResourceName maps the id to package:type/entry text, which for the last step would end in
    // id/loadingIcon. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
