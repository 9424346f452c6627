/*
 * Binds a FrameLayout root to a description TextView and a close control, which is held as a plain
 * View so any view type may carry that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class TipDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView descriptionView;

  public final View closeButton;

  private TipDialogBinding(FrameLayout frameLayout, TextView textView, View view) {
    this.rootView = frameLayout;
    this.descriptionView = textView;
    this.closeButton = view;
  }

  /**
   * Nests the two lookups instead of using a labelled block. id is updated before the second
   * search, so the throw below reports whichever of the two ids was not found.
   */
  public static TipDialogBinding bind(View view) {
    int id = R.id.tvDesc;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = R.id.vBtnClose;
      View closeButton = ViewBindings.findChildViewById(view, id);
      if (closeButton != null) {
        // The cast assumes view is a FrameLayout; any other type throws ClassCastException.
        return new TipDialogBinding((FrameLayout) view, textView, closeButton);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override 
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
