/*
 * Holds the four views of the create loading page, typed to match the layout. inflate builds the
 * tree and passes its root to bind, which finds each id in order. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the create loading page (layout activity_create_loading). */
public final class ActivityCreateLoadingBinding implements ViewBinding {
  /**
   * Root of the bound tree. It must be a LinearLayout, because bind casts to that type.
   */
  private final LinearLayout rootView;

  public final TextView btnBack;
  public final FrameLayout aiCreateContainer;
  public final FrameLayout p5jsLoadingView;
  public final ImageView loadingView;

  /**
   * Reached only through bind, after all four views have been found.
   */
  private ActivityCreateLoadingBinding(LinearLayout rootView, TextView btnBack, FrameLayout aiCreateContainer, FrameLayout p5jsLoadingView, ImageView loadingView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.aiCreateContainer = aiCreateContainer;
    this.p5jsLoadingView = p5jsLoadingView;
    this.loadingView = loadingView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityCreateLoadingBinding inflate(LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root's layout params from the layout are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  public static ActivityCreateLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflation always returns the layout root, and attaching is left to the next step. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCreateLoadingBinding bind(View rootView) {
    int id;
    // Each step stores id before searching, so a break leaves id naming the view that could not be
    // found.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.aiCreateContainer;
      FrameLayout aiCreateContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiCreateContainer == null) {
        break missingId;
      }

      id = R.id.p5jsLoadingView;
      FrameLayout p5jsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (p5jsLoadingView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Only reached when all four lookups succeed.
      return new ActivityCreateLoadingBinding((LinearLayout) rootView, btnBack, aiCreateContainer, p5jsLoadingView, loadingView);
    }
    // Only the first missing id in lookup order appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
