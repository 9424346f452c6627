/*
 * Binds a page with a horizontally scrolling category strip, a search icon and a ViewPager.
 * inflate passes the inflated root to bind, which looks up four children in order and throws
 * naming the first one absent. The container field is never looked up: it is the root itself, so
 * container and getRoot() return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainArtworkTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final HorizontalScrollView categoryScroll;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final LinearLayout categoryLayout;

  /**
   * Same object as root; no id lookup backs it, so it is present whenever bind succeeds.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ViewPager pager;

  private MainArtworkTagBinding(@NonNull ConstraintLayout root,
                                @NonNull HorizontalScrollView categoryScroll,
                                @NonNull ImageView searchButton, @NonNull LinearLayout categoryLayout,
                                @NonNull ConstraintLayout container, @NonNull ViewPager pager) {
    this.root = root;
    this.categoryScroll = categoryScroll;
    this.searchButton = searchButton;
    this.categoryLayout = categoryLayout;
    this.container = container;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainArtworkTagBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view gets parent-derived layout params without being added;
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_main_artwork_page_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainArtworkTagBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.hsvCategory;
      HorizontalScrollView categoryScroll = ViewBindings.findChildViewById(rootView, id);
      if (categoryScroll == null) {
        break missingId;
      }

      id = R.id.ivSearchBtn;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.llCategory;
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      // This cast runs before the viewPager lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException even when viewPager would also be missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.viewPager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast a second time; both casts yield the same reference, passed as both root
      // and container.
      return new MainArtworkTagBinding((ConstraintLayout) rootView, categoryScroll, searchButton,
          categoryLayout, container, pager);
    }
    // Example: with hsvCategory present and ivSearchBtn absent, the block exits at the second
    // check and the message names ivSearchBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
