/*
 * Binds the view_camera_assist_view layout, a FrameLayout root with seven required children, to
 * final fields. Only the three-argument inflate is offered, so callers state a parent and an
 * attachment choice explicitly. That method inflates detached, adds the root to the parent only on
 * request, and delegates to bind, which validates every child before construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.camera.CameraLightAdjustBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CameraAssistViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flCountDown;

  @NonNull
  public final FrameLayout flFocusAndLight;

  @NonNull
  public final FrameLayout flFocusFrame;

  @NonNull
  public final ImageView ivFocusFrame;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvScaleValue;

  /**
   * Declared as the custom CameraLightAdjustBarView class. If the layout puts a different view
   * class under this id, bind fails with ClassCastException at assignment.
   */
  @NonNull
  public final CameraLightAdjustBarView vLightAdjust;

  private CameraAssistViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flCountDown,
      @NonNull FrameLayout flFocusAndLight, @NonNull FrameLayout flFocusFrame,
      @NonNull ImageView ivFocusFrame, @NonNull TextView tvCountDown,
      @NonNull TextView tvScaleValue, @NonNull CameraLightAdjustBarView vLightAdjust) {
    this.rootView = rootView;
    this.flCountDown = flCountDown;
    this.flFocusAndLight = flFocusAndLight;
    this.flFocusFrame = flFocusFrame;
    this.ivFocusFrame = ivFocusFrame;
    this.tvCountDown = tvCountDown;
    this.tvScaleValue = tvScaleValue;
    this.vLightAdjust = vLightAdjust;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout parameters during inflation. When attachToParent is true it must
   * be non-null, because addView is then called on it directly.
   */
  @NonNull
  public static CameraAssistViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_camera_assist_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ids from flCountDown through vLightAdjust in order and leaves the labeled block at
   * the first null, with that id kept for the error. The root is cast to FrameLayout only after
   * all seven children are found.
   */
  @NonNull
  public static CameraAssistViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flCountDown;
      FrameLayout flCountDown = ViewBindings.findChildViewById(rootView, id);
      if (flCountDown == null) {
        break missingId;
      }

      id = R.id.flFocusAndLight;
      FrameLayout flFocusAndLight = ViewBindings.findChildViewById(rootView, id);
      if (flFocusAndLight == null) {
        break missingId;
      }

      id = R.id.flFocusFrame;
      FrameLayout flFocusFrame = ViewBindings.findChildViewById(rootView, id);
      if (flFocusFrame == null) {
        break missingId;
      }

      id = R.id.ivFocusFrame;
      ImageView ivFocusFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFocusFrame == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tvScaleValue;
      TextView tvScaleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvScaleValue == null) {
        break missingId;
      }

      id = R.id.vLightAdjust;
      CameraLightAdjustBarView vLightAdjust = ViewBindings.findChildViewById(rootView, id);
      if (vLightAdjust == null) {
        break missingId;
      }

      return new CameraAssistViewBinding((FrameLayout) rootView, flCountDown, flFocusAndLight,
          flFocusFrame, ivFocusFrame, tvCountDown, tvScaleValue, vLightAdjust);
    }
    // Names the missing view by resource name. For example, if tvScaleValue was the first lookup
    // to fail, the message ends with that id's package:id/tvScaleValue form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
