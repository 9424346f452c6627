/*
 * Binds one item of a guide feature list: inflate builds the item layout and passes it to bind,
 * which resolves the card, video frame, thumbnail image and two text views by id and keeps them
 * with the ConstraintLayout root. A binding is returned only when all five are present; otherwise
 * bind throws, naming the first missing id.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class GuideFeatureItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView thumbContainer;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView title;

  private GuideFeatureItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView thumbContainer, @NonNull FrameLayout videoContainer,
      @NonNull ImageView thumb, @NonNull TextView desc, @NonNull TextView title) {
    this.rootView = rootView;
    this.thumbContainer = thumbContainer;
    this.videoContainer = videoContainer;
    this.thumb = thumb;
    this.desc = desc;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; the view is attached here only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_guide_feature_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideFeatureItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookup order is card, video frame, thumbnail, description, title; with cvThumbContainer and
    // flVideo present but ivThumb missing, the block exits with id equal to R.id.ivThumb and the
    // two text views are never searched.
    missingId: {
      id = R.id.cvThumbContainer;
      CardView thumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbContainer == null) {
        break missingId;
      }

      id = R.id.flVideo;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout fails with ClassCastException if bind is given a view
      // of another type.
      return new GuideFeatureItemBinding((ConstraintLayout) rootView, thumbContainer, videoContainer,
          thumb, desc, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
