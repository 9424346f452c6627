/*
 * Binds the view_before_after_image_preview layout. inflate creates the RelativeLayout root and
 * passes it to bind. bind looks up a BeforeAfterBitmapView and a FrameLayout and returns them with
 * the root only if both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterBitmapView;

public final class BeforeAfterPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BeforeAfterBitmapView bfImage;

  @NonNull
  public final FrameLayout splitActionBar;

  private BeforeAfterPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull BeforeAfterBitmapView bfImage, @NonNull FrameLayout splitActionBar) {
    this.rootView = rootView;
    this.bfImage = bfImage;
    this.splitActionBar = splitActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeforeAfterPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always receives the layout root
    // rather than parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_before_after_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeforeAfterPreviewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.bf_image;
      BeforeAfterBitmapView bfImage = ViewBindings.findChildViewById(rootView, id);
      if (bfImage == null) {
        break missingId;
      }

      // This id is read from a different R class than bf_image, so the layout's FrameLayout must
      // carry that class's split_action_bar id for the lookup to succeed.
      id = com.rich.oauth.R.id.split_action_bar;
      FrameLayout splitActionBar = ViewBindings.findChildViewById(rootView, id);
      if (splitActionBar == null) {
        break missingId;
      }

      return new BeforeAfterPreviewBinding((RelativeLayout) rootView, bfImage, splitActionBar);
    }
    // The message names the first absent id, and bf_image is checked before split_action_bar. The
    // cast to RelativeLayout above happens only after both lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
