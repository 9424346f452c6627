/*
 * Binds a clip item layout with a FrameLayout root to an image view and a RelativeLayout for the
 * selected state. inflate creates the root detached and attaches it only when attachToParent is
 * set, then calls bind. bind needs both children; the first one missing, checked in the order
 * ivImage then rlSelected, is named in a NullPointerException. The root must be a FrameLayout for
 * the final cast to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemMvClipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeLayout rlSelected;

  private ItemMvClipBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImage,
      @NonNull RelativeLayout rlSelected) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.rlSelected = rlSelected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload, so there is no form that omits parent and the attach flag.
   */
  @NonNull
  public static ItemMvClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the FrameLayout root is returned and bound; attaching happens
    // below.
    View root = inflater.inflate(R.layout.item_mv_clip, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMvClipBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id set to the missing view's id, so the throw after the block
    // can name it.
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Checked only after ivImage is found, so a layout missing both reports ivImage.
      id = R.id.rlSelected;
      RelativeLayout rlSelected = ViewBindings.findChildViewById(rootView, id);
      if (rlSelected == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemMvClipBinding((FrameLayout) rootView, ivImage, rlSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
