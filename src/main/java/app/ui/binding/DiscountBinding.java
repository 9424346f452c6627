/*
 * Wraps an inflated layout with a FrameLayout root showing a title, price, original price,
 * discount texts and a cancel image. Only bind exists, so callers inflate the view themselves and
 * pass its root. bind resolves the six child ids in declaration order and either returns the
 * filled holder or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageFilterView from the ConstraintLayout utils library. bind's cast requires the view
   * under ivCancel to be that class, or a subclass of it.
   */
  @NonNull
  public final ImageFilterView ivCancel;

  @NonNull
  public final CustomBoldTextView tvDiscount;

  @NonNull
  public final CustomRegularTextView tvDiscountOff;

  @NonNull
  public final CustomBoldTextView tvOriPrice;

  @NonNull
  public final CustomBoldTextView tvPrice;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private DiscountBinding(@NonNull FrameLayout rootView, @NonNull ImageFilterView ivCancel,
      @NonNull CustomBoldTextView tvDiscount, @NonNull CustomRegularTextView tvDiscountOff,
      @NonNull CustomBoldTextView tvOriPrice, @NonNull CustomBoldTextView tvPrice,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.tvDiscount = tvDiscount;
    this.tvDiscountOff = tvDiscountOff;
    this.tvOriPrice = tvOriPrice;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order ivCancel, tvDiscount, tvDiscountOff, tvOriPrice, tvPrice,
      // tvTitle. Only the first absent one is reported, even if several are missing.
      id = R.id.ivCancel;
      ImageFilterView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      CustomBoldTextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDiscountOff;
      CustomRegularTextView tvDiscountOff = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountOff == null) {
        break missingId;
      }

      id = R.id.tvOriPrice;
      CustomBoldTextView tvOriPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      CustomBoldTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null. The root cast throws
      // ClassCastException if the root is not a FrameLayout.
      return new DiscountBinding((FrameLayout) rootView, ivCancel, tvDiscount, tvDiscountOff,
          tvOriPrice, tvPrice, tvTitle);
    }
    // For example, if tvPrice is absent, id holds R.id.tvPrice, because tvTitle's assignment was
    // never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
