/*
 * Binds the home screen's ConstraintLayout root to the twenty-six views the page code uses: top
 * bar and search layouts, the pro button parts, three RecyclerView lists, the scroll container,
 * the text and trending banners, section titles and see-more buttons, and two plain views. inflate
 * creates the view_home_main_page tree and passes its root to bind. bind resolves every id in
 * declaration order and builds the binding only when all are found; otherwise it throws, naming
 * the first missing id. Because the constructor is private, each public field of a returned
 * binding is non-null.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.artwork.ArtworkBannerDisplayView;
import com.dranonix.art.generator.view.textBanner.TextBanner;

public final class HomeMainPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EdgeStrokeViewV2 proButton;

  @NonNull
  public final FrameLayout aiLabBar;

  @NonNull
  public final FrameLayout hotI2iBar;

  @NonNull
  public final FrameLayout proBar;

  @NonNull
  public final FrameLayout socialPopEffectBar;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView bonusButtonIcon;

  @NonNull
  public final ImageView proIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout proButtonLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final RelativeLayout topNavLayout;

  @NonNull
  public final RecyclerView aiLabList;

  @NonNull
  public final RecyclerView funcAccessList;

  @NonNull
  public final RecyclerView hotI2iList;

  @NonNull
  public final NestedScrollView wholeScrollView;

  @NonNull
  public final TextBanner textBanner;

  @NonNull
  public final TextView aiLabTitle;

  @NonNull
  public final CustomRegularTextView aiFilterSeeMoreButton;

  @NonNull
  public final CustomRegularTextView aiLabSeeMoreButton;

  @NonNull
  public final CustomMediumTextView proButtonText;

  @NonNull
  public final TextView hotI2iTitle;

  @NonNull
  public final TextView socialPopEffectTitle;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this id, and callers get
   * no subtype methods through this field.
   */
  @NonNull
  public final View snackAnchor;

  @NonNull
  public final View holderView;

  @NonNull
  public final ArtworkBannerDisplayView hotTrendingBanner;

  /**
   * Only stores references and performs no checks, which is why it is private and reached only
   * after bind has null-checked every view.
   */
  private HomeMainPageBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final EdgeStrokeViewV2 proButton, @NonNull final FrameLayout aiLabBar,
      @NonNull final FrameLayout hotI2iBar, @NonNull final FrameLayout proBar,
      @NonNull final FrameLayout socialPopEffectBar, @NonNull final ImageView backgroundImage,
      @NonNull final ImageView bonusButtonIcon, @NonNull final ImageView proIcon,
      @NonNull final ImageView searchIcon, @NonNull final LinearLayout proButtonLayout,
      @NonNull final RelativeLayout searchLayout, @NonNull final RelativeLayout topNavLayout,
      @NonNull final RecyclerView aiLabList, @NonNull final RecyclerView funcAccessList,
      @NonNull final RecyclerView hotI2iList, @NonNull final NestedScrollView wholeScrollView,
      @NonNull final TextBanner textBanner, @NonNull final TextView aiLabTitle,
      @NonNull final CustomRegularTextView aiFilterSeeMoreButton,
      @NonNull final CustomRegularTextView aiLabSeeMoreButton,
      @NonNull final CustomMediumTextView proButtonText, @NonNull final TextView hotI2iTitle,
      @NonNull final TextView socialPopEffectTitle, @NonNull final View snackAnchor,
      @NonNull final View holderView, @NonNull final ArtworkBannerDisplayView hotTrendingBanner) {
    this.rootView = rootView;
    this.proButton = proButton;
    this.aiLabBar = aiLabBar;
    this.hotI2iBar = hotI2iBar;
    this.proBar = proBar;
    this.socialPopEffectBar = socialPopEffectBar;
    this.backgroundImage = backgroundImage;
    this.bonusButtonIcon = bonusButtonIcon;
    this.proIcon = proIcon;
    this.searchIcon = searchIcon;
    this.proButtonLayout = proButtonLayout;
    this.searchLayout = searchLayout;
    this.topNavLayout = topNavLayout;
    this.aiLabList = aiLabList;
    this.funcAccessList = funcAccessList;
    this.hotI2iList = hotI2iList;
    this.wholeScrollView = wholeScrollView;
    this.textBanner = textBanner;
    this.aiLabTitle = aiLabTitle;
    this.aiFilterSeeMoreButton = aiFilterSeeMoreButton;
    this.aiLabSeeMoreButton = aiLabSeeMoreButton;
    this.proButtonText = proButtonText;
    this.hotI2iTitle = hotI2iTitle;
    this.socialPopEffectTitle = socialPopEffectTitle;
    this.snackAnchor = snackAnchor;
    this.holderView = holderView;
    this.hotTrendingBanner = hotTrendingBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view passed to bind, not a copy, so layout changes made through it affect
    // the displayed page.
    return rootView;
  }

  @NonNull
  public static HomeMainPageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attachToRoot false, inflate returns the page's own root instead of parent, which bind
    // needs, while parent still provides LayoutParams. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.view_home_main_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMainPageBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.esvBtnPro2;
      // findChildViewById returns null when no child carries the id and casts its result to the
      // declared type, so a view with this id but of another class throws ClassCastException
      // rather than being reported as missing.
      final EdgeStrokeViewV2 proButton = ViewBindings.findChildViewById(rootView, id);
      if (proButton == null) {
        break missingId;
      }

      id = R.id.flAiLabBar;
      final FrameLayout aiLabBar = ViewBindings.findChildViewById(rootView, id);
      if (aiLabBar == null) {
        break missingId;
      }

      id = R.id.flHotI2i;
      final FrameLayout hotI2iBar = ViewBindings.findChildViewById(rootView, id);
      if (hotI2iBar == null) {
        break missingId;
      }

      id = R.id.flPro;
      final FrameLayout proBar = ViewBindings.findChildViewById(rootView, id);
      if (proBar == null) {
        break missingId;
      }

      id = R.id.flSocialPopEffectBar;
      final FrameLayout socialPopEffectBar = ViewBindings.findChildViewById(rootView, id);
      if (socialPopEffectBar == null) {
        break missingId;
      }

      id = R.id.ivBg;
      final ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.ivBtnBonus;
      final ImageView bonusButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (bonusButtonIcon == null) {
        break missingId;
      }

      id = R.id.ivPro;
      final ImageView proIcon = ViewBindings.findChildViewById(rootView, id);
      if (proIcon == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      final ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.llBtnPro2;
      final LinearLayout proButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (proButtonLayout == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      final RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      final RelativeLayout topNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (topNavLayout == null) {
        break missingId;
      }

      // The three lists are bound as views only; no adapter or layout manager is set here, so
      // callers must attach them before the lists show items.
      id = R.id.rvAILab;
      final RecyclerView aiLabList = ViewBindings.findChildViewById(rootView, id);
      if (aiLabList == null) {
        break missingId;
      }

      id = R.id.rvFuncAccesses;
      final RecyclerView funcAccessList = ViewBindings.findChildViewById(rootView, id);
      if (funcAccessList == null) {
        break missingId;
      }

      id = R.id.rvHotI2i;
      final RecyclerView hotI2iList = ViewBindings.findChildViewById(rootView, id);
      if (hotI2iList == null) {
        break missingId;
      }

      id = R.id.svWhole;
      final NestedScrollView wholeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (wholeScrollView == null) {
        break missingId;
      }

      id = R.id.textBanner;
      final TextBanner textBanner = ViewBindings.findChildViewById(rootView, id);
      if (textBanner == null) {
        break missingId;
      }

      id = R.id.tvAiLab;
      // aiLabTitle, hotI2iTitle and socialPopEffectTitle are typed as TextView, so any TextView
      // subclass under these ids is accepted, while ids bound to the custom text view types need
      // those classes or their subclasses.
      final TextView aiLabTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiLabTitle == null) {
        break missingId;
      }

      id = R.id.tvBtnAIFilterSeeMore;
      final CustomRegularTextView aiFilterSeeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (aiFilterSeeMoreButton == null) {
        break missingId;
      }

      id = R.id.tvBtnAILabSeeMore;
      final CustomRegularTextView aiLabSeeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (aiLabSeeMoreButton == null) {
        break missingId;
      }

      id = R.id.tvBtnPro2;
      final CustomMediumTextView proButtonText = ViewBindings.findChildViewById(rootView, id);
      if (proButtonText == null) {
        break missingId;
      }

      id = R.id.tvHotI2i;
      final TextView hotI2iTitle = ViewBindings.findChildViewById(rootView, id);
      if (hotI2iTitle == null) {
        break missingId;
      }

      id = R.id.tvSocialPopEffect;
      final TextView socialPopEffectTitle = ViewBindings.findChildViewById(rootView, id);
      if (socialPopEffectTitle == null) {
        break missingId;
      }

      id = R.id.vSnackAnchor;
      final View snackAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackAnchor == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      final View holderView = ViewBindings.findChildViewById(rootView, id);
      if (holderView == null) {
        break missingId;
      }

      id = R.id.vpHotTrending;
      // Last lookup: a missing vpHotTrending is reported only after the twenty-five earlier views
      // were all found, because lookups stop at the first null.
      final ArtworkBannerDisplayView hotTrendingBanner = ViewBindings.findChildViewById(rootView, id);
      if (hotTrendingBanner == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type whose children
      // are all present throws ClassCastException rather than the missing-view
      // NullPointerException.
      return new HomeMainPageBinding((ConstraintLayout) rootView, proButton, aiLabBar, hotI2iBar,
          proBar, socialPopEffectBar, backgroundImage, bonusButtonIcon, proIcon, searchIcon,
          proButtonLayout, searchLayout, topNavLayout, aiLabList, funcAccessList, hotI2iList,
          wholeScrollView, textBanner, aiLabTitle, aiFilterSeeMoreButton, aiLabSeeMoreButton,
          proButtonText, hotI2iTitle, socialPopEffectTitle, snackAnchor, holderView,
          hotTrendingBanner);
    }
    // If flHotI2i is missing, id equals R.id.flHotI2i here, and the message is "Missing required
    // view with ID: " followed by its full name in package:id/flHotI2i form.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
