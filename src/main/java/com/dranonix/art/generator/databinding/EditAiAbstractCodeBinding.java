/*
 * Holds the fifteen views of the abstract-art code editor: image buttons for back, undo, redo, run
 * and save, a web canvas with an empty state, the code panel with its text field and keyboard
 * spacer, and a loading overlay. inflate builds the tree and hands its root to bind, which finds
 * each id in order. bind builds the holder only when all are present and otherwise throws naming
 * the first missing id.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the abstract-art code editor (layout edit_ai_abstract_code): the web canvas, the code field and its buttons. */
public final class EditAiAbstractCodeBinding implements ViewBinding {
  /**
   * Root given out by getRoot. bind casts to LinearLayout, so the layout's outer element must be
   * one.
   */
  private final LinearLayout rootView;

  /**
   * The toolbar controls in this layout are ImageViews, not the TextViews used by the other
   * editor, so each click target must stay an ImageView in the layout.
   */
  public final ImageView ivBack;
  public final ImageView ivUndo;
  public final ImageView ivRedo;
  public final ImageView ivRun;
  public final ImageView ivSave;
  public final FrameLayout canvasContainer;
  /**
   * A platform WebView for the canvas. It is only looked up here; any setup belongs to the code
   * that uses this holder.
   */
  public final WebView webView;
  public final FrameLayout emptyView;
  public final FrameLayout codePanel;
  public final FrameLayout codeArea;
  /**
   * The code text field. bind requires it to be an EditText, and a different class at this id
   * throws ClassCastException.
   */
  public final EditText etCode;
  public final FrameLayout keyboardSpace;
  public final FrameLayout loadingView;
  public final FrameLayout loadingMask;
  public final ImageView ivLoading;

  /**
   * Private; bind supplies all fifteen views after checking each one for null.
   */
  private EditAiAbstractCodeBinding(LinearLayout rootView, ImageView ivBack, ImageView ivUndo, ImageView ivRedo, ImageView ivRun, ImageView ivSave, FrameLayout canvasContainer, WebView webView, FrameLayout emptyView, FrameLayout codePanel, FrameLayout codeArea, EditText etCode, FrameLayout keyboardSpace, FrameLayout loadingView, FrameLayout loadingMask, ImageView ivLoading) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivUndo = ivUndo;
    this.ivRedo = ivRedo;
    this.ivRun = ivRun;
    this.ivSave = ivSave;
    this.canvasContainer = canvasContainer;
    this.webView = webView;
    this.emptyView = emptyView;
    this.codePanel = codePanel;
    this.codeArea = codeArea;
    this.etCode = etCode;
    this.keyboardSpace = keyboardSpace;
    this.loadingView = loadingView;
    this.loadingMask = loadingMask;
    this.ivLoading = ivLoading;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditAiAbstractCodeBinding inflate(LayoutInflater inflater) {
    // No parent means no attachment, and the layout root's params are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  public static EditAiAbstractCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives this layout's root and not the parent.
    View root = inflater.inflate(R.layout.edit_ai_abstract_code, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand. A true attachToParent with a null parent throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditAiAbstractCodeBinding bind(View rootView) {
    int id;
    // The block each failed lookup breaks out of. Since id is set before each search, it names the
    // view that was not found.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivRun;
      ImageView ivRun = ViewBindings.findChildViewById(rootView, id);
      if (ivRun == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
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

      id = R.id.emptyView;
      FrameLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.codePanel;
      FrameLayout codePanel = ViewBindings.findChildViewById(rootView, id);
      if (codePanel == null) {
        break missingId;
      }

      id = R.id.codeArea;
      FrameLayout codeArea = ViewBindings.findChildViewById(rootView, id);
      if (codeArea == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.keyboardSpace;
      FrameLayout keyboardSpace = ViewBindings.findChildViewById(rootView, id);
      if (keyboardSpace == null) {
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

      // Reached only when all fifteen lookups found their views.
      return new EditAiAbstractCodeBinding((LinearLayout) rootView, ivBack, ivUndo, ivRedo, ivRun, ivSave, canvasContainer, webView, emptyView, codePanel, codeArea, etCode, keyboardSpace, loadingView, loadingMask, ivLoading);
    }
    // Converts the missing int id into a resource name, so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
