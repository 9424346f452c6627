/*
 * Binds a layout of four numbered icon and message pairs. Only bind is offered: the caller
 * supplies an inflated root that must be a ConstraintLayout, and bind checks all eight children
 * before building the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageItemsBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * icon1 to icon4 pair by number with message1 to message4, following the numbering of their ids.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  @NonNull
  public final TextView message3;

  @NonNull
  public final TextView message4;

  private MessageItemsBinding2(@NonNull ConstraintLayout root, @NonNull ImageView icon1,
                               @NonNull ImageView icon2, @NonNull ImageView icon3,
                               @NonNull ImageView icon4, @NonNull TextView message1,
                               @NonNull TextView message2, @NonNull TextView message3,
                               @NonNull TextView message4) {
    this.root = root;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.message1 = message1;
    this.message2 = message2;
    this.message3 = message3;
    this.message4 = message4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MessageItemsBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // All four icons are checked before any message, so a layout missing both ivIconMessage3 and
    // tvMessage1 reports ivIconMessage3.
    missingId: {
      id = R.id.ivIconMessage1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      // Message lookups start only after every icon has been found.
      id = R.id.tvMessage1;
      TextView message1 = ViewBindings.findChildViewById(rootView, id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.tvMessage3;
      TextView message3 = ViewBindings.findChildViewById(rootView, id);
      if (message3 == null) {
        break missingId;
      }

      id = R.id.tvMessage4;
      TextView message4 = ViewBindings.findChildViewById(rootView, id);
      if (message4 == null) {
        break missingId;
      }

      // Every argument is non-null here, meeting the constructor's @NonNull contract; the root
      // cast throws ClassCastException for a root that is not a ConstraintLayout.
      return new MessageItemsBinding2((ConstraintLayout) rootView, icon1, icon2, icon3, icon4,
          message1, message2, message3, message4);
    }
    // id holds the last value assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
