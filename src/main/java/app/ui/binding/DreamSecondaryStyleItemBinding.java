/*
 * Binds the four child views of the rv_item_dream_secondary_style layout, whose root is a
 * ConstraintLayout, to typed final fields. inflate creates the layout and hands its root to bind.
 * bind finds each child by id in a fixed order and either builds the holder or throws a
 * NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;

public final class DreamSecondaryStyleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvContainer;

  @NonNull
  public final EdgeStrokeViewV2 esvSelect;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so inflate and bind are the only entry points. Each argument has a distinct type, so
   * a misordered call fails to compile instead of crossing fields.
   */
  private DreamSecondaryStyleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvContainer, @NonNull EdgeStrokeViewV2 esvSelect, @NonNull ImageView ivThumb,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cvContainer = cvContainer;
    this.esvSelect = esvSelect;
    this.ivThumb = ivThumb;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DreamSecondaryStyleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params suited to
    // that parent without attaching the view. Attachment, when asked for, is done by addView
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_dream_secondary_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DreamSecondaryStyleItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it.
    int id;
    missingId: {
      id = R.id.cvContainer;
      CardView cvContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvContainer == null) {
        break missingId;
      }

      id = R.id.esvSelect;
      // The layout element under R.id.esvSelect must be an EdgeStrokeViewV2 or a subclass, or this
      // assignment throws ClassCastException instead of reporting a missing view.
      EdgeStrokeViewV2 esvSelect = ViewBindings.findChildViewById(rootView, id);
      if (esvSelect == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All four locals are non-null here. The cast requires the layout root to be a
      // ConstraintLayout, which getRoot later returns unchanged.
      return new DreamSecondaryStyleItemBinding((ConstraintLayout) rootView, cvContainer,
          esvSelect, ivThumb, tvName);
    }
    // Example: if cvContainer exists but esvSelect does not, id still holds R.id.esvSelect, and
    // ivThumb and tvName are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
