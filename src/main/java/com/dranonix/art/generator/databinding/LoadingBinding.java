/*
 * Gives typed access to the seven required views of the loading layout. inflate creates the tree,
 * adds it to a parent only on request and passes it to bind. bind checks the ids one by one and
 * throws naming the first absent one; otherwise it casts the root to LinearLayout and stores the
 * views.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the generating page (layout loading): the background, the spinner, the queue text and the buttons. */
public final class LoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Each field is final and non-null once built, because the constructor is private and bind calls
   * it only after all seven lookups succeed.
   */
  public final ImageView ivBackground;
  public final ImageView ivLoading;
  public final TextView tvSplashTip;
  public final TextView tvQueueInfo;
  public final TextView tvCancelTask;
  public final TextView cancelButton;
  public final TextView btnNotify;

  private LoadingBinding(LinearLayout rootView, ImageView ivBackground, ImageView ivLoading, TextView tvSplashTip, TextView tvQueueInfo, TextView tvCancelTask, TextView cancelButton, TextView btnNotify) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.ivLoading = ivLoading;
    this.tvSplashTip = tvSplashTip;
    this.tvQueueInfo = tvQueueInfo;
    this.tvCancelTask = tvCancelTask;
    this.cancelButton = cancelButton;
    this.btnNotify = btnNotify;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false stops the inflater from attaching. The root is added with addView only when
   * attachToParent is true, which then needs a non-null parent.
   */
  public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A failed lookup breaks out of the labelled block with id still holding the id just tried.
   * Falling through to the return means all views were found.
   */
  public static LoadingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tvSplashTip;
      TextView tvSplashTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashTip == null) {
        break missingId;
      }

      id = R.id.tvQueueInfo;
      TextView tvQueueInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueInfo == null) {
        break missingId;
      }

      id = R.id.tvCancelTask;
      TextView tvCancelTask = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTask == null) {
        break missingId;
      }

      // Example: a layout with the first five ids but no cancelButton breaks here with id =
      // R.id.cancelButton. btnNotify is never looked up, and the message names cancelButton.
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btnNotify;
      TextView btnNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnNotify == null) {
        break missingId;
      }

      return new LoadingBinding((LinearLayout) rootView, ivBackground, ivLoading, tvSplashTip, tvQueueInfo, tvCancelTask, cancelButton, btnNotify);
    }
    // The numeric id is turned into its package:type/entry name for the message, one ending in
    // id/btnNotify for the last lookup. An id unknown to these resources makes getResourceName
    // throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
