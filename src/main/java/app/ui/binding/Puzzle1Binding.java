/*
 * Binds a ConstraintLayout-rooted layout that holds a nested ConstraintLayout, three
 * RoundedImageViews, an ImageView, a LinearLayout and a FrameLayout, all required. The single
 * inflate overload inflates with a parent for layout params, attaches only on request, and passes
 * the root to bind. bind checks the seven IDs in declaration order and returns a binding only when
 * all are present, otherwise throwing NullPointerException with the first missing ID's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Puzzle1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * ivAfter, ivBefore and ivLineart share the RoundedImageView type, so the constructor cannot
   * tell them apart by type; their positions in the call in bind must match the parameter order.
   */
  @NonNull
  public final RoundedImageView ivAfter;

  @NonNull
  public final RoundedImageView ivBefore;

  @NonNull
  public final RoundedImageView ivLineart;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final LinearLayout llBeforeContainer;

  /**
   * Typed FrameLayout; bind casts the view found at this ID to it, so a different class there
   * throws ClassCastException.
   */
  @NonNull
  public final FrameLayout slBottom;

  private Puzzle1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull RoundedImageView ivAfter,
      @NonNull RoundedImageView ivBefore, @NonNull RoundedImageView ivLineart,
      @NonNull ImageView ivSelected, @NonNull LinearLayout llBeforeContainer,
      @NonNull FrameLayout slBottom) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivAfter = ivAfter;
    this.ivBefore = ivBefore;
    this.ivLineart = ivLineart;
    this.ivSelected = ivSelected;
    this.llBeforeContainer = llBeforeContainer;
    this.slBottom = slBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Puzzle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_puzzle1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Puzzle1Binding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      // Example: with clContainer found and ivAfter missing, the block exits while id holds the
      // ivAfter ID, and nothing from ivBefore onward is checked.
      id = R.id.ivAfter;
      RoundedImageView ivAfter = ViewBindings.findChildViewById(rootView, id);
      if (ivAfter == null) {
        break missingId;
      }

      id = R.id.ivBefore;
      RoundedImageView ivBefore = ViewBindings.findChildViewById(rootView, id);
      if (ivBefore == null) {
        break missingId;
      }

      id = R.id.ivLineart;
      RoundedImageView ivLineart = ViewBindings.findChildViewById(rootView, id);
      if (ivLineart == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.llBeforeContainer;
      LinearLayout llBeforeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBeforeContainer == null) {
        break missingId;
      }

      id = R.id.slBottom;
      FrameLayout slBottom = ViewBindings.findChildViewById(rootView, id);
      if (slBottom == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, even after
      // all seven lookups succeed.
      return new Puzzle1Binding((ConstraintLayout) rootView, clContainer, ivAfter, ivBefore,
          ivLineart, ivSelected, llBeforeContainer, slBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
