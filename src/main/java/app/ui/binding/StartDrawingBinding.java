/*
 * Wraps an inflated ConstraintLayout holding a start image and text, a count text and a VIP icon.
 * Only bind is provided, so the caller supplies an already inflated root. bind casts that root
 * into contentRoot, then resolves the four child ids in order, throwing a NullPointerException
 * that names the first one missing.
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

public final class StartDrawingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, set from the cast in bind rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final ImageView iconVip;

  @NonNull
  public final ImageView ivStartDrawing;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvStartDrawing;

  private StartDrawingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentRoot, @NonNull ImageView iconVip,
      @NonNull ImageView ivStartDrawing, @NonNull TextView tvCount,
      @NonNull TextView tvStartDrawing) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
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
  public static StartDrawingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any id is assigned. A root that is not a ConstraintLayout fails with
      // ClassCastException before any child lookup, so the missing-id message is never built in
      // that case.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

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

      // rootView is cast a second time for the private field. It holds the same reference as
      // contentRoot.
      return new StartDrawingBinding((ConstraintLayout) rootView, contentRoot, iconVip,
          ivStartDrawing, tvCount, tvStartDrawing);
    }
    // Only a break leads here, and every break follows an assignment to id. For example, a missing
    // tvCount yields a message with R.id.tvCount's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
