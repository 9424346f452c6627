/*
 * Binds an already inflated card-price layout and offers no inflate method, so callers must supply
 * the root view. bind looks up five children under the ConstraintLayout root in a fixed order and
 * stops at the first one absent, reporting its resource name through a NullPointerException. On
 * success all five fields are non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class CardsPriceBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivCardsPriceLoading;

  public final CustomBoldTextView tvCardCount;

  public final CustomBoldTextView tvCardsMessage;

  public final CustomBoldTextView tvCardsPrice;

  public final TextView tvVipIcon;

  private CardsPriceBinding(ConstraintLayout rootView,
      ImageView ivCardsPriceLoading, CustomBoldTextView tvCardCount,
      CustomBoldTextView tvCardsMessage, CustomBoldTextView tvCardsPrice,
      TextView tvVipIcon) {
    this.rootView = rootView;
    this.ivCardsPriceLoading = ivCardsPriceLoading;
    this.tvCardCount = tvCardCount;
    this.tvCardsMessage = tvCardsMessage;
    this.tvCardsPrice = tvCardsPrice;
    this.tvVipIcon = tvVipIcon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null rootView ends in a NullPointerException. A root that is not a ConstraintLayout fails
   * the cast with ClassCastException, but only after all lookups succeed.
   */
  public static CardsPriceBinding bind(View rootView) {
    int id;
    // Each step assigns id before searching, so breaking out of this labeled block leaves id at
    // the view that was not found. For example, if only tvCardsMessage is absent, the first two
    // lookups pass and the error names tvCardsMessage.
    missingId: {
      id = R.id.ivCardsPriceLoading;
      ImageView ivCardsPriceLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivCardsPriceLoading == null) {
        break missingId;
      }

      id = R.id.tvCardCount;
      CustomBoldTextView tvCardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCount == null) {
        break missingId;
      }

      id = R.id.tvCardsMessage;
      CustomBoldTextView tvCardsMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCardsMessage == null) {
        break missingId;
      }

      id = R.id.tvCardsPrice;
      CustomBoldTextView tvCardsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCardsPrice == null) {
        break missingId;
      }

      id = R.id.tvVipIcon;
      TextView tvVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvVipIcon == null) {
        break missingId;
      }

      return new CardsPriceBinding((ConstraintLayout) rootView, ivCardsPriceLoading, tvCardCount,
          tvCardsMessage, tvCardsPrice, tvVipIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
