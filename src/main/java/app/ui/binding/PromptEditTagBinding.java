/*
 * Binds the prompt editing area: inflate builds the layout and bind resolves the prompt text view,
 * hint icon, prompt area, edit-text container, clear and feature labels, function button and
 * usage-terms text by id. promptContainer is not looked up: it is the root itself, so the binding
 * holds it twice, once privately as rootView and once as a public field. Every lookup must succeed
 * or bind throws, naming the id that failed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.ScrollableTextView;

public final class PromptEditTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollableTextView promptEdit;

  @NonNull
  public final ImageView promptsHint;

  @NonNull
  public final LinearLayout promptArea;

  @NonNull
  public final RelativeLayout promptContainer;

  @NonNull
  public final RelativeLayout editTextContainer;

  @NonNull
  public final CustomBoldTextView btnClear;

  @NonNull
  public final CustomBoldTextView feature;

  @NonNull
  public final RelativeLayout funcButton;

  @NonNull
  public final CustomRegularTextView termsForUsage;

  private PromptEditTagBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollableTextView promptEdit, @NonNull ImageView promptsHint,
      @NonNull LinearLayout promptArea, @NonNull RelativeLayout promptContainer,
      @NonNull RelativeLayout editTextContainer, @NonNull CustomBoldTextView btnClear,
      @NonNull CustomBoldTextView feature, @NonNull RelativeLayout funcButton,
      @NonNull CustomRegularTextView termsForUsage) {
    this.rootView = rootView;
    this.promptEdit = promptEdit;
    this.promptsHint = promptsHint;
    this.promptArea = promptArea;
    this.promptContainer = promptContainer;
    this.editTextContainer = editTextContainer;
    this.btnClear = btnClear;
    this.feature = feature;
    this.funcButton = funcButton;
    this.termsForUsage = termsForUsage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptEditTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent after inflation, so parent must be
    // non-null in that case; otherwise the caller adds it.
    View root = inflater.inflate(R.layout.layout_prompt_edit_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptEditTagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups stop at the first null with id left set to that view; e.g. a layout lacking
    // llPromptArea exits with id equal to R.id.llPromptArea, before the root cast below is ever
    // reached.
    missingId: {
      id = R.id.etPrompt;
      ScrollableTextView promptEdit = ViewBindings.findChildViewById(rootView, id);
      if (promptEdit == null) {
        break missingId;
      }

      id = R.id.ivPromptsHint;
      ImageView promptsHint = ViewBindings.findChildViewById(rootView, id);
      if (promptsHint == null) {
        break missingId;
      }

      id = R.id.llPromptArea;
      LinearLayout promptArea = ViewBindings.findChildViewById(rootView, id);
      if (promptArea == null) {
        break missingId;
      }

      // The root is cast here rather than searched by id, so this step cannot break out of the
      // block; a root that is not a RelativeLayout throws ClassCastException at once, before the
      // remaining five lookups run.
      RelativeLayout promptContainer = (RelativeLayout) rootView;

      id = R.id.rlEditTextContainer;
      RelativeLayout editTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = R.id.tvBtnClear;
      CustomBoldTextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.tvFeature;
      CustomBoldTextView feature = ViewBindings.findChildViewById(rootView, id);
      if (feature == null) {
        break missingId;
      }

      // tvFuncBtn is assigned to a RelativeLayout, so in the layout this id must belong to a
      // RelativeLayout or subclass, or the assignment throws ClassCastException.
      id = R.id.tvFuncBtn;
      RelativeLayout funcButton = ViewBindings.findChildViewById(rootView, id);
      if (funcButton == null) {
        break missingId;
      }

      id = R.id.tvTermsForUsage;
      CustomRegularTextView termsForUsage = ViewBindings.findChildViewById(rootView, id);
      if (termsForUsage == null) {
        break missingId;
      }

      // The same root reference fills both rootView and promptContainer, so getRoot() and
      // promptContainer return one object.
      return new PromptEditTagBinding((RelativeLayout) rootView, promptEdit, promptsHint,
          promptArea, promptContainer, editTextContainer, btnClear, feature, funcButton,
          termsForUsage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
