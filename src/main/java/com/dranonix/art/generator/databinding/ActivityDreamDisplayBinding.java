/*
 * Binds the two views of the dream display, an image and a continue button, under a LinearLayout
 * root. bind throws a NullPointerException naming whichever of the two ids it fails to find first.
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

/** Binds the dream display (layout activity_dream_display): the picture and continue. */
public final class ActivityDreamDisplayBinding implements ViewBinding {
  /**
   * bind casts the given view to this type, so the layout root must be a LinearLayout.
   */
  private final LinearLayout rootView;

  public final ImageView ivDream;
  public final TextView btnContinue;

  private ActivityDreamDisplayBinding(LinearLayout rootView, ImageView ivDream, TextView btnContinue) {
    this.rootView = rootView;
    this.ivDream = ivDream;
    this.btnContinue = btnContinue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDreamDisplayBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  public static ActivityDreamDisplayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attach is never passed to the inflater, so bind always gets this layout's root. A true
    // attachToParent with a null parent fails on the next line.
    View root = inflater.inflate(R.layout.activity_dream_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDreamDisplayBinding bind(View rootView) {
    int id;
    // If either lookup returns null, control jumps past the return, and id holds the failed one.
    missingId: {
      id = R.id.ivDream;
      ImageView ivDream = ViewBindings.findChildViewById(rootView, id);
      if (ivDream == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      return new ActivityDreamDisplayBinding((LinearLayout) rootView, ivDream, btnContinue);
    }
    // Converts the missing int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
