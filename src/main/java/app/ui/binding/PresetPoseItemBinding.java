/*
 * Binds an item layout rooted in a FrameLayout holding a plain View and a PoseCanvasView. Both
 * inflate overloads end in bind, which requires both children and throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.poseEdit.PoseCanvasView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PresetPoseItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so any view class at this ID is accepted.
   */
  @NonNull
  public final View itemFrame;

  @NonNull
  public final PoseCanvasView pcvContent;

  private PresetPoseItemBinding(@NonNull FrameLayout rootView, @NonNull View itemFrame,
      @NonNull PoseCanvasView pcvContent) {
    this.rootView = rootView;
    this.itemFrame = itemFrame;
    this.pcvContent = pcvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresetPoseItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, so addView is never called.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresetPoseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind then casts to FrameLayout.
    View root = inflater.inflate(R.layout.item_preset_pose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresetPoseItemBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      id = R.id.item_frame;
      View itemFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemFrame == null) {
        break missingId;
      }

      // Looked up only after item_frame is found, so if both are missing the message names
      // item_frame.
      id = R.id.pcv_content;
      PoseCanvasView pcvContent = ViewBindings.findChildViewById(rootView, id);
      if (pcvContent == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new PresetPoseItemBinding((FrameLayout) rootView, itemFrame, pcvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
