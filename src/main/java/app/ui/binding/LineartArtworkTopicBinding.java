/*
 * Gives typed access to the eleven looked-up views of the line-art artwork topic screen under a
 * RelativeLayout root. These are an app bar, a toolbar, back and add icons, count and title areas,
 * two counter texts, category and banner lists and a view pager. The one-argument inflate passes a
 * null parent, so the root gets no parent-derived layout params; the three-argument form also
 * accepts a parent. Both route to bind, which resolves the children in a fixed order, aliases the
 * root as container and throws naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class LineartArtworkTopicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout countLayout;

  @NonNull
  public final RelativeLayout titleAreaLayout;

  @NonNull
  public final RecyclerView categoryRecyclerView;

  /**
   * Same object as rootView: bind assigns the root to both fields, so neither of them refers to a
   * child.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RecyclerView bannerRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomMediumTextView countText;

  @NonNull
  public final CustomRegularTextView remainingImagesText;

  @NonNull
  public final ViewPager artworkViewPager;

  private LineartArtworkTopicBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView addButton,
      @NonNull ImageView backButton, @NonNull RelativeLayout countLayout,
      @NonNull RelativeLayout titleAreaLayout, @NonNull RecyclerView categoryRecyclerView,
      @NonNull RelativeLayout container, @NonNull RecyclerView bannerRecyclerView,
      @NonNull Toolbar toolbar, @NonNull CustomMediumTextView countText,
      @NonNull CustomRegularTextView remainingImagesText, @NonNull ViewPager artworkViewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.addButton = addButton;
    this.backButton = backButton;
    this.countLayout = countLayout;
    this.titleAreaLayout = titleAreaLayout;
    this.categoryRecyclerView = categoryRecyclerView;
    this.container = container;
    this.bannerRecyclerView = bannerRecyclerView;
    this.toolbar = toolbar;
    this.countText = countText;
    this.remainingImagesText = remainingImagesText;
    this.artworkViewPager = artworkViewPager;
  }

  /**
   * Declared to return RelativeLayout instead of View; Java's covariant return lets this override
   * the interface method.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineartArtworkTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to derive layout params from, and attachToParent
    // false keeps parent.addView from being called.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineartArtworkTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lineart_artwork_topic, parent, false);
    // Passing true requires a non-null parent, because parent.addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineartArtworkTopicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported when several are absent. For
      // example, if both ivAdd and toolbar are missing, the message names ivAdd because it is
      // checked first.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.llCount;
      RelativeLayout countLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLayout == null) {
        break missingId;
      }

      id = R.id.llTitleArea;
      RelativeLayout titleAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleAreaLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewCategory;
      RecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      // This cast needs no lookup and sits between two checks. A root that is not a RelativeLayout
      // therefore fails here with ClassCastException, even if rvBanner and the later IDs would
      // also be missing.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.rvBanner;
      RecyclerView bannerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCount;
      CustomMediumTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomRegularTextView remainingImagesText = ViewBindings.findChildViewById(rootView, id);
      if (remainingImagesText == null) {
        break missingId;
      }

      id = R.id.viewPagerArtwork;
      ViewPager artworkViewPager = ViewBindings.findChildViewById(rootView, id);
      if (artworkViewPager == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same instance that container
      // already holds.
      return new LineartArtworkTopicBinding((RelativeLayout) rootView, appBarLayout, addButton,
          backButton, countLayout, titleAreaLayout, categoryRecyclerView, container,
          bannerRecyclerView, toolbar, countText, remainingImagesText, artworkViewPager);
    }
    // Reached only by a break, while id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
