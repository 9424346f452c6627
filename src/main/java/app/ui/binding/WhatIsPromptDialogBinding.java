/*
 * Binds the prompt-help dialog layout, with a back button, a container, a scrolling description,
 * an OK button, a title and a background view, to final typed fields. inflate expands the layout
 * resource and passes the root to bind. bind resolves the six children by id in a fixed order and
 * builds the instance through the private constructor. A missing child ends bind with a
 * NullPointerException carrying the id's resource name instead of a binding with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class WhatIsPromptDialogBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final ScrollView svDesc;

  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final View viewBg;

  private WhatIsPromptDialogBinding(@NonNull RelativeLayout root, @NonNull ImageView ivBtnBack,
      @NonNull RelativeLayout rlContain, @NonNull ScrollView svDesc,
      @NonNull CustomBoldTextView tvBtnOk, @NonNull CustomMediumTextView tvTitle,
      @NonNull View viewBg) {
    this.root = root;
    this.ivBtnBack = ivBtnBack;
    this.rlContain = rlContain;
    this.svDesc = svDesc;
    this.tvBtnOk = tvBtnOk;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static WhatIsPromptDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup returning null breaks out here, with id still holding the id that was not found.
    missingId: {
      id = R.id.ivBtnBack;
      // Assignment casts the generic lookup result, so a view of a different class at this id
      // throws ClassCastException.
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.svDesc;
      ScrollView svDesc = ViewBindings.findChildViewById(rootView, id);
      if (svDesc == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      // tvTitle here must be a CustomMediumTextView. A plain TextView at this id fails the cast.
      id = R.id.tvTitle;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. rootView must be a RelativeLayout for the
      // cast.
      return new WhatIsPromptDialogBinding((RelativeLayout) rootView, ivBtnBack, rlContain, svDesc,
          tvBtnOk, tvTitle, viewBg);
    }
    // Reports the first missing id in lookup order. For example, if svDesc is absent, the search
    // stops before tvBtnOk is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WhatIsPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root stays unattached and gets no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhatIsPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned and bound.
    View root = inflater.inflate(R.layout.dialog_what_is_prompt_2, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
