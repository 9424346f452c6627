/*
 * Binds the report dialog layout, whose FrameLayout root holds a title, a main LinearLayout and
 * five included sections. Each section is wrapped in its own binding class by calling that class's
 * bind on the found child view. There are no inflate overloads, so callers inflate the layout
 * elsewhere and pass the root to bind. As in the other bindings, the first absent ID aborts
 * construction with an exception naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DialogReportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding rather than a raw view, so the included section's own children are
   * reached through this object.
   */
  @NonNull
  public final AdditionalInputBinding llReportAdditional;

  @NonNull
  public final ContactInputBinding llReportContact;

  @NonNull
  public final LinkInputBinding llReportLink;

  @NonNull
  public final UploadImageBinding llReportUploadImage;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final SubmitButtonLoadingBinding rlSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * The four section bindings and rlSubmit arrive already bound; the constructor just stores them.
   */
  private DialogReportBinding(@NonNull FrameLayout rootView,
      @NonNull AdditionalInputBinding llReportAdditional,
      @NonNull ContactInputBinding llReportContact, @NonNull LinkInputBinding llReportLink,
      @NonNull UploadImageBinding llReportUploadImage, @NonNull LinearLayout mainView,
      @NonNull SubmitButtonLoadingBinding rlSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llReportAdditional = llReportAdditional;
    this.llReportContact = llReportContact;
    this.llReportLink = llReportLink;
    this.llReportUploadImage = llReportUploadImage;
    this.mainView = mainView;
    this.rlSubmit = rlSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Typed as FrameLayout because bind casts the root to that class before construction.
    return rootView;
  }

  @NonNull
  public static DialogReportBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.llReportAdditional;
      // The lookup only needs a plain View here, because its typed children are resolved by the
      // nested bind call that follows.
      View llReportAdditional = ViewBindings.findChildViewById(rootView, id);
      if (llReportAdditional == null) {
        break missingId;
      }
      // A nested bind runs immediately after its view is found, so any exception it raises
      // propagates before the later IDs are looked up.
      AdditionalInputBinding binding_llReportAdditional = AdditionalInputBinding.bind(llReportAdditional);

      id = R.id.llReportContact;
      View llReportContact = ViewBindings.findChildViewById(rootView, id);
      if (llReportContact == null) {
        break missingId;
      }
      ContactInputBinding binding_llReportContact = ContactInputBinding.bind(llReportContact);

      id = R.id.llReportLink;
      View llReportLink = ViewBindings.findChildViewById(rootView, id);
      if (llReportLink == null) {
        break missingId;
      }
      LinkInputBinding binding_llReportLink = LinkInputBinding.bind(llReportLink);

      id = R.id.llReportUploadImage;
      View llReportUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llReportUploadImage == null) {
        break missingId;
      }
      UploadImageBinding binding_llReportUploadImage = UploadImageBinding.bind(llReportUploadImage);

      // mainView is a direct child used as is, so it is looked up with its concrete type and no
      // nested binding.
      id = R.id.mainView;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.rlSubmit;
      View rlSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rlSubmit == null) {
        break missingId;
      }
      SubmitButtonLoadingBinding binding_rlSubmit = SubmitButtonLoadingBinding.bind(rlSubmit);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Construction happens only after all seven lookups and all five nested binds succeed; the
      // root must be a FrameLayout or the cast throws ClassCastException.
      return new DialogReportBinding((FrameLayout) rootView, binding_llReportAdditional,
          binding_llReportContact, binding_llReportLink, binding_llReportUploadImage, mainView,
          binding_rlSubmit, tvTitle);
    }
    // Example: if llReportLink is absent, id still holds R.id.llReportLink from the assignment
    // before its lookup, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
