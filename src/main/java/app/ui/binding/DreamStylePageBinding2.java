/*
 * Holds typed references to the children of the item_dream_style_page layout, whose root is a
 * RelativeLayout: a tip container with its icon and text, and a RecyclerView. inflate builds the
 * view tree and passes its root to bind. bind resolves each child by ID in a fixed order and
 * either builds the instance or throws, naming the first ID it did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DreamStylePageBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clAddFavoriteTip;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final RecyclerView rvStyle;

  @NonNull
  public final CustomRegularTextView tvAddText;

  private DreamStylePageBinding2(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clAddFavoriteTip, @NonNull ImageView ivAddIcon,
      @NonNull RecyclerView rvStyle, @NonNull CustomRegularTextView tvAddText) {
    this.rootView = rootView;
    this.clAddFavoriteTip = clAddFavoriteTip;
    this.ivAddIcon = ivAddIcon;
    this.rvStyle = rvStyle;
    this.tvAddText = tvAddText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false, so parent only supplies layout parameters, then adds the
   * root by hand when asked; attachToParent true with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static DreamStylePageBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dream_style_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  /**
   * The typed assignments also check the class: a view found under rvStyle's ID that is not a
   * RecyclerView throws ClassCastException there, not the missing-view error.
   */
  @NonNull
  public static DreamStylePageBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.clAddFavoriteTip;
      ConstraintLayout clAddFavoriteTip = ViewBindings.findChildViewById(rootView, id);
      if (clAddFavoriteTip == null) {
        break missingId;
      }

      id = R.id.ivAddIcon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }

      id = R.id.rvStyle;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.tvAddText;
      CustomRegularTextView tvAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      return new DreamStylePageBinding2((RelativeLayout) rootView, clAddFavoriteTip, ivAddIcon,
          rvStyle, tvAddText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
