/*
 * Binds a submit-button layout with a RelativeLayout root: a loading icon, an inner submit
 * container, and cancel and submit text. bind takes a root that has already been inflated and
 * requires four child ids. It also exposes the root itself through the container field, so
 * container and getRoot return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class SubmitButtonLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSubmitLoading;

  /**
   * No id is looked up for container; bind fills it with the root view, so changes made through it
   * act on the whole layout.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout rlBtnSubmit;

  @NonNull
  public final TextView tvBtnCancel;

  @NonNull
  public final TextView tvBtnSubmit;

  private SubmitButtonLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSubmitLoading, @NonNull RelativeLayout container,
      @NonNull RelativeLayout rlBtnSubmit, @NonNull TextView tvBtnCancel,
      @NonNull TextView tvBtnSubmit) {
    this.rootView = rootView;
    this.ivSubmitLoading = ivSubmitLoading;
    this.container = container;
    this.rlBtnSubmit = rlBtnSubmit;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnSubmit = tvBtnSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitButtonLoadingBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // ivSubmitLoading is checked first, and the container cast follows it. So a root that is not a
    // RelativeLayout throws ClassCastException before rlBtnSubmit, tvBtnCancel and tvBtnSubmit are
    // looked up.
    missingId: {
      id = R.id.ivSubmitLoading;
      ImageView ivSubmitLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitLoading == null) {
        break missingId;
      }

      // The root view itself doubles as the container.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.rlBtnSubmit;
      // rlBtnSubmit is a separate child RelativeLayout found by id, distinct from the root-backed
      // container.
      RelativeLayout rlBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnSubmit == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvBtnSubmit;
      TextView tvBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSubmit == null) {
        break missingId;
      }

      // The root is cast again here; both container and rootView end up referring to one object.
      return new SubmitButtonLoadingBinding((RelativeLayout) rootView, ivSubmitLoading, container,
          rlBtnSubmit, tvBtnCancel, tvBtnSubmit);
    }
    // If, for example, tvBtnCancel is missing, id still holds R.id.tvBtnCancel, and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
