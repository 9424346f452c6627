/*
 * Binds a popup layout whose FrameLayout root holds a container frame and an image view, reached
 * through inflate or bind. bind looks up flContain, then ivDisplay, and builds the binding only
 * when both are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagePopupArtworkUpdateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout flContain;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  private final FrameLayout rootView;

  private PagePopupArtworkUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContain, @NonNull ImageView ivDisplay) {
    this.rootView = rootView;
    this.flContain = flContain;
    this.ivDisplay = ivDisplay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePopupArtworkUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_popup_artwork_update, parent, false);
    // Inflation is detached; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePopupArtworkUpdateBinding bind(@NonNull View rootView) {
    // Resolve each required child in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.flContain;
      FrameLayout flContain = ViewBindings.findChildViewById(rootView, id);
      if (flContain == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      return new PagePopupArtworkUpdateBinding((FrameLayout) rootView, flContain, ivDisplay);
    }
    // If flContain was found but ivDisplay was not, id still holds the ivDisplay id, so the
    // message ends in ":id/ivDisplay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
