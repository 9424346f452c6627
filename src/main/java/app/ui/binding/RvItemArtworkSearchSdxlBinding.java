/*
 * Binds an item layout whose LinearLayout root holds a ScrollableEditText prompt, three
 * StartDrawingBtnView buttons, btnSdxlCreate (a RelativeLayout rather than a button view), three
 * ImageViews, two NestedRecyclerViews and their containers. inflate loads the layout from
 * resources and delegates to bind, which finds all thirteen children in a fixed order. The first
 * id that cannot be found stops binding with a NullPointerException that names it; otherwise the
 * private constructor stores every child in a final field.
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
import com.dranonix.art.generator.view.ScrollableEditText;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;

public final class RvItemArtworkSearchSdxlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The type here must match the view declared in the layout; a mismatch surfaces at runtime as a
   * ClassCastException at the assignment in bind, not at compile time.
   */
  @NonNull
  public final RelativeLayout btnSdxlCreate;

  @NonNull
  public final StartDrawingBtnView btnStartAfterExpansion;

  @NonNull
  public final StartDrawingBtnView btnStartDirectly;

  @NonNull
  public final StartDrawingBtnView btnStartSdxl;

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
   * Both style lists use NestedRecyclerView, so, as with the start buttons, swapped ids between
   * the two would bind without error.
   */
  @NonNull
  public final NestedRecyclerView rvDreamStyle;

  @NonNull
  public final NestedRecyclerView rvSecondDreamStyle;

  /**
   * Takes the root plus thirteen children in the order bind passes them. Several runs of
   * same-typed parameters sit side by side (three StartDrawingBtnViews, three ImageViews, two
   * LinearLayouts, two NestedRecyclerViews), so a reordering would still compile and would bind
   * the wrong views.
   */
  private RvItemArtworkSearchSdxlBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnSdxlCreate, @NonNull StartDrawingBtnView btnStartAfterExpansion,
      @NonNull StartDrawingBtnView btnStartDirectly, @NonNull StartDrawingBtnView btnStartSdxl,
      @NonNull ScrollableEditText etPrompt, @NonNull ImageView ivPro1, @NonNull ImageView ivPro2,
      @NonNull ImageView ivPro3, @NonNull LinearLayout llCreate2,
      @NonNull LinearLayout llSecondaryStyle, @NonNull RelativeLayout rlPromptContainer,
      @NonNull NestedRecyclerView rvDreamStyle, @NonNull NestedRecyclerView rvSecondDreamStyle) {
    this.rootView = rootView;
    this.btnSdxlCreate = btnSdxlCreate;
    this.btnStartAfterExpansion = btnStartAfterExpansion;
    this.btnStartDirectly = btnStartDirectly;
    this.btnStartSdxl = btnStartSdxl;
    this.etPrompt = etPrompt;
    this.ivPro1 = ivPro1;
    this.ivPro2 = ivPro2;
    this.ivPro3 = ivPro3;
    this.llCreate2 = llCreate2;
    this.llSecondaryStyle = llSecondaryStyle;
    this.rlPromptContainer = rlPromptContainer;
    this.rvDreamStyle = rvDreamStyle;
    this.rvSecondDreamStyle = rvSecondDreamStyle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent without attaching, then adds the root by hand when asked, so bind
   * always receives the LinearLayout root and never the parent. attachToParent true with a null
   * parent throws NullPointerException at addView.
   */
  @NonNull
  public static RvItemArtworkSearchSdxlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_artwork_search_sdxl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemArtworkSearchSdxlBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnSdxlCreate;
      RelativeLayout btnSdxlCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnSdxlCreate == null) {
        break missingId;
      }

      id = R.id.btnStartAfterExpansion;
      // The three start buttons share the type StartDrawingBtnView, so a wrong id here would
      // still bind without any error.
      StartDrawingBtnView btnStartAfterExpansion = ViewBindings.findChildViewById(rootView, id);
      if (btnStartAfterExpansion == null) {
        break missingId;
      }

      id = R.id.btnStartDirectly;
      StartDrawingBtnView btnStartDirectly = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDirectly == null) {
        break missingId;
      }

      id = R.id.btnStartSdxl;
      StartDrawingBtnView btnStartSdxl = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSdxl == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      ScrollableEditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      // The three ivPro views are found by separate ids and kept as separate fields, not as a
      // collection, so code that treats them as a group must name each one.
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

      // The cast of the root to LinearLayout runs only after all thirteen lookups succeed, so a
      // wrong root type with every child present throws ClassCastException here.
      return new RvItemArtworkSearchSdxlBinding((LinearLayout) rootView, btnSdxlCreate,
          btnStartAfterExpansion, btnStartDirectly, btnStartSdxl, etPrompt, ivPro1, ivPro2, ivPro3,
          llCreate2, llSecondaryStyle, rlPromptContainer, rvDreamStyle, rvSecondDreamStyle);
    }
    // Reached only through a break, with id holding the lookup that returned null. For example, if
    // rvDreamStyle is absent, the message ends with its resource name and rvSecondDreamStyle is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
