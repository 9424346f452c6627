/*
 * Binds a list-item layout for a creative tag tile whose root is the custom RelativeRoundLayout.
 * It holds a selection board view, three FrameLayouts, a display image and a selection overlay
 * view. The only inflate overload takes a parent and an attach flag, then hands the root to bind.
 * bind resolves the six children in order and throws on the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class ItemCreativeStaticTagBinding implements ViewBinding {
  @NonNull
  private final RelativeRoundLayout rootView;

  /**
   * A custom view; the generic lookup in bind casts the view found under R.id.boardSelected to
   * this class.
   */
  @NonNull
  public final RoundLineBoardView boardSelected;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final FrameLayout flSelectedImage;

  @NonNull
  public final FrameLayout flSelectedText;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final View viewSelected;

  /**
   * Only bind calls this constructor, after all six children are confirmed present.
   */
  private ItemCreativeStaticTagBinding(@NonNull RelativeRoundLayout rootView,
      @NonNull RoundLineBoardView boardSelected, @NonNull FrameLayout flDisplay,
      @NonNull FrameLayout flSelectedImage, @NonNull FrameLayout flSelectedText,
      @NonNull ImageView ivDisplay, @NonNull View viewSelected) {
    this.rootView = rootView;
    this.boardSelected = boardSelected;
    this.flDisplay = flDisplay;
    this.flSelectedImage = flSelectedImage;
    this.flSelectedText = flSelectedText;
    this.ivDisplay = ivDisplay;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    // The covariant return type gives callers RelativeRoundLayout methods without a cast.
    return rootView;
  }

  @NonNull
  public static ItemCreativeStaticTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the item root, which item
    // containers usually attach themselves; pass false in that case.
    View root = inflater.inflate(R.layout.item_creative_static_tag, parent, false);
    // true needs a non-null parent, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreativeStaticTagBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it holding the ID that failed.
      id = R.id.boardSelected;
      RoundLineBoardView boardSelected = ViewBindings.findChildViewById(rootView, id);
      if (boardSelected == null) {
        break missingId;
      }

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.flSelectedImage;
      FrameLayout flSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (flSelectedImage == null) {
        break missingId;
      }

      id = R.id.flSelectedText;
      FrameLayout flSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (flSelectedText == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      // Casting to RelativeRoundLayout assumes that class is the layout's root; any other root
      // class throws ClassCastException after the lookups.
      return new ItemCreativeStaticTagBinding((RelativeRoundLayout) rootView, boardSelected,
          flDisplay, flSelectedImage, flSelectedText, ivDisplay, viewSelected);
    }
    // Example: boardSelected and flDisplay resolve but flSelectedImage does not; id is
    // R.id.flSelectedImage and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
