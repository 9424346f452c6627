/*
 * Binds an already inflated tree with a ConstraintLayout root to its five required child views,
 * exposing them as typed fields. There is no inflate method, so the caller must inflate the layout
 * and pass its root to bind, which throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class YearPriceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivLoadingYearPrice;

  @NonNull
  public final ImageView ivSelectIcon;

  @NonNull
  public final TextView tvMessage1;

  @NonNull
  public final TextView tvMessage1Price;

  @NonNull
  public final RelativeRoundLayout viewSelect;

  /**
   * Stores the root and the five views without checks; bind has already rejected nulls.
   */
  private YearPriceItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivLoadingYearPrice,
      @NonNull ImageView ivSelectIcon, @NonNull TextView tvMessage1,
      @NonNull TextView tvMessage1Price, @NonNull RelativeRoundLayout viewSelect) {
    this.root = root;
    this.ivLoadingYearPrice = ivLoadingYearPrice;
    this.ivSelectIcon = ivSelectIcon;
    this.tvMessage1 = tvMessage1;
    this.tvMessage1Price = tvMessage1Price;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Precondition: rootView must be a ConstraintLayout with all five ids below it. Lookups go in
   * field order, so if tvMessage1 and viewSelect are both missing, only tvMessage1 is reported.
   */
  @NonNull
  public static YearPriceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivLoadingYearPrice;
      ImageView ivLoadingYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingYearPrice == null) {
        break missingId;
      }

      id = R.id.ivSelectIcon;
      ImageView ivSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      TextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      id = R.id.tvMessage1Price;
      TextView tvMessage1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1Price == null) {
        break missingId;
      }

      id = R.id.viewSelect;
      RelativeRoundLayout viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      // The root cast runs after every lookup has succeeded and throws ClassCastException for any
      // other root type.
      return new YearPriceItemBinding((ConstraintLayout) rootView, ivLoadingYearPrice, ivSelectIcon,
          tvMessage1, tvMessage1Price, viewSelect);
    }
    // Reports the failing id by its full resource name, for example package:id/viewSelect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
