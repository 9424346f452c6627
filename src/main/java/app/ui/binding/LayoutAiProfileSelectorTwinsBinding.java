/*
 * Binds the layout_ai_profile_selector_twins layout. Its FrameLayout root contains two
 * CustomBoldTextView children, a ConstraintLayout, an ImageView and an AiProfileTwinsListView.
 * inflate creates the tree and passes the root to bind, which resolves the children by id in a
 * fixed order and either builds the binding or throws, naming the first missing id. The
 * flContainer field is not a separate child; it is the root view itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.aiPhoto.AiProfileTwinsListView;

public final class LayoutAiProfileSelectorTwinsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomBoldTextView btnDone;

  @NonNull
  public final ConstraintLayout clContain;

  @NonNull
  public final ImageView ivCancel;

  /**
   * Same object as rootView: bind assigns the cast root here instead of looking up a child by id.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final AiProfileTwinsListView recyclerViewDigitalTwins;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private LayoutAiProfileSelectorTwinsBinding(@NonNull FrameLayout rootView,
      @NonNull CustomBoldTextView btnDone, @NonNull ConstraintLayout clContain,
      @NonNull ImageView ivCancel, @NonNull FrameLayout flContainer,
      @NonNull AiProfileTwinsListView recyclerViewDigitalTwins,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clContain = clContain;
    this.ivCancel = ivCancel;
    this.flContainer = flContainer;
    this.recyclerViewDigitalTwins = recyclerViewDigitalTwins;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAiProfileSelectorTwinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not parent; parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.layout_ai_profile_selector_twins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAiProfileSelectorTwinsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnDone;
      CustomBoldTextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.clContain;
      ConstraintLayout clContain = ViewBindings.findChildViewById(rootView, id);
      if (clContain == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a FrameLayout first passes the btnDone,
      // clContain and ivCancel checks and only then throws ClassCastException, unless one of those
      // ids was already missing, in which case the missing-view error wins.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.recyclerViewDigitalTwins;
      AiProfileTwinsListView recyclerViewDigitalTwins = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDigitalTwins == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutAiProfileSelectorTwinsBinding((FrameLayout) rootView, btnDone, clContain,
          ivCancel, flContainer, recyclerViewDigitalTwins, tvTitle);
    }
    // Example: with recyclerViewDigitalTwins and tvTitle both absent, the sequence stops at
    // recyclerViewDigitalTwins, and only that resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
