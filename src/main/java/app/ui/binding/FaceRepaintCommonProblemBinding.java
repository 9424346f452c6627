/*
 * Binds view_face_repaint_common_problem, a RelativeLayout root whose one required child is a
 * before/after image preview view. inflate builds the layout and hands it to bind, which returns
 * the holder or throws a NullPointerException naming the missing preview id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImagePreviewView;

public final class FaceRepaintCommonProblemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BeforeAfterImagePreviewView bfImagePreview;

  private FaceRepaintCommonProblemBinding(@NonNull RelativeLayout rootView,
      @NonNull BeforeAfterImagePreviewView bfImagePreview) {
    this.rootView = rootView;
    this.bfImagePreview = bfImagePreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceRepaintCommonProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind always receives the inflated root. When attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_face_repaint_common_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceRepaintCommonProblemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bf_image_preview;
      BeforeAfterImagePreviewView bfImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (bfImagePreview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RelativeLayout, even
      // when the preview was found.
      return new FaceRepaintCommonProblemBinding((RelativeLayout) rootView, bfImagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
