/*
 * Holds typed references to a link input row whose root is a LinearLayout, starting from a view
 * the caller has already inflated. bind looks up the text field and two labels by id and reuses
 * the root as linkContainer. It fails with a NullPointerException naming the first absent view,
 * and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class LinkInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etLink;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final TextView tvLinkMax;

  @NonNull
  public final TextView tvTitleLink;

  private LinkInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etLink,
      @NonNull LinearLayout linkContainer, @NonNull TextView tvLinkMax,
      @NonNull TextView tvTitleLink) {
    this.rootView = rootView;
    this.etLink = etLink;
    this.linkContainer = linkContainer;
    this.tvLinkMax = tvLinkMax;
    this.tvTitleLink = tvTitleLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkInputBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.etLink;
      EditText etLink = ViewBindings.findChildViewById(rootView, id);
      if (etLink == null) {
        break missingId;
      }

      // No lookup happens here: linkContainer is the root itself, so linkContainer and getRoot()
      // return the same object. The cast runs before the label lookups, so a root that is not a
      // LinearLayout throws ClassCastException even when a later label is also missing.
      LinearLayout linkContainer = (LinearLayout) rootView;

      id = R.id.tvLinkMax;
      TextView tvLinkMax = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkMax == null) {
        break missingId;
      }

      id = R.id.tvTitleLink;
      TextView tvTitleLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLink == null) {
        break missingId;
      }

      return new LinkInputBinding((LinearLayout) rootView, etLink, linkContainer, tvLinkMax,
          tvTitleLink);
    }
    // id still holds the lookup that failed. For example, it is R.id.tvTitleLink when only that
    // label is absent. etLink is checked first, so if it is missing it is reported ahead of the
    // others.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
