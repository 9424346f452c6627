/*
 * Holds typed references to the children of the collection item layout, so callers do not repeat
 * ID lookups. inflate builds the view tree without attaching it, adds it to the parent only if
 * asked, and passes the root to bind. bind either resolves every required child or throws, so a
 * binding that exists has all its public fields non-null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class CollectionItemBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout there. A root of any other type fails with
   * ClassCastException, and that cast happens only after all four child lookups succeed.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout videoFrame;

  @NonNull
  public final ImageView displayImage;

  @NonNull
  public final ImageView displayBoard;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private CollectionItemBinding(@NonNull RelativeLayout root, @NonNull CardView cardView,
      @NonNull FrameLayout videoFrame, @NonNull ImageView displayImage,
      @NonNull ImageView displayBoard) {
    this.root = root;
    this.cardView = cardView;
    this.videoFrame = videoFrame;
    this.displayImage = displayImage;
    this.displayBoard = displayBoard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the root is returned rather than parent, and attaching
    // is done on the next line. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.rv_item_collection_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionItemBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.flVideo;
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView displayImage = ViewBindings.findChildViewById(rootView, id);
      if (displayImage == null) {
        break missingId;
      }

      id = R.id.ivDisplayBoard;
      ImageView displayBoard = ViewBindings.findChildViewById(rootView, id);
      if (displayBoard == null) {
        break missingId;
      }

      return new CollectionItemBinding((RelativeLayout) rootView, cardView, videoFrame,
          displayImage, displayBoard);
    }
    // After a break, id still holds the ID of the lookup that failed. getResourceName turns it
    // into a readable package:id/entry name, for example one ending in id/flVideo when the
    // FrameLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
