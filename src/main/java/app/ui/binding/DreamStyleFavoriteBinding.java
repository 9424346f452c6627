/*
 * Binds the favourite-styles page layout: inflate builds the view tree from its layout resource
 * and hands it to bind, which finds seven required descendants by id and stores them, with the
 * RelativeLayout root, in final public fields. Either every field is non-null or bind throws, so
 * callers can use the fields without null checks. Lookups happen once, when the binding is
 * created, so later replacement of views in the tree is not reflected in these fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DreamStyleFavoriteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout moreStyleButton;

  @NonNull
  public final ConstraintLayout addFavoriteTip;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final RecyclerView styleList;

  @NonNull
  public final NestedScrollView scrollHost;

  @NonNull
  public final CustomRegularTextView addText;

  @NonNull
  public final TextView moreStyleText;

  private DreamStyleFavoriteBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout moreStyleButton, @NonNull ConstraintLayout addFavoriteTip,
      @NonNull ImageView addIcon, @NonNull RecyclerView styleList,
      @NonNull NestedScrollView scrollHost, @NonNull CustomRegularTextView addText,
      @NonNull TextView moreStyleText) {
    this.rootView = rootView;
    this.moreStyleButton = moreStyleButton;
    this.addFavoriteTip = addFavoriteTip;
    this.addIcon = addIcon;
    this.styleList = styleList;
    this.scrollHost = scrollHost;
    this.addText = addText;
    this.moreStyleText = moreStyleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DreamStyleFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use parent to build layout params
    // while leaving attachment to the step below; when attachToParent is true, parent must not be
    // null because addView is called on it.
    View root = inflater.inflate(R.layout.view_dream_style_favorite_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DreamStyleFavoriteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each step sets id before its lookup, so on a break id names the first missing view in this
    // order; e.g. if rvStyle is absent, the three earlier views were found, id equals
    // R.id.rvStyle, and the last three are never looked up.
    missingId: {
      id = R.id.btnMoreStyle;
      RelativeLayout moreStyleButton = ViewBindings.findChildViewById(rootView, id);
      if (moreStyleButton == null) {
        break missingId;
      }

      id = R.id.clAddFavoriteTip;
      ConstraintLayout addFavoriteTip = ViewBindings.findChildViewById(rootView, id);
      if (addFavoriteTip == null) {
        break missingId;
      }

      id = R.id.ivAddIcon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.rvStyle;
      RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.scrollViewHost;
      NestedScrollView scrollHost = ViewBindings.findChildViewById(rootView, id);
      if (scrollHost == null) {
        break missingId;
      }

      id = R.id.tvAddText;
      CustomRegularTextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.tvMoreStyle;
      TextView moreStyleText = ViewBindings.findChildViewById(rootView, id);
      if (moreStyleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a RelativeLayout, even
      // when all seven child views were found.
      return new DreamStyleFavoriteBinding((RelativeLayout) rootView, moreStyleButton,
          addFavoriteTip, addIcon, styleList, scrollHost, addText, moreStyleText);
    }
    // getResourceName gives the full package:type/entry name, so the exception message identifies
    // the view in the layout rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
