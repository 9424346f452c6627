/*
 * Finds the pose editor's views in an inflated activity_edit_pose tree and keeps them as final
 * fields. inflate builds the tree and hands it to bind. bind looks up each of the 36 child views
 * in turn and calls the private constructor only when all of them are found; otherwise it throws,
 * naming the first missing id. The root itself must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.poseEdit.PoseCanvasView;

/** Binds the pose editor (layout activity_edit_pose): the pose canvas with its edit frames, the tools, the preset-pose panels and the ratio list. */
public final class ActivityEditPoseBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot. bind casts it to LinearLayout only after every
   * child is found.
   */
  private final LinearLayout rootView;

  /**
   * Each field is the child with the id of the same name, found once by bind and never replaced.
   * The field order matches the constructor parameters, the lookups and the final call.
   */
  public final PoseCanvasView poseCanvas;
  public final FrameLayout editFrame;
  public final FrameLayout presetEditFrame;
  public final FrameLayout pointFrame;
  public final ImageView btnZoomPose;
  public final ImageView btnZoomPresetPose;
  public final ImageView btnBackPoseEditor;
  public final ImageView btnDonePoseEditor;
  public final ImageView btnTutorial;
  public final ImageView vipIcon;
  public final LinearLayout editPanel;
  public final ImageView btnAddPose;
  public final ImageView btnDeletePose;
  public final ImageView btnUpPose;
  public final ImageView btnDownPose;
  public final ImageView btnShiftPose;
  public final ImageView btnUndo;
  public final ImageView btnRedo;
  public final ImageView btnClear;
  public final ImageView btnSelectMode;
  public final ImageView btnSelectBody;
  public final ImageView ivSelectBody;
  public final ImageView btnSelectPoint;
  public final ImageView ivSelectPoint;
  public final ImageView btnSelectPresetPose;
  /**
   * ratioSelector and presetPoseList are only located here; this class sets no adapter or layout
   * manager on them.
   */
  public final RecyclerView ratioSelector;
  public final View bgPresetPoseTopPanel;
  public final FrameLayout presetPoseTopPanel;
  public final TextView presetTitle;
  public final TextView btnCancelPresetPose;
  public final TextView btnDeletePresetPose;
  public final View bgPresetPoseBottomPanel;
  public final FrameLayout presetPoseBottomPanel;
  public final RecyclerView presetPoseList;
  /**
   * loadingLayout and loadingImage come last in every list here; the fields, constructor, lookups
   * and final call all follow one sequence.
   */
  public final FrameLayout loadingLayout;
  public final ImageView loadingImage;

  /**
   * Private, so instances come only from bind, which passes every view non-null. Arguments are
   * positional and twenty-one share the type ImageView, so two swapped arguments in the call from
   * bind still compile but bind the wrong views.
   */
  private ActivityEditPoseBinding(LinearLayout rootView, PoseCanvasView poseCanvas, FrameLayout editFrame, FrameLayout presetEditFrame, FrameLayout pointFrame, ImageView btnZoomPose, ImageView btnZoomPresetPose, ImageView btnBackPoseEditor, ImageView btnDonePoseEditor, ImageView btnTutorial, ImageView vipIcon, LinearLayout editPanel, ImageView btnAddPose, ImageView btnDeletePose, ImageView btnUpPose, ImageView btnDownPose, ImageView btnShiftPose, ImageView btnUndo, ImageView btnRedo, ImageView btnClear, ImageView btnSelectMode, ImageView btnSelectBody, ImageView ivSelectBody, ImageView btnSelectPoint, ImageView ivSelectPoint, ImageView btnSelectPresetPose, RecyclerView ratioSelector, View bgPresetPoseTopPanel, FrameLayout presetPoseTopPanel, TextView presetTitle, TextView btnCancelPresetPose, TextView btnDeletePresetPose, View bgPresetPoseBottomPanel, FrameLayout presetPoseBottomPanel, RecyclerView presetPoseList, FrameLayout loadingLayout, ImageView loadingImage) {
    this.rootView = rootView;
    this.poseCanvas = poseCanvas;
    this.editFrame = editFrame;
    this.presetEditFrame = presetEditFrame;
    this.pointFrame = pointFrame;
    this.btnZoomPose = btnZoomPose;
    this.btnZoomPresetPose = btnZoomPresetPose;
    this.btnBackPoseEditor = btnBackPoseEditor;
    this.btnDonePoseEditor = btnDonePoseEditor;
    this.btnTutorial = btnTutorial;
    this.vipIcon = vipIcon;
    this.editPanel = editPanel;
    this.btnAddPose = btnAddPose;
    this.btnDeletePose = btnDeletePose;
    this.btnUpPose = btnUpPose;
    this.btnDownPose = btnDownPose;
    this.btnShiftPose = btnShiftPose;
    this.btnUndo = btnUndo;
    this.btnRedo = btnRedo;
    this.btnClear = btnClear;
    this.btnSelectMode = btnSelectMode;
    this.btnSelectBody = btnSelectBody;
    this.ivSelectBody = ivSelectBody;
    this.btnSelectPoint = btnSelectPoint;
    this.ivSelectPoint = ivSelectPoint;
    this.btnSelectPresetPose = btnSelectPresetPose;
    this.ratioSelector = ratioSelector;
    this.bgPresetPoseTopPanel = bgPresetPoseTopPanel;
    this.presetPoseTopPanel = presetPoseTopPanel;
    this.presetTitle = presetTitle;
    this.btnCancelPresetPose = btnCancelPresetPose;
    this.btnDeletePresetPose = btnDeletePresetPose;
    this.bgPresetPoseBottomPanel = bgPresetPoseBottomPanel;
    this.presetPoseBottomPanel = presetPoseBottomPanel;
    this.presetPoseList = presetPoseList;
    this.loadingLayout = loadingLayout;
    this.loadingImage = loadingImage;
  }

  /**
   * Narrows ViewBinding's View return to LinearLayout, so callers get the root's real class
   * without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot build layout params for the root, so the root's layout_
   * attributes are dropped until it is added to some container.
   */
  public static ActivityEditPoseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true and a null
   * parent, parent.addView throws NullPointerException.
   */
  public static ActivityEditPoseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent's
    // type without adding the root to it, so attaching stays a separate step.
    View root = inflater.inflate(R.layout.activity_edit_pose, parent, false);
    // The root is added here rather than by the inflater because inflater.inflate with attach true
    // returns the parent, not the layout's root, and bind needs the root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, such as by setContentView. Every lookup searches only
   * below rootView, through each child's findViewById, so rootView itself is never matched and a
   * root that is not a ViewGroup finds nothing.
   */
  public static ActivityEditPoseBinding bind(View rootView) {
    // Holds the id looked up last; when a lookup fails, it still holds that id, which the error
    // below names.
    int id;
    // The labelled block stands in for a flag: each break jumps past the return to the throw, so
    // the first missing view stops all further lookups.
    missingId: {
      id = R.id.poseCanvas;
      // findChildViewById is generic, so a view with this id but of another class passes the null
      // check and fails with ClassCastException at this assignment.
      PoseCanvasView poseCanvas = ViewBindings.findChildViewById(rootView, id);
      if (poseCanvas == null) {
        break missingId;
      }

      id = R.id.editFrame;
      FrameLayout editFrame = ViewBindings.findChildViewById(rootView, id);
      if (editFrame == null) {
        break missingId;
      }

      id = R.id.presetEditFrame;
      FrameLayout presetEditFrame = ViewBindings.findChildViewById(rootView, id);
      if (presetEditFrame == null) {
        break missingId;
      }

      id = R.id.pointFrame;
      FrameLayout pointFrame = ViewBindings.findChildViewById(rootView, id);
      if (pointFrame == null) {
        break missingId;
      }

      id = R.id.btnZoomPose;
      ImageView btnZoomPose = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomPose == null) {
        break missingId;
      }

      id = R.id.btnZoomPresetPose;
      ImageView btnZoomPresetPose = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomPresetPose == null) {
        break missingId;
      }

      id = R.id.btnBackPoseEditor;
      ImageView btnBackPoseEditor = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPoseEditor == null) {
        break missingId;
      }

      id = R.id.btnDonePoseEditor;
      ImageView btnDonePoseEditor = ViewBindings.findChildViewById(rootView, id);
      if (btnDonePoseEditor == null) {
        break missingId;
      }

      id = R.id.btnTutorial;
      ImageView btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.editPanel;
      // As with every lookup here, a missing editPanel makes bind throw instead of leaving a null
      // field, which is why no field needs a null check.
      LinearLayout editPanel = ViewBindings.findChildViewById(rootView, id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.btnAddPose;
      ImageView btnAddPose = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPose == null) {
        break missingId;
      }

      id = R.id.btnDeletePose;
      ImageView btnDeletePose = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePose == null) {
        break missingId;
      }

      id = R.id.btnUpPose;
      ImageView btnUpPose = ViewBindings.findChildViewById(rootView, id);
      if (btnUpPose == null) {
        break missingId;
      }

      id = R.id.btnDownPose;
      ImageView btnDownPose = ViewBindings.findChildViewById(rootView, id);
      if (btnDownPose == null) {
        break missingId;
      }

      id = R.id.btnShiftPose;
      ImageView btnShiftPose = ViewBindings.findChildViewById(rootView, id);
      if (btnShiftPose == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSelectMode;
      ImageView btnSelectMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectMode == null) {
        break missingId;
      }

      id = R.id.btnSelectBody;
      ImageView btnSelectBody = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectBody == null) {
        break missingId;
      }

      id = R.id.ivSelectBody;
      ImageView ivSelectBody = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectBody == null) {
        break missingId;
      }

      id = R.id.btnSelectPoint;
      ImageView btnSelectPoint = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPoint == null) {
        break missingId;
      }

      id = R.id.ivSelectPoint;
      ImageView ivSelectPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectPoint == null) {
        break missingId;
      }

      id = R.id.btnSelectPresetPose;
      ImageView btnSelectPresetPose = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPresetPose == null) {
        break missingId;
      }

      id = R.id.ratioSelector;
      RecyclerView ratioSelector = ViewBindings.findChildViewById(rootView, id);
      if (ratioSelector == null) {
        break missingId;
      }

      id = R.id.bgPresetPoseTopPanel;
      // Typed as plain View, so a view of any class with this id is accepted; only its presence is
      // checked.
      View bgPresetPoseTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (bgPresetPoseTopPanel == null) {
        break missingId;
      }

      id = R.id.presetPoseTopPanel;
      FrameLayout presetPoseTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (presetPoseTopPanel == null) {
        break missingId;
      }

      id = R.id.presetTitle;
      TextView presetTitle = ViewBindings.findChildViewById(rootView, id);
      if (presetTitle == null) {
        break missingId;
      }

      id = R.id.btnCancelPresetPose;
      TextView btnCancelPresetPose = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPresetPose == null) {
        break missingId;
      }

      id = R.id.btnDeletePresetPose;
      TextView btnDeletePresetPose = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePresetPose == null) {
        break missingId;
      }

      id = R.id.bgPresetPoseBottomPanel;
      View bgPresetPoseBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bgPresetPoseBottomPanel == null) {
        break missingId;
      }

      id = R.id.presetPoseBottomPanel;
      FrameLayout presetPoseBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (presetPoseBottomPanel == null) {
        break missingId;
      }

      id = R.id.presetPoseList;
      RecyclerView presetPoseList = ViewBindings.findChildViewById(rootView, id);
      if (presetPoseList == null) {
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

      // Reached only when all 36 lookups succeed. This cast is the one check on rootView's own
      // class: a root that is not a LinearLayout throws ClassCastException here, after its
      // children were found.
      return new ActivityEditPoseBinding((LinearLayout) rootView, poseCanvas, editFrame, presetEditFrame, pointFrame, btnZoomPose, btnZoomPresetPose, btnBackPoseEditor, btnDonePoseEditor, btnTutorial, vipIcon, editPanel, btnAddPose, btnDeletePose, btnUpPose, btnDownPose, btnShiftPose, btnUndo, btnRedo, btnClear, btnSelectMode, btnSelectBody, ivSelectBody, btnSelectPoint, ivSelectPoint, btnSelectPresetPose, ratioSelector, bgPresetPoseTopPanel, presetPoseTopPanel, presetTitle, btnCancelPresetPose, btnDeletePresetPose, bgPresetPoseBottomPanel, presetPoseBottomPanel, presetPoseList, loadingLayout, loadingImage);
    }
    // Turns the id into its full resource name of the form package:type/entry, for example ending
    // in id/poseCanvas when the canvas is missing, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads end in bind, so they throw this too; nothing is returned and no
    // binding is left partly filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
