/*
 * Wraps an inflated activity_artwork_topic3 layout, whose root is a CoordinatorLayout, and exposes
 * typed references to its collapsing toolbar, display frame, back image, list, two bold text views
 * and banner pager. Callers can use either inflate overload, and both end in bind, or they can
 * hand an existing root straight to bind. bind resolves each child once and passes them all to the
 * private constructor, so every final field is set when an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CollapsibleToolbar;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.zhpan.bannerview.BannerViewPager;

public final class ArtworkTopicBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsibleToolbar cToolbar;

  /**
   * Same object as rootView: bind fills this field by casting the root, not by looking up an ID.
   */
  @NonNull
  public final CoordinatorLayout cl;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomBoldTextView tvBtnGenerate;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final BannerViewPager vpFeature;

  private ArtworkTopicBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsibleToolbar cToolbar, @NonNull CoordinatorLayout cl,
      @NonNull FrameLayout flDisplay, @NonNull ImageView ivBack, @NonNull RecyclerView recyclerView,
      @NonNull CustomBoldTextView tvBtnGenerate, @NonNull CustomBoldTextView tvTitle,
      @NonNull BannerViewPager vpFeature) {
    this.rootView = rootView;
    this.cToolbar = cToolbar;
    this.cl = cl;
    this.flDisplay = flDisplay;
    this.ivBack = ivBack;
    this.recyclerView = recyclerView;
    this.tvBtnGenerate = tvBtnGenerate;
    this.tvTitle = tvTitle;
    this.vpFeature = vpFeature;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtworkTopicBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArtworkTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return the parent instead of
    // the new root, and bind needs the root. Passing parent still lets the inflater build fitting
    // layout params. When attachToParent is true, parent is dereferenced below, so it must not be
    // null.
    View root = inflater.inflate(R.layout.activity_artwork_topic3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtworkTopicBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cToolbar;
      CollapsibleToolbar cToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cToolbar == null) {
        break missingId;
      }

      // This cast runs only after cToolbar is found. A root that is not a CoordinatorLayout throws
      // ClassCastException here rather than the missing-ID exception.
      CoordinatorLayout cl = (CoordinatorLayout) rootView;

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvBtnGenerate;
      CustomBoldTextView tvBtnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnGenerate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpFeature;
      BannerViewPager vpFeature = ViewBindings.findChildViewById(rootView, id);
      if (vpFeature == null) {
        break missingId;
      }

      return new ArtworkTopicBinding((CoordinatorLayout) rootView, cToolbar, cl, flDisplay, ivBack,
          recyclerView, tvBtnGenerate, tvTitle, vpFeature);
    }
    // id still holds the ID of the lookup that failed. For example, if cToolbar and flDisplay are
    // found but ivBack is absent, getResourceName returns a name of the form package:id/ivBack,
    // and the exception text ends with it. The label and this local share the name missingId, but
    // labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
