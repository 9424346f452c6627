/*
 * Holds typed references to the views of the template_list layout. Both inflate methods end in
 * bind, and a root that was already inflated can be passed to bind directly. bind looks up each
 * required view and throws at the first one that is absent, so a binding that exists never holds a
 * null view.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

/** Binds the template list (layout template_list): three tabs over a pager. */
public final class TemplateListBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. bind casts it to LinearLayout, so a root
   * of any other type throws ClassCastException there.
   */
  private final LinearLayout rootView;

  /**
   * Each view below is found by id under the root and is set once by the private constructor. That
   * constructor is reached only after every lookup succeeds.
   */
  public final TextView backButton;
  public final TextView firstTabButton;
  public final TextView firstTabText;
  public final View firstTabIndicator;
  public final TextView secondTabButton;
  public final TextView secondTabText;
  public final View secondTabIndicator;
  public final TextView thirdTabButton;
  public final TextView thirdTabText;
  public final View thirdTabIndicator;
  public final ViewPager2 viewPager;
  public final FrameLayout loadingView;

  private TemplateListBinding(LinearLayout rootView, TextView backButton, TextView firstTabButton, TextView firstTabText, View firstTabIndicator, TextView secondTabButton, TextView secondTabText, View secondTabIndicator, TextView thirdTabButton, TextView thirdTabText, View thirdTabIndicator, ViewPager2 viewPager, FrameLayout loadingView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstTabButton = firstTabButton;
    this.firstTabText = firstTabText;
    this.firstTabIndicator = firstTabIndicator;
    this.secondTabButton = secondTabButton;
    this.secondTabText = secondTabText;
    this.secondTabIndicator = secondTabIndicator;
    this.thirdTabButton = thirdTabButton;
    this.thirdTabText = thirdTabText;
    this.thirdTabIndicator = thirdTabIndicator;
    this.viewPager = viewPager;
    this.loadingView = loadingView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container, and the caller must attach the root itself.
   */
  public static TemplateListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TemplateListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false. It still uses parent to build layout parameters,
    // and attaching by hand below keeps the return value as the layout root rather than the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.template_list, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TemplateListBinding bind(View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below and skips the
    // return. Lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.firstTabButton;
      TextView firstTabButton = ViewBindings.findChildViewById(rootView, id);
      if (firstTabButton == null) {
        break missingId;
      }

      id = R.id.firstTabText;
      TextView firstTabText = ViewBindings.findChildViewById(rootView, id);
      if (firstTabText == null) {
        break missingId;
      }

      id = R.id.firstTabIndicator;
      View firstTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (firstTabIndicator == null) {
        break missingId;
      }

      id = R.id.secondTabButton;
      TextView secondTabButton = ViewBindings.findChildViewById(rootView, id);
      if (secondTabButton == null) {
        break missingId;
      }

      id = R.id.secondTabText;
      TextView secondTabText = ViewBindings.findChildViewById(rootView, id);
      if (secondTabText == null) {
        break missingId;
      }

      id = R.id.secondTabIndicator;
      View secondTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondTabIndicator == null) {
        break missingId;
      }

      id = R.id.thirdTabButton;
      TextView thirdTabButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdTabButton == null) {
        break missingId;
      }

      id = R.id.thirdTabText;
      TextView thirdTabText = ViewBindings.findChildViewById(rootView, id);
      if (thirdTabText == null) {
        break missingId;
      }

      id = R.id.thirdTabIndicator;
      View thirdTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thirdTabIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new TemplateListBinding((LinearLayout) rootView, backButton, firstTabButton, firstTabText, firstTabIndicator, secondTabButton, secondTabText, secondTabIndicator, thirdTabButton, thirdTabText, thirdTabIndicator, viewPager, loadingView);
    }
    // Turns the id into its full resource name, in package:id/entry form, so the exception names
    // the view that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
