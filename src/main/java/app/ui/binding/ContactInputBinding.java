/*
 * Binds a view tree that has already been inflated; there is no inflate method here, so the caller
 * must build the tree first. bind takes a root that must be a LinearLayout, finds three children
 * by id in a fixed order and throws on the first one missing. The resulting object exposes those
 * children together with the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContactInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvContactMax;

  @NonNull
  public final TextView tvTitleContact;

  private ContactInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etContact,
      @NonNull LinearLayout container, @NonNull TextView tvContactMax,
      @NonNull TextView tvTitleContact) {
    this.rootView = rootView;
    this.etContact = etContact;
    this.container = container;
    this.tvContactMax = tvContactMax;
    this.tvTitleContact = tvTitleContact;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactInputBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.etContact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      // container is the root view itself, so it needs no lookup and cannot be the missing view;
      // container and getRoot() return the same object.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvContactMax;
      TextView tvContactMax = ViewBindings.findChildViewById(rootView, id);
      if (tvContactMax == null) {
        break missingId;
      }

      id = R.id.tvTitleContact;
      TextView tvTitleContact = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleContact == null) {
        break missingId;
      }

      // Nothing checks which layout the root came from: any LinearLayout root whose descendants
      // carry these three ids binds successfully.
      return new ContactInputBinding((LinearLayout) rootView, etContact, container, tvContactMax,
          tvTitleContact);
    }
    // Example: with etContact present and tvContactMax absent, tvTitleContact is never searched
    // and the message names tvContactMax in the package:id/tvContactMax form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
