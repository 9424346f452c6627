/*
 * Gives typed access to the fifteen child views of the activity_favorite_template layout, along
 * with its ConstraintLayout root. These include navigation and bottom-panel containers, several
 * icons, a RecyclerView and a container for when there are no items. A caller inflates through one
 * of the inflate overloads or hands an existing view to bind. Both paths end in bind, which finds
 * every child by ID and only then constructs the holder. The fields are final, so a holder always
 * refers to the views found when it was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class FavoriteTemplateBinding implements ViewBinding {
  /**
   * Returned through getRoot to satisfy ViewBinding; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomPanel;

  @NonNull
  public final ConstraintLayout clNav;

  @NonNull
  public final FrameLayout flBottomPanelBg;

  @NonNull
  public final FrameLayout flNavBg;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloseNav;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivHint;

  @NonNull
  public final ImageView ivManage;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llNoFavoriteItem;

  @NonNull
  public final RelativeLayout rlBtnDelete;

  /**
   * Only the RecyclerView reference is stored here, so adapter and layout manager setup stay with
   * the caller.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvTitle;

  private FavoriteTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomPanel, @NonNull ConstraintLayout clNav,
      @NonNull FrameLayout flBottomPanelBg, @NonNull FrameLayout flNavBg, @NonNull ImageView ivBack,
      @NonNull ImageView ivCloseNav, @NonNull ImageView ivDelete, @NonNull ImageView ivHint,
      @NonNull ImageView ivManage, @NonNull ImageView ivSelect,
      @NonNull LinearLayout llNoFavoriteItem, @NonNull RelativeLayout rlBtnDelete,
      @NonNull RecyclerView rv, @NonNull TextView tvSelect, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBottomPanel = clBottomPanel;
    this.clNav = clNav;
    this.flBottomPanelBg = flBottomPanelBg;
    this.flNavBg = flNavBg;
    this.ivBack = ivBack;
    this.ivCloseNav = ivCloseNav;
    this.ivDelete = ivDelete;
    this.ivHint = ivHint;
    this.ivManage = ivManage;
    this.ivSelect = ivSelect;
    this.llNoFavoriteItem = llNoFavoriteItem;
    this.rlBtnDelete = rlBtnDelete;
    this.rv = rv;
    this.tvSelect = tvSelect;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout_ attributes from the XML are not turned
    // into layout parameters until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With a non-null parent, the inflater still uses it to
    // build the root's layout parameters, and addView below attaches only when asked. A null
    // parent with attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_favorite_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its ID in id first, and a null result breaks out of the labelled block,
    // skipping construction so the lines after it report that ID. Lookups run in the order listed,
    // so when several views are absent only the first is reported, for example clBottomPanel ahead
    // of clNav.
    missingId: {
      id = R.id.clBottomPanel;
      ConstraintLayout clBottomPanel = ViewBindings.findChildViewById(rootView, R.id.clBottomPanel);
      if (clBottomPanel == null) {
        break missingId;
      }

      id = R.id.clNav;
      ConstraintLayout clNav = ViewBindings.findChildViewById(rootView, R.id.clNav);
      if (clNav == null) {
        break missingId;
      }

      id = R.id.flBottomPanelBg;
      FrameLayout flBottomPanelBg = ViewBindings.findChildViewById(rootView, R.id.flBottomPanelBg);
      if (flBottomPanelBg == null) {
        break missingId;
      }

      id = R.id.flNavBg;
      FrameLayout flNavBg = ViewBindings.findChildViewById(rootView, R.id.flNavBg);
      if (flNavBg == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCloseNav;
      ImageView ivCloseNav = ViewBindings.findChildViewById(rootView, R.id.ivCloseNav);
      if (ivCloseNav == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, R.id.ivDelete);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivHint;
      ImageView ivHint = ViewBindings.findChildViewById(rootView, R.id.ivHint);
      if (ivHint == null) {
        break missingId;
      }

      id = R.id.ivManage;
      ImageView ivManage = ViewBindings.findChildViewById(rootView, R.id.ivManage);
      if (ivManage == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, R.id.ivSelect);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.llNoFavoriteItem;
      LinearLayout llNoFavoriteItem = ViewBindings.findChildViewById(rootView, R.id.llNoFavoriteItem);
      if (llNoFavoriteItem == null) {
        break missingId;
      }

      id = R.id.rlBtnDelete;
      RelativeLayout rlBtnDelete = ViewBindings.findChildViewById(rootView, R.id.rlBtnDelete);
      if (rlBtnDelete == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, R.id.rv);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, R.id.tvSelect);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast to ConstraintLayout throws
      // ClassCastException if the root is a different view type.
      return new FavoriteTemplateBinding((ConstraintLayout) rootView, clBottomPanel, clNav,
          flBottomPanelBg, flNavBg, ivBack, ivCloseNav, ivDelete, ivHint, ivManage, ivSelect,
          llNoFavoriteItem, rlBtnDelete, rv, tvSelect, tvTitle);
    }
    // getResourceName turns the numeric ID back into package:type/entry form, so a missing rv
    // gives a message ending in :id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
