/*
 * Binds the rv_item_artwork_search_flux layout, a LinearLayout root with a prompt editor and its
 * container, three start-drawing buttons, a create container, three image views, two nested style
 * lists with a secondary-style container, and a title. inflate builds the root and passes it to
 * bind. bind resolves fourteen children by ID in declaration order and hands them to the private
 * constructor, so a built instance always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.ScrollableEditText;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;

public final class FluxSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RelativeLayout, so the view with ID btnFluxCreate must be a RelativeLayout or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout btnFluxCreate;

  @NonNull
  public final StartDrawingBtnView btnStartAfterExpansion;

  @NonNull
  public final StartDrawingBtnView btnStartDirectly;

  @NonNull
  public final StartDrawingBtnView btnStartFlux;

  @NonNull
  public final ScrollableEditText etPrompt;

  @NonNull
  public final ImageView ivPro1;

  @NonNull
  public final ImageView ivPro2;

  @NonNull
  public final ImageView ivPro3;

  @NonNull
  public final LinearLayout llCreate2;

  @NonNull
  public final LinearLayout llSecondaryStyle;

  @NonNull
  public final RelativeLayout rlPromptContainer;

  /**
   * Both style lists are typed as NestedRecyclerView. The views with IDs rvDreamStyle and
   * rvSecondDreamStyle must each be that class, or bind fails at the assignment.
   */
  @NonNull
  public final NestedRecyclerView rvDreamStyle;

  @NonNull
  public final NestedRecyclerView rvSecondDreamStyle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind after all fourteen lookups succeed, so no field is null.
   */
  private FluxSearchItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnFluxCreate,
      @NonNull StartDrawingBtnView btnStartAfterExpansion,
      @NonNull StartDrawingBtnView btnStartDirectly, @NonNull StartDrawingBtnView btnStartFlux,
      @NonNull ScrollableEditText etPrompt, @NonNull ImageView ivPro1, @NonNull ImageView ivPro2,
      @NonNull ImageView ivPro3, @NonNull LinearLayout llCreate2,
      @NonNull LinearLayout llSecondaryStyle, @NonNull RelativeLayout rlPromptContainer,
      @NonNull NestedRecyclerView rvDreamStyle, @NonNull NestedRecyclerView rvSecondDreamStyle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFluxCreate = btnFluxCreate;
    this.btnStartAfterExpansion = btnStartAfterExpansion;
    this.btnStartDirectly = btnStartDirectly;
    this.btnStartFlux = btnStartFlux;
    this.etPrompt = etPrompt;
    this.ivPro1 = ivPro1;
    this.ivPro2 = ivPro2;
    this.ivPro3 = ivPro3;
    this.llCreate2 = llCreate2;
    this.llSecondaryStyle = llSecondaryStyle;
    this.rlPromptContainer = rlPromptContainer;
    this.rvDreamStyle = rvDreamStyle;
    this.rvSecondDreamStyle = rvSecondDreamStyle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FluxSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root rather than the parent, which
    // bind requires. The parent is still passed so that layout params are generated for it.
    View root = inflater.inflate(R.layout.rv_item_artwork_search_flux, parent, false);
    // parent is dereferenced here, so a null parent is valid only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FluxSearchItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnFluxCreate;
      RelativeLayout btnFluxCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnFluxCreate == null) {
        break missingId;
      }

      // The three StartDrawingBtnView fields have separate IDs; each is looked up and required on
      // its own.
      id = R.id.btnStartAfterExpansion;
      StartDrawingBtnView btnStartAfterExpansion = ViewBindings.findChildViewById(rootView, id);
      if (btnStartAfterExpansion == null) {
        break missingId;
      }

      id = R.id.btnStartDirectly;
      StartDrawingBtnView btnStartDirectly = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDirectly == null) {
        break missingId;
      }

      id = R.id.btnStartFlux;
      StartDrawingBtnView btnStartFlux = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFlux == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      ScrollableEditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      // The three ImageView IDs differ only by their trailing digit and share one type. If they
      // are swapped in the layout, the fields silently exchange views with no error.
      id = R.id.ivPro1;
      ImageView ivPro1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPro1 == null) {
        break missingId;
      }

      id = R.id.ivPro2;
      ImageView ivPro2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPro2 == null) {
        break missingId;
      }

      id = R.id.ivPro3;
      ImageView ivPro3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPro3 == null) {
        break missingId;
      }

      id = R.id.llCreate2;
      LinearLayout llCreate2 = ViewBindings.findChildViewById(rootView, id);
      if (llCreate2 == null) {
        break missingId;
      }

      id = R.id.llSecondaryStyle;
      LinearLayout llSecondaryStyle = ViewBindings.findChildViewById(rootView, id);
      if (llSecondaryStyle == null) {
        break missingId;
      }

      id = R.id.rlPromptContainer;
      RelativeLayout rlPromptContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlPromptContainer == null) {
        break missingId;
      }

      id = R.id.rvDreamStyle;
      NestedRecyclerView rvDreamStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvDreamStyle == null) {
        break missingId;
      }

      id = R.id.rvSecondDreamStyle;
      NestedRecyclerView rvSecondDreamStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvSecondDreamStyle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is never searched for. It is cast to LinearLayout here, after all fourteen
      // lookups, so a wrong root type fails only after every child has been found.
      return new FluxSearchItemBinding((LinearLayout) rootView, btnFluxCreate,
          btnStartAfterExpansion, btnStartDirectly, btnStartFlux, etPrompt, ivPro1, ivPro2, ivPro3,
          llCreate2, llSecondaryStyle, rlPromptContainer, rvDreamStyle, rvSecondDreamStyle,
          tvTitle);
    }
    // For example, if btnStartAfterExpansion is absent, only btnFluxCreate has been found, id
    // equals R.id.btnStartAfterExpansion and the exception names that ID. None of the lookups
    // after it run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
