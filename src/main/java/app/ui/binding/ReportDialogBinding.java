/*
 * Binds a report dialog layout with a FrameLayout root to a main LinearLayout, a title and four
 * included sections. Three of those sections, the contact input, additional input and option
 * selector, plus a submit button, are wrapped in their own binding types. Only bind is offered, so
 * the caller inflates the layout itself and passes its root in. Each included section is found by
 * id and then bound on the spot with its own bind, so the nested bindings are fully built before
 * this one is constructed. An absent id ends the process with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ReportDialogBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the binding for the included contact section rather than a raw View, so its children are
   * reached through this object's own fields.
   */
  @NonNull
  public final ContactInputBinding llReportContact;

  @NonNull
  public final AdditionalInputBinding llReportAdditional;

  @NonNull
  public final QuestionOptionsBinding llReportSelector1;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final SubmitButtonLoadingBinding rlSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters put llReportAdditional before llReportContact, the reverse of the field
   * declarations; callers must pass them in this parameter order.
   */
  private ReportDialogBinding(@NonNull FrameLayout rootView, @NonNull AdditionalInputBinding llReportAdditional, @NonNull ContactInputBinding llReportContact, @NonNull QuestionOptionsBinding llReportSelector1, @NonNull LinearLayout mainView, @NonNull SubmitButtonLoadingBinding rlSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llReportAdditional = llReportAdditional;
    this.llReportContact = llReportContact;
    this.llReportSelector1 = llReportSelector1;
    this.mainView = mainView;
    this.rlSubmit = rlSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate overload exists, so the root must already be inflated and must be a FrameLayout.
   */
  @NonNull
  public static ReportDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llReportAdditional;
      View llReportAdditional = ViewBindings.findChildViewById(rootView, id);
      if (llReportAdditional == null) {
        break missingId;
      }
      // Binds the included additional-input section right after finding it. Any exception thrown
      // by that nested bind leaves this method at once, before the later ids here are checked.
      AdditionalInputBinding additionalBind = AdditionalInputBinding.bind(llReportAdditional);

      id = R.id.llReportContact;
      View llReportContact = ViewBindings.findChildViewById(rootView, id);
      if (llReportContact == null) {
        break missingId;
      }
      // Builds the contact section binding from its found container; a failure there propagates
      // out without reaching this method's missing-id message.
      ContactInputBinding llContactBind = ContactInputBinding.bind(llReportContact);

      id = R.id.llReportSelector1;
      View llReportSelector1 = ViewBindings.findChildViewById(rootView, id);
      if (llReportSelector1 == null) {
        break missingId;
      }
      // The selector section is bound the same way, using the view found under llReportSelector1.
      QuestionOptionsBinding llReportSelector1Bind = QuestionOptionsBinding.bind(llReportSelector1);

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
      // The submit button area is found as a plain View and wrapped in its own binding so its
      // internal views are reachable.
      SubmitButtonLoadingBinding rlSubmitBind = SubmitButtonLoadingBinding.bind(rlSubmit);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Passes the additional binding before the contact binding to match the constructor's
      // parameter order.
      return new ReportDialogBinding((FrameLayout) rootView, additionalBind, llContactBind, llReportSelector1Bind, mainView, rlSubmitBind, tvTitle);
    }
    // Only a failed lookup in this method reaches here, so id is one of the six ids searched
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
