/*
 * Wraps the AI photo edit page layout, whose CoordinatorLayout root holds a collapsible toolbar, a
 * category strip in a horizontal scroll view, a style ViewPager, create buttons, VIP icons and
 * several custom text views. inflate creates the tree and passes it to bind. bind looks up fifteen
 * children by id, stops at the first absent one, and otherwise runs the private constructor with
 * the root and all sixteen public views. The root itself doubles as contentLayout, so two fields
 * point at the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CollapsibleToolbar;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class LayoutAiPhotoEditPage2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as the root returned by getRoot; bind fills it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final RelativeLayout flTitleMessage;

  @NonNull
  public final ImageView ivIconSelectSkin;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final LinearLayout llCategoryContain;

  @NonNull
  public final RelativeLayout rlBtnCreate;

  @NonNull
  public final RelativeLayout rlCreateNav;

  @NonNull
  public final HorizontalScrollView scrollViewCategory;

  @NonNull
  public final CustomRegularTextView tvCardCount;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvSelectedStyle;

  @NonNull
  public final CustomRegularTextView tvTitle;

  @NonNull
  public final CustomBoldTextView tvTitle2;

  /**
   * Found under the id cToolbar, not under an id matching the field name.
   */
  @NonNull
  public final CollapsibleToolbar toolbar;

  @NonNull
  public final ViewPager viewPageStyle;

  @NonNull
  public final ImageView vipBtnAdd;

  /**
   * Parameter order differs from the lookup order in bind, where the toolbar comes first. Several
   * parameters share a type (three CustomRegularTextView, two CustomBoldTextView, three ImageView,
   * three RelativeLayout), so two swapped arguments in the call from bind would still compile and
   * bind the wrong views.
   */
  private LayoutAiPhotoEditPage2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentLayout, @NonNull RelativeLayout flTitleMessage,
      @NonNull ImageView ivIconSelectSkin, @NonNull ImageView ivVipIcon,
      @NonNull LinearLayout llCategoryContain, @NonNull RelativeLayout rlBtnCreate,
      @NonNull RelativeLayout rlCreateNav, @NonNull HorizontalScrollView scrollViewCategory,
      @NonNull CustomRegularTextView tvCardCount, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomBoldTextView tvSelectedStyle, @NonNull CustomRegularTextView tvTitle,
      @NonNull CustomBoldTextView tvTitle2, @NonNull CollapsibleToolbar toolbar,
      @NonNull ViewPager viewPageStyle, @NonNull ImageView vipBtnAdd) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.flTitleMessage = flTitleMessage;
    this.ivIconSelectSkin = ivIconSelectSkin;
    this.ivVipIcon = ivVipIcon;
    this.llCategoryContain = llCategoryContain;
    this.rlBtnCreate = rlBtnCreate;
    this.rlCreateNav = rlCreateNav;
    this.scrollViewCategory = scrollViewCategory;
    this.tvCardCount = tvCardCount;
    this.tvMessage = tvMessage;
    this.tvSelectedStyle = tvSelectedStyle;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
    this.toolbar = toolbar;
    this.viewPageStyle = viewPageStyle;
    this.vipBtnAdd = vipBtnAdd;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiPhotoEditPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; with attachToParent true,
    // the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_ai_photo_edit_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiPhotoEditPage2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The toolbar is checked first; if it is missing, the error names cToolbar even when later
      // views are absent too.
      id = R.id.cToolbar;
      CollapsibleToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.flTitleMessage;
      RelativeLayout flTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (flTitleMessage == null) {
        break missingId;
      }

      id = R.id.ivIconSelectSkin;
      ImageView ivIconSelectSkin = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSelectSkin == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.llCategoryContain;
      LinearLayout llCategoryContain = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryContain == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a CoordinatorLayout therefore
      // throws ClassCastException only after the first five lookups pass, and a missing earlier
      // view is reported first.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      id = R.id.rlBtnCreate;
      RelativeLayout rlBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnCreate == null) {
        break missingId;
      }

      id = R.id.rlCreateNav;
      RelativeLayout rlCreateNav = ViewBindings.findChildViewById(rootView, id);
      if (rlCreateNav == null) {
        break missingId;
      }

      id = R.id.scrollViewCategory;
      HorizontalScrollView scrollViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewCategory == null) {
        break missingId;
      }

      id = R.id.tvCardCount;
      CustomRegularTextView tvCardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCardCount == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSelectedStyle;
      CustomBoldTextView tvSelectedStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedStyle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      CustomBoldTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.viewPageStyle;
      // If the view under viewPageStyle is a different widget class, the typed assignment throws
      // ClassCastException rather than reaching the missing-view error.
      ViewPager viewPageStyle = ViewBindings.findChildViewById(rootView, id);
      if (viewPageStyle == null) {
        break missingId;
      }

      id = R.id.vipBtnAdd;
      ImageView vipBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (vipBtnAdd == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and contentLayout are the same
      // instance.
      return new LayoutAiPhotoEditPage2Binding((CoordinatorLayout) rootView, contentLayout,
          flTitleMessage, ivIconSelectSkin, ivVipIcon, llCategoryContain, rlBtnCreate, rlCreateNav,
          scrollViewCategory, tvCardCount, tvMessage, tvSelectedStyle, tvTitle, tvTitle2, toolbar,
          viewPageStyle, vipBtnAdd);
    }
    // id holds whichever of the fifteen lookups failed first; for example, with tvTitle2 and
    // vipBtnAdd both missing, only tvTitle2 is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
