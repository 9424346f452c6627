/*
 * Binds the single close-button image inside a FrameLayout root. Its ids come from a different R
 * class than the other bindings here. There is no inflate, so callers must already hold the view
 * tree and pass it to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class CloseButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  private CloseButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseButtonBinding bind(@NonNull View rootView) {
    // btn_close is the only required child, so a plain null check replaces the labelled-block
    // pattern used by the multi-view bindings.
    ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.btn_close);
    if (closeButton == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.btn_close);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or ClassCastException is thrown.
    return new CloseButtonBinding((FrameLayout) rootView, closeButton);
  }
}
