/*
 * Holds typed references to the views of a text-input block, so callers skip repeated lookups. The
 * only entry point is bind, which takes an already inflated LinearLayout root and finds three
 * required children by ID. It then reuses the root itself as container. If any required child is
 * absent, binding fails with a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;

public final class AdditionalInputBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAdditional;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvAdditionalMax;

  @NonNull
  public final TextView tvTitleAdditional;

  private AdditionalInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etAdditional,
      @NonNull LinearLayout container, @NonNull TextView tvAdditionalMax,
      @NonNull TextView tvTitleAdditional) {
    this.rootView = rootView;
    this.etAdditional = etAdditional;
    this.container = container;
    this.tvAdditionalMax = tvAdditionalMax;
    this.tvTitleAdditional = tvTitleAdditional;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalInputBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early as soon as one lookup returns null. At that point id still
    // holds the ID that failed, and the code after the block turns it into a resource name for the
    // error message.
    missingId: {
      id = R.id.etAdditional;
      EditText etAdditional = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etAdditional == null) {
        break missingId;
      }

      // container is the root itself rather than a found child, so it needs no null check. A root
      // that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.tvAdditionalMax;
      TextView tvAdditionalMax = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalMax == null) {
        break missingId;
      }

      id = R.id.tvTitleAdditional;
      TextView tvTitleAdditional = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAdditional == null) {
        break missingId;
      }

      return new AdditionalInputBinding((LinearLayout) rootView, etAdditional, container,
          tvAdditionalMax, tvTitleAdditional);
    }
    // Reached only through a break, so id is always the last ID looked up, the one that came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
