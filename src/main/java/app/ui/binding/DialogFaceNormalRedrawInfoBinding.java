/*
 * Gives typed access to an info dialog's VideoView, its ok text view and its LinearLayout root;
 * inflate builds the layout and delegates to bind, which throws on the first of the two ids it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the face-redraw info dialog (layout dialog_face_normal_redraw_info): its video and ok. */
public final class DialogFaceNormalRedrawInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final VideoView videoView;
  public final TextView btnOk;

  private DialogFaceNormalRedrawInfoBinding(LinearLayout rootView, VideoView videoView, TextView btnOk) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.btnOk = btnOk;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogFaceNormalRedrawInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogFaceNormalRedrawInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's root; attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_face_normal_redraw_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogFaceNormalRedrawInfoBinding bind(View rootView) {
    int id;
    // The views are checked in order, videoView then btnOk; if only btnOk is absent, id ends as
    // R.id.btnOk and the message names it.
    missingId: {
      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new DialogFaceNormalRedrawInfoBinding((LinearLayout) rootView, videoView, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
