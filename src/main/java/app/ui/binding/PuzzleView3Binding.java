/*
 * Binds a small layout of four required image views under a ConstraintLayout root and exposes them
 * as final fields. inflate builds the layout and passes it to bind. bind finds all four views or
 * throws naming the first one missing, then casts the root to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class PuzzleView3Binding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivAfter;

  public final ImageView ivBefore;

  public final ImageView ivLineart;

  public final ImageView ivSelected;

  private PuzzleView3Binding(ConstraintLayout rootView, ImageView ivAfter,
      ImageView ivBefore, ImageView ivLineart, ImageView ivSelected) {
    this.rootView = rootView;
    this.ivAfter = ivAfter;
    this.ivBefore = ivBefore;
    this.ivLineart = ivLineart;
    this.ivSelected = ivSelected;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PuzzleView3Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The manual addView below keeps bind working on the
    // inflated root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_puzzle3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PuzzleView3Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in a fixed order, so if both ivBefore and ivSelected are absent, the error names
    // ivBefore and ivSelected is never searched.
    missingId: {
      id = R.id.ivAfter;
      ImageView ivAfter = ViewBindings.findChildViewById(rootView, id);
      if (ivAfter == null) {
        break missingId;
      }

      id = R.id.ivBefore;
      ImageView ivBefore = ViewBindings.findChildViewById(rootView, id);
      if (ivBefore == null) {
        break missingId;
      }

      id = R.id.ivLineart;
      ImageView ivLineart = ViewBindings.findChildViewById(rootView, id);
      if (ivLineart == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, after all four
      // lookups succeed.
      return new PuzzleView3Binding((ConstraintLayout) rootView, ivAfter, ivBefore, ivLineart,
          ivSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
