/*
 * Inflates or wraps the queue-change tip layout and looks up its four child views by id, throwing
 * as soon as one is absent.
 */
package layoutbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the queue-change tip popup (layout popup_change_queue_tip): the don't-show-again selector and its buttons. */
public final class PopupChangeQueueTipBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView selectorImage;
  public final TextView selectorLabel;
  public final TextView backButton;
  public final TextView switchButton;

  private PopupChangeQueueTipBinding(FrameLayout rootView, ImageView selectorImage, TextView selectorLabel, TextView backButton, TextView switchButton) {
    this.rootView = rootView;
    this.selectorImage = selectorImage;
    this.selectorLabel = selectorLabel;
    this.backButton = backButton;
    this.switchButton = switchButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PopupChangeQueueTipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and then added by hand, so with attachToParent true the
   * parent must be non-null, and the returned binding's root is the inflated view, not the parent.
   */
  public static PopupChangeQueueTipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_change_queue_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupChangeQueueTipBinding bind(View rootView) {
    int id;
    // The labelled block is left with break as soon as a lookup returns null; id then still holds
    // the id that failed, which the code after the block turns into a resource name.
    missingId: {
      id = R.id.selectorImage;
      ImageView selectorImage = ViewBindings.findChildViewById(rootView, id);
      if (selectorImage == null) {
        break missingId;
      }

      id = R.id.selectorLabel;
      TextView selectorLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectorLabel == null) {
        break missingId;
      }

      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.switchButton;
      TextView switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new PopupChangeQueueTipBinding((FrameLayout) rootView, selectorImage, selectorLabel, backButton, switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning a binding with null fields, means every public view
    // field of a binding that is made is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
