/*
 * Holds typed references to the views of the artwork tip layout: a constraint layout, a confirm
 * text view and a message text view under a FrameLayout root. inflate builds the view tree and
 * hands its root to bind, which looks up each child by ID and constructs the holder; callers then
 * read the public fields. bind stops at the first child it cannot find and throws with that
 * child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ArtworkTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout containLayout;

  @NonNull
  public final CustomMediumTextView confirmButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CustomRegularTextView messageText;

  private ArtworkTipBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout containLayout, @NonNull CustomMediumTextView confirmButton,
      @NonNull FrameLayout container, @NonNull CustomRegularTextView messageText) {
    this.rootView = rootView;
    this.containLayout = containLayout;
    this.confirmButton = confirmButton;
    this.container = container;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtworkTipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params, and it returns
    // the inflated root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.layout_artwork_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtworkTipBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.clContain;
      ConstraintLayout containLayout = ViewBindings.findChildViewById(rootView, id);
      if (containLayout == null) {
        break missingId;
      }

      id = R.id.llConfirmBtn;
      CustomMediumTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // container is the root itself, not a child. If the root is not a FrameLayout, this cast
      // throws ClassCastException before tvMessage is ever looked up.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.tvMessage;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ArtworkTipBinding((FrameLayout) rootView, containLayout, confirmButton, container,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
