/*
 * Wraps a view tree whose root is a ConstraintLayout and exposes two ImageView and two TextView
 * children as final fields. The static bind method is the only way to build an instance. It casts
 * the root, looks up each child by resource id in a fixed order, and then either passes all of
 * them to the private constructor or throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class StartDrawingBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both constructor
   * parameters.
   */
  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final ImageView iconVip;

  @NonNull
  public final ImageView ivStartDrawing;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvStartDrawing;

  private StartDrawingBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintRoot, @NonNull ImageView iconVip,
      @NonNull ImageView ivStartDrawing, @NonNull TextView tvCount,
      @NonNull TextView tvStartDrawing) {
    this.rootView = rootView;
    this.constraintRoot = constraintRoot;
    this.iconVip = iconVip;
    this.ivStartDrawing = ivStartDrawing;
    this.tvCount = tvCount;
    this.tvStartDrawing = tvStartDrawing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartDrawingBinding2 bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // This cast runs before any id lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view message below.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.iconVip;
      ImageView iconVip = ViewBindings.findChildViewById(rootView, id);
      if (iconVip == null) {
        break missingId;
      }

      id = R.id.ivStartDrawing;
      ImageView ivStartDrawing = ViewBindings.findChildViewById(rootView, id);
      if (ivStartDrawing == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvStartDrawing;
      TextView tvStartDrawing = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDrawing == null) {
        break missingId;
      }

      return new StartDrawingBinding2((ConstraintLayout) rootView, constraintRoot, iconVip,
          ivStartDrawing, tvCount, tvStartDrawing);
    }
    // Only the first missing id is reported: if both tvCount and tvStartDrawing were absent,
    // tvCount is checked earlier and the message names only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
