/*
 * Binds the view_puzzle4 layout, a ConstraintLayout root with four ImageViews named after, before,
 * lineart and selected. inflate creates the tree and passes its root to bind. bind looks each id
 * up in that order and either returns a binding with all four set or throws, naming the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class PuzzleViewBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four image fields are plain ImageView, so bind accepts any ImageView subclass under these
   * ids; no images are loaded here.
   */
  @NonNull
  public final ImageView afterImage;

  @NonNull
  public final ImageView beforeImage;

  @NonNull
  public final ImageView lineartImage;

  @NonNull
  public final ImageView selectedImage;

  private PuzzleViewBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView afterImage, @NonNull final ImageView beforeImage,
      @NonNull final ImageView lineartImage, @NonNull final ImageView selectedImage) {
    this.rootView = rootView;
    this.afterImage = afterImage;
    this.beforeImage = beforeImage;
    this.lineartImage = lineartImage;
    this.selectedImage = selectedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleViewBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Returns the layout root, not parent, because attachToRoot is false; attaching afterwards
    // needs a non-null parent.
    final View root = inflater.inflate(R.layout.view_puzzle4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleViewBinding2 bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookup order decides which id the error names: with both ivAfter and ivSelected missing,
      // id is R.id.ivAfter at the break, and ivSelected is never checked.
      id = R.id.ivAfter;
      final ImageView afterImage = ViewBindings.findChildViewById(rootView, id);
      if (afterImage == null) {
        break missingId;
      }

      id = R.id.ivBefore;
      final ImageView beforeImage = ViewBindings.findChildViewById(rootView, id);
      if (beforeImage == null) {
        break missingId;
      }

      id = R.id.ivLineart;
      final ImageView lineartImage = ViewBindings.findChildViewById(rootView, id);
      if (lineartImage == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      final ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      // The root is cast only after all four images are found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new PuzzleViewBinding2((ConstraintLayout) rootView, afterImage, beforeImage,
          lineartImage, selectedImage);
    }
    // Converts the failing id to its full resource name, such as package:id/ivLineart, for the
    // NullPointerException message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
