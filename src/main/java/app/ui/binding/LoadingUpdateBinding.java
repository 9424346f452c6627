/*
 * Binds an already inflated loading/update layout: a FrameLayout root with a ConstraintLayout
 * container, an image and a message text, all required. bind either returns a binding with every
 * field set or throws, naming the first absent child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class LoadingUpdateBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ConstraintLayout clLoading;

  public final ImageView ivLoading;

  public final TextView tvUpdateLastMessage;

  private LoadingUpdateBinding(FrameLayout rootView,
      ConstraintLayout clLoading, ImageView ivLoading,
      TextView tvUpdateLastMessage) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.ivLoading = ivLoading;
    this.tvUpdateLastMessage = tvUpdateLastMessage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LoadingUpdateBinding bind(View rootView) {
    int id;
    // Lookups run clLoading, ivLoading, then tvUpdateLastMessage. If both the image and the
    // message are missing, only ivLoading is reported, because the block exits at the first null.
    missingId: {
      id = R.id.clLoading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvUpdateLastMessage;
      TextView tvUpdateLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateLastMessage == null) {
        break missingId;
      }

      // The cast comes last, so a non-FrameLayout root with all children present throws
      // ClassCastException instead of the missing-view error.
      return new LoadingUpdateBinding((FrameLayout) rootView, clLoading, ivLoading,
          tvUpdateLastMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
