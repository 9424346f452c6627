/*
 * Binds a ConstraintLayout holding four numbered ImageView and TextView pairs, giving each view
 * its own final field. Only bind is offered, so the caller must pass a tree that already exists.
 * bind checks the four icons first, then the four texts, and throws for the first id that is
 * absent. Each field keeps the number suffix of its id, so iconMessageN and messageN always come
 * from ivIconMessageN and tvMessageN.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class MessageItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields pair up by number: iconMessage1 goes with message1, and so on through iconMessage4 and
   * message4.
   */
  @NonNull
  public final ImageView iconMessage1;

  @NonNull
  public final ImageView iconMessage2;

  @NonNull
  public final ImageView iconMessage3;

  @NonNull
  public final ImageView iconMessage4;

  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  @NonNull
  public final TextView message3;

  @NonNull
  public final TextView message4;

  private MessageItemsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconMessage1,
      @NonNull ImageView iconMessage2, @NonNull ImageView iconMessage3,
      @NonNull ImageView iconMessage4, @NonNull TextView message1, @NonNull TextView message2,
      @NonNull TextView message3, @NonNull TextView message4) {
    this.rootView = rootView;
    this.iconMessage1 = iconMessage1;
    this.iconMessage2 = iconMessage2;
    this.iconMessage3 = iconMessage3;
    this.iconMessage4 = iconMessage4;
    this.message1 = message1;
    this.message2 = message2;
    this.message3 = message3;
    this.message4 = message4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // Lookup order decides which id an error names. If ivIconMessage3 and tvMessage1 are both
      // absent, the exception cites ivIconMessage3, because icons are checked before texts.
      id = R.id.ivIconMessage1;
      ImageView iconMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage1 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage2;
      ImageView iconMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage2 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage3;
      ImageView iconMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage3 == null) {
        break missingId;
      }

      id = R.id.ivIconMessage4;
      ImageView iconMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage4 == null) {
        break missingId;
      }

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

      // The root is cast only after all eight lookups succeed. A wrong root type therefore shows
      // up as ClassCastException rather than as the missing-view message.
      return new MessageItemsBinding((ConstraintLayout) rootView, iconMessage1, iconMessage2,
          iconMessage3, iconMessage4, message1, message2, message3, message4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
