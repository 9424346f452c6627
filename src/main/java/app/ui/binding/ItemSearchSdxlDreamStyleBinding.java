/*
 * Wraps the item_search_sdxl_dream_style layout, rooted at a LinearLayout, and exposes eight child
 * views as final fields. inflate loads the layout and passes its root to bind, which resolves each
 * id in turn and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class ItemSearchSdxlDreamStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeRoundLayout flContainer2;

  @NonNull
  public final ImageView ivCover1;

  @NonNull
  public final LinearLayout llContain1;

  @NonNull
  public final RoundLineBoardView selectView;

  @NonNull
  public final MarqueeTextView tvName;

  @NonNull
  public final CustomMediumTextView vTagF1;

  /**
   * vTagXL and vVip are typed as plain View, so the layout may use any view class for these ids
   * without breaking the casts in bind.
   */
  @NonNull
  public final View vTagXL;

  @NonNull
  public final View vVip;

  private ItemSearchSdxlDreamStyleBinding(@NonNull LinearLayout root,
      @NonNull RelativeRoundLayout flContainer2, @NonNull ImageView ivCover1,
      @NonNull LinearLayout llContain1, @NonNull RoundLineBoardView selectView,
      @NonNull MarqueeTextView tvName, @NonNull CustomMediumTextView vTagF1, @NonNull View vTagXL,
      @NonNull View vVip) {
    this.root = root;
    this.flContainer2 = flContainer2;
    this.ivCover1 = ivCover1;
    this.llContain1 = llContain1;
    this.selectView = selectView;
    this.tvName = tvName;
    this.vTagF1 = vTagF1;
    this.vTagXL = vTagXL;
    this.vVip = vVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSearchSdxlDreamStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's own root, and parent, when non-null,
    // only supplies layout parameters; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_sdxl_dream_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the eight ids in field order; a view found under an id but of a class other than its
   * field's fails with ClassCastException on assignment, since the lookup's generic result is cast
   * there.
   */
  @NonNull
  public static ItemSearchSdxlDreamStyleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // A null result breaks out of this block with id still holding the failed lookup, for example
    // R.id.vTagF1 if the first five views exist but vTagF1 does not; the return inside the block
    // is the only success exit.
    missingId: {
      id = R.id.flContainer2;
      RelativeRoundLayout flContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flContainer2 == null) {
        break missingId;
      }

      id = R.id.ivCover1;
      ImageView ivCover1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCover1 == null) {
        break missingId;
      }

      id = R.id.llContain1;
      LinearLayout llContain1 = ViewBindings.findChildViewById(rootView, id);
      if (llContain1 == null) {
        break missingId;
      }

      id = R.id.selectView;
      RoundLineBoardView selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.tvName;
      MarqueeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vTagF1;
      CustomMediumTextView vTagF1 = ViewBindings.findChildViewById(rootView, id);
      if (vTagF1 == null) {
        break missingId;
      }

      id = R.id.vTagXL;
      View vTagXL = ViewBindings.findChildViewById(rootView, id);
      if (vTagXL == null) {
        break missingId;
      }

      id = R.id.vVip;
      View vVip = ViewBindings.findChildViewById(rootView, id);
      if (vVip == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a
      // LinearLayout.
      return new ItemSearchSdxlDreamStyleBinding((LinearLayout) rootView, flContainer2, ivCover1,
          llContain1, selectView, tvName, vTagF1, vTagXL, vVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
