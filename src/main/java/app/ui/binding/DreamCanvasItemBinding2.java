/*
 * Binds rv_item_dream_canvas, whose RelativeLayout root holds a FrameLayout container, an
 * ImageView and a text view. inflate creates the root, and bind collects the three children,
 * returning a binding only when all are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DreamCanvasItemBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final CustomRegularTextView tvCanvas;

  private DreamCanvasItemBinding2(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivCover,
      @NonNull CustomRegularTextView tvCanvas) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivCover = ivCover;
    this.tvCanvas = tvCanvas;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DreamCanvasItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the inflater apply layout params that suit
    // parent while still returning the item's own root, which bind needs. The root is added to
    // parent only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.rv_item_dream_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DreamCanvasItemBinding2 bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvCanvas;
      CustomRegularTextView tvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvCanvas == null) {
        break missingId;
      }

      // Reached only when flContainer, ivCover and tvCanvas are all found; the root is then cast
      // to RelativeLayout, which fails for a root of any other type.
      return new DreamCanvasItemBinding2((RelativeLayout) rootView, flContainer, ivCover, tvCanvas);
    }
    // The id still held in id is the first one that failed, in the order flContainer, ivCover,
    // tvCanvas. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
