/*
 * Gives typed access to the views of the view_face_repaint_guide layout: a before and an after
 * image, a scroll view that can be locked, a ViewPager2 and a container for dots. inflate creates
 * the layout with attach false, attaches it itself if asked, and hands the root to bind. bind
 * checks all five views in order and stops with an exception at the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.LockableNestedScrollView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class FaceRepaintGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RoundedImageView afterImage;

  @NonNull
  public final RoundedImageView beforeImage;

  @NonNull
  public final LinearLayout dotContainer;

  /**
   * Bound from an id in a library's R class, not the app's.
   */
  @NonNull
  public final LockableNestedScrollView scrollView;

  @NonNull
  public final ViewPager2 vp2Image;

  private FaceRepaintGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView afterImage, @NonNull RoundedImageView beforeImage,
      @NonNull LinearLayout dotContainer, @NonNull LockableNestedScrollView scrollView,
      @NonNull ViewPager2 vp2Image) {
    this.root = rootView;
    this.afterImage = afterImage;
    this.beforeImage = beforeImage;
    this.dotContainer = dotContainer;
    this.scrollView = scrollView;
    this.vp2Image = vp2Image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FaceRepaintGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done separately, so the returned view
    // is the layout root, and a null parent with attachToParent set to true fails.
    View root = inflater.inflate(R.layout.view_face_repaint_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaceRepaintGuideBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // id is set before each lookup so that, on the first null, the error path can name it. Views
    // after the missing one are not searched.
    missingId: {
      id = R.id.iv_facefocus_after;
      RoundedImageView afterImage = ViewBindings.findChildViewById(rootView, id);
      if (afterImage == null) {
        break missingId;
      }

      id = R.id.iv_facefocus_before;
      RoundedImageView beforeImage = ViewBindings.findChildViewById(rootView, id);
      if (beforeImage == null) {
        break missingId;
      }

      id = R.id.ll_dot;
      LinearLayout dotContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotContainer == null) {
        break missingId;
      }

      // Uses a library's scroll_view id, so the layout must use that same id for this lookup to
      // succeed.
      id = com.duowan.vnnlib.R.id.scroll_view;
      LockableNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.vp2_image;
      ViewPager2 vp2Image = ViewBindings.findChildViewById(rootView, id);
      if (vp2Image == null) {
        break missingId;
      }

      // Reached only when all five views are found, so every field is non-null.
      return new FaceRepaintGuideBinding((RelativeLayout) rootView, afterImage, beforeImage,
          dotContainer, scrollView, vp2Image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
