/*
 * Gives callers typed access to the one required view of the edit_panel layout. Either inflate
 * builds the tree, attaches it only on request and hands it to bind, or a caller passes an
 * existing tree to bind. bind finds the container by id, casts the root to FrameLayout and wraps
 * both, or throws naming the id it could not find.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the p5.js edit panel: the container its parameter editors are added to. */
public final class EditPanelBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout container;

  private EditPanelBinding(FrameLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static EditPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditPanelBinding bind(View rootView) {
    int id;
    missingId: {
      // If this lookup fails, id still holds R.id.container when the block is left, so the message
      // below names that view.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new EditPanelBinding((FrameLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
