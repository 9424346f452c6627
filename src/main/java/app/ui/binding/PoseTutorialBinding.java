/*
 * Exposes a close image, an OK text, a frame and a VideoView from the dialog_pose_tutorial layout
 * under a LinearLayout root. Ids come from two R classes: the imported R supplies btn_close and
 * btn_ok, while the layout and the other two ids use the fully qualified R of the app package.
 * Inflating and binding follow the same order as the other bindings here: bind checks ids one by
 * one and throws for the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class PoseTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  // OK
  /**
   * OK
   */
  @NonNull
  public final TextView btnOk;

  @NonNull
  public final FrameLayout navPoseTutor;

  @NonNull
  public final VideoView vvEditPoseExample;

  private PoseTutorialBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnOk, @NonNull FrameLayout navPoseTutor,
      @NonNull VideoView vvEditPoseExample) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.navPoseTutor = navPoseTutor;
    this.vvEditPoseExample = vvEditPoseExample;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoseTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoseTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fully qualified because the R imported in this file is used only for btn_close and btn_ok.
    View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.dialog_pose_tutorial,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoseTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This value comes from the imported R; the lookup succeeds only if the inflated layout
      // holds a view with exactly this id value.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // From here on the ids come from the app package's R, like the layout inflated above.
      id = com.dranonix.art.generator.cn.R.id.nav_pose_tutor;
      FrameLayout navPoseTutor = ViewBindings.findChildViewById(rootView, id);
      if (navPoseTutor == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.vv_edit_pose_example;
      // A view with this id that is not a VideoView throws ClassCastException on assignment.
      VideoView vvEditPoseExample = ViewBindings.findChildViewById(rootView, id);
      if (vvEditPoseExample == null) {
        break missingId;
      }

      // Cast to LinearLayout only after all four lookups succeed; any other root type throws
      // ClassCastException.
      return new PoseTutorialBinding((LinearLayout) rootView, btnClose, btnOk, navPoseTutor,
          vvEditPoseExample);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
