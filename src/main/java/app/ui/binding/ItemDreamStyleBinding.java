/*
 * Wraps the item_dream_style layout, rooted at a LinearLayout, and exposes fourteen of its child
 * views as final fields. The single inflate overload takes a possibly null parent and an attach
 * flag, loads the layout and passes its root to bind. bind checks all fourteen ids in a fixed
 * order and throws a NullPointerException naming the first one that has no match, so a built
 * binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class ItemDreamStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeRoundLayout flContainer2;

  @NonNull
  public final ImageView ivComposedStyle;

  @NonNull
  public final ImageView ivCover1;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivNew;

  /**
   * Typed as plain View, so the layout may use any view class for this id; a field typed as a
   * subclass would instead fail the cast in bind.
   */
  @NonNull
  public final View ivShader1;

  @NonNull
  public final ImageView ivStyleHint;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llContain1;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final RoundLineBoardView selectView;

  @NonNull
  public final MarqueeTextView tvName;

  @NonNull
  public final TextView tvXLTag;

  @NonNull
  public final CustomMediumTextView vF1Tag;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private ItemDreamStyleBinding(@NonNull LinearLayout root,
      @NonNull RelativeRoundLayout flContainer2, @NonNull ImageView ivComposedStyle,
      @NonNull ImageView ivCover1, @NonNull ImageView ivFavorite, @NonNull ImageView ivNew,
      @NonNull View ivShader1, @NonNull ImageView ivStyleHint, @NonNull ImageView ivVip,
      @NonNull LinearLayout llContain1, @NonNull LinearLayout llName,
      @NonNull RoundLineBoardView selectView, @NonNull MarqueeTextView tvName,
      @NonNull TextView tvXLTag, @NonNull CustomMediumTextView vF1Tag) {
    this.root = root;
    this.flContainer2 = flContainer2;
    this.ivComposedStyle = ivComposedStyle;
    this.ivCover1 = ivCover1;
    this.ivFavorite = ivFavorite;
    this.ivNew = ivNew;
    this.ivShader1 = ivShader1;
    this.ivStyleHint = ivStyleHint;
    this.ivVip = ivVip;
    this.llContain1 = llContain1;
    this.llName = llName;
    this.selectView = selectView;
    this.tvName = tvName;
    this.tvXLTag = tvXLTag;
    this.vF1Tag = vF1Tag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * There is no parent-less overload here, so callers pass null explicitly when there is no
   * container; parent must be non-null when attachToParent is true, since it is then dereferenced.
   */
  @NonNull
  public static ItemDreamStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so it returns the item's own root and
    // parent only supplies layout parameters; bind relies on receiving that root.
    View root = inflater.inflate(R.layout.item_dream_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under an id but of a class other than its field's throws ClassCastException,
   * because the generic lookup result is cast on assignment.
   */
  @NonNull
  public static ItemDreamStyleBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run in field order and stop at the first null, so if both ivCover1 and ivVip are
    // absent only ivCover1 is reported, and once it exists a second run reports ivVip.
    missingId: {
      id = R.id.flContainer2;
      RelativeRoundLayout flContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flContainer2 == null) {
        break missingId;
      }

      id = R.id.ivComposedStyle;
      ImageView ivComposedStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivComposedStyle == null) {
        break missingId;
      }

      id = R.id.ivCover1;
      ImageView ivCover1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCover1 == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivNew;
      ImageView ivNew = ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.ivShader1;
      View ivShader1 = ViewBindings.findChildViewById(rootView, id);
      if (ivShader1 == null) {
        break missingId;
      }

      id = R.id.ivStyleHint;
      ImageView ivStyleHint = ViewBindings.findChildViewById(rootView, id);
      if (ivStyleHint == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.llContain1;
      LinearLayout llContain1 = ViewBindings.findChildViewById(rootView, id);
      if (llContain1 == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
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

      id = R.id.tvXLTag;
      TextView tvXLTag = ViewBindings.findChildViewById(rootView, id);
      if (tvXLTag == null) {
        break missingId;
      }

      id = R.id.vF1Tag;
      CustomMediumTextView vF1Tag = ViewBindings.findChildViewById(rootView, id);
      if (vF1Tag == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; the root is cast rather than searched, so the layout's top
      // element must be a LinearLayout.
      return new ItemDreamStyleBinding((LinearLayout) rootView, flContainer2, ivComposedStyle,
          ivCover1, ivFavorite, ivNew, ivShader1, ivStyleHint, ivVip, llContain1, llName,
          selectView, tvName, tvXLTag, vF1Tag);
    }
    // Converts the stored numeric id into its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
